/*
 * Stand-in for the landscape directory's WBEM client API: an error of a CIM operation with
 * its CIM status code (the DMTF codes, e.g. 6 = not found).
 */
package com.sap.sld.api.wbem.exception;

public class CIMException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int CIM_ERR_FAILED = 1;
	public static final int CIM_ERR_ACCESS_DENIED = 2;
	public static final int CIM_ERR_INVALID_NAMESPACE = 3;
	public static final int CIM_ERR_INVALID_PARAMETER = 4;
	public static final int CIM_ERR_INVALID_CLASS = 5;
	public static final int CIM_ERR_NOT_FOUND = 6;
	public static final int CIM_ERR_METHOD_NOT_AVAILABLE = 16;

	private final int code;

	public CIMException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "CIMException " + code + ": " + getMessage();
	}
}
