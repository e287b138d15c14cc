package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the read access for SAP Inst User configuration.
 */
public interface ISAPInstUserConfig {
	
	/** Domain attribute of the SAPInst user entity. */
	public static final String SAP_DOMAIN = "domain";
	
	/**
	 * Every value here, including release version and delay, is exposed as a String rather than a
	 * typed value.
	 */
	public String getName();
	public String getSAPinstsourcepath();
	public String getProdID();
	public String getPlattform();
	public String getInstEffectiveUser();
	public String getInstEffectivePwd();
	/**
	 * @return Target Domain where SAPInst is to be executed
	 */
	public String getDomain();
	
	public String getHostname();
	public String getReleaseVersion();
	public String getDelay();


}
