/*
 * NIS name service settings: a server name and the NIS domain to update, added to the inherited
 * host agent fields. The accessors read and write the public fields directly.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * configuration options required by the nis name service
 */
public class NISNameConfigData extends AbstractHAConfig implements INISNameEditConfig {

  /**
   * Position 0 places the name ahead of the inherited host field at position 1.
   */
  @ConfigDataValue(position = 0, group = "General", label = "Name of this server", nullable = false)
  public String name = "";

  @ConfigDataValue(position = 2, group = "NIS", label = "name of the nis domain to update", nullable = false)
  public String nisDomain = "";

  /**
   * Computed once per class and shared by all instances through getAllConfigValueKeys.
   */
  private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(NISNameConfigData.class);

  public NISNameConfigData() {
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

  /**
   * Fixed results, 0 here and false below, regardless of state.
   */
  @Override
  public long getBaseConfigUpdateTimestamp() {
    return 0;
  }

  @Override
  public boolean isInitial() {
    return false;
  }

}
