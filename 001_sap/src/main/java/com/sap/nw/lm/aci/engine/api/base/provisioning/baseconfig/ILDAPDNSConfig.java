package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the read access for LDAP dns service configuration.
 */
public interface ILDAPDNSConfig extends ILDAPConfig {

  /**
   * @return Object classes
   */
  public String getObjectClasses();
}
