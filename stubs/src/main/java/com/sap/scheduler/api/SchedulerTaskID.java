/*
 * Stand-in for the application server's job scheduler: the id of a scheduled task.
 */
package com.sap.scheduler.api;

import java.util.UUID;

public final class SchedulerTaskID {

	private final String id = UUID.randomUUID().toString();

	@Override
	public boolean equals(Object o) {
		return o instanceof SchedulerTaskID && ((SchedulerTaskID) o).id.equals(id);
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
