package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IInfraAssignmentEditData;

import java.util.Collection;

/**
 * Edit view of the provisioning configuration. Its set methods are transactional. Infrastructure
 * assignment data carries no name service or user manager data, which must go through the DNS,
 * NIS, LDAP and user manager setters. Objects from the createAndAdd methods stay editable until
 * the overall edit operation finishes and are then passed to the CMS. removeConfig selects by both
 * type and name, because a name alone may match configurations of several kinds.
 */
public interface ISystemProvisioningEditConfigData extends ISystemProvisioningConfigData, IConfigEditData {
    
    /**
     * Transactional method to set the infrastructure assignment data. Use setDNSManagerConfigs(...) for DNS
     * manager data and setLDAPUserManagerConfigs(...) or setNISUserManagerConfigs(...) for UserManager data.
     * 
     * @param infraAssignmentData Data for account types and infrastructure assignments.
     */
    public void setInfrastructureAssignmentData (Collection<IInfraAssignmentEditData> infraAssignmentData);
    
    
    /**
     * Transactional method to set the DNS managers configurations, which are used by datacenters to assign
     * hostnames or change them.
     * 
     * @param configs The collection of DNS manager configurations
     */
    public void setDNSManagerConfigs (Collection<INameServiceEditConfig> configs);

    /**
     * Transactional method to set the NIS name service managers configurations, which are used by datacenters
     * to assign hostnames or change them.
     * 
     * @param configs The collection of NIS name service manager configurations
     */
    public void setNISNameManagerConfigs (Collection<INISNameEditConfig> configs);

    /**
     * Transactional method to set the LDAP name service managers configurations, which are used by
     * datacenters to assign hostnames or change them.
     * 
     * @param configs The collection of LDAP name service manager configurations
     */
    public void setLDAPDNSManagerConfigs (Collection<ILDAPDNSEditConfig> configs);

    /**
     * Transactional method to set the LDAP user manager configurations.
     * 
     * @param configs User manager configurations for the specified data centers
     */
    public void setLDAPUserManagerConfigs (Collection<ILDAPUserEditConfig> configs);

    /**
     * Transactional method to set the NIS user manager configurations.
     * 
     * @param configs User manager configurations for the specified data centers
     */
    public void setNISUserManagerConfigs (Collection<INISUserEditConfig> configs);
    
    /**
     * Creates and adds a new ILDAPDNSEditConfig object. You can edit the object as long as the overall edit
     * operation is not finished. When the operation is performed, the edit data objects are passed to the
     * CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return The ILDAPDNSEditConfig object
     */
    public ILDAPDNSEditConfig createAndAddLDAPDNSConfig ();
    
    /**
     * Creates and adds a new INISNameEditConfig object. You can edit the object as long as the overall edit
     * operation is not finished. When the operation is performed, the edit data objects are passed to the
     * CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return The INISNameEditConfig object
     */
    public INISNameEditConfig createAndAddNisNameProviderConfig ();
    
    /**
     * Creates and adds a new INISUserEditConfig object. You can edit the object as long as the overall edit
     * operation is not finished. When the operation is performed, the edit data objects are passed to the
     * CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return The INISUserEditConfig object
     */
    public INISUserEditConfig createAndAddNisUserProviderConfig ();
    
    /**
     * Creates and adds a new INameServiceEditConfig object. You can edit the object as long as the overall
     * edit operation is not finished. When the operation is performed, the edit data objects are passed to
     * the CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return The INameServiceEditConfig object
     */
    public INameServiceEditConfig createAndAddDNSProviderConfig ();
    
    /**
     * Creates and adds a new ILDAPUserEditConfig object. You can edit the object as long as the overall edit
     * operation is not finished. When the operation is performed, the edit data objects are passed to the
     * CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return The ILDAPUserEditConfig object
     */
    public ILDAPUserEditConfig createAndAddLdapProviderConfig ();

    /**
     * @return A new object for creating new InfraAssignmentData configurations
     */
    public IInfraAssignmentEditData createNewInfraAssignmentData ();
    
    /**
     * Edit counterparts of the DNS manager configurations given to setDNSManagerConfigs. NIS and
     * LDAP name managers are kept in separate collections below.
     */
    public Collection<INameServiceEditConfig> getDNSManagerEditConfigs ();

    /**
     * NIS name service manager edit configurations, paired with setNISNameManagerConfigs and
     * createAndAddNisNameProviderConfig.
     */
    public Collection<INISNameEditConfig> getNISNameManagerEditConfigs ();

    /**
     * LDAP name service manager edit configurations, paired with setLDAPDNSManagerConfigs and
     * createAndAddLDAPDNSConfig.
     */
    public Collection<ILDAPDNSEditConfig> getLDAPDNSManagerEditConfigs ();
    
    /**
     * LDAP user manager edit configurations, paired with setLDAPUserManagerConfigs and
     * createAndAddLdapProviderConfig.
     */
    public Collection<ILDAPUserEditConfig> getLDAPUserManagerEditConfigs ();
    
    /**
     * NIS user manager edit configurations, paired with setNISUserManagerConfigs and
     * createAndAddNisUserProviderConfig.
     */
    public Collection<INISUserEditConfig> getNISUserManagerEditConfigs ();
    
    /**
     * Removes the configuration given by configType and name
     * 
     * @param configType Type of the config to delete
     * @param name Name of the config to delete
     */
    public void removeConfig (Class<?> configType, String name);
}
