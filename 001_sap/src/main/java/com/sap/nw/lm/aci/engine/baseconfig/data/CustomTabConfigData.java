/*
 * Holds a list of custom-tab entries as one configuration sheet. The entries are kept in the
 * customTabData array, which its ConfigDataList annotation exports as its own sheet. Entries are
 * added one at a time through createAndAddCustomTabData, which rebuilds the array one element
 * longer, or replaced all at once through setCustomTabData. getCustomTabData hands back a fresh
 * list over the current entries.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabEditData;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataList;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

@ConfigDataSheet(path = "CustomTabConfiguration", sheetName = "CustomTabConfigSettings", label = "CustomTab Config Settings", initialField = "isInital", timestampField = "lastUpdateTimestamp")
public final class CustomTabConfigData extends ConfigData implements ICustomTabEditConfigData {

	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(CustomTabConfigData.class);

	/**
	 * Constructor to create an empty object
	 */
	public CustomTabConfigData() {
		super(ConfigData.USE_SHEET);
	}

	/**
	 * CustomTab related configuration
	 */
	@ConfigDataList(export = true, sheetName = "CustomTabs", label = "CustomTab Settings", position = 1)
	public CustomTabData[] customTabData;

	/**
	 * Read-only general values
	 */
	@ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
	public boolean isInital = true;

	@ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0L;

	@Override
	public ICustomTabEditData createAndAddCustomTabData() {
		// A null array counts as length 0, so the first call on a new object produces a
		// one-element array. With two entries, the list is sized to 3, the two old entries are
		// copied, the new one is appended last, and the array is replaced by a three-element one.
		int len = 0;
		if (this.customTabData != null) {
			len = this.customTabData.length;
		}
		ArrayList<CustomTabData> al = new ArrayList<CustomTabData>(len + 1);

		for (int i = 0; i < len; i++) {
			al.add(this.customTabData[i]);
		}

		CustomTabData custTabCfg = new CustomTabData();
		al.add(custTabCfg);
		this.customTabData = al.toArray(new CustomTabData[al.size()]);
		// Returns the very instance placed in the array, so edits made through the returned
		// reference change the stored entry.
		return custTabCfg;
	}

	@Override
	public Collection<ICustomTabEditData> getCustomTabData() {
		// A new list is built on each call, so adding to or removing from it leaves the array
		// alone. The entries themselves are shared, and a null array yields an empty list.
		final ArrayList<ICustomTabEditData> customTabDataAL = new ArrayList<ICustomTabEditData>();
		if (this.customTabData != null) {
			customTabDataAL.addAll(Arrays.asList(this.customTabData));
		}
		return customTabDataAL;

	}

	@Override
	public void setCustomTabData(Collection<ICustomTabEditData> mgrs) {
		if (mgrs != null) {
			// toArray into a CustomTabData array throws ArrayStoreException if any element is
			// another ICustomTabEditData implementation. A null collection clears the array to
			// null.
			customTabData = mgrs.toArray(new CustomTabData[mgrs.size()]);
		} else {
			customTabData = null;
		}
	}

	@Override
	public Collection<String> getAllConfigValueKeys() {
		return CONFIG_VALUE_KEYS;
	}

	@Override
	public long getBaseConfigUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	@Override
	public boolean isInitial() {
		return isInital;
	}

}
