package com.sap.nw.lm.aci.engine.base.types;

/**
 * The constant names are the values, so renaming or recasing one changes what is sent.
 */
public enum HdbUsageType {
	// values are case sensitive and have to correspond to HDB_USAGE used in Hana
	production, test, development, demo, custom;

}
