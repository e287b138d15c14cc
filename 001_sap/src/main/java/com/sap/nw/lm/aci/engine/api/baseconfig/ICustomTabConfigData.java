/*
 * Read-only settings that list the custom tab entries as editable items.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig;

import java.util.Collection;

public interface ICustomTabConfigData extends IConfigData{
	
	public Collection<ICustomTabEditData> getCustomTabData();

}
