package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * connection parameters for the ldap server
 */
public class LDAPUserConfig extends LDAPConfig implements ILDAPUserEditConfig {

  /**
   * the range used to determine the uidnumber of a new user
   */
  @ConfigDataValue(position = 7, group = "Settings", label = "Range for uidNumbers used for unix users")
  public String uidNumberRange = "2000-3000";

  /**
   * the range used to determine the gidnumber of a new group
   */
  @ConfigDataValue(position = 8, group = "Settings", label = "Range for gidNumbers used for unix groups")
  public String gidNumberRange = "2000-3000";

  /**
   * Computed once from this class and returned by getAllConfigValueKeys to every instance.
   */
  private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(LDAPUserConfig.class);

  public LDAPUserConfig() {
    super();
  }

  @Override
  public String getUidNumberRange() {
    return uidNumberRange;
  }

  /**
   * One string in "low-high" form, as in the default "2000-3000". It is stored unparsed, so a
   * malformed or reversed range is not caught here.
   */
  @Override
  public void setUidNumberRange(String uidNumberRange) {
    this.uidNumberRange = uidNumberRange;
  }

  @Override
  public String getGidNumberRange() {
    return gidNumberRange;
  }

  /**
   * Same format as the uid range, and both default to the identical span 2000-3000.
   */
  @Override
  public void setGidNumberRange(String gidNumberRange) {
    this.gidNumberRange = gidNumberRange;
  }

  @Override
  public Collection<String> getAllConfigValueKeys() {
    return CONFIG_VALUE_KEYS;
  }

}
