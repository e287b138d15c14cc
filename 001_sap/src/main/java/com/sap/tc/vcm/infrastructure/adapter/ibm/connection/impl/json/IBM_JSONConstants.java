/*
 * Holds JSON key names as string constants: three general response keys and four database keys.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

public class IBM_JSONConstants {

	/* general constants */
	public static final String DPS_JSON_RETURN_CODE = "returnCode";
	public static final String DPS_JSON_ERROR_MESSAGE = "errorMessage";
	public static final String DPS_JSON_RESULT = "result";
	
	/* database related */
	public static final String DPS_JSON_DB_SSID = "SSID";
	/**
	 * Lookups in an IBM_JSONObject HashMap must match these keys exactly, including case.
	 */
	public static final String DPS_JSON_DB_DDFLOCATION = "DDFLocation";
	public static final String DPS_JSON_DB_DDFPORT = "DDFPort";
	public static final String DPS_JSON_DB_DEFAULTHOST = "DefaultDBHost";
}
