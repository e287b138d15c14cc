/*
 * Write side of the SAPInst user configuration, with one setter for each of the ten getters of
 * ISAPInstUserConfig.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for SAP Inst User configuration.
 */
public interface ISAPInstUserEditConfig extends ISAPInstUserConfig {
	
	public void setDomain(String domain);
	public void setName(String name);
	
	public void setSAPinstsourcepath(String sourcepath);
	public void setProdID(String prodID);
	public void setPlattform(String plattform);
	public void setInstEffectiveUser(String effectiveUser);
	public void setInstEffectivePwd(String effectivePwd);
	
	
	public void setHostname(String hostname);
	public void setReleaseVersion(String releaseVersion);
	/**
	 * The delay is passed as a string, like every other field of this configuration.
	 */
	public void setDelay(String delaySec);

}
