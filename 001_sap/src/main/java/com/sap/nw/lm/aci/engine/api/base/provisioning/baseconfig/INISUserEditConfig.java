package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for NIS service configuration.
 */
public interface INISUserEditConfig extends INISUserConfig, IHostAgentEditConfig {
	
	/**
	 * @param nisDomain NIS domain of NIS entity
	 */
	public void setNisDomain(String nisDomain);
	
	/**
	 * @param name Name of the NIS entity
	 */
	public void setName(String name);
}
