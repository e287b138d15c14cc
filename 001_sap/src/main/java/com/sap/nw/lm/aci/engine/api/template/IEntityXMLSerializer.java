package com.sap.nw.lm.aci.engine.api.template;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.List;

/**
 * <p>Defines an API to export and import entities to XML.</p>
 */
public interface IEntityXMLSerializer {
    /**
     * Exports a system to XML.
     * @param tenantId The tenant of the system.
     * @param systemId The id of the system.
     * @param exportSettings The settings for the export.
     * @return The XML representation of the system.
     * @throws EngineException If the export fails.
     */
    public abstract String exportSystemToXML(
        String tenantId,
        String systemId,
        String exportSettings)
        throws EngineException;
    
    /**
     * Imports a system from XML.
     * @param sysinfoXML An XML fragment containing information about the
     *  system.
     * @param systemName The name for the imported system.
     * @return The result of the import.
     * @throws EngineException If the import fails.
     */
    public abstract String importSystemFromXML(
        String sysinfoXML,
        String systemName)
        throws EngineException;
    
    /**
     * Exports hosts to XML.
     * @param hostNames The names of the hosts to export.
     * @param exportSettings The settings for the export.
     * @return The XML representation of the hosts.
     * @throws EngineException If the export fails.
     */
    public abstract String exportHostToXML(
        List<String> hostNames,
        String exportSettings)
        throws EngineException;
    
    /**
     * Imports hosts from XML.
     * @param sysinfoXML An XML fragment containing information about the hosts.
     * @param tenantId The tenant to import into.
     * @return The result of the import.
     * @throws EngineException If the import fails.
     */
    public abstract String importHostFromXML(
        String sysinfoXML,
        String tenantId)
        throws EngineException;
}
