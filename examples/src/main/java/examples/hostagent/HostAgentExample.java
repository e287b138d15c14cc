/*
 * Exercises the host agent adapter against a local agent over plain http. After the configuration
 * and the control proxy are bound, one connector is built and passed to each adapter call in turn.
 * The steps run in order: credential checks, then host, file system, instance and database
 * queries. After those, an echo operation is deployed and run twice, and a network mount is
 * prepared straight through the proxy interface and checked in the file system list. A control
 * function is then called through the agent for one instance number.
 */
package examples.hostagent;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;

import com.sap.nw.lm.aci.engine.api.base.mountpoints.FileSystemEntry;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.DBDetails;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceDetails;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ValidationIssue;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import stubs.server.Environment;

/**
 * The host agent jobs against a running host-agent stand-in: credentials, computer system, instances
 * and databases, operations (synchronous, asynchronous, deployed on first use), a mount and
 * sapcontrol through the host agent.
 *
 * Arguments: <port> <user> <password> [instance number] of the stand-in.
 */
public class HostAgentExample {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		// Without a fourth argument the instance number falls back to "00"; it is used only by the
		// control call at the end.
		String nr = args.length > 3 ? args[3] : "00";
		// the message bus runs without JMS here: the stub configuration only reads system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		// The casts make the two trailing nulls String arguments, so the compiler picks the
		// getConnector overload with String parameters there.
		SAPHostControlInterface hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", port, args[1], args[2],
				(String) null, (String) null);

		HostAgentBaseAdapter.checkCredentials(hostControl);
		System.out.println("credentials of " + args[1] + ": accepted");
		try {
			// A second connector whose password has an extra "x" appended, so the check is
			// expected to throw InvalidCredentials; any other exception stops the run.
			HostAgentBaseAdapter.checkCredentials(HostAgentConnector.getConnector("http", "127.0.0.1", port, args[1],
					args[2] + "x", (String) null, (String) null));
		} catch (InvalidCredentials e) {
			System.out.println("wrong password: " + e.getMessage());
		}

		String hostname = HostAgentBaseAdapter.getHostname(hostControl);
		System.out.println("host name: " + hostname);
		System.out.println("host names: " + Arrays.toString(HostAgentBaseAdapter.getHostnames(hostControl)));
		System.out.println("IP addresses: " + Arrays.toString(HostAgentBaseAdapter.getIPAddresses(hostControl)));
		System.out.println("FQDN: " + HostAgentBaseAdapter.getFullQualifiedHostname(hostControl));
		for (Map.Entry<String, FileSystemEntry> fs : HostAgentBaseAdapter.getFileSystems(hostControl, -1, -1).entrySet()) {
			System.out.println("file system " + fs.getKey() + " <- " + fs.getValue().fsRemotePath + " (" + fs.getValue().getFsType() + ")");
		}

		// The instance query is limited to the host name read above, so only instances reported
		// for that host are listed.
		for (InstanceDetails instance : HostAgentBaseAdapter.getInstances(hostControl, null, hostname, false, null, null)) {
			System.out.println("instance " + instance.getSID() + " " + instance.InstanceNo + " on " + instance.getPhysicalHostname());
		}
		for (DBDetails db : HostAgentBaseAdapter.listDatabases(hostControl, null, null)) {
			// Each database's status is looked up by the name, type and host its listing returned.
			System.out.println("database " + db.Name + " (" + db.Type + "): "
					+ HostAgentBaseAdapter.getDbStatus(hostControl, db.Name, db.Type, db.getHost(), null, null, null, null));
		}

		System.out.println("agent version: " + HostAgentBaseAdapter.getAgentVersion(hostControl));
		// The command line refers to a TEXT parameter, which is why TEXT is set in the arguments
		// before either run.
		HostAgentBaseAdapter.deployConfiguration(hostControl, "acc_echo",
				new String[] { "Name: acc_echo", "Command: echo $[TEXT:#required]", "Plattform: Unix" });
		Properties arguments = new Properties();
		arguments.setProperty("TEXT", "hello from " + hostname);
		// The two runs differ only in the last argument, -1L or 0L. This one's output is read at
		// once from the first result item, which throws if the list comes back empty.
		OperationResult sync = HostAgentBaseAdapter.executeOperation(hostControl, "acc_echo", arguments, -1L);
		System.out.println("acc_echo: " + sync.getMOperationResults().getItem().get(0).getMMessageValue());
		// Only an operation id is printed for this run; its outcome is fetched below as validation
		// results under that id.
		OperationResult async = HostAgentBaseAdapter.executeOperation(hostControl, "acc_echo", arguments, 0L);
		System.out.println("acc_echo started as operation " + async.getMOperationID());
		for (ValidationIssue issue : HostAgentBaseAdapter.getValidationResults(hostControl, async.getMOperationID())) {
			System.out.println("  result: " + issue.message);
		}
		System.out.println("operations: " + HostAgentBaseAdapter.listGenericOperations(hostControl).keySet());

		// The mount is wrapped as a one-item operation list and sent with acosPrepare on the proxy
		// interface itself, not through the adapter.
		ArrayOfACOperation mount = new ArrayOfACOperation();
		mount.getItem().add(HostAgentBaseAdapter.prepareNetfsMount("nfshost:/export/trans", "/usr/sap/trans", "rw", true, false));
		// The options object gets a timeout of -1 and an empty flag list before the call.
		OperationOptions options = new OperationOptions();
		options.setMTimeout(-1L);
		options.setMOptions(new ArrayOfInstanceOptionsFlags());
		hostControl.acosPrepare(mount, options);
		// The map is read again after the mount; if /usr/sap/trans is not among its keys, get
		// returns null and the field access throws.
		System.out.println("mounted /usr/sap/trans from "
				+ HostAgentBaseAdapter.getFileSystems(hostControl, -1, -1).get("/usr/sap/trans").fsRemotePath);

		System.out.println("sapcontrol GetSystemInstanceList of instance " + nr + ": "
				+ HostAgentBaseAdapter.executeSAPControlProxyFunction(hostControl, "GetSystemInstanceList", nr, null));
	}
}
