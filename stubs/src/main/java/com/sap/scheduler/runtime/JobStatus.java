/*
 * Stand-in for the application server's job scheduler: the status of a job (one run of a task).
 */
package com.sap.scheduler.runtime;

public enum JobStatus {
	RUNNING, COMPLETED, ERROR
}
