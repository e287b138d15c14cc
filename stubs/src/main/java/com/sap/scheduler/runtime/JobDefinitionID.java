/*
 * Stand-in for the application server's job scheduler: the id of a deployed job definition.
 */
package com.sap.scheduler.runtime;

import java.util.UUID;

public final class JobDefinitionID {

	private final String id = UUID.randomUUID().toString();

	@Override
	public boolean equals(Object o) {
		return o instanceof JobDefinitionID && ((JobDefinitionID) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
