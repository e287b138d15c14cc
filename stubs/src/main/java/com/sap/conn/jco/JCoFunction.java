/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

public interface JCoFunction {

	String getName();

	/** Runs the function in the system behind the destination (an AbapException for an exception it raised). */
	void execute(JCoDestination destination) throws JCoException;

	/** Null when the function has no parameters of that kind. */
	JCoParameterList getImportParameterList();

	JCoParameterList getExportParameterList();

	JCoParameterList getTableParameterList();

	/** The exceptions declared by the function module. */
	AbapException[] getExceptionList();

	/** {@code <NAME><INPUT>..</INPUT><OUTPUT>..</OUTPUT><TABLES><T><item>..</item></T></TABLES></NAME>} */
	String toXML();
}
