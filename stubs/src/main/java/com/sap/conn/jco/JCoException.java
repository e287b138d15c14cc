/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** A checked JCo error with its group and key (e.g. JCO_ERROR_LOGON_FAILURE). */
public class JCoException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int JCO_ERROR_COMMUNICATION = 102;
	public static final int JCO_ERROR_LOGON_FAILURE = 103;
	public static final int JCO_ERROR_SYSTEM_FAILURE = 104;
	public static final int JCO_ERROR_APPLICATION_EXCEPTION = 123;
	public static final int JCO_ERROR_RESOURCE = 106;

	private final int group;
	private final String key;

	public JCoException(int group, String key, String message) {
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
