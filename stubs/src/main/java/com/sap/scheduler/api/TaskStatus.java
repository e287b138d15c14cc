/*
 * Stand-in for the application server's job scheduler: the status of a scheduled task.
 */
package com.sap.scheduler.api;

public enum TaskStatus {
	active, hold;

	public boolean isHold() {
		return this == hold;
	}
}
