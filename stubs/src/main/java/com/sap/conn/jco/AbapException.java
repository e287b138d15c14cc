/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** An exception raised by the ABAP function module; the key is the exception name of its interface. */
public class AbapException extends JCoException {

	private static final long serialVersionUID = 1L;

	public AbapException(String key, String message) {
		super(JCO_ERROR_APPLICATION_EXCEPTION, key, message);
	}
}
