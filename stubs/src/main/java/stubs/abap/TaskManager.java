/*
 * Part of the stand-in ABAP system (stubs.abap): the task manager for technical configuration (STC_TM_* function
 * modules): task lists (scenarios) with variants (templates), their tasks and parameters, and runs (sessions)
 * that execute the tasks on the system state, in a background job when asked to run asynchronously.
 */
package stubs.abap;

import static stubs.abap.AbapSystem.in;
import static stubs.abap.AbapSystem.out;
import static stubs.abap.AbapSystem.row;
import static stubs.abap.AbapSystem.table;
import static stubs.abap.Fm.rec;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.jco.Meta;
import stubs.jco.RfcSession;

public final class TaskManager {

	static final String[] TASK_STATUS = { "", "Waiting to be executed", "Shall not be executed", "Currently executing", "Checked",
			"Execution prevented", "Manual activities required", "Execution not supported", "", "", "Executed successfully",
			"Ended with warning", "Failed", "Aborted" };

	static final String[] SESSION_STATUS = { "Unknown", "Initial", "", "Executing", "", "Stopped", "Manual activities required",
			"Execution not needed", "Execution scheduled", "", "Successful", "With warning", "With errors", "Aborted" };

	/** A parameter of a task: fieldname (NAME or TABLE[row]-COLUMN), data type, flags and default. */
	static final class ParamDef {
		final String fieldname;
		final boolean mandatory;
		final String datatype;
		final String text;
		final boolean password;
		final boolean checkbox;
		final String defaultValue;

		ParamDef(String fieldname, boolean mandatory, String datatype, String text, boolean password, boolean checkbox, String defaultValue) {
			this.fieldname = fieldname;
			this.mandatory = mandatory;
			this.datatype = datatype;
			this.text = text;
			this.password = password;
			this.checkbox = checkbox;
			this.defaultValue = defaultValue;
		}
	}

	static final class TaskDef {
		final String name;
		final int lnr;
		final String description;
		final String phase;
		final String component;
		final boolean manual;
		final List<ParamDef> params = new ArrayList<ParamDef>();

		TaskDef(String name, int lnr, String description, String phase, String component, boolean manual) {
			this.name = name;
			this.lnr = lnr;
			this.description = description;
			this.phase = phase;
			this.component = component;
			this.manual = manual;
		}
	}

	static final class Scenario {
		final String id;
		final String description;
		final Map<String, String> templates = new LinkedHashMap<String, String>();
		final List<TaskDef> tasks = new ArrayList<TaskDef>();

		Scenario(String id, String description) {
			this.id = id;
			this.description = description;
		}
	}

	/** A run of a task list. */
	static final class Run {
		final String id;
		final Scenario scenario;
		final String template;
		int status = 1;
		final int[] taskStatus;
		final boolean[] confirmed;
		final Map<String, String> values = new LinkedHashMap<String, String>();
		final List<String[]> log = new ArrayList<String[]>();
		AbapSystem.Job job;

		Run(String id, Scenario scenario, String template) {
			this.id = id;
			this.scenario = scenario;
			this.template = template;
			this.taskStatus = new int[scenario.tasks.size()];
			this.confirmed = new boolean[scenario.tasks.size()];
			java.util.Arrays.fill(taskStatus, 1);
		}
	}

	private final AbapSystem system;
	private final Map<String, Scenario> scenarios = new LinkedHashMap<String, Scenario>();
	private final Map<String, Run> runs = new LinkedHashMap<String, Run>();
	private final Map<String, Run> exported = new LinkedHashMap<String, Run>();
	private final Map<String, String> logicalSystems = new LinkedHashMap<String, String>();
	private final ExecutorService batch = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "stc-tm-batch");
		t.setDaemon(true);
		return t;
	});
	private long taskDuration = 20;

	TaskManager(AbapSystem system) {
		this.system = system;
		defineModules();
	}

	void close() {
		batch.shutdownNow();
	}

	// ---------------------------------------------------------------- set-up

	public void addScenario(String id, String description) {
		scenarios.put(id, new Scenario(id, description));
	}

	public void addTemplate(String scenarioId, String templateId, String description) {
		scenarios.get(scenarioId).templates.put(templateId, description);
	}

	/**
	 * A task of the list. What it does is known by its name: CL_STCT_SC_CONV_BDLS converts logical system names
	 * (OLD_LOGSYS to NEW_LOGSYS), CL_STCT_SC_DEL_BTC_JOBS deletes scheduled background jobs (JOBNAME pattern),
	 * CL_STCT_SC_SYSTEM_MESSAGE adds a system message (TEXT); a manual task waits for its confirmation; any other
	 * task is not supported.
	 */
	public void addTask(String scenarioId, String name, String description, String phase, boolean manual) {
		Scenario scenario = scenarios.get(scenarioId);
		scenario.tasks.add(new TaskDef(name, scenario.tasks.size() + 1, description, phase, "BC", manual));
	}

	/** A parameter of the last task added. */
	public void addParameter(String scenarioId, String fieldname, String text, boolean mandatory, String defaultValue) {
		List<TaskDef> tasks = scenarios.get(scenarioId).tasks;
		tasks.get(tasks.size() - 1).params.add(new ParamDef(fieldname, mandatory, "CHAR", text, false, false, defaultValue));
	}

	public void setLogicalSystem(String client, String logicalSystem) {
		logicalSystems.put(client, logicalSystem);
	}

	public String getLogicalSystem(String client) {
		return logicalSystems.get(client);
	}

	/** Milliseconds a task takes in a background run. */
	public void setTaskDuration(long millis) {
		taskDuration = millis;
	}

	// ---------------------------------------------------------------- function modules

	private static final String[] RETURN = { "TYPE", "ID", "NUMBER", "MESSAGE" };

	private static Meta callerInfo() {
		return rec("STCTM_S_CALLER_INFO", "EXT_SESSION_ID", "USERNAME", "SID", "SYSNR", "MANDT", "HOST");
	}

	private void define(Fm fm) {
		// The BAPIRET2 rows built here have only TYPE, ID, NUMBER and MESSAGE, while the ABAP
		// dictionary structure BAPIRET2 also has fields such as MESSAGE_V1 to MESSAGE_V4,
		// PARAMETER, ROW, FIELD and SYSTEM, so a caller that reads those fields from ET_RETURN
		// finds them missing in this stub.
		system.define(fm.table("ET_RETURN", rec("BAPIRET2", RETURN)));
	}

	private void defineModules() {
		define(new Fm("STC_TM_GET_SCENARIO_LIST", this::scenarioList).in("I_SHOW?").table("ET_SCENARIO", rec("STCTM_S_SCENARIO", "SCENARIO_ID",
				"CREATED_BY", "CREATED_ON", "CHANGED_BY", "CHANGED_ON", "SCENARIO_DESCR", "BUILD_NO", "OBSOLETE", "BASIC_SCEN_ID", "BASIC_SCEN_DESCR")));
		define(new Fm("STC_TM_GET_TEMPLATE_LIST", this::templateList).in("I_SCENARIO_ID", "I_SHOW?").table("ET_TEMPLATE",
				rec("STCTM_S_TEMPLATE", "SCENARIO_ID", "TEMPLATE_ID", "CREATED_BY", "CREATED_ON", "CHANGED_BY", "CHANGED_ON", "TEMPLATE_DESCR")));
		define(new Fm("STC_TM_SCENARIO_GET_TASKLIST", this::taskList).inStruct("IS_CALLER_INFO", callerInfo())
				.in("I_LANGUAGE?", "I_SCENARIO_ID", "I_TEMPLATE_ID?").outTable("ET_TASKLIST", rec("STCTM_S_TASK", "STATUS", "STATUS_DESCR",
						"TASKNAME", "LNR", "DESCRIPTION", "PHASE", "PHASE_DESCR", "COMPONENT")));
		define(new Fm("STC_TM_SCENARIO_GET_PARAMETERS", this::scenarioParameters).inStruct("IS_CALLER_INFO", callerInfo())
				.in("I_LANGUAGE?", "I_SCENARIO_ID", "I_TEMPLATE_ID?")
				.outTable("ET_PARAM_DEF", rec("STCTM_S_PARAM_DEF", "TASKNAME", "LNR", "FIELDNAME", "MANDATORY", "DATATYPE", "LENG", "DECIMALS",
						"LOWERCASE", "OUTPUTLEN", "SIGNFLAG", "CONVEXIT", "DDTEXT", "PASSWORD", "READ_ONLY", "CHECKBOX", "RADIOBUTTON", "RB_GROUP",
						"DEFAULTVAL"))
				.outTable("ET_PARAMETER", parameterRow()));
		define(new Fm("STC_TM_SESSION_BEGIN", this::sessionBegin).inStruct("IS_CALLER_INFO", callerInfo()).inStruct("IS_EXEC_SETTINGS", settings())
				.inTable("IT_PARAMETER", parameterRow()).in("I_SCENARIO_ID", "I_TEMPLATE_ID?").out("E_SESSION_ID", "E_STATUS", "E_STATUS_DESCR"));
		define(new Fm("STC_TM_SESSION_GET_STATUS", this::sessionStatus).in("I_SESSION_ID", "I_WAIT?").out("E_STATUS", "E_STATUS_DESCR")
				.table("ET_TASKLIST", rec("STCTM_S_TASK_STATUS", "STATUS", "STATUS_DESCR", "TYPE", "TASKNAME", "DESCRIPTION", "PHASE")));
		define(new Fm("STC_TM_SESSION_GET_PARAMETERS", this::sessionParameters).in("I_SESSION_ID").outTable("ET_PARAMETER", parameterRow()));
		define(new Fm("STC_TM_SESSION_GET_LOG", this::sessionLog).in("I_FORMAT", "I_LANGUAGE?", "I_SESSION_ID").out("E_CONTENT_TYPE", "E_LOG:STRING"));
		define(new Fm("STC_TM_TASK_GET_LOG", this::taskLog).in("I_LNR:INT", "I_SESSION_ID", "I_TASKNAME")
				.outTable("ET_LOG", rec("STCTM_S_LOG", "TYPE", "MESSAGE")));
		define(new Fm("STC_TM_SESSION_RESUME", this::sessionResume).inStruct("IS_EXEC_SETTINGS", settings()).in("I_SESSION_ID")
				.out("E_STATUS", "E_STATUS_DESCR"));
		define(new Fm("STC_TM_TASK_CONFIRM", this::taskConfirm).in("I_LNR:INT", "I_SESSION_ID", "I_TASKNAME"));
		define(new Fm("STC_TM_SESSION_EXPORT", this::sessionExport).in("I_OVERWRITE?", "I_SESSION_ID"));
		define(new Fm("STC_TM_SESSION_IMPORT", this::sessionImport).in("I_DELETE_SRC_AFTER_IMP?", "I_OVERWRITE?", "I_SESSION_ID"));
		define(new Fm("STC_TM_TASK_GET_DOCU_TEXT", this::taskDocu).in("I_LANGUAGE?", "I_LNR:INT", "I_SESSION_ID?", "I_TASKNAME").out("E_HTML:STRING"));
		system.define(new Fm("STC_TM_GET_TOOL_INFO", (f, s) -> out(f, "EV_VERSION", "TM/8")).out("EV_VERSION"));
	}

	private static Meta parameterRow() {
		return rec("STCTM_S_PARAM", "TASKNAME", "LNR", "FIELDNAME", "VALUE");
	}

	private static Meta settings() {
		return rec("STCTM_S_EXEC_SETTINGS", "CHECKRUN", "BATCH", "ASYNC", "TRACE", "BATCH_TARGET");
	}

	private static void error(JCoFunction f, String number, String message) {
		row(table(f, "ET_RETURN"), "TYPE", "E", "ID", "STC_TM", "NUMBER", number, "MESSAGE", message);
	}

	private static String date() {
		return AbapSystem.today();
	}

	private void scenarioList(JCoFunction f, RfcSession s) {
		JCoTable list = table(f, "ET_SCENARIO");
		for (Scenario scenario : scenarios.values()) {
			row(list, "SCENARIO_ID", scenario.id, "CREATED_BY", "SAP", "CREATED_ON", date(), "CHANGED_BY", "SAP", "CHANGED_ON", date(),
					"SCENARIO_DESCR", scenario.description, "BUILD_NO", "1", "OBSOLETE", "", "BASIC_SCEN_ID", scenario.id, "BASIC_SCEN_DESCR",
					scenario.description);
		}
	}

	private Scenario scenario(JCoFunction f) {
		Scenario scenario = scenarios.get(in(f, "I_SCENARIO_ID"));
		if (scenario == null) {
			error(f, "010", "Task list " + in(f, "I_SCENARIO_ID") + " does not exist");
		} else if (hasField(f, "I_TEMPLATE_ID") && !in(f, "I_TEMPLATE_ID").isEmpty()
				&& !scenario.templates.containsKey(in(f, "I_TEMPLATE_ID"))) {
			error(f, "011", "Variant " + in(f, "I_TEMPLATE_ID") + " of task list " + scenario.id + " does not exist");
			return null;
		}
		return scenario;
	}

	private static boolean hasField(JCoFunction f, String name) {
		for (int i = 0; i < f.getImportParameterList().getMetaData().getFieldCount(); i++) {
			if (f.getImportParameterList().getMetaData().getName(i).equals(name)) {
				return true;
			}
		}
		return false;
	}

	private void templateList(JCoFunction f, RfcSession s) {
		Scenario scenario = scenario(f);
		if (scenario != null) {
			JCoTable list = table(f, "ET_TEMPLATE");
			for (Map.Entry<String, String> template : scenario.templates.entrySet()) {
				row(list, "SCENARIO_ID", scenario.id, "TEMPLATE_ID", template.getKey(), "CREATED_BY", s.getUser(), "CREATED_ON", date(),
						"CHANGED_BY", s.getUser(), "CHANGED_ON", date(), "TEMPLATE_DESCR", template.getValue());
			}
		}
	}

	private void taskList(JCoFunction f, RfcSession s) {
		Scenario scenario = scenario(f);
		if (scenario != null) {
			JCoTable list = table(f, "ET_TASKLIST");
			for (TaskDef task : scenario.tasks) {
				row(list, "STATUS", "1", "STATUS_DESCR", TASK_STATUS[1], "TASKNAME", task.name, "LNR", Integer.toString(task.lnr), "DESCRIPTION",
						task.description, "PHASE", task.phase, "PHASE_DESCR", task.phase.toLowerCase(), "COMPONENT", task.component);
			}
		}
	}

	private void scenarioParameters(JCoFunction f, RfcSession s) {
		Scenario scenario = scenario(f);
		if (scenario != null) {
			JCoTable defs = table(f, "ET_PARAM_DEF");
			JCoTable values = table(f, "ET_PARAMETER");
			for (TaskDef task : scenario.tasks) {
				for (ParamDef p : task.params) {
					row(defs, "TASKNAME", task.name, "LNR", Integer.toString(task.lnr), "FIELDNAME", p.fieldname, "MANDATORY", p.mandatory ? "X" : "",
							"DATATYPE", p.datatype, "LENG", "40", "DECIMALS", "0", "LOWERCASE", "X", "OUTPUTLEN", "40", "SIGNFLAG", "", "CONVEXIT", "",
							"DDTEXT", p.text, "PASSWORD", p.password ? "X" : "", "READ_ONLY", "", "CHECKBOX", p.checkbox ? "X" : "", "RADIOBUTTON", "",
							"RB_GROUP", "", "DEFAULTVAL", p.defaultValue);
					if (!p.defaultValue.isEmpty()) {
						row(values, "TASKNAME", task.name, "LNR", Integer.toString(task.lnr), "FIELDNAME", p.fieldname, "VALUE", p.defaultValue);
					}
				}
			}
		}
	}

	private static String key(String task, String lnr, String field) {
		return task + "/" + Integer.parseInt(lnr.trim()) + "/" + field;
	}

	/** Creates a run with the defaults and the given parameter values; starts it unless it is a check run. */
	private void sessionBegin(JCoFunction f, RfcSession s) {
		Scenario scenario = scenario(f);
		if (scenario == null) {
			return;
		}
		Run run = new Run(system.nextNumber(10), scenario, in(f, "I_TEMPLATE_ID"));
		for (TaskDef task : scenario.tasks) {
			for (ParamDef p : task.params) {
				run.values.put(key(task.name, Integer.toString(task.lnr), p.fieldname), p.defaultValue);
			}
		}
		JCoTable given = f.getImportParameterList().getTable("IT_PARAMETER");
		if (given.getNumRows() > 0) {
			given.firstRow();
			do {
				String key = key(given.getString("TASKNAME").trim(), given.getString("LNR"), given.getString("FIELDNAME").trim());
				if (!run.values.containsKey(key)) {
					error(f, "020", "Parameter " + key + " is not defined in task list " + scenario.id);
					return;
				}
				run.values.put(key, given.getString("VALUE").trim());
			} while (given.nextRow());
		}
		for (TaskDef task : scenario.tasks) {
			for (ParamDef p : task.params) {
				if (p.mandatory && run.values.get(key(task.name, Integer.toString(task.lnr), p.fieldname)).isEmpty()) {
					error(f, "021", "Parameter " + p.fieldname + " of task " + task.name + " is mandatory");
					return;
				}
			}
		}
		runs.put(run.id, run);
		JCoStructure settings = f.getImportParameterList().getStructure("IS_EXEC_SETTINGS");
		if (!"X".equals(settings.getString("CHECKRUN").trim())) {
			start(run, settings, s);
		}
		out(f, "E_SESSION_ID", run.id);
		status(f, run);
	}

	private static void status(JCoFunction f, Run run) {
		out(f, "E_STATUS", Integer.toString(run.status));
		out(f, "E_STATUS_DESCR", SESSION_STATUS[run.status]);
	}

	/** In a background job when ASYNC is set, else within the call. */
	private void start(Run run, JCoStructure settings, RfcSession s) {
		run.log.add(new String[] { "", "I", "Run started by " + s.getUser() });
		if ("X".equals(settings.getString("ASYNC").trim())) {
			run.status = 8;
			String target = settings.getString("BATCH_TARGET").trim();
			AbapSystem.Instance instance = (AbapSystem.Instance) s.attributes().get("instance");
			run.job = system.addJob("STC_TM_" + run.id, s.getUser(), AbapSystem.today(), AbapSystem.now(), instance, "R");
			if (!target.isEmpty()) {
				run.log.add(new String[] { "", "I", "Background job on server group " + target });
			}
			batch.submit(() -> runTasks(run));
		} else {
			runTasksNow(run);
		}
	}

	private void runTasks(Run run) {
		boolean more = true;
		while (more) {
			try {
				TimeUnit.MILLISECONDS.sleep(taskDuration);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (system) {
				more = step(run);
			}
		}
	}

	private void runTasksNow(Run run) {
		while (step(run)) {
			// next task
		}
	}

	/** Runs the next waiting task; false when the run stops or ends. */
	private boolean step(Run run) {
		run.status = 3;
		for (int i = 0; i < run.taskStatus.length; i++) {
			TaskDef task = run.scenario.tasks.get(i);
			if (run.taskStatus[i] == 6 && !run.confirmed[i]) {
				run.status = 6;
				return false;
			}
			if (run.taskStatus[i] != 1 && run.taskStatus[i] != 6) {
				continue;
			}
			if (task.manual) {
				if (run.confirmed[i]) {
					run.taskStatus[i] = 10;
					log(run, task, "S", "Manual activity confirmed");
					return true;
				}
				run.taskStatus[i] = 6;
				log(run, task, "W", "Manual activities required: " + task.description);
				run.status = 6;
				return false;
			}
			try {
				run.taskStatus[i] = execute(run, task);
			} catch (RuntimeException e) {
				run.taskStatus[i] = 12;
				log(run, task, "E", e.getMessage());
				finish(run, 12);
				return false;
			}
			return true;
		}
		int worst = 10;
		for (int status : run.taskStatus) {
			worst = status == 11 ? 11 : worst;
		}
		finish(run, worst);
		return false;
	}

	private void finish(Run run, int status) {
		run.status = status;
		run.log.add(new String[] { "", status >= 12 ? "E" : "S", "Run ended: " + SESSION_STATUS[status] });
		if (run.job != null) {
			run.job.status = "F";
		}
	}

	private static void log(Run run, TaskDef task, String type, String message) {
		run.log.add(new String[] { task.name + "/" + task.lnr, type, message });
	}

	private String value(Run run, TaskDef task, String field) {
		return run.values.get(key(task.name, Integer.toString(task.lnr), field));
	}

	/** What the task does to the system; its status. */
	private int execute(Run run, TaskDef task) {
		if ("CL_STCT_SC_CONV_BDLS".equals(task.name)) {
			String from = value(run, task, "OLD_LOGSYS");
			String to = value(run, task, "NEW_LOGSYS");
			int converted = 0;
			for (Map.Entry<String, String> entry : logicalSystems.entrySet()) {
				if (entry.getValue().equals(from)) {
					entry.setValue(to);
					converted++;
				}
			}
			if (converted == 0) {
				throw new IllegalStateException("Logical system " + from + " is not used in any client");
			}
			log(run, task, "S", converted + " clients converted from logical system " + from + " to " + to);
			return 10;
		}
		if ("CL_STCT_SC_DEL_BTC_JOBS".equals(task.name)) {
			String pattern = value(run, task, "JOBNAME");
			int before = system.jobs.size();
			system.jobs.removeIf(job -> "S".equals(job.status) && AbapSystem.matches(pattern, job.name));
			log(run, task, "S", (before - system.jobs.size()) + " scheduled background jobs deleted");
			return 10;
		}
		if ("CL_STCT_SC_SYSTEM_MESSAGE".equals(task.name)) {
			List<String> lines = new ArrayList<String>();
			lines.add(value(run, task, "TEXT"));
			system.messages.add(new AbapSystem.SystemMessage(system.nextNumber(6), "", "", "", "STC_TM", lines, "99991231235959", "99991231235959"));
			log(run, task, "S", "System message added");
			return 10;
		}
		log(run, task, "W", "Task " + task.name + " is not supported by this system");
		return 7;
	}

	private Run run(JCoFunction f) {
		Run run = runs.get(in(f, "I_SESSION_ID"));
		if (run == null) {
			error(f, "192", "Session ID " + in(f, "I_SESSION_ID") + " is inconsistent");
		}
		return run;
	}

	private void sessionStatus(JCoFunction f, RfcSession s) {
		Run run = run(f);
		if (run == null) {
			return;
		}
		status(f, run);
		JCoTable list = table(f, "ET_TASKLIST");
		for (int i = 0; i < run.taskStatus.length; i++) {
			TaskDef task = run.scenario.tasks.get(i);
			row(list, "STATUS", Integer.toString(run.taskStatus[i]), "STATUS_DESCR", TASK_STATUS[run.taskStatus[i]], "TYPE",
					task.manual ? "M" : "A", "TASKNAME", task.name, "DESCRIPTION", task.description, "PHASE", task.phase);
		}
	}

	private void sessionParameters(JCoFunction f, RfcSession s) {
		Run run = run(f);
		if (run == null) {
			return;
		}
		JCoTable list = table(f, "ET_PARAMETER");
		for (Map.Entry<String, String> value : run.values.entrySet()) {
			String[] key = value.getKey().split("/", 3);
			row(list, "TASKNAME", key[0], "LNR", key[1], "FIELDNAME", key[2], "VALUE", value.getValue());
		}
	}

	/** Base64 of the log as HTML or XML; HTML only once the run has ended (message 244 otherwise). */
	private void sessionLog(JCoFunction f, RfcSession s) {
		Run run = run(f);
		if (run == null) {
			return;
		}
		String format = in(f, "I_FORMAT");
		String text;
		if ("HTML".equals(format)) {
			if (run.status == 3 || run.status == 8) {
				row(table(f, "ET_RETURN"), "TYPE", "W", "ID", "STC_TM", "NUMBER", "244", "MESSAGE", "Log of a running session is only available as XML");
				return;
			}
			StringBuilder html = new StringBuilder("<HTML><BODY><H1>Session " + run.id + ": " + SESSION_STATUS[run.status] + "</H1><TABLE>");
			for (String[] entry : run.log) {
				html.append("<TR><TD>").append(entry[0]).append("</TD><TD>").append(entry[1]).append("</TD><TD>").append(entry[2]).append("</TD></TR>");
			}
			text = html.append("</TABLE></BODY></HTML>").toString();
		} else if ("XML".equals(format)) {
			StringBuilder xml = new StringBuilder("<LOG SESSION=\"" + run.id + "\" STATUS=\"" + run.status + "\">");
			for (String[] entry : run.log) {
				xml.append("<ENTRY TASK=\"").append(entry[0]).append("\" TYPE=\"").append(entry[1]).append("\">").append(entry[2]).append("</ENTRY>");
			}
			text = xml.append("</LOG>").toString();
		} else {
			error(f, "243", "Log format " + format + " is not supported");
			return;
		}
		out(f, "E_CONTENT_TYPE", "HTML".equals(format) ? "text/html" : "text/xml");
		out(f, "E_LOG", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
	}

	private TaskDef task(JCoFunction f, Run run) {
		for (TaskDef task : run.scenario.tasks) {
			if (task.name.equals(in(f, "I_TASKNAME")) && (in(f, "I_LNR").equals("0") || Integer.toString(task.lnr).equals(in(f, "I_LNR")))) {
				return task;
			}
		}
		error(f, "030", "Task " + in(f, "I_TASKNAME") + " is not part of session " + run.id);
		return null;
	}

	private void taskLog(JCoFunction f, RfcSession s) {
		Run run = run(f);
		TaskDef task = run == null ? null : task(f, run);
		if (task != null) {
			JCoTable list = table(f, "ET_LOG");
			for (String[] entry : run.log) {
				if (entry[0].equals(task.name + "/" + task.lnr)) {
					row(list, "TYPE", entry[1], "MESSAGE", entry[2]);
				}
			}
		}
	}

	private void taskConfirm(JCoFunction f, RfcSession s) {
		Run run = run(f);
		TaskDef task = run == null ? null : task(f, run);
		if (task != null) {
			if (!task.manual) {
				error(f, "031", "Task " + task.name + " has no manual activity to confirm");
				return;
			}
			run.confirmed[task.lnr - 1] = true;
		}
	}

	private void sessionResume(JCoFunction f, RfcSession s) {
		Run run = run(f);
		if (run == null) {
			return;
		}
		if (run.status != 6 && run.status != 5 && run.status != 12) {
			error(f, "040", "Session " + run.id + " cannot be resumed in status " + SESSION_STATUS[run.status]);
			return;
		}
		for (int i = 0; i < run.taskStatus.length; i++) {
			if (run.taskStatus[i] == 12) {
				run.taskStatus[i] = 1;
			}
		}
		start(run, f.getImportParameterList().getStructure("IS_EXEC_SETTINGS"), s);
		status(f, run);
	}

	private void sessionExport(JCoFunction f, RfcSession s) {
		Run run = run(f);
		if (run != null) {
			if (exported.containsKey(run.id) && !"X".equals(in(f, "I_OVERWRITE"))) {
				error(f, "050", "Session " + run.id + " was already exported");
				return;
			}
			exported.put(run.id, run);
		}
	}

	private void sessionImport(JCoFunction f, RfcSession s) {
		Run run = exported.get(in(f, "I_SESSION_ID"));
		if (run == null) {
			error(f, "051", "No export of session " + in(f, "I_SESSION_ID"));
			return;
		}
		if (runs.containsKey(run.id) && !"X".equals(in(f, "I_OVERWRITE"))) {
			error(f, "052", "Session " + run.id + " exists");
			return;
		}
		runs.put(run.id, run);
		if ("X".equals(in(f, "I_DELETE_SRC_AFTER_IMP"))) {
			exported.remove(run.id);
		}
	}

	private void taskDocu(JCoFunction f, RfcSession s) {
		for (Scenario scenario : scenarios.values()) {
			for (TaskDef task : scenario.tasks) {
				if (task.name.equals(in(f, "I_TASKNAME"))) {
					String html = "<HTML><BODY>" + task.description + " (phase " + task.phase + ")</BODY></HTML>";
					out(f, "E_HTML", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
					return;
				}
			}
		}
		error(f, "030", "Task " + in(f, "I_TASKNAME") + " unknown");
	}
}
