/*
 * Stand-in for the application server's job scheduler: a technical failure of the scheduler.
 */
package com.sap.scheduler.runtime;

public class SchedulerRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SchedulerRuntimeException(String message) {
		super(message);
	}
}
