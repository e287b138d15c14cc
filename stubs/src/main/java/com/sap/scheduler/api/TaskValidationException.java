/*
 * Stand-in for the application server's job scheduler: TaskValidationException.
 */
package com.sap.scheduler.api;

public class TaskValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TaskValidationException(String message) {
		super(message);
	}
}
