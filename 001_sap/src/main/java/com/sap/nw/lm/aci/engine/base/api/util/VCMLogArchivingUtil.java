/*
 * Schedules and cancels the log-archiving cron task on the application server's job scheduler.
 * Both public operations get the scheduler through getScheduler, which looks it up once through
 * JNDI under "scheduler" and caches it in a static field. Scheduling looks up the job definition
 * named ARCHIVING_JOB_ID, picks a cron entry by criteria and registers one task. Cancelling
 * collects every scheduled task whose job definition ID matches that definition, then cancels them
 * one by one. Failures are wrapped in EngineBaseException.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.scheduler.api.CronEntry;
import com.sap.scheduler.api.Scheduler;
import com.sap.scheduler.api.SchedulerTask;
import com.sap.scheduler.api.SchedulerTaskID;
import com.sap.scheduler.api.TaskDoesNotExistException;
import com.sap.scheduler.runtime.JobDefinition;
import com.sap.scheduler.runtime.JobDefinitionID;
import com.sap.scheduler.runtime.JobParameter;
import com.sap.scheduler.runtime.JobParameterDefinition;
import com.sap.scheduler.runtime.SchedulerRuntimeException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class VCMLogArchivingUtil {

  private static final Category  category    = IJ2eeLog.CATEGORY_DEFAULT;
  private static final Location  location    = Location.getLocation(VCMLogArchivingUtil.class);
  private static final IJ2eeLog  j2eeLog     = J2eeLogFactory.getInstance(category, location);

  private static final String    J2EE_SCHEDULER_LOOK_UP_STRING = "scheduler";

  /**
   * Lazily filled cache shared by all static methods. It stays null until the first successful
   * lookup.
   */
  private static Scheduler       jobScheduler = null;

  public static final String     ARCHIVING_JOB_ID              = "LVM_Job_LogArchiving";

  public static final String     CRITERIA_MONTHLY              = "monthly";

  public static final String     CRITERIA_YEARLY               = "yearly";

  private VCMLogArchivingUtil() {

  }

  /**
   * 
	 * @param criteria - monthly, yearly
	 * 
	 * @throws EngineBaseException
   */
  public static void scheduleArchivingTask(String criteria) throws EngineBaseException {

    String subloc = "scheduleArchivingTask";

    try {
      // Any failure in this block, including a missing job definition that makes the next calls
      // throw NullPointerException, is caught below and rethrown as EngineBaseException.
      Scheduler scheduler = getScheduler();

      // get definition for the job I want to use
      JobDefinition jobDefinition = scheduler.getJobDefinitionByName(ARCHIVING_JOB_ID);

      JobParameterDefinition[] jobParamDefinition = jobDefinition.getParameters();
      // The array is sized to the definition's parameter count, but its entries are left null.
      JobParameter[] jobParam = new JobParameter[jobParamDefinition.length];

      final String cronEntryForMonthlyExec = "*:*:1:*:0:0";
      final String cronEntryForYearlyExec = "*:0:1:*:0:0";

      String cronStr = null;
      // Matching ignores case, so "Monthly" selects the monthly entry. A null criteria throws here
      // and surfaces through the catch as EngineBaseException.
      if (criteria.equalsIgnoreCase(CRITERIA_MONTHLY)) {
        cronStr = cronEntryForMonthlyExec;
      } else if (criteria.equalsIgnoreCase(CRITERIA_YEARLY)) {
        cronStr = cronEntryForYearlyExec;
      }
      CronEntry cronEntry = new CronEntry(cronStr);

      CronEntry[] cronArray = { cronEntry };

      SchedulerTask schedulerTask = SchedulerTask.createSchedulerTask(jobDefinition.getJobDefinitionId(), // ID of the job definition to be scheduled
          jobParam, // must match with job parameter definition
          null,
          cronArray, // cron timing
          null,
          -1,
          jobDefinition.getJobDefinitionName().getName(), // name of the task
          "VCM:  Job for archiving of logs", // description
          null);
      
      // Each call registers a new task; nothing here checks for an existing archiving task first.
      scheduler.schedule(schedulerTask);
      return;
    } catch (Exception e) {
      final String message = "Cron task for job ID '" + ARCHIVING_JOB_ID + "' could not be scheduled!";
      // The error is logged before being rethrown, so callers see both the log entry and the
      // wrapped cause.
      j2eeLog.logThrowable(Severity.ERROR, subloc, message, null, e);
      throw new EngineBaseException(message, e);
    }
  }

  /**
   * 
   * @throws EngineBaseException
   */
  public static void cancelArchivingTask() throws EngineBaseException {
    Scheduler scheduler = getScheduler();
    // This throws EngineBaseException if the job definition is not deployed, before any task is
    // touched.
    Collection<SchedulerTask> tasks = getScheduledTasks(scheduler, ARCHIVING_JOB_ID);
    
    Iterator<SchedulerTask> i = tasks.iterator();
    while(i.hasNext()) {
      SchedulerTask task = i.next();
      try {
        // The first cancel failure aborts the loop, so tasks after it stay scheduled.
        scheduler.cancelTask(task.getTaskId());
      } catch (TaskDoesNotExistException e) {
        throw new EngineBaseException("Task with ID '" + task.getTaskId() + "' could not be canceled!", e);
      } catch (SchedulerRuntimeException e) {
        throw new EngineBaseException("Task with ID '" + task.getTaskId() + "' could not be canceled!", e);
      }
    }
  }

  /**
   * Returns all scheduled tasks of the job definition with the given name.
   * 
   * @param scheduler
   * @param jobId
   * @return the scheduled tasks of the job definition
   * @throws EngineBaseException
   */
  private static Collection<SchedulerTask> getScheduledTasks(Scheduler scheduler, String jobId)
      throws EngineBaseException {

    // Unlike scheduleArchivingTask, a missing definition is checked explicitly here and reported
    // with its own message.
    String subloc = "getSchedulerTasks(Scheduler, String)";
    JobDefinition jobDefinition = scheduler.getJobDefinitionByName(jobId);
    if (jobDefinition == null) {
      final String message = "Job definition with name '" + jobId + "' is not deployed on this AS Java!";
      j2eeLog.logError(subloc, message, null);
      throw new EngineBaseException(message);
    }
    JobDefinitionID requestedJobDefinitionId = jobDefinition.getJobDefinitionId();
    // Every task ID on the scheduler is scanned, and each task is fetched to compare its job
    // definition ID.
    SchedulerTaskID[] scheduledTasksArray = scheduler.getAllSchedulerTaskIDs();
    Collection<SchedulerTask> rval = new ArrayList<SchedulerTask>();
    for (SchedulerTaskID taskId : scheduledTasksArray) {
      try {
        SchedulerTask task = scheduler.getTask(taskId);
        // A null task is skipped, as are tasks that fail to load below. Those failures are only
        // logged, so the result can be partial instead of failing the whole lookup.
        if (task != null) {
          JobDefinitionID jobDefinitionId = task.getJobDefinitionId();
          if (requestedJobDefinitionId.equals(jobDefinitionId)) {
            rval.add(task);
          }
        }
      } catch (TaskDoesNotExistException e) {
        // A task that has vanished between listing and fetching is only traced. Scheduler runtime
        // errors are logged at ERROR.
        j2eeLog.traceThrowable(Severity.ERROR, subloc, "Task for task ID '" + taskId + "' could not be retrieved!",
            null, e);
      } catch (SchedulerRuntimeException e) {
        j2eeLog.logThrowable(Severity.ERROR, subloc, "Task for task ID '" + taskId + "' could not be retrieved!",
            null, e);
      }
    }
    return rval;
  }

  /**
   * @throws EngineBaseException
   */

  private static Scheduler getScheduler() throws EngineBaseException {

    // A cached scheduler is returned without a new lookup.
    if (jobScheduler != null) {
      return jobScheduler;
    }

    try {
      InitialContext context = new InitialContext();
      // The reference is cached only after the lookup succeeds, so a NamingException leaves the
      // cache null and the next call retries.
      jobScheduler = (Scheduler)context.lookup(J2EE_SCHEDULER_LOOK_UP_STRING);
      return jobScheduler;
    } catch (NamingException e) {
      throw new EngineBaseException("Could not lookup job scheduler reference!", e);
    }
  }
}
