/*
 * Keeps a fixed set of replication property keys whose old value is preserved, and a helper that
 * writes a property into a caller's map while saving that old value.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Contains HDB constants.
 */
public class HDBConstants implements IHDBConstants {

	public static final String SPS_12 = "1.00.120";
	public static final String SPS_11 = "1.00.110";

	/** properties whose former value is kept under the key with PREVIOUS_SUFFIX */
	public static final Set<String> previousValues = new HashSet<String>();
	static {
		previousValues.add(DB_TIER_PRIMARY_SITE);
		previousValues.add(REP_SECONDARY_HOST);
		previousValues.add(REP_PRIMARY_HOST);
		previousValues.add(DB_REPLICATION_MODE_ACTUAL);
		previousValues.add(DB_ROLE);
		previousValues.add(DB_TIER_NAME);
	}

	/**
	 * For a tracked key whose value changes, a non-empty old value is first copied to key plus
	 * _PREVIOUS; e.g. dbRole MASTER then STANDBY leaves dbRole_PREVIOUS=MASTER. A null new value
	 * removes the key but still records the previous one.
	 */
	public static void handleProperty(String extendedProperty, String newReplVal, Map<String, String> existingProps) {
		if (previousValues.contains(extendedProperty)) {
			String previousValue = existingProps.get(extendedProperty);
			if (!MiscUtil.equals(newReplVal, previousValue)) {
				if (MiscUtil.notNullAndEmpty(previousValue)) {
					existingProps.put(extendedProperty+PREVIOUS_SUFFIX, previousValue);
				}
			}
		}
		if (newReplVal != null) {
			existingProps.put(extendedProperty, newReplVal);
		} else {
			existingProps.remove(extendedProperty);
		}
	}

}
