package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for DNS service configuration.
 */
public interface INameServiceEditConfig extends INameServiceConfig, IHostAgentEditConfig {

  public void setName(String name);

  /**
   * @param defTTL default time to live
   */
  public void setDefTTL(String defTTL);

  /**
   * Sets the value returned by getDefDNSServer. Like the TTL, it is passed as a String.
   */
  public void setDefDNSServer(String defDNSServer);

}
