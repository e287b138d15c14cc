package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for NIS service configuration.
 */
public interface INISNameEditConfig extends INISNameConfig, IHostAgentEditConfig {
	
	/**
	 * @param name Name of the NIS entity
	 */
	public void setName(String name);
	
	/**
	 * @param nisDomain NIS domain of NIS entity
	 */
	public void setNisDomain(String nisDomain);
}
