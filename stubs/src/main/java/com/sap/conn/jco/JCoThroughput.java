/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** Only handed on by the engine (VCMJcoDestination); no member of it is called. */
public interface JCoThroughput {
}
