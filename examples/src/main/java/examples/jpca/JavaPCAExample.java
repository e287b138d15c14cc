/*
 * Runs the engine's process-automation client end to end against a local service in one run. main
 * registers one scenario and one variant on the service, starts it, and builds a JavaPCAConfig
 * whose URL uses the port the service actually bound. The connector from that config is handed to
 * the adapter for listing, executing, status, protocol, cancel and retry. poll repeats getStatus
 * on one session until its status number passes STATUS_EXECUTING. The service is stopped in a
 * finally block, so a step that throws still shuts it down.
 */
package examples.jpca;

import com.sap.nw.lm.aci.engine.api.base.provisioning.jpca.JavaPCAConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.IJavaPCAConstants;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.JavaPCAAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.JavaPCAConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ExecutionStatus;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ScenarioDetailType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.VariantType;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.jpca.ProcessAutomationStandIn;

/**
 * The process-automation REST client: starts the service stand-in (port from the first argument,
 * default a free one) with the post-copy scenario and one variant, then through the engine's
 * connector and adapter lists scenarios and variants, executes the variant with another host and
 * polls its status to the end, executes it again, cancels and retries it, and shows how a wrong
 * password and an unknown scenario end.
 */
public final class JavaPCAExample {

	public static void main(String[] args) throws Exception {
		// Port 0, the default, leaves the choice of port to the service; the user and password
		// given here are the ones the connection test must send to pass.
		ProcessAutomationStandIn service = new ProcessAutomationStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "jpca", "secret");
		service.addScenario(IJavaPCAConstants.SCENARIO_NAME_SYSTEM_COPY, "7.50", "post-copy configuration");
		service.addVariant(IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT, IJavaPCAConstants.SCENARIO_NAME_SYSTEM_COPY, "post copy", "7.50",
				"<JavaSystemCopy><CallerProcedure><ConfigExecution><ConfigDestination><J2eeHost>source</J2eeHost>"
						+ "</ConfigDestination><ConfigPhaseList><ConfigPhase><PhaseName>Export</PhaseName></ConfigPhase>"
						+ "<ConfigPhase><PhaseName>Import</PhaseName></ConfigPhase></ConfigPhaseList></ConfigExecution>"
						+ "</CallerProcedure></JavaSystemCopy>");
		service.start();
		try {
			JavaPCAConfig config = new JavaPCAConfig("example");
			config.setLabel("local service");
			// getPort() is used rather than the argument because with port 0 only the started
			// service knows the real port, so start() has to come before this line.
			config.setUrl("http://127.0.0.1:" + service.getPort() + "/lmautoconnector/dispatcher");
			config.setUsername("jpca");
			// The wrong password comes first so the test shows its EngineBaseException; the second
			// test runs outside any catch, so a failure there ends the run and goes to the finally
			// block.
			config.setPassword("wrong");
			try {
				config.testConnection();
			} catch (EngineBaseException e) {
				System.out.println("connection test with a wrong password: " + e.getMessage());
			}
			config.setPassword("secret");
			config.testConnection();
			System.out.println("connection test: passed");
			JavaPCAConnector connector = config.getConnector();

			for (ScenarioDetailType scenario : JavaPCAAdapter.getAllSecenarios(connector)) {
				System.out.println("scenario: " + scenario.getName() + " (" + scenario.getDescription() + ")");
				// Variants are listed per scenario, by the scenario's name.
				for (VariantType variant : JavaPCAAdapter.getAllVariants(connector, scenario.getName())) {
					System.out.println("  variant " + variant.getId() + ", phases " + JavaPCAAdapter.getConfigPhaseNames(variant));
				}
			}
			// The variant is fetched by its id rather than taken from the listing, and this one
			// object is reused for all later executions.
			VariantType variant = JavaPCAAdapter.getVariant(connector, IJavaPCAConstants.DEFAULT_SYSTEM_COPY_VARIANT);

			// The key is a path into the variant XML registered above, whose J2eeHost is source;
			// the value target is what this run is given for that element.
			String session = JavaPCAAdapter.executeVariant(connector,
					Collections.singletonMap("//CallerProcedure/ConfigExecution/ConfigDestination/J2eeHost", "target"), variant);
			System.out.println("executed, session " + session);
			poll(connector, session);
			System.out.print("protocol:\n" + new String(JavaPCAAdapter.getProtocol(connector, session), StandardCharsets.UTF_8));

			// The second run passes null in place of the parameter map, and its status is read at
			// once, before any polling.
			String other = JavaPCAAdapter.executeVariant(connector, null, variant);
			System.out.println("executed again, session " + other + ", status " + JavaPCAAdapter.getStatus(connector, other).getStatus());
			JavaPCAAdapter.cancelSession(connector, other);
			System.out.println("cancelled, status " + JavaPCAAdapter.getStatus(connector, other).getStatus());
			// Cancel and retry act on the same session id, and the retried session is then polled
			// to its end like the first.
			JavaPCAAdapter.retrySession(connector, other);
			System.out.println("retried");
			poll(connector, other);

			// This changes the variant object held here, so it has to be its last use; the
			// execution that follows is expected to end in EngineBaseException.
			variant.getMetaData().setScenarioName("Unknown Scenario");
			try {
				JavaPCAAdapter.executeVariant(connector, null, variant);
			} catch (EngineBaseException e) {
				System.out.println("unknown scenario: " + e.getMessage());
			}
		} finally {
			service.stop();
		}
	}

	/**
	 * Reads the status at least once and again while its number is at or below STATUS_EXECUTING,
	 * printing the overall status and each step as name=status on one line.
	 */
	private static void poll(JavaPCAConnector connector, String session) throws EngineBaseException {
		ExecutionStatus status;
		do {
			status = JavaPCAAdapter.getStatus(connector, session);
			StringBuilder steps = new StringBuilder();
			for (ExecutionStatus.Step step : status.getSteps()) {
				steps.append(' ').append(step.getName()).append('=').append(step.getStatus());
			}
			System.out.println("  status " + status.getStatus() + ":" + steps);
		} while (status.getStatus() <= IJavaPCAConstants.STATUS_EXECUTING);
	}
}
