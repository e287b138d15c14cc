package com.sap.nw.lm.aci.engine.base.api.util;

/**
 * Interned strings for values that are stored many times (database column values, flags), so that
 * equal values share one instance.
 */
public final class StringInternal {

	private static final String TRUE = "true";
	private static final String FALSE = "false";

	private StringInternal() {
	}

	/**
	 * @return the interned instance of the string; null for null
	 */
	public static String toIntern(String s) {
		return s == null ? null : s.intern();
	}

	/**
	 * @return the constant "true" or "false"
	 */
	public static String toConstant(boolean b) {
		return b ? TRUE : FALSE;
	}
}
