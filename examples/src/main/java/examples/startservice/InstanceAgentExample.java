/*
 * Runs the instance agent adapter's calls against a start service on the loopback address and
 * prints each result. As in the host agent case, the mocked message bus, the configuration
 * environment and the SAPControl proxy under its JNDI name are set up first. Then one port built
 * from the arguments serves the reads: processes, status, parameters, start profile, access
 * points, logs and work processes. The same port then serves the system update and the restart of
 * the agent. At the end a second port with a deliberately wrong password shows how access is
 * refused.
 */
package examples.startservice;

import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPProfileParameter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UnauthorizedWebServiceException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControl;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.AccessPoint;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.LogFile;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.OSProcess;

import stubs.server.Environment;

/**
 * The instance agent jobs against a running start-service stand-in: processes and state, profile
 * parameters, start profile, access points, log files, work processes, a system update (restart)
 * and the state after it, the service's version, and a call with a wrong password.
 *
 * Arguments: <port> <user> <password> of the stand-in.
 */
public class InstanceAgentExample {

	public static void main(String[] args) throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(InstanceAgentConnector.JNDI_SAPCTRL_WSPROXY, new SAPControl());
		// The port is parsed once and reused for the second connector, which has the wrong
		// password.
		int port = Integer.parseInt(args[0]);
		SAPControlPortType sapControl = InstanceAgentConnector.getConnector("http", "127.0.0.1", port, args[1], args[2], (String) null,
				(String) null);

		for (OSProcess p : InstanceAgentBaseAdapter.getProcessList(sapControl)) {
			System.out.println("process " + p.getName() + ": " + p.getDispstatus());
		}
		System.out.println("instance status: " + InstanceAgentBaseAdapter.getInstanceStatus(sapControl));
		for (Map.Entry<SAPProfileParameter, String> e : InstanceAgentBaseAdapter.getProfileParameters(sapControl, null, null, null).entrySet()) {
			System.out.println("parameter " + e.getKey().getKey() + " = " + e.getValue());
		}
		Map<String, String> profile = new HashMap<String, String>();
		// The empty map goes into the call and is printed after it, so whatever the adapter puts
		// into it appears next to the returned value.
		System.out.println("start profile: " + InstanceAgentBaseAdapter.getStartProfileAndPath(sapControl, profile, -1, -1, null, null, null, null)
				+ " " + profile);
		for (AccessPoint ap : InstanceAgentBaseAdapter.getInstancePorts(sapControl, null, null, null, null, null)) {
			System.out.println("access point " + ap.getProtocol() + " " + ap.getAddress() + ":" + ap.getPort() + " (" + ap.getProcessname() + ")");
		}
		for (LogFile f : InstanceAgentBaseAdapter.listLogFile(sapControl).getItem()) {
			// Each listed log file is read by name right after listing, with 10 as the read limit
			// argument.
			System.out.println("log file " + f.getFilename() + ":\n" + InstanceAgentBaseAdapter.readLogFile(sapControl, f.getFilename(), 10));
		}
		System.out.println("work processes: " + InstanceAgentBaseAdapter.getABAPWorkProcesses(sapControl).size());

		// The check runs before the update itself. If it throws, main ends before updateSystem.
		InstanceAgentBaseAdapter.checkUpdateSystem(sapControl);
		InstanceAgentBaseAdapter.updateSystem(sapControl, 60, 300, false);
		// Status and instance state are read after updateSystem has returned.
		System.out.println("after the update: " + InstanceAgentBaseAdapter.updateSystemStatus(sapControl) + ", instance status "
				+ InstanceAgentBaseAdapter.getInstanceStatus(sapControl));
		InstanceAgentBaseAdapter.restartInstanceAgent(sapControl, null, null, null);
		System.out.println("start service restarted; version " + InstanceAgentBaseAdapter.getAgentVersion(sapControl, null, null, null, null));

		// Appending "x" guarantees a password that differs from the given one; everything else
		// matches the first connector.
		SAPControlPortType refused = InstanceAgentConnector.getConnector("http", "127.0.0.1", port, args[1], args[2] + "x", (String) null,
				(String) null);
		// accessCheck returns its answer instead of throwing, so the refusal is printed as a
		// value.
		System.out.println("access with a wrong password: " + InstanceAgentBaseAdapter.accessCheck(refused, "ParameterValue"));
		try {
			// The same read as before is expected to throw UnauthorizedWebServiceException. Only
			// that exception is caught; any other ends main.
			InstanceAgentBaseAdapter.getProfileParameters(refused, null, null, null);
		} catch (UnauthorizedWebServiceException e) {
			System.out.println("refused: " + e.getMessage());
		}
	}
}
