/*
 * Converts booleans to "true" or "false" and back; only "true", in any letter case, parses as
 * true.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

public class StringUtilities {

	public static String stringValueOf(boolean b) {
		if (b){
			return Boolean.TRUE.toString();
		}
		return Boolean.FALSE.toString();
	}

	public static boolean stringToBoolean(String str) {
		// A null argument throws NullPointerException.
		if (str.equalsIgnoreCase(Boolean.TRUE.toString())){
			return true;
		}
		return false;
	}
}
