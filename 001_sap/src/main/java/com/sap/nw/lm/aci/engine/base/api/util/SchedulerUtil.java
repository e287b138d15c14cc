package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.scheduler.api.CronEntry;
import com.sap.scheduler.api.RecurringEntry;
import com.sap.scheduler.api.Scheduler;
import com.sap.scheduler.api.SchedulerTask;
import com.sap.scheduler.api.SchedulerTaskID;
import com.sap.scheduler.api.SchedulerTime;
import com.sap.scheduler.api.TaskDoesNotExistException;
import com.sap.scheduler.api.TaskStatus;
import com.sap.scheduler.api.TaskValidationException;
import com.sap.scheduler.api.fields.CronDOMField;
import com.sap.scheduler.api.fields.CronDOWField;
import com.sap.scheduler.api.fields.CronHourField;
import com.sap.scheduler.api.fields.CronMinuteField;
import com.sap.scheduler.api.fields.CronMonthField;
import com.sap.scheduler.api.fields.CronYearField;
import com.sap.scheduler.runtime.Job;
import com.sap.scheduler.runtime.JobDefinition;
import com.sap.scheduler.runtime.JobDefinitionID;
import com.sap.scheduler.runtime.JobFilter;
import com.sap.scheduler.runtime.JobIterator;
import com.sap.scheduler.runtime.JobParameter;
import com.sap.scheduler.runtime.JobParameterDefinition;
import com.sap.scheduler.runtime.JobStatus;
import com.sap.scheduler.runtime.SchedulerRuntimeException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class has a couple of static methods which help to schedule tasks.
 * 
 */
public final class SchedulerUtil {

    /* Logging */
    /** Log Category. */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

    /** Location. */
    private static final Location location = Location.getLocation(SchedulerUtil.class);

    /** The logging interface. */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /** This String is used to lookup the Java EE Job Scheduler. */
    private static final String J2EE_SCHEDULER_LOOK_UP_STRING = "scheduler";

    /** Name of the 'Landscape Watchdog' job. */
    public static final String LANDSCAPE_WATCH_DOG_JOB = "LVM_Job_LandscapeWatchDog";

    /** Name of the 'Process Executor' (wake up) job. */
    public static final String WAKE_UP_JOB = "LVM_Job_ProcessExecutor";

    /** Name of the 'Monitoring' job. */
    public static final String MONITORING_JOB = "LVM_Job_Monitoring";

    /** Name of the 'Flush Statistics' job. */
    public static final String MONITORING_FLUSH_JOB = "LVM_Job_Monitoring_Flush";

    /** Name of the 'Process Cleaner' job. */
    public static final String CLEAN_JOB = "LVM_Job_ProcessCleaner";
    
    /** ID of 'Monitoring' job. */
    public static final String MONITORING_JOB_ID = "LVM_Job_Monitoring";
    
    /** ID of 'Flush Statistics' job. */
    public static final String MONITORING_FLUSH_JOB_ID = "LVM_Job_Monitoring_Flush";

    /** ID of the controller job. */
    public static final String WLM_CONTROLLER_JOB = "LVM_Job_WLMController";
    
    /** ID of the controller job for process executions. */
    public static final String WLM_PROCESS_CONTROLLER_JOB = "LVM_Job_WLMProcessController";

    /** ID of the archive job. */
    public static final String WLM_PROPOSAL_ARCHIVE_JOB = "LVM_Job_WLMProposalArchiveManager";

    /** Identifier for 'hours' parameter of 'Process Cleaner' job.*/
    public static final String CLEAN_JOB_PARAM_HOURS = "hours";

    /** ID of the synchronization job. */
    public static final String SYNCHRONIZATION_JOB = "LVM_Job_Synchronization";
    
    /** Cached job scheduler interface. */
    private static Scheduler jobScheduler = null;

    /**
     * Private class constructor.
     */
    private SchedulerUtil() {
    }

    /**
     * Schedules a Job with type {@link CronEntry} and returning the SchedulerTask.
     * 
     * @param jobId
     *            The name of the Job which will be scheduled.
     * @param jobParams
     *            The parameters used when running the Job.
     * @param cronEntries
     *            The CRON entries with the relevant information (e.g. following hours) .
     * @return The created SchedulerTask.
     * @param cancelExistingJobs
     *            Flag for setting the handling of already existing SchedulerTasks for the job.
     * @throws EngineBaseException
     *             if the Job creation fails or an existing Job was not successfully cancelled.
     */
    public static SchedulerTask scheduleCronTask(final String jobId, final JobParameter[] jobParams,
            final CronEntry[] cronEntries, final boolean cancelExistingJobs) throws EngineBaseException {

        Scheduler scheduler = getScheduler();

        // Cancel all existing Schedulers for the Job
        if (cancelExistingJobs) {
            // This throws if the job is not deployed, before any task is cancelled.
            Collection<SchedulerTask> tasks = getScheduledTasks(scheduler, jobId);
            for (SchedulerTask task : tasks) {
                try {
                    scheduler.cancelTask(task.getTaskId());
                } catch (TaskDoesNotExistException e) {
                    // Unlike cancelAllScheduledTasks, a task that vanished between listing and
                    // cancelling counts as an error here and aborts the whole call.
                    throw new EngineBaseException("Task with ID '" + task.getTaskId() + "' "
                            + "could not be canceled!", e);
                } catch (SchedulerRuntimeException e) {
                    throw new EngineBaseException("Task with ID '" + task.getTaskId() + "' "
                            + "could not be canceled!", e);
                }
            }
        }
        // Scheduling happens only after every earlier task was cancelled, so the new task is never
        // among the cancelled ones. If any cancel fails, the method throws before this line: tasks
        // cancelled so far stay cancelled and no replacement is scheduled.
        return scheduleCronTask(scheduler, jobId, jobParams, cronEntries);
    }

    /**
     * Schedules a Job with type {@link RecurringEntry} and returning the SchedulerTask.
     * 
     * @param jobId
     *            The name of the Job which will be scheduled.
     * @param interval
     *            Period between repeating the Job.
     * @param cancelExistingJobs
     *            Flag for setting the handling of already existing SchedulerTasks for the job.
     * @return The created SchedulerTask.
     * @throws EngineBaseException
     *             if the Job creation fails or an existing Schedulers was not successfully cancelled.
     */
    public static SchedulerTask scheduleRecurringTask(final String jobId, final long interval,
            final boolean cancelExistingJobs) throws EngineBaseException {
        return scheduleRecurringTask(jobId, interval, cancelExistingJobs, false);
    }

    /**
     * Schedules a Job with type {@link RecurringEntry} and returning the SchedulerTask.
     * 
     * @param jobId
     *            The name of the Job which will be scheduled.
     * @param interval
     *            Period between repeating the Job.
     * @param cancelExistingJobs
     *            Flag for setting the handling of already existing SchedulerTasks for the job.
     * @param setToHold
     *            Flag for determining if the task should be set to hold on after creation.
     * @return The created SchedulerTask.
     * @throws EngineBaseException
     *             if the Job creation fails or an existing Schedulers was not successfully cancelled.
     */
    public static SchedulerTask scheduleRecurringTask(
            final String jobId, final long interval,
            final boolean cancelExistingJobs,
            final boolean setToHold) throws EngineBaseException {

        Scheduler scheduler = getScheduler();

        // Cancel all existing SchedulerTasks for the Job
        if (cancelExistingJobs) {
            // This throws if the job is not deployed, before any task is cancelled.
            Collection<SchedulerTask> tasks = getScheduledTasks(scheduler, jobId);
            for (SchedulerTask task : tasks) {
                try {
                    scheduler.cancelTask(task.getTaskId());
                } catch (TaskDoesNotExistException e) {
                    // A task that disappeared after being listed still aborts the call, unlike
                    // cancelAllScheduledTasks, which only traces it.
                    throw new EngineBaseException("Task with ID '" + task.getTaskId() + "' "
                            + "could not be canceled!", e);
                } catch (SchedulerRuntimeException e) {
                    throw new EngineBaseException("Task with ID '" + task.getTaskId() + "' "
                            + "could not be canceled!", e);
                }
            }
        }
        // This is reached only after all earlier tasks were cancelled. A failed cancel above
        // throws first, so tasks already cancelled stay gone and nothing new is scheduled.
        return scheduleRecurringTask(scheduler, jobId, interval, setToHold);
    }

    /**
     * Returns tasks scheduled for the given Job.
     * 
     * @param jobId
     *            The ID of the Job.
     * @return SchedulerTasks scheduled the given job script. If no tasks could be retrieved an empty collection is returned.
     * @throws EngineBaseException
     *             if getting the scheduled tasks failed.
     */
    public static Collection<SchedulerTask> getScheduledTasks(final String jobId) throws EngineBaseException {

        Scheduler scheduler = getScheduler();
        return getScheduledTasks(scheduler, jobId);
    }

    /**
     * Cancels all scheduled tasks for the given Job ID.
     * 
     * @param jobId
     *            The ID of the Job.
     * @throws EngineBaseException
     *             if the tasks could not be canceled.
     */
    public static void cancelAllScheduledTasks(final String jobId) throws EngineBaseException {
        String subloc = "removeAllScheduledTasks(String)";
        Scheduler scheduler = getScheduler();
        Collection<SchedulerTask> tasks = getScheduledTasks(scheduler, jobId);
        for (SchedulerTask task : tasks) {
            // Tasks are cancelled whatever their status. A task that no longer exists is traced
            // and skipped; a SchedulerRuntimeException stops the loop with later tasks still
            // scheduled.
            cancelTask(subloc, scheduler, task.getTaskId());
        }
    }

    /**
     * Cancels the task belonging to the given task ID.
     * 
     * @param subloc
     *            The location in the source code.
     * @param scheduler
     *            The scheduler to use.
     * @param taskId
     *            The task ID of the task to cancel.
     * @throws EngineBaseException
     *             if the task could not be canceled.
     */
    private static void cancelTask(final String subloc, final Scheduler scheduler,
            final SchedulerTaskID taskId) throws EngineBaseException {
        try {
            scheduler.cancelTask(taskId);
        } catch (TaskDoesNotExistException e) {
            // The task is already gone, which is the state cancelling aims for, so this is traced
            // rather than thrown.
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Task for task ID '" + taskId
                    + "' could not be canceled!", null, e);
        } catch (SchedulerRuntimeException e) {
            throw new EngineBaseException("Task for task ID '" + taskId
                    + "' could not be canceled!", e);
        }
    }

    /**
     * Tries to hold all scheduler tasks which are currently active for the given Job ID.
     * 
     * @param jobId
     *            The ID of the Job.
     * @throws EngineBaseException
     *             if a SchedulerTask could not be set to hold.
     */
    public static void holdAllScheduledTasks(final String jobId) throws EngineBaseException {
        String subloc = "holdAllScheduledTasks(String)";
        Scheduler scheduler = getScheduler();
        Collection<SchedulerTask> tasks = getScheduledTasks(scheduler, jobId);
        for (SchedulerTask task : tasks) {
            // Only active tasks are held; tasks already on hold or in any other status are left
            // alone.
            if (TaskStatus.active.equals(task.getTaskStatus())) {
                // A vanished task is only traced; a SchedulerRuntimeException stops the loop, so
                // later tasks are not held.
                holdTask(subloc, scheduler, task.getTaskId());
            }
        }
    }

    /**
     * Tries to set the task for the given task ID to hold. In case the task does not exist, the exception gets swallowed and is traced. In case of an
     * SchedulerRuntimeException a EngineBaseException is thrown.
     * 
     * @param subloc
     *            The location in the source code.
     * @param scheduler
     *            The scheduler to use.
     * @param taskId
     *            The task ID of the task to put on hold.
     * @throws EngineBaseException
     *             if the task could not be put on hold and a SchedulerRuntimeException occurs.
     */
    private static void holdTask(final String subloc, final Scheduler scheduler,
            final SchedulerTaskID taskId) throws EngineBaseException {
        try {
            scheduler.holdTask(taskId);
        } catch (TaskDoesNotExistException e) {
            // A missing task is traced only, and the caller goes on with the next task.
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Task for task ID '" + taskId
                    + "' could not be put on hold!", null, e);
        } catch (SchedulerRuntimeException e) {
            throw new EngineBaseException("Task for task ID '" + taskId
                    + "' could not be put on hold!", e);
        }
    }

    /**
     * Tries to release all scheduler tasks which are currently on hold for the given Job ID.
     * 
     * @param jobId
     *            The ID of the Job.
     * @throws EngineBaseException
     *             if a SchedulerTask could not be released.
     */
    public static void releaseAllScheduledTasks(final String jobId) throws EngineBaseException {
        String subloc = "releaseAllScheduledTasks(String)";
        Scheduler scheduler = getScheduler();
        Collection<SchedulerTask> tasks = getScheduledTasks(scheduler, jobId);
        for (SchedulerTask task : tasks) {
            // Only tasks on hold are released; active tasks and tasks in any other status are left
            // alone.
            if (TaskStatus.hold.equals(task.getTaskStatus())) {
                // A vanished task is only traced; a SchedulerRuntimeException stops the loop, so
                // later tasks stay on hold.
                releaseTask(subloc, scheduler, task.getTaskId());
            }
        }
    }

    /**
     * Tries to release the task for the given task ID. In case the task does not exist, the exception gets swallowed and is traced. In case of an
     * SchedulerRuntimeException a EngineBaseException is thrown.
     * 
     * @param subloc
     *            The location in the source code.
     * @param scheduler
     *            The scheduler to use.
     * @param taskId
     *            The task ID of the task to release.
     * @throws EngineBaseException
     *             if the task could not be released and a SchedulerRuntimeException occurs.
     */
    private static void releaseTask(final String subloc, final Scheduler scheduler,
            final SchedulerTaskID taskId) throws EngineBaseException {
        try {
            scheduler.releaseTask(taskId);
        } catch (TaskDoesNotExistException e) {
            // A missing task is traced only, and the caller goes on with the next task.
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Task for task ID '" + taskId
                    + "' could not be released!", null, e);
        } catch (SchedulerRuntimeException e) {
            throw new EngineBaseException("Task for task ID '" + taskId + "' could not be released!", e);
        }
    }

    /**
     * Schedules the 'Process Cleaner' job with the given value for its 'hours' parameter.
     * 
     * @param processCleaningParam
     *            Parameter to set for the hours 'param' of the Process Cleaner service
     * @throws EngineBaseException
     *             if the Job creation fails.
     */
    public static void scheduleEngineCleanJob(final Integer processCleaningParam)
            throws EngineBaseException {

        Scheduler scheduler = getScheduler();

        JobDefinition jobDefinition = scheduler.getJobDefinitionByName(CLEAN_JOB);
        if (jobDefinition == null) {
            String message = "Job definition with name '" + CLEAN_JOB + "' is not deployed on this AS Java!";
            j2eeLog.logError("scheduleEngineCleanJob(Integer)", message, null);
            throw new EngineBaseException(message);
        }

        JobParameterDefinition paramHoursDef = jobDefinition.getParameter(CLEAN_JOB_PARAM_HOURS);

        JobParameter[] jobParam = new JobParameter[1];
        // The single parameter fills the job's 'hours' parameter with the given value.
        jobParam[0] = new JobParameter(paramHoursDef, processCleaningParam);

        CronYearField years = new CronYearField("*");
        CronMonthField months = new CronMonthField("*");
        CronDOMField dom = new CronDOMField("*");
        CronDOWField dow = new CronDOWField(1);

        CronHourField hours = new CronHourField(5);
        CronMinuteField minutes = new CronMinuteField(0);

        // The job runs every week at 05:00 on day-of-week 1, in every month and year, in the
        // server's default time zone. A change of that default zone shifts the run.
        CronEntry cronEntry =
                new CronEntry(years, months, dom, dow, hours, minutes, TimeZone.getDefault());
        // Passing true below cancels every earlier 'Process Cleaner' task first, so repeated calls
        // replace the schedule instead of adding another.
        CronEntry[] cronArray = { cronEntry };

        //Schedule job of type cron running at 5:00 on day of week 1
        scheduleCronTask(CLEAN_JOB, jobParam, cronArray, true);
    }

    /**
     * Returns the tasks scheduled for the given JobDefinition.
     * 
     * @param scheduler
     *            The Java EE job scheduler.
     * @param jobId
     *            The ID of the job.
     * @return SchedulerTasks scheduled the given job script. If no tasks could be retrieved an empty collection is returned.
     * @throws EngineBaseException
     *             if no Job with the given name could be found.
     */
    private static Collection<SchedulerTask> getScheduledTasks(final Scheduler scheduler,
            final String jobId) throws EngineBaseException {
        String subloc = "getSchedulerTasks(Scheduler, String)";
        JobDefinition jobDefinition = scheduler.getJobDefinitionByName(jobId);
        // An unknown job name throws instead of returning an empty collection. An empty result
        // therefore means the job is deployed but has no tasks.
        if (jobDefinition == null) {
            String message = "Job definition with name '" + jobId + "' is not deployed on this AS Java!";
            j2eeLog.logError(subloc, message, null);
            throw new EngineBaseException(message);
        }
        JobDefinitionID requestedJobDefinitionId = jobDefinition.getJobDefinitionId();

        // Retrieve all scheduled tasks.
        SchedulerTaskID[] scheduledTasksArray = scheduler.getAllSchedulerTaskIDs();

        Collection<SchedulerTask> rval = new ArrayList<SchedulerTask>();

        // Every task ID known to the scheduler is fetched and compared, so the cost grows with all
        // tasks, not only those of this job. A task that cannot be read is traced or logged and
        // skipped, so the result can be incomplete without any exception.
        for (SchedulerTaskID taskId : scheduledTasksArray) {
            try {
                SchedulerTask task = scheduler.getTask(taskId);
                if (task != null) {
                    JobDefinitionID jobDefinitionId = task.getJobDefinitionId();
                    // Tasks match by job definition ID, not by name, so every task of the
                    // definition is returned whatever its status.
                    if (requestedJobDefinitionId.equals(jobDefinitionId)) {
                        rval.add(task);
                    }
                }
            } catch (TaskDoesNotExistException e) {
                // swallow silently
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Task for task ID '" + taskId
                        + "' could not be retrieved!", null, e);
            } catch (SchedulerRuntimeException e) {
                // swallow and log silently
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Task for task ID '" + taskId
                        + "' could not be retrieved!", null, e);
            }
        }
        return rval;
    }

    /**
     * Returns an array of the completed and running Jobs for the given job.
     * 
     * @param jobId
     *            The ID of the job.
     * @param wakeUpInterval
     *            The interval used.
     * @return An array of Jobs scheduled for the given job script.
     * @throws EngineBaseException
     *             if no Job with the given name could be found.
     */
    public static Job[] getJobs(final String jobId, final int wakeUpInterval) throws EngineBaseException {

        String subloc = "getJobs(String, int)";
        Scheduler scheduler = getScheduler();
        JobDefinition jobDefinition = scheduler.getJobDefinitionByName(jobId);
        if (jobDefinition == null) {
            String message = "Job definition with name '" + jobId + "' is not deployed on this AS Java!";
            j2eeLog.logError(subloc, message, null);
            throw new EngineBaseException(message);
        }
        JobDefinitionID requestedJobDefinitionId = jobDefinition.getJobDefinitionId();

        // Retrieve all completed jobs.
        JobFilter completedJobFilter = new JobFilter();
        // Both filters keep only this job definition and only jobs started within three wake-up
        // intervals before now. wakeUpInterval is taken as seconds: 60 gives 60 * 1000 * 3 =
        // 180000 ms, so the window is three minutes.
        completedJobFilter.setJobDefinitionId(requestedJobDefinitionId);
        // Look back three wake up intervals.
        completedJobFilter.setStartedFrom(new Date(System.currentTimeMillis()
                - (wakeUpInterval * 1000) * 3));
        // Only COMPLETED jobs are read here; jobs that ended in any other status are not returned.
        completedJobFilter.setJobStatus(JobStatus.COMPLETED);
        JobIterator completedJobs = scheduler.getJobs(completedJobFilter, null, 3);
        Job[] completedJobArray = completedJobs.getJobs();

        // Retrieve all running jobs.
        JobFilter runningJobFilter = new JobFilter();
        runningJobFilter.setJobDefinitionId(requestedJobDefinitionId);
        // Look back three wake up intervals.
        runningJobFilter.setStartedFrom(new Date(System.currentTimeMillis()
                - (wakeUpInterval * 1000) * 3));
        runningJobFilter.setJobStatus(JobStatus.RUNNING);
        JobIterator runningJobs = scheduler.getJobs(runningJobFilter, null, 3);
        Job[] runningJobArray = runningJobs.getJobs();

        // The two queries run one after the other. The returned array lists the completed jobs
        // first, then the running ones.
        List<Job> totalJobs = new ArrayList<Job>();
        totalJobs.addAll(Arrays.asList(completedJobArray));
        totalJobs.addAll(Arrays.asList(runningJobArray));

        return totalJobs.toArray(new Job[totalJobs.size()]);
    }

    /**
     * Schedules a Job with the given parameters (jobParams) with type {@link CronEntry} and returning the SchedulerTask.
     * 
     * @param jobId
     *            The name of the Job which will be scheduled.
     * @param jobParams
     *            The parameters used when running the Job.
     * @param cronEntries
     *            The CRON entry with the relevant information (e.g. following hours) .
     * @return The created SchedulerTask.
     * @throws EngineBaseException
     *             if the Job creation fails.
     */
    private static SchedulerTask scheduleCronTask(final Scheduler scheduler, final String jobId,
            final JobParameter[] jobParams, final CronEntry[] cronEntries) throws EngineBaseException {

        String subloc = "scheduleCronTask(Scheduler, String, JobParameter[], CronEntry[])";

        JobDefinition jobDefinition = scheduler.getJobDefinitionByName(jobId);
        if (jobDefinition == null) {
            String message = "Job definition with name '" + jobId + "' is not deployed on this AS Java!";
            j2eeLog.logError(subloc, message, null);
            throw new EngineBaseException(message);
        }
        JobDefinitionID jobDefinitionId = jobDefinition.getJobDefinitionId();

        //Prepare the SchedulerTask: CRON entry
        SchedulerTask schedulerTask =
                SchedulerTask
                        .createSchedulerTask(jobDefinitionId, jobParams, null, cronEntries, null,
                                                -2, null, null, null);

        //Schedule job
        try {
            scheduler.schedule(schedulerTask);
        } catch (TaskValidationException e) {
            String message = "Cron task for job ID '" + jobId + "' could not be scheduled!";
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, message, null, e);
            throw new EngineBaseException(message, e);
        } catch (SchedulerRuntimeException e) {
            String message = "Cron task for job ID '" + jobId + "' could not be scheduled!";
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, message, null, e);
            throw new EngineBaseException(message, e);
        }

        // The returned object is the one handed to schedule, and its task ID is what later cancel,
        // hold and release calls use.
        return schedulerTask;
    }

    /**
     * Schedules a Job with type {@link RecurringEntry} and returning the SchedulerTask.
     * 
     * @param jobId
     *            The name of the Job which will be scheduled.
     * @param interval
     *            Period between repeating the Job.
     * @param setToHold
     *            Flag for setting the current task created to hold. If active tasks are put on hold the associated jobs won't run until
     *            the task is released again.
     * @return The created SchedulerTask.
     * @throws EngineBaseException
     *             if the Job creation fails.
     */
    private static SchedulerTask scheduleRecurringTask(final Scheduler scheduler,
                                                       final String jobId, final long interval,
                                                       final boolean setToHold)
            throws EngineBaseException {
        String subloc = "scheduleRecurringEntry(Scheduler, String, long)";

        JobDefinition jobDefinition = scheduler.getJobDefinitionByName(jobId);
        if (jobDefinition == null) {
            String message = "Job definition with name '" + jobId + "' is not deployed on this AS Java!";
            j2eeLog.logError(subloc, message, null);
            throw new EngineBaseException(message);
        }
        JobDefinitionID jobDefinitionId = jobDefinition.getJobDefinitionId();

        //Get parameter of jobDefinition
        JobParameterDefinition[] jobParamDefinition = jobDefinition.getParameters();
        // The array has one slot per declared parameter, all left null, so the recurring task
        // passes no parameter values.
        JobParameter[] jobParam = new JobParameter[jobParamDefinition.length];

        //Retrieve the Date
        Date date = new Date();
        //Retrieve the SchedulerTime of this Date
        SchedulerTime time = new SchedulerTime(date, TimeZone.getDefault());

        //Prepare the Recurring entry
        RecurringEntry recurringEntry = new RecurringEntry(time, interval);
        // The first run is anchored at the moment of this call in the server's default time zone,
        // and the task then repeats every interval.
        RecurringEntry[] recurringArray = { recurringEntry };

        //Create SchedulerTask: recurring entry
        SchedulerTask schedulerTask =
                SchedulerTask.createSchedulerTask(jobDefinitionId, jobParam, recurringArray, null,
                                                    null, -2, null, null, null);

        //Schedule SchedulerTask
        try {
            scheduler.schedule(schedulerTask);
            // With setToHold false, the task stays active from the start.
            if (setToHold) {
                // The hold comes after schedule, so the task exists and is active for a short time
                // before it is held. If the hold fails, the task stays scheduled and active, while
                // the caller gets an exception and no task reference.
                scheduler.holdTask(schedulerTask.getTaskId());
            }
        } catch (TaskValidationException e) {
            String message =
                    "Recurring task for job ID '" + jobId + "' and interval '" + interval
                            + "' could not be scheduled!";
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, message, null, e);
            throw new EngineBaseException(message, e);
        } catch (SchedulerRuntimeException e) {
            String message =
                    "Recurring task for job ID '" + jobId + "' and interval '" + interval
                            + "' could not be scheduled!";
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, message, null, e);
            throw new EngineBaseException(message, e);
        } catch (TaskDoesNotExistException e) {
            String message =
                    "Recurring task for job ID '" + jobId + "' and interval '" + interval
                            + "' could not be set to hold!";
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, message, null, e);
            throw new EngineBaseException(message, e);
        }
        return schedulerTask;
    }

    /**
     * Looks up and returns the reference to the Java EE Job Scheduler.
     * 
     * @return Reference to the Java EE job scheduler.
     * @throws EngineBaseException
     *             if the reference could not be looked up.
     */
    public static Scheduler getScheduler() throws EngineBaseException {

        // The first successful lookup is cached in a static field and reused by every later call
        // for the life of the class.
        if (jobScheduler != null) {
            return jobScheduler;
        }

        try {
            InitialContext context = new InitialContext();
            // if this throws a ClassCastException check what type your object returns
            jobScheduler = (Scheduler) context.lookup(J2EE_SCHEDULER_LOOK_UP_STRING);
            return jobScheduler;
        } catch (NamingException e) {
            // Nothing is cached on failure, so the next call repeats the lookup.
            throw new EngineBaseException("Could not lookup job scheduler reference!", e);
        }
    }
}
