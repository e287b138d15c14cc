/*
 * Stand-in for the application server's job scheduler: the value of a job parameter for the jobs
 * of a task.
 */
package com.sap.scheduler.runtime;

public class JobParameter {

	final JobParameterDefinition definition;
	final Object value;

	public JobParameter(JobParameterDefinition definition, Object value) {
		this.definition = definition;
		this.value = value;
	}
}
