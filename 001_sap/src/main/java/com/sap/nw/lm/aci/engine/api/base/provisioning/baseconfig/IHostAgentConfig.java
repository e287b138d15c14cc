package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * Represents a configuration of hostagent on an instance.
 */
public interface IHostAgentConfig {

    /**
     * Returns the hostname of the configured hostagent.
     * 
     * @return the name
     */
    public String getHost();
}
