/*
 * Drives CustomOperationWebServiceAdapter's static calls against a CustomOperationStandIn that
 * serves a CustomOperationModel over HTTP. Once per class, the message bus is switched to mocked,
 * the configuration is bound and a CustomOperation_Service is put in JNDI under the connector's
 * name. Before each test, a fresh model, server and URL are built, so poll counts and recorded
 * notifications never carry over between tests. The first test follows an operation from start
 * through its status polls to the end, then runs a hook and an operation that fails. The second
 * test checks how service faults and refused notifications surface as CustomOperationException.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.exception.CustomOperationException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation_Service;
import com.sap.nw.lm.aci.engine.custop.wsproxy.NotificationExceptionFault;

import stubs.custop.CustomOperationModel;
import stubs.custop.CustomOperationStandIn;
import stubs.server.Environment;

/**
 * Custom operations through the adapter's public calls, against the custom operation
 * stand-in: service operations and hooks with result polling, and the faults of the service.
 */
class CustomOperationTest {

	/**
	 * Built and started anew before each test and stopped after it, so each test sees its own
	 * model state.
	 */
	private CustomOperationStandIn standIn;
	private CustomOperationModel model;
	private String url;

	@BeforeAll
	static void bindService() throws Exception {
		// the message bus runs without JMS here: the stub configuration only reads system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		// rebind replaces any existing binding under this name, so running the class again in the
		// same JVM does not fail on an already bound name.
		new InitialContext().rebind(CustomOperationWSConnector.JNDI_CUSTOP_WSPROXY, new CustomOperation_Service());
	}

	@BeforeEach
	void start() throws Exception {
		model = new CustomOperationModel();
		// With polls set to 2, the start and the first status read return EXECUTING and the second
		// read returns COMPLETED; changing this count moves which assertion sees COMPLETED.
		model.register("backup", null).polls = 2;
		// Registered as a PRE hook: the hook call below passes "pre" and gets a PRE message, while
		// a "post" call for backup is answered with "not defined".
		model.register("check", "PRE");
		// The forced FAILED result comes back as CustomOperationStatus.FAILED, with an ERROR
		// message naming the result.
		model.register("cleanup", null).result = "FAILED";
		// Every adapter call in this class must pass the same user and password given here.
		standIn = new CustomOperationStandIn(0, "opsuser", "secret", model);
		standIn.start();
		// The port comes from getPort because the server is started with port 0.
		url = "http://127.0.0.1:" + standIn.getPort() + "/CustomOperation";
	}

	@AfterEach
	void stop() {
		standIn.stop();
	}

	/**
	 * These values show up in the start message as "on ABC_D00 (ABC) on hosta".
	 */
	private static ServiceDetails service() {
		ServiceDetails service = new ServiceDetails();
		service.serviceUniqueName = "ABC_D00";
		service.systemId = "ABC";
		service.serviceHost = "hosta";
		return service;
	}

	/**
	 * Turns the messages into the "[SEVERITY]text" strings that the assertions compare, such as
	 * "[INFO]backup ended: SUCCESS".
	 */
	private static List<String> messages(CustomOperationStatus status) {
		List<String> texts = new ArrayList<String>();
		for (CustomOperationStatus.CustomOperationMessage m : status.getMessages()) {
			texts.add(m.toString());
		}
		return texts;
	}

	@Test
	void serviceOperationAndHookWithResultPolling() throws Exception {
		Properties arguments = new Properties();
		arguments.setProperty("TARGET", "/backup");
		// Holds the secret argument apart from the plain ones; below, its value is echoed masked,
		// while TARGET comes back in clear.
		SecureProperties secure = new SecureProperties();
		secure.setProperty("PASSWORD", "geheim");
		CustomOperationStatus started = CustomOperationWebServiceAdapter.executeCustomOperationOnService("backup", url, "opsuser", "secret",
				null, service(), arguments, secure, "hosta", "admin", 10, 10);
		// A started operation is still EXECUTING and carries the id that the later status reads
		// need.
		assertEquals(CustomOperationStatus.EXECUTING, started.getOperationStatus());
		assertNotNull(started.getOperationId());
		// One INFO line for the start, then one RESULT line per argument; the secure PASSWORD
		// shows as asterisks.
		assertEquals(Arrays.asList("[INFO]operation backup started on ABC_D00 (ABC) on hosta for admin", "[RESULT]TARGET=/backup",
				"[RESULT]PASSWORD=********"), messages(started));

		String id = started.getOperationId();
		assertEquals(CustomOperationStatus.EXECUTING,
				CustomOperationWebServiceAdapter.getOperationStatus(id, "opsuser", "secret", null, url, 10, 10).getOperationStatus());
		// The second read completes the operation; its end message sits at index 3, after the
		// three start messages.
		CustomOperationStatus done = CustomOperationWebServiceAdapter.getOperationStatus(id, "opsuser", "secret", null, url, 10, 10);
		assertEquals(CustomOperationStatus.COMPLETED, done.getOperationStatus());
		assertEquals("[INFO]backup ended: SUCCESS", messages(done).get(3));

		Properties hookArguments = new Properties();
		hookArguments.setProperty("VM", "vm1");
		// The hook runs on a virtual resource (provider1, vm1) and comes back COMPLETED from this
		// one call, with no status reads.
		CustomOperationStatus hook = CustomOperationWebServiceAdapter.executeCustomHookVirtualResource("check", "pre", url, "opsuser",
				"secret", null, hookArguments, null, "provider1", "vm1", "admin", 10, 10);
		assertEquals(CustomOperationStatus.COMPLETED, hook.getOperationStatus());
		assertEquals("[INFO]PRE hook check started on vm1 of provider1 for admin", messages(hook).get(0));

		// Resource-level call without ServiceDetails; the FAILED result registered in start()
		// gives FAILED status and an ERROR end message.
		CustomOperationStatus failed = CustomOperationWebServiceAdapter.executeCustomOperationOnResource("cleanup", url, "opsuser",
				"secret", null, new Properties(), null, "hosta", "admin", 10, 10);
		assertEquals(CustomOperationStatus.FAILED, failed.getOperationStatus());
		assertTrue(messages(failed).contains("[ERROR]cleanup ended: FAILED"));
	}

	@Test
	void faultsBecomeCustomOperationExceptions() throws Exception {
		// an operation the service does not know: the fault's message and response messages are kept
		CustomOperationException unknown = assertThrows(CustomOperationException.class,
				() -> CustomOperationWebServiceAdapter.executeCustomHookOnService("backup", "post", url, "opsuser", "secret", null,
						service(), new Properties(), null, "hosta", "admin", 10, 10));
		// getMessageEx carries the fault's text, and the response messages are kept with their
		// ERROR severity.
		assertEquals("POST hook backup not defined", unknown.getMessageEx());
		assertEquals("ERROR", unknown.getMessages().get(0).getSeverity());
		assertTrue(unknown.toString().startsWith("POST hook backup not defined "));

		// An id the model never issued is answered with a fault, not with an empty status.
		CustomOperationException noResults = assertThrows(CustomOperationException.class,
				() -> CustomOperationWebServiceAdapter.getOperationStatus("4711", "opsuser", "secret", null, url, 10, 10));
		assertEquals("No results for operation id 4711", noResults.getMessageEx());

		// notifications: a confirmed one, and one the service refuses
		assertTrue(CustomOperationWebServiceAdapter.receiveCustomOperationNotification("<event type=\"started\"/>", url, "opsuser", "secret",
				null, new Properties(), null, 10, 10));
		assertEquals(Arrays.asList("<event type=\"started\"/>"), model.notifications);
		CustomOperationException refused = assertThrows(CustomOperationException.class,
				() -> CustomOperationWebServiceAdapter.receiveCustomOperationNotification("<event", url, "opsuser", "secret", null, null,
						null, 10, 10));
		// A malformed notification is wrapped with the NotificationExceptionFault as its cause and
		// with null messages, not an empty list.
		assertTrue(refused.getCause() instanceof NotificationExceptionFault);
		assertEquals(null, refused.getMessages());
	}
}
