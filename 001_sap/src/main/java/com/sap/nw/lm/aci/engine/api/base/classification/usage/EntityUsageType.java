package com.sap.nw.lm.aci.engine.api.base.classification.usage;

/**
 * Enum for all Entity usage types in VCM
 * 
 * 
 */
public enum EntityUsageType {
	/**
	 * Constant names double as characteristic value captions, so renaming one breaks the lookups
	 * in CharacteristicUsageHelper.
	 */
	ACM, COPYCLONE, INVALID;

	public static final String CHARACTERISTIC_CAPTION = "Entity Usage";

	public static final String CHARACTERISTIC_DESCRIPTION = "Adaptive Computing EntityUsage";

	/**
	 * Returns the usage type for the provided value
	 * 
	 * @param name
	 * @return
	 */
	public static EntityUsageType getUsageType(String name) {
		// The match is exact and case-sensitive. A null or unmatched name falls through to
		// INVALID.
		for (EntityUsageType pat : EntityUsageType.values()) {
			if (pat.name().equals(name)) {
				return pat;
			}
		}
		return EntityUsageType.INVALID;
	}
}
