/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** The function metadata of the system behind a destination. */
public interface JCoRepository {

	/** A new function instance, or null when the system has no function of that name. */
	JCoFunction getFunction(String functionName) throws JCoException;
}
