/*
 * Shared host agent settings for the DNS and NIS configuration classes: one required host field
 * plus read-only legacy connection fields for host name, protocol, port, sapadm user and password.
 * Each field's ConfigDataValue annotation gives its position, group and label. Subclasses inherit
 * these fields and getters and add their own. The legacy values are read only through deprecated
 * getters. migrateConfig is the one method here that moves a configuration onto the host field and
 * empties the legacy fields.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.IHostAgentEditConfig;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.baseconfig.data.ConfigData;

public abstract class AbstractHAConfig extends ConfigData implements IHostAgentEditConfig {

  @ConfigDataValue(position = 1, group = "General", label = "Name of host, managed by LVM", nullable = false)
  public String host = "";

  @ConfigDataValue(position = 11, group = "Connection", label = "[Deprecated, for Migration only] Host name", nullable = true, readOnly = true)
  public String hostname = "";

  @ConfigDataValue(position = 12, group = "Connection", label = "[Deprecated, for Migration only] Hostagent protocol (http or https)", nullable = true, readOnly = true)
  public String haProt = "http";

  /**
   * Defaults to the host agent HTTP port, so it matches the http default of haProt above.
   */
  @ConfigDataValue(position = 12, group = "Connection", label = "[Deprecated, for Migration only] Hostagent port", nullable = true, readOnly = true)
  public int haPort = HostAgentConnector.HOST_AGENT_HTTP_PORT;

  @ConfigDataValue(position = 13, group = "Connection", label = "[Deprecated, for Migration only] sapadm username", nullable = true, readOnly = true)
  public String sapadm = "sapadm";

  @ConfigDataValue(position = 14, group = "Connection", label = "[Deprecated, for Migration only] sapadm password", secure = true, nullable = true, readOnly = true)
  public String sapadmpasswd = "";

  public AbstractHAConfig() {
    // Each shown subclass reaches ConfigData through this constructor via super(), so all of them
    // pass the same NO_SHEET argument.
    super(NO_SHEET);
  }

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public void setHost(String host) {
    this.host = host;
  }

  @Deprecated
  public String getHostname() {
    return hostname;
  }

  @Deprecated
  public String getHaProt() {
    return haProt;
  }

  @Deprecated
  public int getHaPort() {
    return haPort;
  }

  @Deprecated
  public String getSapadm() {
    return sapadm;
  }

  @Deprecated
  public String getSapadmpasswd() {
    return sapadmpasswd;
  }

  /**
   * Sets the given host and clears all deprecated connection values of this configuration
   *
   * @param host the hostname of the existing hostagent (will be used as new host value)
   */
  public void migrateConfig(String host) {
    this.host = host;
    // The legacy fields become null and the port becomes 0, which their nullable annotations
    // allow; afterwards the deprecated getters return these values instead of the old connection
    // data.
    this.hostname = null;
    this.haPort = 0;
    this.haProt = null;
    this.sapadm = null;
    this.sapadmpasswd = null;
  }

}
