/*
 * Builds an in-process ABAP system PR9 with two instances, users, jobs, a tenant, a task list
 * scenario and an agent host. It then drives the engine's connectivity classes against that system
 * inside a try-with-resources block, so the system is closed even if a step throws. The
 * destination service is bound in JNDI first. The RFC destination LVM_PR9 is created and pinged
 * next, and later sections reach the system either through that destination object or by the name
 * LVM_PR9. The managing-system destination reuses the same connection properties, so the downtime
 * calls reach PR9 too. LVM_PR9 is removed at the end.
 */
package examples.jco;

import com.sap.conn.jco.JCoDestination;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperation;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.solman.SolManRfcUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.solman.SolManAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.tenant.CheckTenantRunlevelHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.CTCTaskListUtil;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;

import stubs.abap.AbapSystem;

/**
 * Runs the engine's ABAP connectivity against the stand-in ABAP system PR9 (instances 00 and 01 on localhost):
 * RFC destinations, logon groups, users, system messages and info, a registered operation, a post-copy task list,
 * a downtime in the managing system, a diagnostics agent's configuration and the tenant run-level hook.
 */
public class AbapConnectivityExample {

	public static void main(String[] args) throws Exception {
		// the application server's part: its JVM setting, the engine's component, the destination service
		System.setProperty("jdk.xml.xpathExprOpLimit", "0");
		ProtectionDomainFactory.setCallerComponent("sap.com/tc~vcm~engine~app");
		DestinationService destinations = new DestinationService();
		// This same service object is used later to create and store the managing-system
		// destination, so it must be the instance bound here.
		new InitialContext().rebind("tc~sec~destinations~service", destinations);

		try (AbapSystem abap = new AbapSystem("PR9")) {
			// Instance 00 is the one the RFC properties connect to. The user ALICE is logged on at
			// instance 01, which is the instance listAllUsers queries below.
			AbapSystem.Instance central = abap.addInstance("localhost", "00");
			AbapSystem.Instance dialog = abap.addInstance("localhost", "01");
			// The same user, password and client are passed to generateJcoProperties below.
			abap.addUser("100", "RFCUSER", "rfc-Secret1");
			abap.logonDialogUser("100", "ALICE", "term-7", dialog);
			abap.addComponent("SAP_BASIS", "758", "0002", "S");
			abap.addJob("Z_REPORT", "BATCHUSR", "20260101", "010000", central, "S");
			abap.addJob("BACKUP", "DBADMIN", "20260101", "020000", dialog, "R");
			abap.addTenant("100", "RUNNING", 2);
			// The scenario and template ids here match those given to getTasksWithParameters and
			// to the session start below.
			abap.taskManager.addScenario("SAP_CLIENT_REFRESH", "Client refresh");
			abap.taskManager.addTemplate("SAP_CLIENT_REFRESH", "VARIANT_A", "Refresh of client 100");
			abap.taskManager.addTask("SAP_CLIENT_REFRESH", "CL_STCT_SC_DEL_BTC_JOBS", "Delete scheduled jobs", "CLEANUP", false);
			abap.taskManager.addParameter("SAP_CLIENT_REFRESH", "JOBNAME", "Job name pattern", false, "Z*");
			abap.taskManager.addTask("SAP_CLIENT_REFRESH", "CL_STCT_SC_CONV_BDLS", "Convert logical system names", "CONFIG", false);
			// These two parameters are flagged true and left without a value. The session below
			// fills them from its IT_PARAMETER rows.
			abap.taskManager.addParameter("SAP_CLIENT_REFRESH", "OLD_LOGSYS", "Old logical system", true, "");
			abap.taskManager.addParameter("SAP_CLIENT_REFRESH", "NEW_LOGSYS", "New logical system", true, "");
			// Client 100 starts with PRDCLNT100, the same value the session passes as OLD_LOGSYS;
			// it is printed again after the session.
			abap.taskManager.setLogicalSystem("100", "PRDCLNT100");
			// The agent host added here is the one the host configuration section checks and
			// configures.
			abap.solutionManager.addAgentHost("agenthost");

			JCoAdapter adapter = JCoAdapter.getInstance();
			System.out.println("== RFC destination");
			// Connects to host localhost, instance 00, system PR9, client 100 with language EN.
			Properties jco = adapter.generateJcoProperties("RFCUSER", "rfc-Secret1", null, "localhost", "00", "PR9", "EN", "100", false, null, null);
			// Later task list and host configuration calls refer to the destination only by this
			// name.
			JCoDestination destination = adapter.createJCoDestination("LVM_PR9", jco, false);
			destination.ping();
			System.out.println("created and pinged " + destination.getDestinationName() + ": " + destination.getProperties());

			System.out.println("\n== logon groups, users, servers, messages, system info");
			System.out.println("defined groups: " + adapter.getDefinedLogonGroups("PR9"));
			String server = adapter.getApplServer("PR9", "PR9", "localhost", "01");
			// Puts the server of instance 01 into the PUBLIC group and prints the message
			// returned.
			System.out.println(adapter.changeServerLogonGroups("PR9", server, Arrays.asList("PUBLIC"), null).getMessage());
			System.out.println("groups by server: " + adapter.getSystemLogonGroupsMap("PR9"));
			System.out.println("users on instance 01: " + adapter.listAllUsers("PR9", "localhost", "01"));
			// 86400000 ms is 24 hours, so the message's dates fall one day from now; the text
			// holds two lines.
			Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
			System.out.println("message id: " + adapter.addMessageSm02WithConnectionLanguageAndClient("PR9", null, null, null, tomorrow,
					Time.valueOf("12:00:00"), tomorrow, Time.valueOf("11:00:00"), "Maintenance at noon\nBack at one"));
			JCoAdapter.SystemInfo info = adapter.getSystemInfo("PR9");
			// The first component entry is read; SAP_BASIS is the only component added above.
			System.out.println("system " + info.sid + ", release " + info.release + ", " + info.componentInfo.get(0).component);

			System.out.println("\n== registered operation BAPI_XBP_JOB_SELECT (running jobs)");
			JCoOperation select = JCoOperationRegistry.getInstance().getJCoOperation("BAPI_XBP_JOB_SELECT");
			select.execute(destination, null);
			System.out.println(select.getXPathResult());

			System.out.println("\n== post-copy task list");
			System.out.println("task manager version " + CTCTaskListUtil.getTaskManagerVersion("LVM_PR9"));
			for (CTCTaskListUtil.CTCTask task : CTCTaskListUtil.getTasksWithParameters("LVM_PR9", "SAP_CLIENT_REFRESH", "VARIANT_A")) {
				System.out.println("task " + task.taskLnr + " " + task.taskname + " (" + task.phase + "), parameters "
						+ (task.parameters == null ? 0 : task.parameters.size()));
			}
			Map<String, List<Properties>> tables = new HashMap<String, List<Properties>>();
			tables.put("IT_PARAMETER", new ArrayList<Properties>(Arrays.asList(value("OLD_LOGSYS", "PRDCLNT100"), value("NEW_LOGSYS", "QASCLNT100"))));
			Properties ids = new Properties();
			ids.setProperty("PARAM_SCENARIO_ID", "SAP_CLIENT_REFRESH");
			ids.setProperty("PARAM_TEMPLATE_ID", "VARIANT_A");
			ids.setProperty("PARAM_BATCH_TARGET", "");
			JCoOperation begin = JCoOperationRegistry.getInstance().getJCoOperation("STC_TM_SESSION_BEGIN_TM8");
			begin.execute(destination, tables, ids);
			// The first XPath result value is taken as the session id used for the status calls.
			String session = begin.getXPathResult().get(0);
			JCoOperation status = JCoOperationRegistry.getInstance().getJCoOperation("STC_TM_SESSION_GET_STATUS");
			Properties sessionId = new Properties();
			sessionId.setProperty("PARAM_SESSION_ID", session);
			// Waits 20 ms before every status call. The loop repeats while the first value is "3"
			// or "8", and each round prints the first two values, so the result needs at least two
			// entries.
			do {
				Thread.sleep(20);
				status.execute(destination, sessionId);
				System.out.println("session " + session + ": " + status.getXPathResult().subList(0, 2));
			} while (Arrays.asList("3", "8").contains(status.getXPathResult().get(0)));
			// Read straight from the model, not over RFC, to show client 100's logical system
			// after the session.
			System.out.println("logical system of client 100: " + abap.taskManager.getLogicalSystem("100"));
			System.out.println(CTCTaskListUtil.getTaskListRunLog("LVM_PR9", session).log);

			System.out.println("\n== downtime in the managing system");
			// The destination is named with the adapter's constant and stored before SolManAdapter
			// is constructed, and it reuses the LVM_PR9 properties.
			RFCDestination solManDestination = (RFCDestination) destinations.createDestination("RFC");
			solManDestination.setName(SolManAdapter.SOL_MAN_DESTINATION_NAME);
			solManDestination.setJcoProperties("CONFIGURED_USER", "DIRECT_CONNECTION", jco);
			destinations.storeDestination("RFC", solManDestination);
			SolManAdapter solMan = new SolManAdapter();
			String guid = solMan.createDownTime(SolManAdapter.nowInDTMTimeformat(0, 0, 0, 0, 0, 0), SolManAdapter.nowInDTMTimeformat(0, 3, 0, 0, 0, 0),
					"apphost", "PR1", "00", "stop");
			System.out.println("created downtime " + guid);
			// The query uses the same host, system and instance as the downtime just created.
			SolManAdapter.ACCDownTime found = solMan.findLastACCDowntime("apphost", "PR1", "00");
			System.out.println("found " + found.GUID + " " + found.start + " - " + found.end);
			System.out.println(solMan.updateLastACCDowntime("apphost", "PR1", "00"));

			System.out.println("\n== diagnostics agent host configuration");
			// Queried before and after configureHosts, so the printout shows the state on both
			// sides of the configuration.
			System.out.println("assigned: " + SolManRfcUtil.isDiagnosticsAgentAssigned("LVM_PR9", "agenthost"));
			SolManRfcUtil.configureHosts("LVM_PR9", "agenthost");
			System.out.println("assigned: " + SolManRfcUtil.isDiagnosticsAgentAssigned("LVM_PR9", "agenthost") + ", AOTF: "
					+ SolManRfcUtil.isDiagnosticsAgentAOTF("LVM_PR9", "agenthost"));
			System.out.println("last log: " + SolManRfcUtil.getHostsLogs("LVM_PR9", "agenthost"));

			System.out.println("\n== tenant run-level hook before a stop");
			CheckTenantRunlevelHook hook = new CheckTenantRunlevelHook();
			// The logger is set before the hook runs, so its log lines reach standard output.
			hook.setOperationLogger(new PrintingLogger());
			hook.executeServiceHook(ICustomHook.HookType.PRE, "stop", "svc1", "Instance", "PR9 00", "ABAP", "localhost", "localhost", "PR9", "PR9",
					new Properties());

			adapter.removeJCoDestination("LVM_PR9");
		}
	}

	/**
	 * Builds one IT_PARAMETER row. Task name and line number are fixed, so only the field name and
	 * value vary between rows.
	 */
	private static Properties value(String field, String value) {
		Properties row = new Properties();
		row.setProperty("TASKNAME", "CL_STCT_SC_CONV_BDLS");
		row.setProperty("LNR", "2");
		row.setProperty("FIELDNAME", field);
		row.setProperty("VALUE", value);
		return row;
	}

	/** Prints the operation log lines. */
	private static final class PrintingLogger implements IOperationLogger {
		/**
		 * The timestamp is dropped, and only description and message are printed.
		 */
		public void writeLogEntry(String description, String message, long timeStamp) {
			System.out.println(description + ": " + message);
		}

		/**
		 * This overload has no message, so the key is printed in its place.
		 */
		public void writeLogEntry(String description, String key) {
			System.out.println(description + ": " + key);
		}

		/**
		 * Prints description and message; the key and timestamp are dropped.
		 */
		public void writeLogEntry(String description, String key, long timeStamp, String message) {
			System.out.println(description + ": " + message);
		}

		public void writeLogEntry(String description, String key, String message) {
			System.out.println(description + ": " + message);
		}

		/**
		 * Messages passed here are discarded and never printed.
		 */
		public void addMessage(ASProvACOSPrepMessage newMessage) {
		}
	}
}
