/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** An unchecked JCo error, e.g. JCO_ERROR_FIELD_NOT_FOUND for an unknown parameter or field name. */
public class JCoRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static final int JCO_ERROR_FIELD_NOT_FOUND = 127;
	public static final int JCO_ERROR_CONVERSION = 122;
	public static final int JCO_ERROR_ILLEGAL_TID = 126;
	public static final int JCO_ERROR_ILLEGAL_TABLE_POSITION = 146;

	private final int group;
	private final String key;

	public JCoRuntimeException(int group, String key, String message) {
		super(message);
		this.group = group;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return getClass().getName() + ": (" + group + ") " + key + ": " + getMessage();
	}
}
