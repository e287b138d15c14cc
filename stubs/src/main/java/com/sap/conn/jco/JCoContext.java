/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

import stubs.jco.Destinations;

/** Stateful calls: between begin and end all calls of this thread to the destination share one session. */
public final class JCoContext {

	private JCoContext() {
	}

	public static void begin(JCoDestination destination) {
		Destinations.beginContext(destination);
	}

	public static void end(JCoDestination destination) throws JCoException {
		Destinations.endContext(destination);
	}
}
