package com.sap.nw.lm.aci.engine.base.api.util.config;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.Collection;
import java.util.Properties;

/**
 * 
 * Interface for the access to configuration properties sheets. A property sheet represents a collection of key-value pairs stored in the
 * configuration service under a specific path.
 * 
 * The sheet access methods have a {@link String} argument <code>path</code> that references the path of the sheet.
 * 
 */   
public interface IConfigurationUtil
{

    /**
     * Retrieves NamedProperties sheets from the specified path
     * 
     * @param path
     * @return NamedProperties
     * @throws EngineBaseException
     */
    public Collection<ConfigurationUtil.NamedProperties> getAllNamedPropertiesNonStatic(String path) throws EngineBaseException;

    /**
     * Retrieves the properties of the <code>sheet</code> from the specified <code>path</code> in the configuration service.
     * 
     * @param path
     * @param sheet
     * @return Properties
     * @throws EngineBaseException
     */
    public Properties getPropertiesNonStatic(String path, String sheet) throws EngineBaseException;
    
    /**
     * Secure values come in their own Properties, apart from the plain ones, matching the split
     * that ConfigDataManager makes from the secure flag.
     */
    public void setPropertiesNonStatic(String path, String sheet, Properties secProps, Properties props) throws EngineBaseException;
    
    public void removeAllPropertiesNonStatic(String path, String sheet)  throws EngineBaseException;
    
    public Object createObjectForPropsNonStatic(Properties props);
    
    /**
     * Takes the same pair of plain Properties and SecureProperties that serializeObjectNonStatic
     * returns.
     */
    public Object deserializeObjectNonStatic(Tuple<Properties, SecureProperties> content);
    
    /**
     * Returns the object's content as a pair of plain Properties and SecureProperties.
     */
    public <T> Tuple<Properties, SecureProperties> serializeObjectNonStatic(T object);
    

}
