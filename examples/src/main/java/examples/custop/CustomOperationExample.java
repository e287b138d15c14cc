/*
 * Runs the custom operation web service adapter against a local endpoint. It binds the
 * configuration and a web service proxy under the connector's JNDI name, then starts an operation
 * on a service and polls its status until it leaves EXECUTING. Next it runs a pre hook on a
 * virtual resource and sends a notification. Last it calls an operation the service does not know,
 * and prints the refusal. Every call takes the same URL, user and password from the arguments.
 */
package examples.custop;

import java.util.Properties;

import javax.naming.InitialContext;

import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.CustomOperationStatus;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.CustomOperationWSConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.CustomOperationWebServiceAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.ServiceDetails;
import com.sap.nw.lm.aci.engine.base.api.util.exception.CustomOperationException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation_Service;

import stubs.server.Environment;

/**
 * The custom operation jobs against a running custom operation stand-in: a service operation whose
 * result is polled until it ends, a hook on a virtual resource, a notification, and an operation
 * the service does not know.
 *
 * Arguments: <port> <user> <password> <operation> <hook> of the stand-in (the hook registered as PRE).
 */
public class CustomOperationExample {

	public static void main(String[] args) throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(CustomOperationWSConnector.JNDI_CUSTOP_WSPROXY, new CustomOperation_Service());
		// Only the port comes from the arguments; host and path are fixed, so the endpoint must
		// listen on loopback at /CustomOperation.
		String url = "http://127.0.0.1:" + args[0] + "/CustomOperation";
		String user = args[1];
		String password = args[2];

		ServiceDetails service = new ServiceDetails();
		service.serviceUniqueName = "ABC_D00";
		service.systemId = "ABC";
		// Plain arguments and secure properties go in separate objects, so the password value
		// travels apart from the ordinary TARGET argument.
		Properties arguments = new Properties();
		arguments.setProperty("TARGET", "/backup");
		SecureProperties secure = new SecureProperties();
		secure.setProperty("PASSWORD", "geheim");
		CustomOperationStatus status = CustomOperationWebServiceAdapter.executeCustomOperationOnService(args[3], url, user, password, null,
				service, arguments, secure, "hosta", "admin", 10, 10);
		print(args[3], status);
		// Because the constant is the receiver of equals, a null status ends the loop as well as
		// any state other than EXECUTING; there is no pause or retry limit between polls.
		while (CustomOperationStatus.EXECUTING.equals(status.getOperationStatus())) {
			// Each poll passes the id from the latest reply, so the chain follows whatever id the
			// server returns.
			status = CustomOperationWebServiceAdapter.getOperationStatus(status.getOperationId(), user, password, null, url, 10, 10);
			print("poll of " + status.getOperationId(), status);
		}

		// The hook stage is given as the string "pre", and the same arguments as the service
		// operation are reused.
		print("pre hook " + args[4], CustomOperationWebServiceAdapter.executeCustomHookVirtualResource(args[4], "pre", url, user, password,
				null, arguments, null, "provider1", "vm1", "admin", 10, 10));
		System.out.println("notification confirmed: " + CustomOperationWebServiceAdapter.receiveCustomOperationNotification(
				"<event type=\"finished\"/>", url, user, password, null, new Properties(), null, 10, 10));
		// The exception is the expected outcome here; any other exception type still escapes from
		// main.
		try {
			CustomOperationWebServiceAdapter.executeCustomOperationOnResource("no-such-operation", url, user, password, null,
					new Properties(), null, "hosta", "admin", 10, 10);
		} catch (CustomOperationException e) {
			System.out.println("refused: " + e.getMessageEx() + " " + e.getMessages());
		}
	}

	/**
	 * Shared by the first call, every poll and the hook, so each line shows status, id and
	 * messages the same way.
	 */
	private static void print(String what, CustomOperationStatus status) {
		System.out.println(what + ": " + status.getOperationStatus() + " (id " + status.getOperationId() + ") " + status.getMessages());
	}
}
