/*
 * Holds one custom tab's settings (name, URL, description, target screen and a visibility switch)
 * as a list entry, without a sheet of its own, with a plain getter and setter for each. Two more
 * fields, whose annotations set notPersisted, record whether the tab comes from an external
 * provider and carry that provider's details. The entry also declares isInital and timestamp
 * fields, but its isInitial and getBaseConfigUpdateTimestamp methods do not read them.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabEditData;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * The settings fields start as null or false, so a fresh entry from createAndAddCustomTabData has
 * no name or URL and is not enabled.
 */
public class CustomTabData extends ConfigData implements ICustomTabEditData {

	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(CustomTabData.class);

	@ConfigDataValue(position = 1, group = "CustomTab Config Settings", label = "Name of the Custom Tab")
	public String name;
	@ConfigDataValue(position = 2, group = "CustomTab Config Settings", label = "URL for Custom Tab")
	public String url;
	@ConfigDataValue(position = 3, group = "CustomTab Config Settings", label = "Description for Custom Tab")
	public String description;
	@ConfigDataValue(position = 4, group = "CustomTab Config Settings", label = "Target Screen for Custom Tab")
	public String targetScreen;
	@ConfigDataValue(position = 5, group = "CustomTab Config Settings", label = "Enable Visibility of Custom Tab")
	public boolean isCustomTabEnable;

	/**
	 * Read-only general values
	 */
	@ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
	public boolean isInital = true;
	/**
	 * This field and isInital are annotated like the sheet-level ones, yet the two methods below
	 * ignore both of them.
	 */
	@ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0L;

	/**
	 * The notPersisted flag marks this value as runtime-only. It starts false and changes only
	 * through setCustomTabExternallyProvided or by direct assignment to the public field.
	 */
	@ConfigDataValue(notPersisted = true)
	public boolean isCustomTabExternallyProvided = false;

	@ConfigDataValue(notPersisted = true)
	public String externalProviderDetails;

	public CustomTabData() {
		// NO_SHEET, unlike the USE_SHEET of the two sheet classes, which fits its use as an
		// element of the customTabData array.
		super(ConfigData.NO_SHEET);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getTargetScreen() {
		return targetScreen;
	}

	@Override
	public void setTargetScreen(String targetScreen) {
		this.targetScreen = targetScreen;
	}

	@Override
	public boolean isCustomTabEnable() {
		return isCustomTabEnable;
	}

	@Override
	public void setCustomTabEnable(boolean isCustomTabEnable) {
		this.isCustomTabEnable = isCustomTabEnable;
	}

	@Override
	public Collection<String> getAllConfigValueKeys() {
		return CONFIG_VALUE_KEYS;
	}

	/**
	 * Returns 0 whatever lastUpdateTimestamp holds.
	 */
	@Override
	public long getBaseConfigUpdateTimestamp() {
		return 0;
	}

	/**
	 * Returns false even though the isInital field starts as true.
	 */
	@Override
	public boolean isInitial() {
		return false;
	}

	/**
	 * Stores the flag only; it does not check the provider details set through
	 * setExternalProviderDetails.
	 */
	@Override
	public void setCustomTabExternallyProvided(boolean external) {
		this.isCustomTabExternallyProvided = external;
	}

	@Override
	public void setExternalProviderDetails(String providerDetails) {
		this.externalProviderDetails = providerDetails;
	}

	@Override
	public String getExternalProviderDetails() {
		return externalProviderDetails;
	}

	@Override
	public boolean isCustomTabExternallyProvided() {
		return isCustomTabExternallyProvided;
	}

}
