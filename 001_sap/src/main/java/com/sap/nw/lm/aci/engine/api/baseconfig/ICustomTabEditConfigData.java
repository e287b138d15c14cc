package com.sap.nw.lm.aci.engine.api.baseconfig;

import java.util.Collection;

/**
 * Writable container for custom tabs. Tabs can be added one at a time or set as a whole
 * collection.
 */
public interface ICustomTabEditConfigData extends IConfigEditData, ICustomTabConfigData{
	
    /**
     * Creates a new tab entry, adds it to this configuration and returns it for filling in.
     */
    public ICustomTabEditData createAndAddCustomTabData();
    
    /**
	 * Update the custom tab config data
	 * @param customTabData - new custom tab config data
	 */
    public void setCustomTabData(Collection<ICustomTabEditData> customTabData);

}
