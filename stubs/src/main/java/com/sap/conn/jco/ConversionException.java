/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** A value or parameter of the wrong type (JCO_ERROR_CONVERSION). */
public class ConversionException extends JCoRuntimeException {

	private static final long serialVersionUID = 1L;

	public ConversionException(String message) {
		super(JCO_ERROR_CONVERSION, "JCO_ERROR_CONVERSION", message);
	}
}
