package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Fields of one custom tab. ICustomTabEditData adds the setters.
 */
public interface ICustomTabData {
	
	public String getName();
	
	public String getUrl();

	public String getDescription();
	
	/**
	 * Returns the screen the tab targets, as a string.
	 */
	public String getTargetScreen(); 

	/**
	 * Returns true if custom tab is enabled. False otherwise. 
	 * 
	 * @return True/False
	 */
	public boolean isCustomTabEnable();
	
	/**
	 * Returns true if custom tab is externally provided. False otherwise. 
	 * 
	 * @return True/False
	 */
	public boolean isCustomTabExternallyProvided();
    
	/**
	 * Returns the details of external provider
	 * 
	 * @return external provider details
	 */
	public String getExternalProviderDetails();
	
}
