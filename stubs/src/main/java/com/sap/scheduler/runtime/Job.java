/*
 * Stand-in for the application server's job scheduler: one run of a task's job definition, with
 * the task's parameter values, its status and start and end time.
 */
package com.sap.scheduler.runtime;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Job {

	private final JobDefinition definition;
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private volatile JobStatus status = JobStatus.RUNNING;
	private final Date startedAt = new Date();
	private volatile Date endedAt;

	/** Used by the scheduler stand-in when a task is due. */
	public Job(JobDefinition definition, JobParameter[] values) {
		this.definition = definition;
		if (values != null) {
			for (JobParameter value : values) {
				if (value != null) {
					parameters.put(value.definition.name, value.value);
				}
			}
		}
	}

	/** Runs the job definition's code; a failure ends the job in status ERROR. */
	public void execute() {
		try {
			definition.body.accept(parameters);
			status = JobStatus.COMPLETED;
		} catch (RuntimeException e) {
			status = JobStatus.ERROR;
		} finally {
			endedAt = new Date();
		}
	}

	boolean matches(JobFilter filter) {
		return (filter.jobDefinitionId == null || filter.jobDefinitionId.equals(definition.getJobDefinitionId()))
				&& (filter.startedFrom == null || !startedAt.before(filter.startedFrom))
				&& (filter.status == null || filter.status == status);
	}

	@Override
	public String toString() {
		return definition.getJobDefinitionName().getName() + " " + parameters + " started " + startedAt + " "
				+ status + (endedAt == null ? "" : " ended " + endedAt);
	}
}
