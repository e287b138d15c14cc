package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * Interface for a hostagent configuration object.
 * This is the base interface for a hostagent based configuration.
 * All generic attributes for this type of configuration are implemented here.
 */
public interface IHostAgentEditConfig extends IHostAgentConfig {

    /**
     * Set the hostname of the hostagent.
     * 
     * @param host the hostname
     */
    public void setHost(String host);
}
