package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Writable custom tab. Because it extends IConfigEditData, its fields can also be set by key.
 */
public interface ICustomTabEditData extends IConfigEditData, ICustomTabData {
	
	/**
	 * The setters below match the getters of ICustomTabData by name.
	 */
	public void setName(String name);
	
	public void setUrl(String url);

	public void setDescription(String description);
	
	public void setTargetScreen(String targetScreen);
	
	/**
	 * Set boolean "Enable Custom Tab"
	 * 
	 * @param customTabEnable false/true
	 */
    public void setCustomTabEnable(boolean customTabEnable);
    
    /**
	 * Set boolean "Externally Provided Custom Tab"
	 * 
	 * @param customTabExtPrv false/true
	 */
    public void setCustomTabExternallyProvided(boolean customTabExtPrv);
	
    /**
	 * Set Comma separated external provider details
	 * 
	 * @param detailsExtPrv comma separated details
	 */
    public void setExternalProviderDetails(String detailsExtPrv);
	

}
