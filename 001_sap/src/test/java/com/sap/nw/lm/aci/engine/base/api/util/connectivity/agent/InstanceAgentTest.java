/*
 * Exercises InstanceAgentBaseAdapter's static calls against a StartServiceStandIn server built
 * from a SystemModel of system ABC. Instance 00 on hosta has three processes, a profile and one
 * log file, and instance 01 is on hostb. The proxies are bound in JNDI once for the class, while
 * each test gets a fresh model and server and stops the server afterwards. Tests change the model
 * directly, such as a process colour, a profile line or a log file, and check what the adapter
 * reads next. The last test also starts a HostAgentStandIn to check that a refused call can be
 * answered through the host agent when a physical host and a HostagentConfig are given.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceDetails.HostagentConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPEnvironment.SAPEnvironmentVariable;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UnauthorizedWebServiceException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControl;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.AccessPoint;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.LogFile;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.OSProcess;

import stubs.hostagent.HostAgentStandIn;
import stubs.server.Environment;
import stubs.hostagent.HostModel;
import stubs.startservice.StartServiceStandIn;
import stubs.startservice.SystemModel;

/**
 * The instance agent operations through the adapter's public calls, against the start-service stand-in
 * (and the host-agent stand-in for the fallback of a refused call).
 */
class InstanceAgentTest {

	private StartServiceStandIn standIn;
	private SystemModel system;
	private SystemModel.Instance instance;

	@BeforeAll
	static void bindServices() throws Exception {
		// the message bus runs without JMS here: the adapter only reads system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(InstanceAgentConnector.JNDI_SAPCTRL_WSPROXY, new SAPControl());
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
	}

	@BeforeEach
	void start() throws Exception {
		system = new SystemModel("ABC", "753, patch 1200, changelist 2100000, optU (Jan 15 2026, 10:00:00), linuxx86_64");
		instance = system.addInstance(0, "hosta", "ABAP|GATEWAY|ICMAN");
		// Four dialog and two batch work processes, so getABAPWorkProcesses counts 4 + 2 = 6 while
		// the dispatcher runs.
		instance.profile.addAll(Arrays.asList("# dialog and batch work processes", "rdisp/wp_no_dia = 4", "rdisp/wp_no_btc = 2"));
		// restartInstanceAgent later raises serviceStarts by one from the count this start leaves.
		instance.startService();
		// getInstancePorts collects 3300, 8100 and 40000 from these processes, and the HTTP filter
		// keeps only 8100 of msg_server.
		instance.addProcess("disp+work", "Dispatcher", "RFC", 3300);
		instance.addProcess("msg_server", "Message server", "HTTP", 8100);
		instance.addProcess("igswd_mt", "IGS Watchdog", "IGS", 40000);
		instance.logFiles.put("work/dev_w0", new ArrayList<String>(Arrays.asList("M  started", "M  connected", "M  ready")));
		system.addInstance(1, "hostb", "ABAP");
		// Port 0 with account abcadm/secret; connect() reads the port back and passes the password
		// under test.
		standIn = new StartServiceStandIn(0, "abcadm", "secret", system, 0);
		standIn.start();
	}

	@AfterEach
	void stop() {
		standIn.stop();
	}

	private SAPControlPortType connect(String password) throws Exception {
		return InstanceAgentConnector.getConnector("http", "127.0.0.1", standIn.getPort(), "abcadm", password, (String) null,
				(String) null);
	}

	@Test
	void processesParametersAccessPointsAndLogFiles() throws Exception {
		SAPControlPortType sapControl = connect("secret");

		List<String> names = new ArrayList<String>();
		for (OSProcess p : InstanceAgentBaseAdapter.getProcessList(sapControl)) {
			names.add(p.getName());
		}
		// Processes come back in the order they were added to the model.
		assertEquals(Arrays.asList("disp+work", "msg_server", "igswd_mt"), names);
		assertEquals(InstanceAgentBaseAdapter.STATUS_GREEN, InstanceAgentBaseAdapter.getInstanceStatus(sapControl));

		// SAPSYSTEMNAME and SAPLOCALHOST match the model's system ABC and host hosta;
		// DIR_EXECUTABLE is /usr/sap/ABC/D00/exe for instance 00, and SAPDBHOST, which the profile
		// lacks, reads as null.
		Map<SAPProfileParameter, String> parameters = InstanceAgentBaseAdapter.getProfileParameters(sapControl, null, "ABC", "00");
		assertEquals("ABC", parameters.get(SAPProfileParameter.SAPSYSTEMNAME));
		assertEquals("hosta", parameters.get(SAPProfileParameter.SAPLOCALHOST));
		assertEquals("/usr/sap/ABC/D00/exe", InstanceAgentBaseAdapter.getProfileParameter(sapControl, SAPProfileParameter.DIR_EXECUTABLE));
		assertNull(InstanceAgentBaseAdapter.getProfileParameter(sapControl, SAPProfileParameter.SAPDBHOST));

		Map<String, String> profile = new HashMap<String, String>();
		// The call fills the map passed in and returns a value equal to the model's startProfile;
		// rdisp/wp_no_dia reads as 4.
		assertEquals(instance.startProfile, InstanceAgentBaseAdapter.getStartProfileAndPath(sapControl, profile, -1, -1, null, null, null, null));
		assertEquals("4", profile.get("rdisp/wp_no_dia"));
		assertEquals(5, profile.size());

		// getInstanceAgentUser is expected to give abcadm from this environment map alone.
		Map<SAPEnvironmentVariable, String> environment = InstanceAgentBaseAdapter.getServiceEnvironment(sapControl);
		assertEquals("ABC", environment.get(SAPEnvironmentVariable.SAPSYSTEMNAME));
		assertEquals("abcadm", InstanceAgentBaseAdapter.getInstanceAgentUser(environment));

		assertEquals(new HashSet<Integer>(Arrays.asList(3300, 8100, 40000)),
				InstanceAgentBaseAdapter.getInstancePorts(sapControl, "hosta", "ABC", "00", null));
		assertEquals(Arrays.asList(8100), ports(InstanceAgentBaseAdapter.getInstancePorts(sapControl, "hosta", "ABC", "00", null,
				InstanceAgentBaseAdapter.PROTOCOL.HTTP)));

		List<String> files = new ArrayList<String>();
		for (LogFile f : InstanceAgentBaseAdapter.listLogFile(sapControl).getItem()) {
			files.add(f.getFilename());
		}
		assertEquals(Arrays.asList("work/dev_w0"), files);
		// Asking for 2 lines of the three returns the last two, each ended by a newline.
		assertEquals("M  connected\nM  ready\n", InstanceAgentBaseAdapter.readLogFile(sapControl, "work/dev_w0", 2));
		// With a fourth line appended, reading from cookie 3 returns only that line and the cookie
		// moves on to 4.
		instance.logFiles.get("work/dev_w0").add("M  stopping");
		List<String> lines = new ArrayList<String>();
		String cookie = InstanceAgentBaseAdapter.readLogFile(sapControl, "work/dev_w0", 10, "3", lines);
		assertEquals(Arrays.asList("M  stopping"), lines);
		assertEquals("4", cookie);

		// One entry each for 00 on hosta and 01 on hostb.
		assertEquals(2, InstanceAgentBaseAdapter.getSAPSystemInstanceList(sapControl).size());
	}

	/**
	 * Collects the ports in list order so the filtered access points can be compared with a plain
	 * list.
	 */
	private static List<Integer> ports(List<AccessPoint> accessPoints) {
		List<Integer> ports = new ArrayList<Integer>();
		for (AccessPoint ap : accessPoints) {
			ports.add(ap.getPort());
		}
		return ports;
	}

	@Test
	void restartAndReadTheNewState() throws Exception {
		SAPControlPortType sapControl = connect("secret");

		// a crashed dispatcher: the instance is red, its access point inactive, no work process table
		instance.process("disp+work").color = SystemModel.RED;
		assertEquals(InstanceAgentBaseAdapter.STATUS_RED, InstanceAgentBaseAdapter.getInstanceStatus(sapControl));
		assertFalse(InstanceAgentBaseAdapter.getInstancePorts(sapControl, "hosta", "ABC", "00", null).contains(3300));
		assertThrows(RemoteException.class, () -> InstanceAgentBaseAdapter.getABAPWorkProcesses(sapControl));

		// updateSystem restarts the red dispatcher, after which the status is green again.
		InstanceAgentBaseAdapter.checkUpdateSystem(sapControl);
		InstanceAgentBaseAdapter.updateSystem(sapControl, 60, 300, false);
		assertEquals(InstanceAgentBaseAdapter.STATUS_GREEN, InstanceAgentBaseAdapter.getInstanceStatus(sapControl));
		// One entry per instance, keyed as Instance: nn on Host: host; instance 00's entry starts
		// with Restarted.
		Map<String, String> update = InstanceAgentBaseAdapter.updateSystemStatus(sapControl);
		assertEquals(2, update.size());
		assertTrue(update.get("Instance: 00 on Host: hosta").startsWith("Restarted"));
		// With the dispatcher back, the work process table has 4 dialog + 2 batch = 6 entries.
		assertEquals(6, InstanceAgentBaseAdapter.getABAPWorkProcesses(sapControl).size());

		// a changed profile takes effect when the service restarts
		int starts = instance.serviceStarts;
		// Dialog processes go from 4 to 6, yet the running service still reports 6; after
		// restartInstanceAgent it reports 6 + 2 = 8 and serviceStarts has risen by one.
		instance.profile.set(instance.profile.indexOf("rdisp/wp_no_dia = 4"), "rdisp/wp_no_dia = 6");
		assertEquals(6, InstanceAgentBaseAdapter.getABAPWorkProcesses(sapControl).size());
		InstanceAgentBaseAdapter.restartInstanceAgent(sapControl, null, "ABC", "00");
		assertEquals(8, InstanceAgentBaseAdapter.getABAPWorkProcesses(sapControl).size());
		assertEquals(starts + 1, instance.serviceStarts);
	}

	@Test
	void versionOfTheStartService() throws Exception {
		// The model's version string is split into release 753, patch 1200, changelist 2100000 and
		// its last element linuxx86_64 as the platform.
		IAgentReleaseVersion version = InstanceAgentBaseAdapter.getAgentVersion(connect("secret"), null, null, null, null);
		assertEquals("753", version.getRelease());
		assertEquals(1200, version.getPatch());
		assertEquals(2100000, version.getChangelist());
		assertEquals("linuxx86_64", version.getPlatform());
	}

	@Test
	void refusedCallsAndTheHostAgentFallback() throws Exception {
		SAPControlPortType refused = connect("wrong");
		// A refused call makes accessCheck return false rather than throw.
		assertFalse(InstanceAgentBaseAdapter.accessCheck(refused, "ParameterValue"));
		assertTrue(InstanceAgentBaseAdapter.accessCheck(connect("secret"), "ParameterValue"));
		// without a physical host there is no fallback
		assertThrows(UnauthorizedWebServiceException.class, () -> InstanceAgentBaseAdapter.getProfileParameters(refused, null, "ABC", "00"));

		// with one, the same sapcontrol function runs as a host-agent operation on that host
		HostModel host = new HostModel("hosta", "example.org", "127.0.0.1");
		host.addInstance("ABC", "00", "hosta", instance.startProfile);
		// haConfig below carries this server's port, user and password.
		HostAgentStandIn hostAgent = new HostAgentStandIn(0, "sapadm", "hostsecret", host);
		hostAgent.start();
		try {
			HostagentConfig haConfig = new HostagentConfig();
			haConfig.haPort = hostAgent.getPort();
			haConfig.haUser = "sapadm";
			haConfig.haPassword = "hostsecret";
			// The start service refuses, so the version is read through the host agent:
			// LVM_sapcontrol_GetVersionInfo is deployed on the host model, and its answer gives
			// release 1, patch 0.
			IAgentReleaseVersion version = InstanceAgentBaseAdapter.getAgentVersion(refused, "127.0.0.1", "ABC", "00", haConfig);
			assertEquals("1", version.getRelease());
			assertEquals(0, version.getPatch());
			assertTrue(host.operations.containsKey("LVM_sapcontrol_GetVersionInfo"));

			// a function the host's sapcontrol refuses as well: the refusal of the start service stands
			assertThrows(UnauthorizedWebServiceException.class,
					() -> InstanceAgentBaseAdapter.getProfileParameters(refused, "127.0.0.1", "ABC", "00", haConfig));
		} finally {
			// Stopped in finally so a failed assertion does not leave the extra server running.
			hostAgent.stop();
		}
	}
}
