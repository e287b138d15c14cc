/*
 * Stand-in for the application server's job scheduler: selects jobs by job definition, start time
 * and status (unset criteria select all).
 */
package com.sap.scheduler.runtime;

import java.util.Date;

public class JobFilter {

	JobDefinitionID jobDefinitionId;
	Date startedFrom;
	JobStatus status;

	public void setJobDefinitionId(JobDefinitionID jobDefinitionId) {
		this.jobDefinitionId = jobDefinitionId;
	}

	public void setStartedFrom(Date startedFrom) {
		this.startedFrom = startedFrom;
	}

	public void setJobStatus(JobStatus status) {
		this.status = status;
	}
}
