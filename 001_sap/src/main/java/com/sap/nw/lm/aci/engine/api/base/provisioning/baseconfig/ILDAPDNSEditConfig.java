package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for LDAP dns service configuration.
 */
public interface ILDAPDNSEditConfig extends ILDAPDNSConfig, ILDAPEditConfig{
  
  /**
   * Same key and value as ILDAPEditConfig.ATTR_DN, which this interface also inherits; either name
   * gives "dn".
   */
  public static final String ATTR_DN = "dn";
  
  public void setObjectClasses(String objectClasses);
  
}
