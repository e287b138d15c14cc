/*
 * Drives SchedulerUtil and VCMLogArchivingUtil against a scheduler bound by the test environment.
 * Four job definitions are deployed once, each with a lambda executor; the wake-up job counts its
 * runs in a shared counter. Tests schedule recurring and cron tasks, check that rescheduling
 * replaces a task, that hold stops runs and release resumes them, and that undeployed jobs and
 * foreign parameters are refused. The scheduler and counters are static and shared, so each test
 * cancels its tasks before it ends.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.scheduler.api.CronEntry;
import com.sap.scheduler.api.Scheduler;
import com.sap.scheduler.api.SchedulerTask;
import com.sap.scheduler.api.TaskStatus;
import com.sap.scheduler.runtime.JobParameter;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class SchedulerUtilTest {

	/**
	 * Counts wake-up job runs across all tests; only compared relative to earlier reads.
	 */
	private static final AtomicInteger executorRuns = new AtomicInteger();
	/**
	 * Copy-on-write because the scheduler's threads add to it while tests may read it.
	 */
	private static final CopyOnWriteArrayList<Map<String, Object>> cleanerRuns = new CopyOnWriteArrayList<>();
	/**
	 * Kept to look up job definitions directly when building a foreign parameter.
	 */
	private static Scheduler scheduler;

	@BeforeAll
	static void deployJobs() throws Exception {
		scheduler = Environment.bindScheduler();
		scheduler.deployJobDefinition(SchedulerUtil.WAKE_UP_JOB, new String[0], p -> executorRuns.incrementAndGet());
		// The clean job declares the hours parameter that scheduleEngineCleanJob fills.
		scheduler.deployJobDefinition(SchedulerUtil.CLEAN_JOB, new String[] { SchedulerUtil.CLEAN_JOB_PARAM_HOURS },
				cleanerRuns::add);
		scheduler.deployJobDefinition(SchedulerUtil.SYNCHRONIZATION_JOB, new String[0], p -> { });
		// Synchronization and archiving jobs need deploying only so tasks can be scheduled for
		// them; their runs do nothing.
		scheduler.deployJobDefinition(VCMLogArchivingUtil.ARCHIVING_JOB_ID, new String[0], p -> { });
	}

	/**
	 * Polls every 20 ms for up to 10 s, then asserts once more so a timeout fails with a message
	 * instead of hanging.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean(), "condition not met within 10 s");
	}

	@Test
	void recurringTaskRunsAndIsHeldReleasedAndCancelled() throws Exception {
		SchedulerTask task = SchedulerUtil.scheduleRecurringTask(SchedulerUtil.WAKE_UP_JOB, 50, true);
		// Two runs prove the task recurs rather than firing once.
		waitFor(() -> executorRuns.get() >= 2);
		// scheduling again replaces the task
		task = SchedulerUtil.scheduleRecurringTask(SchedulerUtil.WAKE_UP_JOB, 50, true);
		// Exactly one task, with the new id, shows the earlier task was removed rather than kept
		// beside it.
		Collection<SchedulerTask> tasks = SchedulerUtil.getScheduledTasks(SchedulerUtil.WAKE_UP_JOB);
		assertEquals(1, tasks.size());
		assertEquals(task.getTaskId(), tasks.iterator().next().getTaskId());
		// BooleanSupplier cannot throw checked exceptions, so EngineBaseException is wrapped in an
		// unchecked one.
		waitFor(() -> {
			try {
				return SchedulerUtil.getJobs(SchedulerUtil.WAKE_UP_JOB, 60).length > 0;
			} catch (EngineBaseException e) {
				throw new IllegalStateException(e);
			}
		});

		SchedulerUtil.holdAllScheduledTasks(SchedulerUtil.WAKE_UP_JOB);
		assertEquals(TaskStatus.hold, SchedulerUtil.getScheduledTasks(SchedulerUtil.WAKE_UP_JOB).iterator().next().getTaskStatus());
		// The first pause lets a job already started before the hold finish; only the following
		// 200 ms window must show no new run.
		Thread.sleep(300);
		int held = executorRuns.get();
		Thread.sleep(200);
		assertEquals(held, executorRuns.get(), "a held task runs no job");

		SchedulerUtil.releaseAllScheduledTasks(SchedulerUtil.WAKE_UP_JOB);
		assertEquals(TaskStatus.active, SchedulerUtil.getScheduledTasks(SchedulerUtil.WAKE_UP_JOB).iterator().next().getTaskStatus());
		// Any run after release proves the task is active again.
		waitFor(() -> executorRuns.get() > held);

		SchedulerUtil.cancelAllScheduledTasks(SchedulerUtil.WAKE_UP_JOB);
		assertTrue(SchedulerUtil.getScheduledTasks(SchedulerUtil.WAKE_UP_JOB).isEmpty());
	}

	@Test
	void cronTasksAreScheduledListedAndCancelled() throws Exception {
		SchedulerUtil.scheduleEngineCleanJob(24);
		// A second call with other hours replaces the first clean task, leaving one.
		SchedulerUtil.scheduleEngineCleanJob(48);
		assertEquals(1, SchedulerUtil.getScheduledTasks(SchedulerUtil.CLEAN_JOB).size());

		SchedulerUtil.scheduleCronTask(SchedulerUtil.SYNCHRONIZATION_JOB, new JobParameter[0],
				new CronEntry[] { new CronEntry("*:*:*:*:3:0") }, true);
		assertEquals(1, SchedulerUtil.getScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB).size());
		SchedulerUtil.cancelAllScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB);
		assertTrue(SchedulerUtil.getScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB).isEmpty());

		VCMLogArchivingUtil.scheduleArchivingTask(VCMLogArchivingUtil.CRITERIA_MONTHLY);
		VCMLogArchivingUtil.scheduleArchivingTask(VCMLogArchivingUtil.CRITERIA_YEARLY);
		// Monthly and yearly archiving tasks coexist, so the count is 2, and one cancel removes
		// both.
		assertEquals(2, SchedulerUtil.getScheduledTasks(VCMLogArchivingUtil.ARCHIVING_JOB_ID).size());
		VCMLogArchivingUtil.cancelArchivingTask();
		assertTrue(SchedulerUtil.getScheduledTasks(VCMLogArchivingUtil.ARCHIVING_JOB_ID).isEmpty());
		// Cancelled here so the clean task does not linger for other tests sharing the scheduler.
		SchedulerUtil.cancelAllScheduledTasks(SchedulerUtil.CLEAN_JOB);
	}

	@Test
	void jobsThatAreNotDeployedOrTasksThatDoNotFitAreRefused() throws Exception {
		// Each entry point checks deployment first; the message names the cause.
		EngineBaseException e = assertThrows(EngineBaseException.class,
				() -> SchedulerUtil.scheduleRecurringTask("LVM_Job_NotDeployed", 1000, true));
		assertTrue(e.getMessage().contains("is not deployed"), e.getMessage());
		assertThrows(EngineBaseException.class, () -> SchedulerUtil.cancelAllScheduledTasks("LVM_Job_NotDeployed"));
		assertThrows(EngineBaseException.class, () -> SchedulerUtil.getJobs("LVM_Job_NotDeployed", 60));

		// a parameter of another job's definition: the scheduler refuses the task
		JobParameter foreign = new JobParameter(
				scheduler.getJobDefinitionByName(SchedulerUtil.CLEAN_JOB).getParameter(SchedulerUtil.CLEAN_JOB_PARAM_HOURS), 1);
		assertThrows(EngineBaseException.class, () -> SchedulerUtil.scheduleCronTask(SchedulerUtil.SYNCHRONIZATION_JOB,
				new JobParameter[] { foreign }, new CronEntry[] { new CronEntry("*:*:*:*:3:0") }, false));
		// A refused task leaves nothing scheduled behind.
		assertTrue(SchedulerUtil.getScheduledTasks(SchedulerUtil.SYNCHRONIZATION_JOB).isEmpty());

		// an unknown archiving criteria gives no cron entry
		assertThrows(EngineBaseException.class, () -> VCMLogArchivingUtil.scheduleArchivingTask("weekly"));
	}
}
