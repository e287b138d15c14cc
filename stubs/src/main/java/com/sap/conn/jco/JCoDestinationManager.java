/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

import stubs.jco.Destinations;

/** Resolves destination names from the server's destination store (RFC destinations). */
public final class JCoDestinationManager {

	private JCoDestinationManager() {
	}

	public static JCoDestination getDestination(String destinationName) throws JCoException {
		return Destinations.get(destinationName);
	}
}
