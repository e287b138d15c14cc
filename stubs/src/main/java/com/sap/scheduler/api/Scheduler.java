/*
 * Stand-in for the application server's job scheduler (bound under the name "scheduler"): job
 * definitions are deployed with the code their jobs run; tasks are scheduled, held, released and
 * cancelled; a timer thread starts a job of each active task when it is due and records it (the
 * latest MAX_JOBS jobs are kept).
 */
package com.sap.scheduler.api;

import com.sap.scheduler.runtime.Job;
import com.sap.scheduler.runtime.JobDefinition;
import com.sap.scheduler.runtime.JobFilter;
import com.sap.scheduler.runtime.JobIterator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class Scheduler {

	private static final int MAX_JOBS = 1000;

	private final Map<String, JobDefinition> definitions = new LinkedHashMap<String, JobDefinition>();
	private final Map<SchedulerTaskID, SchedulerTask> tasks = new LinkedHashMap<SchedulerTaskID, SchedulerTask>();
	private final List<Job> jobs = new ArrayList<Job>();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "scheduler-job");
		t.setDaemon(true);
		return t;
	});
	private final Thread timer = new Thread(this::runDueTasks, "scheduler-timer");
	private boolean stopped;

	public Scheduler() {
		timer.setDaemon(true);
		timer.start();
	}

	/** Deploys a job definition whose jobs run body with their parameter values by name. */
	public synchronized JobDefinition deployJobDefinition(String name, String[] parameterNames,
			Consumer<Map<String, Object>> body) {
		JobDefinition definition = new JobDefinition(name, parameterNames, body);
		definitions.put(name, definition);
		return definition;
	}

	/** Stops the timer and the running jobs' threads. */
	public synchronized void shutdown() {
		stopped = true;
		notifyAll();
		workers.shutdownNow();
	}

	public synchronized JobDefinition getJobDefinitionByName(String name) {
		return definitions.get(name);
	}

	public synchronized void schedule(SchedulerTask task) throws TaskValidationException {
		if (task == null) {
			throw new TaskValidationException("Task is null");
		}
		if (tasks.containsKey(task.getTaskId())) {
			throw new TaskValidationException("Task " + task.getTaskId() + " is already scheduled");
		}
		JobDefinition definition = definition(task);
		if (definition == null) {
			throw new TaskValidationException("Job definition " + task.jobDefinitionId + " is not deployed");
		}
		String wrong = definition.checkParameters(task.parameters);
		if (wrong != null) {
			throw new TaskValidationException(wrong);
		}
		if (task.recurringEntries.length == 0 && task.cronEntries.length == 0) {
			throw new TaskValidationException("Task has neither recurring nor cron entries");
		}
		long now = System.currentTimeMillis();
		task.nextRun = task.recurringEntries.length > 0 ? task.next(Long.MIN_VALUE) : task.next(now);
		if (task.nextRun < 0) {
			throw new TaskValidationException("Task never runs");
		}
		tasks.put(task.getTaskId(), task);
		notifyAll();
	}

	private JobDefinition definition(SchedulerTask task) {
		for (JobDefinition d : definitions.values()) {
			if (d.getJobDefinitionId().equals(task.jobDefinitionId)) {
				return d;
			}
		}
		return null;
	}

	private SchedulerTask task(SchedulerTaskID id) throws TaskDoesNotExistException {
		SchedulerTask task = tasks.get(id);
		if (task == null) {
			throw new TaskDoesNotExistException("Task " + id + " does not exist");
		}
		return task;
	}

	public synchronized void cancelTask(SchedulerTaskID id) throws TaskDoesNotExistException {
		task(id);
		tasks.remove(id);
		notifyAll();
	}

	public synchronized SchedulerTaskID[] getAllSchedulerTaskIDs() {
		return tasks.keySet().toArray(new SchedulerTaskID[0]);
	}

	public synchronized SchedulerTask getTask(SchedulerTaskID id) throws TaskDoesNotExistException {
		return task(id);
	}

	public synchronized void holdTask(SchedulerTaskID id) throws TaskDoesNotExistException {
		task(id).status = TaskStatus.hold;
	}

	/** Makes a held task active again; it next runs when its entries are due from now on. */
	public synchronized void releaseTask(SchedulerTaskID id) throws TaskDoesNotExistException {
		SchedulerTask task = task(id);
		if (task.status == TaskStatus.hold) {
			task.status = TaskStatus.active;
			task.nextRun = task.next(System.currentTimeMillis());
			notifyAll();
		}
	}

	/** The page of at most fetchSize jobs the filter selects after the previous page (null: first). */
	public synchronized JobIterator getJobs(JobFilter filter, JobIterator previous, int fetchSize) {
		return new JobIterator(jobs, filter, previous, fetchSize);
	}

	private synchronized void runDueTasks() {
		while (!stopped) {
			long now = System.currentTimeMillis();
			long wakeUp = Long.MAX_VALUE;
			for (SchedulerTask task : tasks.values()) {
				if (task.status != TaskStatus.active || task.nextRun < 0) {
					continue;
				}
				if (task.nextRun <= now) {
					JobDefinition definition = definition(task);
					if (definition != null) {
						Job job = new Job(definition, task.parameters);
						jobs.add(job);
						if (jobs.size() > MAX_JOBS) {
							jobs.remove(0);
						}
						workers.execute(job::execute);
					}
					task.nextRun = task.next(now + 1);
				}
				if (task.nextRun >= 0) {
					wakeUp = Math.min(wakeUp, task.nextRun);
				}
			}
			try {
				if (wakeUp == Long.MAX_VALUE) {
					wait();
				} else if (wakeUp > now) {
					wait(wakeUp - now);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
