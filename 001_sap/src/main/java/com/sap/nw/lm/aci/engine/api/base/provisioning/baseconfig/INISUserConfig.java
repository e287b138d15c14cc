package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the read access for NIS service configuration.
 */
public interface INISUserConfig extends IHostAgentConfig {

	/**
	 * @return Name of the NIS entity
	 */
	public String getName();
	
	
	/**
	 * @return NIS domain of NIS entity
	 */
	public String getNisDomain();

}
