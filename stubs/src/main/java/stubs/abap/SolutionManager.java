/*
 * Part of the stand-in ABAP system (stubs.abap): the managing system's downtimes of managed components
 * (FDSWP_* function modules) and the host configurations of diagnostics agents (GET_HOST_CONFIGURATION,
 * CONFIGURE_HOSTS, GET_HOSTS_LOGS).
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.jco.Meta;
import stubs.jco.RfcSession;

public final class SolutionManager {

	/** A downtime of a component: times as yyyyMMddHHmmss in its time zone. */
	public static final class Downtime {
		public final String guid;
		public final String componentKey;
		public final String componentType;
		public final String type;
		public final String category;
		public final String subCategory;
		public final String title;
		public final String reason;
		public final String timeZone;
		public String start;
		public String end;

		Downtime(String guid, String componentKey, String componentType, String type, String category, String subCategory, String title,
				String reason, String timeZone, String start, String end) {
			this.guid = guid;
			this.componentKey = componentKey;
			this.componentType = componentType;
			this.type = type;
			this.category = category;
			this.subCategory = subCategory;
			this.title = title;
			this.reason = reason;
			this.timeZone = timeZone;
			this.start = start;
			this.end = end;
		}
	}

	private static final String NO_ID = "00000000000000000000000000000000";

	private final AbapSystem system;
	private final List<Downtime> downtimes = new ArrayList<Downtime>();
	/** host -> activity -> parameter -> value */
	private final Map<String, Map<String, Map<String, String>>> hostConfigurations = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	private final Map<String, String> hostGuids = new LinkedHashMap<String, String>();
	/** host -> activity -> log lines {text, date, time} */
	private final Map<String, Map<String, List<String[]>>> hostLogs = new LinkedHashMap<String, Map<String, List<String[]>>>();

	SolutionManager(AbapSystem system) {
		this.system = system;
		Meta dates = rec("DT_DATES", "DT_FROM", "DT_UNTIL", "DT_TIME_ZONE");
		system.define(new Fm("FDSWP_CREATE_DOWNTIME_DTM", this::create)
				.in("IV_COMPONENT_KEY", "IV_COMPONENT_TYPE", "IV_DT_TYPE", "IV_DT_STATUS?", "IV_DT_CATEGORY?", "IV_DT_SUBCATEGORY?",
						"IV_MONITORING_STATUS?", "IV_START", "IV_END", "IV_DT_TITLE?", "IV_DT_DESC_BUSINESS_IMPACT?", "IV_TIME_ZONE",
						"IV_DT_DESC_REASON?", "IV_DT_DESC_OTHER_COMMENTS?")
				.out("EV_DOWNTIME_ENTRY_ID"));
		system.define(new Fm("FDSWP_GET_DOWNTIMES_WORKMODES", this::find)
				.in("IV_DOWNTIMES?", "IV_WORKMODES?", "IV_COMPONENT_KEY", "IV_COMPONENT_TYPE", "IV_FROM", "IV_UNTIL", "IV_TYPE?")
				.outTable("ET_ENTRIES", rec("DSWP_S_DT_ENTRY", new String[] { "DT_ENTRY_GUID", "DT_TYPE", "DT_CATEGORY", "DT_SUB_CATEGORY",
						"DT_TITLE", "DT_DESC_REASON" }, "DT_DATES", dates)));
		system.define(new Fm("FDSWP_MODIFY_DOWNTIME_DTM", this::modify).in("IV_DOWNTIME_ENTRY_ID", "IV_START?", "IV_END?").out("EV_RESULT_STRING"));

		Meta parameters = rec("AGS_S_ACT_PARAM", "NAME", "VALUE", "DEFAULT_VALUE");
		Meta activities = rec("AGS_S_ACTIVITY", new String[] { "ACTIVITY_ID" }, "ACTIVITY_PARAMETERS", parameters);
		Meta hosts = rec("AGS_T_HOSTS", "");
		system.define(new Fm("GET_HOST_CONFIGURATION", this::getConfiguration).inTable("IT_HOSTS", hosts)
				.outTable("ET_CONFIGURATION", rec("AGS_S_HOST_CONFIG", new String[] { "GUID", "DIAG_ID" }, "ACTIVITIES", activities)));
		Meta configuration = rec("AGS_S_HOST_CONFIGURE", new String[0], "DIAG_IDS", rec("AGS_T_HOSTS", ""))
				.add("ACTIVITIES", Meta.Type.TABLE, "ACTIVITIES", false, rec("AGS_S_ACTIVITY", new String[] { "ACTIVITY_ID" }, "ACTIVITY_PARAMETERS",
						rec("AGS_S_ACT_PARAM", "NAME", "VALUE")));
		system.define(new Fm("CONFIGURE_HOSTS", this::configure).in("IV_EXECUTION_MODE").inTable("IV_HOST_CONFIGURATION", configuration)
				.outStruct("ES_RESULT", rec("AGS_S_RESULT", "JOBNAME", "JOBCOUNT", "MESSAGE", "DESCRIPTION")));
		Meta messages = rec("AGS_S_LOG_MESSAGE", "MSGID", "MSGV1", "MSGV2", "TEXT", "DATE:DATE", "TIME:TIME");
		system.define(new Fm("GET_HOSTS_LOGS", this::logs).inTable("IT_HOSTS", rec("AGS_T_HOSTS", "")).in("IV_MAXIMUM_NR_OF_LOGS:INT")
				.outTable("ET_HOST_LOGS", rec("AGS_S_HOST_LOG", new String[] { "DIAG_ID" }, "ACTIVITY",
						rec("AGS_S_ACTIVITY_LOG", new String[] { "ACTIVITY_ID" }, "LOG_MESSAGE", messages))));
	}

	// ---------------------------------------------------------------- set-up and state

	/** A host with a diagnostics agent, not yet configured. */
	public void addAgentHost(String host) {
		hostConfigurations.put(host, new LinkedHashMap<String, Map<String, String>>());
		hostGuids.put(host, UUID.randomUUID().toString().replace("-", "").toUpperCase());
		hostLogs.put(host, new LinkedHashMap<String, List<String[]>>());
	}

	public List<Downtime> getDowntimes() {
		return new ArrayList<Downtime>(downtimes);
	}

	public String getHostParameter(String host, String activity, String parameter) {
		Map<String, String> values = hostConfigurations.get(host).get(activity);
		return values == null ? null : values.get(parameter);
	}

	// ---------------------------------------------------------------- downtimes

	private static boolean timestamp(String value) {
		return value.matches("\\d{14}");
	}

	/** Unknown component types, bad times or an end before the start give the all-zero id. */
	private void create(JCoFunction f, RfcSession s) {
		String start = in(f, "IV_START");
		String end = in(f, "IV_END");
		if (!"030".equals(in(f, "IV_COMPONENT_TYPE")) || !timestamp(start) || !timestamp(end) || end.compareTo(start) < 0
				|| in(f, "IV_TIME_ZONE").isEmpty() || in(f, "IV_COMPONENT_KEY").isEmpty()) {
			out(f, "EV_DOWNTIME_ENTRY_ID", NO_ID);
			return;
		}
		String guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		downtimes.add(new Downtime(guid, in(f, "IV_COMPONENT_KEY"), in(f, "IV_COMPONENT_TYPE"), in(f, "IV_DT_TYPE"), in(f, "IV_DT_CATEGORY"),
				in(f, "IV_DT_SUBCATEGORY"), in(f, "IV_DT_TITLE"), in(f, "IV_DT_DESC_REASON"), in(f, "IV_TIME_ZONE"), start, end));
		out(f, "EV_DOWNTIME_ENTRY_ID", guid);
	}

	/** The downtimes of the component that overlap [IV_FROM, IV_UNTIL], of IV_TYPE when given. */
	private void find(JCoFunction f, RfcSession s) {
		if (!"X".equals(in(f, "IV_DOWNTIMES"))) {
			return;
		}
		JCoTable entries = table(f, "ET_ENTRIES");
		for (Downtime downtime : downtimes) {
			if (downtime.componentKey.equals(in(f, "IV_COMPONENT_KEY")) && downtime.componentType.equals(in(f, "IV_COMPONENT_TYPE"))
					&& (in(f, "IV_TYPE").isEmpty() || downtime.type.equals(in(f, "IV_TYPE"))) && downtime.start.compareTo(in(f, "IV_UNTIL")) <= 0
					&& downtime.end.compareTo(in(f, "IV_FROM")) >= 0) {
				row(entries, "DT_ENTRY_GUID", downtime.guid, "DT_TYPE", downtime.type, "DT_CATEGORY", downtime.category, "DT_SUB_CATEGORY",
						downtime.subCategory, "DT_TITLE", downtime.title, "DT_DESC_REASON", downtime.reason);
				row(entries.getTable("DT_DATES"), "DT_FROM", downtime.start, "DT_UNTIL", downtime.end, "DT_TIME_ZONE", downtime.timeZone);
			}
		}
	}

	private void modify(JCoFunction f, RfcSession s) {
		for (Downtime downtime : downtimes) {
			if (downtime.guid.equals(in(f, "IV_DOWNTIME_ENTRY_ID"))) {
				String start = in(f, "IV_START").isEmpty() ? downtime.start : in(f, "IV_START");
				String end = in(f, "IV_END").isEmpty() ? downtime.end : in(f, "IV_END");
				if (!timestamp(start) || !timestamp(end) || end.compareTo(start) < 0) {
					out(f, "EV_RESULT_STRING", "Downtime " + downtime.guid + " not changed: invalid period " + start + " - " + end);
					return;
				}
				downtime.start = start;
				downtime.end = end;
				out(f, "EV_RESULT_STRING", "Downtime " + downtime.guid + " changed: " + start + " - " + end);
				return;
			}
		}
		out(f, "EV_RESULT_STRING", "Downtime " + in(f, "IV_DOWNTIME_ENTRY_ID") + " not found");
	}

	// ---------------------------------------------------------------- host configurations

	private static List<String> hosts(JCoTable table) {
		List<String> hosts = new ArrayList<String>();
		if (table.getNumRows() > 0) {
			table.firstRow();
			do {
				hosts.add(table.getString("").trim());
			} while (table.nextRow());
		}
		return hosts;
	}

	private void getConfiguration(JCoFunction f, RfcSession s) {
		JCoTable result = table(f, "ET_CONFIGURATION");
		for (String host : hosts(table(f, "IT_HOSTS"))) {
			Map<String, Map<String, String>> configuration = hostConfigurations.get(host);
			if (configuration != null) {
				row(result, "GUID", hostGuids.get(host), "DIAG_ID", host);
				JCoTable activities = result.getTable("ACTIVITIES");
				for (Map.Entry<String, Map<String, String>> activity : configuration.entrySet()) {
					row(activities, "ACTIVITY_ID", activity.getKey());
					JCoTable parameters = activities.getTable("ACTIVITY_PARAMETERS");
					for (Map.Entry<String, String> parameter : activity.getValue().entrySet()) {
						row(parameters, "NAME", parameter.getKey(), "VALUE", parameter.getValue(), "DEFAULT_VALUE", "");
					}
				}
			}
		}
	}

	/** Applies the activities to each host; in mode A through a background job. */
	private void configure(JCoFunction f, RfcSession s) {
		JCoStructure result = f.getExportParameterList().getStructure("ES_RESULT");
		JCoTable configurations = table(f, "IV_HOST_CONFIGURATION");
		int configured = 0;
		List<String> unknown = new ArrayList<String>();
		if (configurations.getNumRows() > 0) {
			configurations.firstRow();
			do {
				for (String host : hosts(configurations.getTable("DIAG_IDS"))) {
					if (!hostConfigurations.containsKey(host)) {
						unknown.add(host);
						continue;
					}
					JCoTable activities = configurations.getTable("ACTIVITIES");
					if (activities.getNumRows() == 0) {
						continue;
					}
					activities.firstRow();
					do {
						String activity = activities.getString("ACTIVITY_ID").trim();
						Map<String, String> values = hostConfigurations.get(host).computeIfAbsent(activity, a -> new LinkedHashMap<String, String>());
						JCoTable parameters = activities.getTable("ACTIVITY_PARAMETERS");
						if (parameters.getNumRows() > 0) {
							parameters.firstRow();
							do {
								values.put(parameters.getString("NAME").trim(), parameters.getString("VALUE").trim());
							} while (parameters.nextRow());
						}
						hostLogs.get(host).computeIfAbsent(activity, a -> new ArrayList<String[]>())
								.add(new String[] { "Activity " + activity + " configured " + values, AbapSystem.today(), AbapSystem.now() });
						configured++;
					} while (activities.nextRow());
				}
			} while (configurations.nextRow());
		}
		if ("A".equals(in(f, "IV_EXECUTION_MODE"))) {
			AbapSystem.Job job = system.addJob("AGS_MASS_HOST_CONFIG", s.getUser(), AbapSystem.today(), AbapSystem.now(),
					(AbapSystem.Instance) s.attributes().get("instance"), "F");
			result.setValue("JOBNAME", job.name);
			result.setValue("JOBCOUNT", job.count);
		}
		result.setValue("MESSAGE", unknown.isEmpty() ? "S" : "E");
		result.setValue("DESCRIPTION", configured + " activities configured" + (unknown.isEmpty() ? "" : ", unknown hosts " + unknown));
	}

	private void logs(JCoFunction f, RfcSession s) {
		int maximum = Integer.parseInt(in(f, "IV_MAXIMUM_NR_OF_LOGS"));
		JCoTable result = table(f, "ET_HOST_LOGS");
		for (String host : hosts(table(f, "IT_HOSTS"))) {
			Map<String, List<String[]>> logs = hostLogs.get(host);
			if (logs == null) {
				continue;
			}
			row(result, "DIAG_ID", host);
			JCoTable activities = result.getTable("ACTIVITY");
			for (Map.Entry<String, List<String[]>> activity : logs.entrySet()) {
				row(activities, "ACTIVITY_ID", activity.getKey());
				JCoTable messages = activities.getTable("LOG_MESSAGE");
				List<String[]> lines = activity.getValue();
				for (String[] line : lines.subList(Math.max(0, lines.size() - maximum), lines.size())) {
					row(messages, "MSGID", "AGS", "MSGV1", host, "MSGV2", activity.getKey(), "TEXT", line[0], "DATE", line[1], "TIME", line[2]);
				}
			}
		}
	}
}
