/*
 * Drives CTCTaskListUtil and the task-manager JCo operations against an AbapTestSystem whose
 * TaskManager holds one task list, SAP_CLIENT_REFRESH, with one variant and three tasks. Setup
 * creates the system destination, then both the util methods, which take the destination name, and
 * the registry operations, which take the JCoDestination, reach the same system. The main test
 * begins a session, polls until it stops at the manual task, confirms and resumes it, then checks
 * the system changes and the logs. Sessions run in the background, so status is polled with
 * waitWhileRunning rather than read once.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.JCoDestination;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.AbapTestSystem;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperation;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.CTCTaskListUtil.CTCEntity;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.CTCTaskListUtil.CTCTask;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.CTCTaskListUtil.TaskListRunLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.abap.TaskManager;

class CTCTaskListUtilTest {

	private static final String LIST = "SAP_CLIENT_REFRESH";

	/**
	 * A shared registry singleton; operations are fetched by function name and executed with
	 * Properties inputs.
	 */
	private final JCoOperationRegistry registry = JCoOperationRegistry.getInstance();
	private AbapTestSystem abap;
	private String destinationName;
	private JCoDestination destination;

	@BeforeEach
	void startSystem() throws Exception {
		abap = new AbapTestSystem("TL1");
		// The returned name is what the util methods take, and the JCoDestination built from it is
		// what the registry operations take.
		destinationName = abap.createSystemDestination();
		destination = JCoAdapter.getInstance().getJCoDestination(destinationName);
		TaskManager tm = abap.system.taskManager;
		// Parameters attach to the task added just before them: JOBNAME to the jobs task,
		// OLD_LOGSYS and NEW_LOGSYS to the BDLS task. The last flag of addTask marks the task that
		// the run stops at.
		tm.addScenario(LIST, "Client refresh");
		tm.addTemplate(LIST, "VARIANT_A", "Refresh of client 100");
		tm.addTask(LIST, "CL_STCT_SC_DEL_BTC_JOBS", "Delete scheduled jobs", "CLEANUP", false);
		tm.addParameter(LIST, "JOBNAME", "Job name pattern", false, "Z*");
		tm.addTask(LIST, "CL_STCT_SC_CONFIRM_COPY", "Confirm the client copy", "IMPORT", true);
		tm.addTask(LIST, "CL_STCT_SC_CONV_BDLS", "Convert logical system names", "CONFIG", false);
		// Both logical-system parameters are mandatory with empty defaults, so a run cannot begin
		// without values for them.
		tm.addParameter(LIST, "OLD_LOGSYS", "Old logical system", true, "");
		tm.addParameter(LIST, "NEW_LOGSYS", "New logical system", true, "");
		// Client 100 starts as PRDCLNT100, which the BDLS task later turns into QASCLNT100.
		tm.setLogicalSystem("100", "PRDCLNT100");
		// Short task duration keeps the polled runs quick; the XML-log test raises it so its
		// session is still running when read.
		tm.setTaskDuration(5);
		// Two scheduled jobs; the cleanup task with pattern "Z*" removes Z_REPORT and leaves
		// BACKUP.
		abap.system.addJob("Z_REPORT", "BATCHUSR", "20260101", "010000", abap.central, "S");
		abap.system.addJob("BACKUP", "DBADMIN", "20260101", "010000", abap.central, "S");
	}

	@AfterEach
	void stopSystem() throws Exception {
		abap.close();
	}

	@Test
	void runsAPostCopyTaskList() throws Exception {
		CTCTaskListUtil.checkTaskManagerRfcAvailability(destinationName);
		List<CTCEntity> lists = CTCTaskListUtil.retrieveAvailableTaskLists(destinationName);
		assertEquals(1, lists.size());
		assertTrue(lists.get(0).hasTM7Properties);
		assertEquals("VARIANT_A", CTCTaskListUtil.retrieveAvailableTaskListVariants(destinationName, LIST).get(0).templateId);
		// The test system reports task manager version 8, which is why the _TM8 operations are
		// used.
		assertEquals(8, CTCTaskListUtil.getTaskManagerVersion(destinationName));
		assertEquals(CTCTaskListUtil.TaskListType.RefreshImportOnly, CTCTaskListUtil.getTaskListType(destinationName, LIST, "VARIANT_A"));
		assertTrue(CTCTaskListUtil.isRefreshManualTaskContained(destinationName, LIST, "VARIANT_A"));
		assertTrue(CTCTaskListUtil.isBDLSTaskContained(destinationName, LIST, "VARIANT_A"));

		List<CTCTask> tasks = CTCTaskListUtil.getTasksWithParameters(destinationName, LIST, "VARIANT_A");
		// Tasks come back in the order added, so index 2 is the BDLS task.
		assertEquals(3, tasks.size());
		CTCTask bdls = tasks.get(2);
		assertEquals("CL_STCT_SC_CONV_BDLS", bdls.taskname);
		assertEquals(2, bdls.parameters.size());
		assertTrue(bdls.parameters.get(0).isMandatory);
		assertEquals("Z*", tasks.get(0).parameters.get(0).value);

		// start the run in the background with the parameter values the user entered
		Map<String, List<Properties>> tables = new HashMap<String, List<Properties>>();
		// Each row names task, task number, field and value; the task number is taken from the
		// returned CTCTask.
		List<Properties> values = new ArrayList<Properties>();
		values.add(value(bdls, "OLD_LOGSYS", "PRDCLNT100"));
		values.add(value(bdls, "NEW_LOGSYS", "QASCLNT100"));
		tables.put("IT_PARAMETER", values);
		Properties ids = new Properties();
		ids.setProperty("PARAM_SCENARIO_ID", LIST);
		ids.setProperty("PARAM_TEMPLATE_ID", "VARIANT_A");
		// An empty batch target is passed in every run in this class.
		ids.setProperty("PARAM_BATCH_TARGET", "");
		JCoOperation begin = registry.getJCoOperation("STC_TM_SESSION_BEGIN_TM8");
		begin.execute(destination, tables, ids);
		assertTrue(begin.getBapiReturnInfo().isEmpty());
		// The XPath result holds the session id first and "8" second.
		String session = begin.getXPathResult().get(0);
		assertEquals("8", begin.getXPathResult().get(1));

		// the run stops at the manual task; confirm it and resume
		List<String> status = waitWhileRunning(session);
		// The first status entry is the overall session status, here the manual state.
		assertEquals(String.valueOf(CTCTaskListUtil.CTC_STATUS_MANUAL), status.get(0));
		// The entry at offset 2 + 6 + 1 maps, through mapTaskStatusDescription, to the manual task
		// status.
		assertEquals(CTCTaskListUtil.CTC_TASK_STATUS_MANUAL, CTCTaskListUtil.mapTaskStatusDescription(status.get(2 + 6 + 1)));
		Properties task = new Properties();
		task.setProperty("PARAM_SESSION_ID", session);
		task.setProperty("PARAM_TASK_NAME", "CL_STCT_SC_CONFIRM_COPY");
		task.setProperty("PARAM_BATCH_TARGET", "");
		// Confirm first, then resume; the run continues past the manual task only after the
		// confirmation.
		registry.getJCoOperation("STC_TM_TASK_CONFIRM").execute(destination, task);
		JCoOperation resume = registry.getJCoOperation("STC_TM_SESSION_RESUME_TM8");
		resume.execute(destination, task);
		assertTrue(resume.getBapiReturnInfo().isEmpty());
		status = waitWhileRunning(session);
		assertEquals(String.valueOf(CTCTaskListUtil.CTC_STATUS_SUCCESS), status.get(0));

		// what the tasks did to the system
		assertEquals("QASCLNT100", abap.system.taskManager.getLogicalSystem("100"));
		// Only jobs matching "Z*" were deleted, so one BACKUP job remains and no Z_ job.
		assertEquals(1, abap.system.getJobs().stream().filter(j -> j.name.startsWith("BACKUP")).count());
		assertEquals(0, abap.system.getJobs().stream().filter(j -> j.name.startsWith("Z_")).count());

		// Task number 3 is the BDLS task, the third in the list; the log is read by session,
		// number and name.
		task.setProperty("PARAM_TASK_NUMBER", "3");
		task.setProperty("PARAM_TASK_NAME", "CL_STCT_SC_CONV_BDLS");
		JCoOperation taskLog = registry.getJCoOperation("STC_TM_TASK_GET_LOG");
		taskLog.execute(destination, task);
		assertTrue(taskLog.getXPathResult().get(1).contains("from logical system PRDCLNT100 to QASCLNT100"));

		// After the run ends the log comes as HTML and includes the manual confirmation.
		TaskListRunLog log = CTCTaskListUtil.getTaskListRunLog(CTCTaskListUtil.getTaskListRunLogMessage(destinationName, session));
		assertEquals(TaskListRunLog.FORMAT_HTML, log.format);
		assertTrue(log.log.startsWith("<HTML>"));
		assertTrue(log.log.contains("Manual activity confirmed"));
		assertTrue(CTCTaskListUtil.getTaskDocu(destinationName, "CL_STCT_SC_CONV_BDLS").contains("Convert logical system names"));
	}

	@Test
	void missingParametersAndUnknownListsFail() throws Exception {
		Properties ids = new Properties();
		ids.setProperty("PARAM_SCENARIO_ID", LIST);
		ids.setProperty("PARAM_TEMPLATE_ID", "VARIANT_A");
		ids.setProperty("PARAM_BATCH_TARGET", "");
		JCoOperation begin = registry.getJCoOperation("STC_TM_SESSION_BEGIN_TM8");
		// Without the IT_PARAMETER table the begin call returns an error naming OLD_LOGSYS, the
		// first mandatory parameter with no value.
		begin.execute(destination, ids);
		assertTrue(begin.getBapiReturnInfo().get(0).isTypeError());
		assertTrue(begin.getBapiReturnInfo().get(0).message.contains("OLD_LOGSYS"));

		EngineBaseException unknown = assertThrows(EngineBaseException.class,
				() -> CTCTaskListUtil.getTasksWithParameters(destinationName, "NO_SUCH_LIST", null));
		assertTrue(unknown.getMessage().contains("[Error: STC_TM/010]"), unknown.getMessage());
		assertFalse(CTCTaskListUtil.isTaskListAvailable(destinationName, "NO_SUCH_LIST"));
	}

	@Test
	void theLogOfARunningSessionIsReadAsXml() throws Exception {
		// 60000 keeps the session running, so its log is still given as XML.
		abap.system.taskManager.setTaskDuration(60000);
		Properties ids = new Properties();
		ids.setProperty("PARAM_SCENARIO_ID", LIST);
		ids.setProperty("PARAM_TEMPLATE_ID", "VARIANT_A");
		ids.setProperty("PARAM_BATCH_TARGET", "");
		Map<String, List<Properties>> tables = new HashMap<String, List<Properties>>();
		List<Properties> values = new ArrayList<Properties>();
		// Rows are built by hand with task number "3" for the BDLS task, since this test does not
		// read the task list first.
		values.add(value("CL_STCT_SC_CONV_BDLS", "3", "OLD_LOGSYS", "A"));
		values.add(value("CL_STCT_SC_CONV_BDLS", "3", "NEW_LOGSYS", "B"));
		tables.put("IT_PARAMETER", values);
		JCoOperation begin = registry.getJCoOperation("STC_TM_SESSION_BEGIN_TM8");
		begin.execute(destination, tables, ids);
		TaskListRunLog log = CTCTaskListUtil.getTaskListRunLog(destinationName, begin.getXPathResult().get(0));
		assertEquals(TaskListRunLog.FORMAT_XML, log.format);
		assertTrue(log.log.startsWith("<LOG"), log.log);
	}

	/**
	 * Copies the task name and its number from a listed task into a parameter row.
	 */
	private static Properties value(CTCTask task, String field, String value) {
		return value(task.taskname, task.taskLnr, field, value);
	}

	private static Properties value(String task, String lnr, String field, String value) {
		Properties row = new Properties();
		row.setProperty("TASKNAME", task);
		row.setProperty("LNR", lnr);
		row.setProperty("FIELDNAME", field);
		row.setProperty("VALUE", value);
		return row;
	}

	/** Polls the status as the engine does until the run no longer executes; E_STATUS first. */
	private List<String> waitWhileRunning(String session) throws Exception {
		JCoOperation status = registry.getJCoOperation("STC_TM_SESSION_GET_STATUS");
		Properties properties = new Properties();
		properties.setProperty("PARAM_SESSION_ID", session);
		// At most 500 polls with a 10 ms pause, about five seconds plus call time, before failing
		// with AssertionError.
		for (int i = 0; i < 500; i++) {
			status.execute(destination, properties);
			String current = status.getXPathResult().get(0);
			// Only status values "3" and "8" keep the loop polling; any other value returns the
			// whole result list.
			if (!"3".equals(current) && !"8".equals(current)) {
				return status.getXPathResult();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("session " + session + " still running");
	}
}
