/*
 * Stand-in for the archiving connector's bridge to the job scheduler (looked up as "scheduler"):
 * the write job of an archiving set is the job definition "<set>_WRITE", its delete job
 * "<set>_DELETE"; their parameters are the set's selection parameters (strings, may stay empty,
 * no default, no translated names). Jobs start now or by a cron entry.
 */
package com.sap.archtech.archconn.util;

import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSelParm;
import com.sap.scheduler.api.CronEntry;
import com.sap.scheduler.api.RecurringEntry;
import com.sap.scheduler.api.Scheduler;
import com.sap.scheduler.api.SchedulerTask;
import com.sap.scheduler.api.SchedulerTime;
import com.sap.scheduler.api.TaskValidationException;
import com.sap.scheduler.runtime.JobDefinition;
import com.sap.scheduler.runtime.JobParameter;
import com.sap.scheduler.runtime.JobParameterDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SchedulerDelegate {

	private final Scheduler scheduler;

	public SchedulerDelegate() throws NamingException {
		scheduler = (Scheduler) new InitialContext().lookup("scheduler");
	}

	private JobDefinition definition(String archSetName, boolean isWriteJob) {
		return scheduler.getJobDefinitionByName(archSetName + (isWriteJob ? "_WRITE" : "_DELETE"));
	}

	public boolean isJobDefinitionAvailable(String archSetName, boolean isWriteJob) {
		return definition(archSetName, isWriteJob) != null;
	}

	public ArrayList<SAP_ITSAMArchSelParm> getArchsetSpecificJobParameterDefinitions(String archSetName,
			boolean isWriteJob, Locale locale) throws ArchConnException {
		JobDefinition definition = definition(archSetName, isWriteJob);
		if (definition == null) {
			throw new ArchConnException("No " + (isWriteJob ? "write" : "delete") + " job for archiving set " + archSetName);
		}
		ArrayList<SAP_ITSAMArchSelParm> result = new ArrayList<SAP_ITSAMArchSelParm>();
		for (JobParameterDefinition p : definition.getParameters()) {
			SAP_ITSAMArchSelParm parm = new SAP_ITSAMArchSelParm();
			parm.setarchSetName(archSetName);
			parm.setparamName(p.getName());
			parm.setparamNameLocalized(p.getName());
			parm.setparamType("string");
			parm.setIsParamNullable(true);
			result.add(parm);
		}
		return result;
	}

	/**
	 * Schedules the set's job with the parameter values by name: by the cron entry
	 * (year:month:dom:dow:hour:minute), or once now when it is null.
	 */
	public void startJob(String archSetName, boolean isWriteJob, Map<String, String> params, String cronEntry,
			String user) throws ArchConnException {
		JobDefinition definition = definition(archSetName, isWriteJob);
		if (definition == null) {
			throw new ArchConnException("No " + (isWriteJob ? "write" : "delete") + " job for archiving set " + archSetName);
		}
		List<JobParameter> values = new ArrayList<JobParameter>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			JobParameterDefinition p = definition.getParameter(e.getKey());
			if (p == null) {
				throw new ArchConnException("Job of archiving set " + archSetName + " has no parameter " + e.getKey());
			}
			values.add(new JobParameter(p, e.getValue()));
		}
		RecurringEntry[] once = cronEntry == null
				? new RecurringEntry[] { new RecurringEntry(new SchedulerTime(new Date(), TimeZone.getDefault()), Long.MAX_VALUE / 4) }
				: null;
		CronEntry[] cron = cronEntry == null ? null : new CronEntry[] { new CronEntry(cronEntry) };
		try {
			scheduler.schedule(SchedulerTask.createSchedulerTask(definition.getJobDefinitionId(),
					values.toArray(new JobParameter[0]), once, cron, null, 0, archSetName, null, user));
		} catch (TaskValidationException e) {
			throw new ArchConnException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new ArchConnException(e.getMessage());
		}
	}
}
