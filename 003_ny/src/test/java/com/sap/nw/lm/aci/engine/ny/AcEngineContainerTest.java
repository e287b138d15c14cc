/*
 * Runs the engine web application in an embedded Jetty server and drives it only through the
 * platform MBean server. The start service listens on a free local port and checks basic-auth
 * credentials. startContainer puts the MBean server and a SAPControl under the JNDI names from
 * BootstrapProviderUtils, and registers a Timer under the engine's object name, all before the
 * container starts. The tests share the engine bean, but each one uses its own instance name and
 * endpoint path. So every test starts from a fresh instance state, and the order of the tests does
 * not matter.
 */
package com.sap.nw.lm.aci.engine.ny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.timer.Timer;
import javax.naming.InitialContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.jmx.ObjectNameFactory;
import com.sap.nw.lm.aci.engine.ny.mbean.AcEngine;
import com.sap.nw.lm.aci.engine.ny.mbean.AuthorizationException;
import com.sap.nw.lm.aci.engine.ny.mbean.BootstrapProviderConfig;
import com.sap.nw.lm.aci.engine.ny.mbean.BootstrapProviderUtils;
import com.sap.nw.lm.aci.engine.ny.mbean.ProviderExecutionException;
import com.sap.nw.lm.aci.engine.ny.mbean.ProviderInitException;
import com.sap.nw.lm.aci.engine.ny.mbean.SupportedTypes;
import com.sap.nw.lm.aci.engine.ny.mbean.UnsupportedTypeException;
import com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy.SAPControl;

import stubs.startsrv.StartServiceStandIn;

/**
 * The engine servlet in a servlet container (the part's web.xml), driven through the MBean
 * server against the start-service stand-in.
 */
class AcEngineContainerTest {

	/**
	 * These are the credentials the start service accepts;
	 * badCredentialsEndInAuthorizationException passes another password to have the call refused.
	 */
	private static final String USER = "admin";
	private static final String PASSWORD = "secret";
	/**
	 * mbs.invoke selects an operation by its signature, the class names of its parameter types in
	 * order. CONFIG and NAME_ONLY supply these for the two kinds of operation used here.
	 */
	private static final String CONFIG = BootstrapProviderConfig.class.getName();
	private static final String[] NAME_ONLY = { ObjectName.class.getName() };

	private static MBeanServer mbs;
	private static ObjectName engine;
	private static StartServiceStandIn startService;
	private static Server container;

	@BeforeAll
	static void startContainer() throws Exception {
		// Port 0 lets the start service pick a free port, which endpoint reads back through
		// getPort.
		startService = new StartServiceStandIn(0, USER, PASSWORD);
		startService.start();

		mbs = ManagementFactory.getPlatformMBeanServer();
		InitialContext ctx = new InitialContext();
		// rebind replaces any existing binding, so setup does not fail if a name is already bound.
		ctx.rebind(BootstrapProviderUtils.JNDI_MBEAN_SERVER, mbs);
		ctx.rebind(BootstrapProviderUtils.JNDI_SAPCTRL_WSPROXY, new SAPControl());

		// a bean left under the engine's name by an earlier deployment
		engine = ObjectNameFactory.getObjectName(AcEngine.OBJECTNAME_TYPE, AcEngine.OBJECTNAME_NAME);
		mbs.registerMBean(new Timer(), engine);

		container = new Server();
		ServerConnector connector = new ServerConnector(container);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		container.addConnector(connector);
		container.setHandler(new WebAppContext("src/main/webapp", "/ny"));
		container.start();
	}

	@AfterAll
	static void stopContainer() throws Exception {
		container.stop();
		startService.stop();
		// isRegistered guards against the bean already having been removed when the container
		// stopped. The platform MBean server lives as long as the JVM, so an entry left here would
		// outlast this class.
		if (mbs.isRegistered(engine)) {
			mbs.unregisterMBean(engine);
		}
		InitialContext ctx = new InitialContext();
		ctx.unbind(BootstrapProviderUtils.JNDI_MBEAN_SERVER);
		ctx.unbind(BootstrapProviderUtils.JNDI_SAPCTRL_WSPROXY);
	}

	@Test
	void startupRegistersTheEngineInPlaceOfAnEarlierBean() throws Exception {
		assertEquals(AcEngine.class.getName(), mbs.getObjectInstance(engine).getClassName());
	}

	@Test
	void configurationOfAnInstanceIsReadAndSet() throws Exception {
		ObjectName instance = instance("config");
		// Reading the configuration of an instance not seen before creates its entry and returns
		// an object with all fields null.
		BootstrapProviderConfig fresh = getConfig(instance);
		assertNull(fresh.getEndpointAddress());
		assertNull(fresh.getUser());

		mbs.invoke(engine, "setBootstrapProviderConfig",
				new Object[] { instance, config(endpoint("config"), USER, PASSWORD) },
				new String[] { ObjectName.class.getName(), CONFIG });

		BootstrapProviderConfig read = getConfig(instance);
		assertEquals(endpoint("config"), read.getEndpointAddress());
		assertEquals(USER, read.getUser());
		assertEquals(PASSWORD, read.getPassword());

		// a configuration that the provider refuses is not stored
		assertThrows(RuntimeMBeanException.class, () -> mbs.invoke(engine, "setBootstrapProviderConfig",
				new Object[] { instance, null }, new String[] { ObjectName.class.getName(), CONFIG }));
		// getConfig reads through the engine again, so this checks the stored value and not the
		// local object.
		assertEquals(endpoint("config"), getConfig(instance).getEndpointAddress());
	}

	@Test
	void startStartsTheInstance() throws Exception {
		ObjectName instance = configured("start", USER, PASSWORD);
		// The start service reports its state as text. A new instance is stopped and has zero
		// starts.
		assertEquals("stopped, started 0 time(s)", state("start"));
		operate("start", instance);
		assertEquals("running, started 1 time(s)", state("start"));
	}

	@Test
	void stopStopsTheInstance() throws Exception {
		ObjectName instance = configured("stop", USER, PASSWORD);
		operate("start", instance);
		operate("stop", instance);
		assertEquals("stopped, started 1 time(s)", state("stop"));
	}

	@Test
	void restartRestartsTheInstance() throws Exception {
		ObjectName instance = configured("restart", USER, PASSWORD);
		operate("start", instance);
		operate("restart", instance);
		// A restart counts as a second start: the count goes from 1 to 2 while the instance stays
		// running.
		assertEquals("running, started 2 time(s)", state("restart"));
	}

	@Test
	void nameOfAnotherTypeIsRefused() throws Exception {
		// Only the bootstrap type is accepted. UnsupportedTypeException is unchecked, so JMX wraps
		// it in RuntimeMBeanException.
		ObjectName other = new ObjectName("test:type=SAP_ITSAMJ2eeCluster,name=other");
		RuntimeMBeanException e = assertThrows(RuntimeMBeanException.class,
				() -> mbs.invoke(engine, "start", new Object[] { other }, NAME_ONLY));
		assertTrue(e.getTargetException() instanceof UnsupportedTypeException);
	}

	@Test
	void instanceWithoutEndpointCannotBeStarted() throws Exception {
		// This instance was never configured, so it has no endpoint. The checked
		// ProviderInitException arrives wrapped in MBeanException.
		ObjectName instance = instance("noendpoint");
		MBeanException e = assertThrows(MBeanException.class, () -> operate("start", instance));
		assertTrue(e.getTargetException() instanceof ProviderInitException);
	}

	@Test
	void configurationOfAnUnknownInstanceCannotBeSet() throws Exception {
		// No getConfig came first, so the engine has no entry for this name and setting the
		// configuration throws IllegalStateException.
		ObjectName instance = instance("unknown");
		RuntimeMBeanException e = assertThrows(RuntimeMBeanException.class,
				() -> mbs.invoke(engine, "setBootstrapProviderConfig",
						new Object[] { instance, config(endpoint("unknown"), USER, PASSWORD) },
						new String[] { ObjectName.class.getName(), CONFIG }));
		assertTrue(e.getTargetException() instanceof IllegalStateException);
	}

	@Test
	void badCredentialsEndInAuthorizationException() throws Exception {
		ObjectName instance = configured("badcredentials", USER, "wrong");
		MBeanException e = assertThrows(MBeanException.class, () -> operate("start", instance));
		assertTrue(e.getTargetException() instanceof AuthorizationException);
		// The state is still stopped with zero starts, so the refused call changed nothing on the
		// instance.
		assertEquals("stopped, started 0 time(s)", state("badcredentials"));
	}

	@Test
	void refusedOperationEndsInProviderExecutionException() throws Exception {
		ObjectName instance = configured("refused", USER, PASSWORD);
		MBeanException e = assertThrows(MBeanException.class, () -> operate("stop", instance));
		// The credentials are right here, so the failure surfaces as ProviderExecutionException
		// and not as AuthorizationException.
		assertTrue(e.getTargetException() instanceof ProviderExecutionException);
	}

	// helpers

	private static ObjectName instance(String name) throws Exception {
		return new ObjectName("test:type=" + SupportedTypes.TYPE_J2EE_BOOTSTRAP + ",name=" + name);
	}

	private static String endpoint(String name) {
		// Each instance gets its own path on the start service; for example, name "start" gives
		// the path /start.
		return "http://127.0.0.1:" + startService.getPort() + "/" + name;
	}

	private static BootstrapProviderConfig config(String endpoint, String user, String password) {
		BootstrapProviderConfig config = new BootstrapProviderConfig();
		config.setEndpointAddress(endpoint);
		config.setUser(user);
		config.setPassword(password);
		return config;
	}

	private static BootstrapProviderConfig getConfig(ObjectName instance) throws Exception {
		return (BootstrapProviderConfig) mbs.invoke(engine, "getBootstrapProviderConfig", new Object[] { instance },
				NAME_ONLY);
	}

	/** An instance whose entry exists and whose configuration points at the stand-in. */
	private static ObjectName configured(String name, String user, String password) throws Exception {
		ObjectName instance = instance(name);
		// The result is discarded; the call only creates the entry, without which
		// setBootstrapProviderConfig throws IllegalStateException.
		getConfig(instance);
		mbs.invoke(engine, "setBootstrapProviderConfig", new Object[] { instance, config(endpoint(name), user, password) },
				new String[] { ObjectName.class.getName(), CONFIG });
		return instance;
	}

	private static void operate(String operation, ObjectName instance) throws Exception {
		mbs.invoke(engine, operation, new Object[] { instance }, NAME_ONLY);
	}

	/** The state the stand-in reports for an instance. */
	private static String state(String name) throws Exception {
		// Asks the start service directly with the right credentials, without going through the
		// engine. The instance's path returns its state text.
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint(name)).openConnection();
		conn.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
