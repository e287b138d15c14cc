/*
 * Stand-in for the application server's logging API (com.sap.tc.logging): the id of a log record.
 */
package com.sap.tc.logging;

import java.util.UUID;

public final class GUId {

	private final UUID uuid = UUID.randomUUID();

	@Override
	public String toString() {
		return uuid.toString().replace("-", "").toUpperCase();
	}
}
