/*
 * Stand-in for the application server's logging API (com.sap.tc.logging): one written log line.
 */
package com.sap.tc.logging;

public final class LogRecord {

	private final GUId id = new GUId();

	public GUId getId() {
		return id;
	}
}
