/*
 * NIS user service settings with the same shape as the NIS name configuration: a server name and a
 * NIS domain on top of the inherited host agent fields. The getters and setters work on the public
 * fields without checks.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * config parameters for the nis user service
 */
public class NISUserConfig extends AbstractHAConfig implements INISUserEditConfig {

  @ConfigDataValue(position = 0, group = "General", label = "Name of this server", nullable = false)
  public String name = "";

  /**
   * Its annotation marks it non-nullable, yet the setter below accepts any value, including null.
   */
  @ConfigDataValue(position = 2, group = "NIS", label = "name of the nis domain to update", nullable = false)
  public String nisDomain = "";

  /**
   * The keys are derived once from this class when it loads.
   */
  private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(NISUserConfig.class);

  public NISUserConfig() {
    super();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getNisDomain() {
    return nisDomain;
  }

  @Override
  public void setNisDomain(String nisDomain) {
    this.nisDomain = nisDomain;
  }

  @Override
  public Collection<String> getAllConfigValueKeys() {
    return CONFIG_VALUE_KEYS;
  }

  @Override
  public long getBaseConfigUpdateTimestamp() {
    return 0;
  }

  @Override
  public boolean isInitial() {
    return false;
  }
}
