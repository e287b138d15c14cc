/*
 * Stand-in for the application server's job scheduler: a task, i.e. a job definition with
 * parameter values and recurring and/or cron entries that say when its jobs run.
 */
package com.sap.scheduler.api;

import com.sap.scheduler.runtime.JobDefinitionID;
import com.sap.scheduler.runtime.JobParameter;

public class SchedulerTask {

	private final SchedulerTaskID id = new SchedulerTaskID();
	final JobDefinitionID jobDefinitionId;
	final JobParameter[] parameters;
	final RecurringEntry[] recurringEntries;
	final CronEntry[] cronEntries;
	final SchedulerTime startTime;
	final String name;
	final String description;
	final String runAsUser;
	volatile TaskStatus status = TaskStatus.active;
	/** Time of the next run (guarded by the scheduler). */
	long nextRun = -1;

	private SchedulerTask(JobDefinitionID jobDefinitionId, JobParameter[] parameters, RecurringEntry[] recurringEntries,
			CronEntry[] cronEntries, SchedulerTime startTime, String name, String description, String runAsUser) {
		this.jobDefinitionId = jobDefinitionId;
		this.parameters = parameters == null ? new JobParameter[0] : parameters.clone();
		this.recurringEntries = recurringEntries == null ? new RecurringEntry[0] : recurringEntries.clone();
		this.cronEntries = cronEntries == null ? new CronEntry[0] : cronEntries.clone();
		this.startTime = startTime;
		this.name = name;
		this.description = description;
		this.runAsUser = runAsUser;
	}

	/**
	 * A task of the job definition. startTime (null: now) is the earliest run of the cron entries;
	 * retentionPeriod says how long finished jobs are kept (this stand-in keeps them all).
	 */
	public static SchedulerTask createSchedulerTask(JobDefinitionID jobDefinitionId, JobParameter[] parameters,
			RecurringEntry[] recurringEntries, CronEntry[] cronEntries, SchedulerTime startTime, int retentionPeriod,
			String name, String description, String runAsUser) {
		return new SchedulerTask(jobDefinitionId, parameters, recurringEntries, cronEntries, startTime, name,
				description, runAsUser);
	}

	public SchedulerTaskID getTaskId() {
		return id;
	}

	public JobDefinitionID getJobDefinitionId() {
		return jobDefinitionId;
	}

	public TaskStatus getTaskStatus() {
		return status;
	}

	/** The first run at or after the given time over all entries, or -1. */
	long next(long after) {
		long next = -1;
		long from = startTime == null ? after : Math.max(after, startTime.time);
		for (RecurringEntry r : recurringEntries) {
			long t = r.next(after);
			next = next < 0 ? t : Math.min(next, t);
		}
		for (CronEntry c : cronEntries) {
			long t = c.next(from);
			if (t >= 0) {
				next = next < 0 ? t : Math.min(next, t);
			}
		}
		return next;
	}

	@Override
	public String toString() {
		return "task " + id + (name == null ? "" : " " + name) + " (" + status + ")";
	}
}
