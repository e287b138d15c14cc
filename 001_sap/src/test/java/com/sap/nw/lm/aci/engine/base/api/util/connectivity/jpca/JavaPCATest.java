/*
 * Exercises JavaPCAAdapter and JavaPCAConnector against a ProcessAutomationStandIn serving two
 * scenarios and one system copy variant over HTTP. Each test gets a fresh server. A session moves
 * through its steps as its status is read, so pollToEnd reads the status until it passes
 * STATUS_EXECUTING. The tests cover listing and reading scenarios and variants, executing with
 * XPath overrides, polling, cancel, retry and skip, a value beyond Latin-1, and the errors the
 * adapter and service raise.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.provisioning.jpca.JavaPCAConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.HttpException;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.JavaPCAConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ExecuteOperation;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ExecutionStatus;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ScenarioDetailType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.Variants;
import com.sap.tc.vcm.outgoing.jpca.rest.types.VariantType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.jpca.ProcessAutomationStandIn;

class JavaPCATest {

	/**
	 * The variant document holds a destination host and two phases, Export and Import; the tests
	 * read them back and override the host.
	 */
	private static final String SCENARIO = IJavaPCAConstants.SCENARIO_NAME_SYSTEM_COPY;
	private static final String DOCUMENT = "<JavaSystemCopy><CallerProcedure><ConfigExecution><ConfigDestination>"
			+ "<J2eeHost>source</J2eeHost><J2eePort>50000</J2eePort></ConfigDestination><ConfigPhaseList>"
			+ "<ConfigPhase><PhaseName>Export</PhaseName></ConfigPhase><ConfigPhase><PhaseName>Import</PhaseName></ConfigPhase>"
			+ "</ConfigPhaseList></ConfigExecution></CallerProcedure></JavaSystemCopy>";

	private ProcessAutomationStandIn service;

	@BeforeEach
	void start() throws Exception {
		// Started with port 0; config() takes the port from getPort and uses the same user, with
		// the password passed in.
		service = new ProcessAutomationStandIn(0, "jpca", "secret");
		service.addScenario(SCENARIO, "7.50", "post copy steps");
		service.addScenario(IJavaPCAConstants.SCENARIO_NAME_SYSTEM_REFRESH, "7.50", "refresh steps");
		// The only variant belongs to the system copy scenario, so the refresh scenario lists no
		// variants.
		service.addVariant(IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT, SCENARIO, "post copy", "7.50", DOCUMENT);
		service.start();
	}

	@AfterEach
	void stop() {
		service.stop();
	}

	/**
	 * The password is a parameter so that the last test can send a wrong one and get 401.
	 */
	private JavaPCAConfig config(String password) {
		JavaPCAConfig config = new JavaPCAConfig("c1");
		config.setLabel("local");
		config.setUrl("http://127.0.0.1:" + service.getPort() + "/lmautoconnector/dispatcher");
		config.setUsername("jpca");
		config.setPassword(password);
		return config;
	}

	/**
	 * Reads the status at most 20 times and records each value in seen. It returns the first
	 * status above STATUS_EXECUTING and otherwise fails with the values recorded.
	 */
	private static ExecutionStatus pollToEnd(JavaPCAConnector connector, String session, List<Integer> seen) throws Exception {
		for (int i = 0; i < 20; i++) {
			ExecutionStatus status = JavaPCAAdapter.getStatus(connector, session);
			seen.add(status.getStatus());
			if (status.getStatus() > IJavaPCAConstants.STATUS_EXECUTING) {
				return status;
			}
		}
		throw new AssertionError("session " + session + " did not end: " + seen);
	}

	@Test
	void listsExecutesPollsCancelsAndRetries() throws Exception {
		JavaPCAConfig config = config("secret");
		// testConnection throws HttpException on a refused logon, as the 401 check at the end
		// shows.
		config.testConnection();
		JavaPCAConnector connector = config.getConnector();

		List<ScenarioDetailType> scenarios = JavaPCAAdapter.getAllSecenarios(connector);
		assertEquals(2, scenarios.size());
		assertEquals("post copy steps", JavaPCAAdapter.getScenarioByName(connector, SCENARIO).getDescription());
		// An unknown scenario name gives null, not an exception.
		assertNull(JavaPCAAdapter.getScenarioByName(connector, "no such scenario"));

		List<VariantType> variants = JavaPCAAdapter.getAllVariants(connector, SCENARIO);
		assertEquals(1, variants.size());
		VariantType variant = JavaPCAAdapter.getVariant(connector, IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT);
		assertEquals(new HashSet<String>(Arrays.asList("Export", "Import")), JavaPCAAdapter.getConfigPhaseNames(variant));
		// The result map is keyed by the XPath expression; the variant's stored host is "source".
		assertEquals("source", JavaPCAAdapter.getValuesViaXPath(Collections.singleton(IJavaPCAConstants.XPATH_J2EE_HOST),
				JavaPCAAdapter.getXMLContent(variant)).get(IJavaPCAConstants.XPATH_J2EE_HOST));

		// executed with a new host: both phases run, one status change per poll
		String session = JavaPCAAdapter.executeVariant(connector,
				Collections.singletonMap("//CallerProcedure/ConfigExecution/ConfigDestination/J2eeHost", "target"), variant);
		List<Integer> seen = new ArrayList<Integer>();
		ExecutionStatus end = pollToEnd(connector, session, seen);
		assertEquals(IJavaPCAConstants.STATUS_FINISH_SUCCESS, end.getStatus());
		// Four reads at value 1 did not end the loop, and the fifth returned 2,
		// STATUS_FINISH_SUCCESS; a change in how the service advances steps changes this list.
		assertEquals(Arrays.asList(1, 1, 1, 1, 2), seen);
		for (ExecutionStatus.Step step : end.getSteps()) {
			assertEquals(IJavaPCAConstants.STEP_STATUS_FINISHED, step.getStatus().intValue());
		}
		// The protocol arrives as bytes and is read as UTF-8.
		String protocol = new String(JavaPCAAdapter.getProtocol(connector, session), StandardCharsets.UTF_8);
		assertTrue(protocol.contains("<J2eeHost>target</J2eeHost>"), protocol);

		// another one cancelled while running, then retried to the end
		String other = JavaPCAAdapter.executeVariant(connector, null,
				JavaPCAAdapter.getVariant(connector, IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT));
		// Cancelled right after the start, while the first status read still shows it executing.
		assertEquals(IJavaPCAConstants.STATUS_EXECUTING, JavaPCAAdapter.getStatus(connector, other).getStatus());
		JavaPCAAdapter.cancelSession(connector, other);
		ExecutionStatus cancelled = JavaPCAAdapter.getStatus(connector, other);
		assertEquals(IJavaPCAConstants.STATUS_CANCLED, cancelled.getStatus());
		// Cancelling marks the first step as cancelled, and a retry then runs the session to
		// success.
		assertEquals(IJavaPCAConstants.STEP_STATUS_CANCELLED, cancelled.getSteps().get(0).getStatus().intValue());
		JavaPCAAdapter.retrySession(connector, other);
		assertEquals(IJavaPCAConstants.STATUS_FINISH_SUCCESS, pollToEnd(connector, other, new ArrayList<Integer>()).getStatus());
	}

	@Test
	void aValueBeyondLatin1ReachesTheService() throws Exception {
		JavaPCAConnector connector = config("secret").getConnector();
		VariantType variant = JavaPCAAdapter.getVariant(connector, IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT);
		// Ω lies outside Latin-1, so the value only comes back intact if the request and the
		// protocol both keep it in UTF-8.
		String session = JavaPCAAdapter.executeVariant(connector,
				Collections.singletonMap("//CallerProcedure/ConfigExecution/ConfigDestination/J2eeHost", "Ziel Ω"), variant);
		pollToEnd(connector, session, new ArrayList<Integer>());
		String protocol = new String(JavaPCAAdapter.getProtocol(connector, session), StandardCharsets.UTF_8);
		assertTrue(protocol.contains("<J2eeHost>Ziel Ω</J2eeHost>"), protocol);
	}

	@Test
	void aFailedStepIsSkippedAndRefusalsBecomeHttpExceptions() throws Exception {
		JavaPCAConnector connector = config("secret").getConnector();
		VariantType variant = JavaPCAAdapter.getVariant(connector, IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT);

		// an expression that selects nothing fails the first step; retry fails it again, skip goes on
		String session = JavaPCAAdapter.executeVariant(connector, Collections.singletonMap("//NoSuchNode", "x"), variant);
		ExecutionStatus failed = pollToEnd(connector, session, new ArrayList<Integer>());
		assertEquals(IJavaPCAConstants.STATUS_ERROR, failed.getStatus());
		assertTrue(failed.getSteps().get(0).getMessage().contains("/JavaSystemCopy/NoSuchNode"), failed.getSteps().get(0).getMessage());
		// A retry repeats the same override and fails again; only the skip moves past the step.
		JavaPCAAdapter.retrySession(connector, session);
		assertEquals(IJavaPCAConstants.STATUS_ERROR, pollToEnd(connector, session, new ArrayList<Integer>()).getStatus());
		JavaPCAAdapter.skipSession(connector, session);
		ExecutionStatus skipped = pollToEnd(connector, session, new ArrayList<Integer>());
		// A skip ends with STATUS_FINISH_SKIPP, and the failed step is marked
		// STEP_STATUS_SKIPPED_ERR.
		assertEquals(IJavaPCAConstants.STATUS_FINISH_SKIPP, skipped.getStatus());
		assertEquals(IJavaPCAConstants.STEP_STATUS_SKIPPED_ERR, skipped.getSteps().get(0).getStatus().intValue());

		// the session's state refuses another skip: status 500 with the service's error message
		HttpException refused = assertThrows(HttpException.class, () -> JavaPCAAdapter.skipSession(connector, session));
		assertEquals(500, refused.getStatus());
		assertTrue(refused.getMessage().contains("has no failed step to skip Details: action skip"), refused.getMessage());
		// An unknown session id is refused by the service with 500; an empty id is rejected
		// locally with IllegalArgumentException.
		assertEquals(500, assertThrows(HttpException.class, () -> JavaPCAAdapter.getStatus(connector, "S99")).getStatus());
		assertThrows(IllegalArgumentException.class, () -> JavaPCAAdapter.getStatus(connector, ""));

		// a scenario the service does not know: refused by the adapter before sending, by the service when sent
		variant.getMetaData().setScenarioName("no such scenario");
		EngineBaseException unknown = assertThrows(EngineBaseException.class,
				() -> JavaPCAAdapter.executeVariant(connector, null, variant));
		assertEquals("Could not get Scenario name no such scenario", unknown.getMessage());
		// Built directly, the operation skips the adapter's lookup, so the refusal comes from the
		// service.
		ExecuteOperation op = new ExecuteOperation();
		ScenarioDetailType detail = new ScenarioDetailType();
		detail.setName("no such scenario");
		op.setScenarioDetail(detail);
		op.setVariants(new Variants());
		HttpException notFound = assertThrows(HttpException.class, () -> connector.execute("ExecuteWithVariants", op));
		assertTrue(notFound.getMessage().contains("Scenario no such scenario not found"), notFound.getMessage());

		// an action the service does not know: the body text
		HttpException badRequest = assertThrows(HttpException.class, () -> connector.execute("Unknown", null, false));
		// An unknown action gives 400, and the message ends with the text of the response body.
		assertEquals(400, badRequest.getStatus());
		assertTrue(badRequest.getMessage().endsWith("Unknown action Unknown"), badRequest.getMessage());

		// a bad password: 401 from the service
		HttpException unauthorized = assertThrows(HttpException.class, () -> config("wrong").testConnection());
		// A wrong password gives 401, and the status line is kept apart from the message.
		assertEquals(401, unauthorized.getStatus());
		assertEquals("Unauthorized", unauthorized.getStatusLine());
	}
}
