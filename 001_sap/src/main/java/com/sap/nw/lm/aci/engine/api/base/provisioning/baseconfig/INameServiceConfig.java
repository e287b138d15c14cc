package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the read access for DNS service configuration.
 */
public interface INameServiceConfig extends IHostAgentConfig {

  /**
   * @return Name of the DNS entity
   */
  public String getName();

  /**
   * @return default time to live
   */
  public String getDefTTL();

  /**
   * @return default DNS server
   */
  public String getDefDNSServer();

}
