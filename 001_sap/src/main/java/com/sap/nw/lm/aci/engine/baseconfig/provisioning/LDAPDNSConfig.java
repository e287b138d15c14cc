package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * connection parameters for the ldap server used by the ldap dns provisioning
 */
public class LDAPDNSConfig extends LDAPConfig implements ILDAPDNSEditConfig {

  /**
   * the comma separated list of ldap objectclasses used by the ldap host object
   */
  @ConfigDataValue(position = 7, group = "Settings", label = "objectClasses used to create hostnames in ldap, comma separated")
  public String objectClasses = "top,ipHost,device";

  /**
   * Per-class key list, computed once at class load and shared by all instances.
   */
  private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(LDAPDNSConfig.class);

  public LDAPDNSConfig() {
    super();
  }

  @Override
  public Collection<String> getAllConfigValueKeys() {
    return CONFIG_VALUE_KEYS;
  }

  /**
   * Kept as one comma separated string such as "top,ipHost,device"; nothing here splits or
   * validates it.
   */
  @Override
  public void setObjectClasses(String objectClasses) {
    this.objectClasses = objectClasses;
  }


  @Override
  public String getObjectClasses() {
    return objectClasses;
  }

}
