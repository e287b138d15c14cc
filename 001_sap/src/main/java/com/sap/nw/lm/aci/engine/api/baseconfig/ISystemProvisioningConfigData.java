package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.baseconfig.data.InfraAssignmentData;

import java.util.Collection;

/**
 * Read-only provisioning configuration. Names of DNS and user manager configurations are not
 * unique. getDNSManagerByName returns only the first match, and a user manager name may match more
 * than one configuration. getInfrastructureAssignmentData returns account types and infrastructure
 * assignments together in one collection.
 */
public interface ISystemProvisioningConfigData extends IConfigData {
    
    /**
     * Returns the DNSManager configuration for the given name.
     * 
     * @param name Name of the DNSManager configuration to be read
     * @return IDNSManager If there are more than one configurations available with the given name, only the
     *         first is returned.
     */
    public IDNSManager getDNSManagerByName (String name);
    
    /**
     * Returns the UserManager configuration with the given name. As names are not restricted, there might be
     * more than one configuration with a given name.
     * 
     * @param name Name of the user manager to be read
     * @return UserManager
     */
    public IUserManager getUserManagerByName (String name);
    
    /**
     * Returns all infrastructure assignment data objects. This includes account types as well as
     * infrastructure assignments.
     * 
     * @return Collection<InfraAssignmentData>
     */
    public Collection<InfraAssignmentData> getInfrastructureAssignmentData ();
    
    /**
     * @return All UserManager configurations
     */
    public Collection<IUserManager> getAllUserManagers();
    
    /**
     * @return All name manager configurations
     */
    public Collection<IDNSManager> getAllNameManagers();
}
