package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the read access for LDAP user service configuration.
 */
public interface ILDAPUserConfig extends ILDAPConfig {

  /**
   * @return UID number range
   */
  public String getUidNumberRange();
  
  /**
   * @return GID number range
   */
  public String getGidNumberRange();

}
