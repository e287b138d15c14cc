/*
 * JMX client example for 003_ny: connects to the container started by NyContainer, reads and sets
 * the configuration of one instance through the engine MBean, starts, restarts and stops it, and
 * prints the state the start service reports after each step; then shows the errors the MBean
 * throws for another type, a missing endpoint and bad credentials.
 *
 * Arguments: <jmxPort> <start service URL, e.g. http://127.0.0.1:50013/I1> <user> <password>
 */
package examples.ny;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import com.sap.jmx.ObjectNameFactory;
import com.sap.nw.lm.aci.engine.ny.mbean.AcEngine;
import com.sap.nw.lm.aci.engine.ny.mbean.BootstrapProviderConfig;
import com.sap.nw.lm.aci.engine.ny.mbean.SupportedTypes;

public class NyJmxExample {

	/**
	 * invoke needs the parameter type names to pick an operation: NAME for operations taking one
	 * ObjectName, NAME_AND_CONFIG for setBootstrapProviderConfig.
	 */
	private static final String[] NAME = { ObjectName.class.getName() };
	private static final String[] NAME_AND_CONFIG = { ObjectName.class.getName(), BootstrapProviderConfig.class.getName() };

	public static void main(String[] args) throws Exception {
		// Exit status 2 for a wrong number of arguments, before any connection is tried.
		if (args.length != 4) {
			System.err.println("usage: NyJmxExample <jmxPort> <startServiceUrl> <user> <password>");
			System.exit(2);
		}
		String endpoint = args[1];
		String user = args[2];
		String password = args[3];
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + args[0] + "/jmxrmi");
		// try-with-resources closes the JMX connection, also when an invoke throws.
		try (JMXConnector connector = JMXConnectorFactory.connect(url)) {
			MBeanServerConnection mbs = connector.getMBeanServerConnection();
			ObjectName engine = ObjectNameFactory.getObjectName(AcEngine.OBJECTNAME_TYPE, AcEngine.OBJECTNAME_NAME);
			System.out.println("engine MBean " + engine + " registered: " + mbs.isRegistered(engine));

			ObjectName instance = instance("example");
			// Reading before setting shows what the MBean holds for an instance name that has not
			// been configured yet.
			print("configuration read", (BootstrapProviderConfig) mbs.invoke(engine, "getBootstrapProviderConfig",
					new Object[] { instance }, NAME));
			mbs.invoke(engine, "setBootstrapProviderConfig",
					new Object[] { instance, config(endpoint, user, password) }, NAME_AND_CONFIG);
			print("configuration set", (BootstrapProviderConfig) mbs.invoke(engine, "getBootstrapProviderConfig",
					new Object[] { instance }, NAME));

			// A baseline state, read straight from the start service before the first operation.
			System.out.println("start service reports: " + state(endpoint, user, password));
			// Runs in the order start, restart, stop, with a fresh HTTP read of the state after
			// each.
			for (String operation : new String[] { "start", "restart", "stop" }) {
				mbs.invoke(engine, operation, new Object[] { instance }, NAME);
				System.out.println(operation + " -> start service reports: " + state(endpoint, user, password));
			}

			// Same name as an instance but with a type other than TYPE_J2EE_BOOTSTRAP.
			ObjectName otherType = new ObjectName("example:type=SAP_ITSAMJ2eeCluster,name=example");
			System.out.println("start of another type: " + failure(mbs, engine, "start", otherType));
			// noendpoint is never given a configuration, so its start has no endpoint to use.
			System.out.println("start without endpoint: " + failure(mbs, engine, "start", instance("noendpoint")));
			ObjectName badCredentials = instance("badcredentials");
			// Follows the read-then-set order used for the first instance; the returned
			// configuration is discarded.
			mbs.invoke(engine, "getBootstrapProviderConfig", new Object[] { badCredentials }, NAME);
			mbs.invoke(engine, "setBootstrapProviderConfig",
					new Object[] { badCredentials, config(endpoint, user, password + "-wrong") }, NAME_AND_CONFIG);
			System.out.println("start with bad credentials: " + failure(mbs, engine, "start", badCredentials));
		}
	}

	/**
	 * Every instance name lives in the domain example and carries the bootstrap type, so only the
	 * name part differs.
	 */
	private static ObjectName instance(String name) throws Exception {
		return new ObjectName("example:type=" + SupportedTypes.TYPE_J2EE_BOOTSTRAP + ",name=" + name);
	}

	private static BootstrapProviderConfig config(String endpoint, String user, String password) {
		BootstrapProviderConfig config = new BootstrapProviderConfig();
		config.setEndpointAddress(endpoint);
		config.setUser(user);
		config.setPassword(password);
		return config;
	}

	private static void print(String what, BootstrapProviderConfig config) {
		System.out.println(what + ": endpoint=" + config.getEndpointAddress() + " user=" + config.getUser()
				+ " password " + (config.getPassword() == null ? "not set" : "set"));
	}

	/** Invokes an operation that fails; returns the exception the MBean threw. */
	private static String failure(MBeanServerConnection mbs, ObjectName engine, String operation, ObjectName instance)
			throws Exception {
		try {
			mbs.invoke(engine, operation, new Object[] { instance }, NAME);
			return "no error";
		} catch (MBeanException e) {
			return e.getTargetException().toString();
		} catch (RuntimeMBeanException e) {
			return e.getTargetException().toString();
		} catch (JMException e) {
			return e.toString();
		}
	}

	/** The state the start service reports for the instance (plain GET on its URL). */
	private static String state(String endpoint, String user, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		// Basic authentication: user:password is encoded as UTF-8 bytes and then Base64.
		conn.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		// For an error status such as 401, getInputStream throws an IOException, so a failed read
		// ends the caller rather than returning a body.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
