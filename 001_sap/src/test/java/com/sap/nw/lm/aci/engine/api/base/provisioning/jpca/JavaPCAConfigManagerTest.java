/*
 * Stores a connector configuration through the JavaPCAConfigManager singleton and uses the stored
 * copy against a ProcessAutomationStandIn service that offers one scenario. bindEnvironment runs
 * first: it binds the data source and configuration and logs on jpcaadmin, creating that user if
 * the lookup fails; logOff clears the logon after all tests. The test fills in a new
 * configuration, sees a store with a change id refused with nothing stored, stores it without one,
 * reads it back by id, tests the connection, lists the scenarios and deletes the configuration
 * again.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.jpca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.JavaPCAAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMFactory;
import com.sap.tc.vcm.base.util.IllegitimateChangeIdUsageException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.jpca.ProcessAutomationStandIn;
import stubs.server.Environment;

/**
 * A connector configuration stored in the configuration store (each change written to the action
 * log) and used from there against the service stand-in; a change id is refused as unlicensed.
 */
class JavaPCAConfigManagerTest {

	private static final String USER = "jpcaadmin";

	@BeforeAll
	static void bindEnvironment() throws Exception {
		Environment.bindDataSource();
		Environment.bindConfiguration();
		try {
			UMFactory.getUserFactory().getUserByUniqueName(USER);
		} catch (NoSuchUserException e) {
			IUserMaint user = UMFactory.getUserFactory().newUser(USER);
			IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount(USER, user.getUniqueID());
			account.setPassword("Jpca4admin");
			UMFactory.getUserFactory().commitUser(user, account);
		}
		Environment.setCurrentUser(USER, "Jpca4admin");
	}

	@AfterAll
	static void logOff() throws Exception {
		Environment.setCurrentUser(null, null);
	}

	/**
	 * Lists the class of t and of each cause down the getCause chain, outermost first, ending at a
	 * null cause; the assertion prints this list when the expected class is missing.
	 */
	private static List<Class<?>> causes(Throwable t) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Throwable c = t; c != null; c = c.getCause()) {
			classes.add(c.getClass());
		}
		return classes;
	}

	@Test
	void storedConfigurationConnectsAndIsDeleted() throws Exception {
		// Port 0 lets the service pick a free port, read back through getPort when the URL is set.
		ProcessAutomationStandIn service = new ProcessAutomationStandIn(0, "jpca", "secret");
		service.addScenario("Java System Post Copy", "7.50", "post copy steps");
		// Stopped in finally, so a failed assertion does not leave the port bound.
		service.start();
		try {
			JavaPCAConfigManager manager = JavaPCAConfigManager.getInstance();
			IJavaPCAConfig config = manager.createNewJavaPCAConfig();
			assertEquals("http://<host>:50099/lmautoconnector/dispatcher", config.getUrl());
			config.setLabel("local service");
			config.setUrl("http://127.0.0.1:" + service.getPort() + "/lmautoconnector/dispatcher");
			config.setUsername("jpca");
			config.setPassword("secret");
			// a change id is refused without a licence; no change is stored
			EngineBaseException refused = assertThrows(EngineBaseException.class, () -> manager.storeJavaPCAConfig(config, "change-1"));
			assertTrue(causes(refused).contains(IllegitimateChangeIdUsageException.class), causes(refused).toString());
			// The refused store left no configuration behind.
			assertTrue(manager.getAllJavaPCAConfigs().isEmpty());

			// A null change id is accepted.
			manager.storeJavaPCAConfig(config, null);

			// Read back by the id the configuration carries, the stored copy has the label and URL
			// set above.
			IJavaPCAConfig stored = manager.getJavaPCAConfig(config.getId());
			assertEquals("local service", stored.getLabel());
			assertEquals(config.getUrl(), stored.getUrl());
			assertEquals(1, manager.getAllJavaPCAConfigs().size());
			stored.testConnection();
			// The first scenario's description is the one registered with the service before it
			// started.
			assertEquals("post copy steps", JavaPCAAdapter.getAllSecenarios(stored.getConnector()).get(0).getDescription());

			// Deleted with a null change id as well, which leaves no configuration.
			manager.deleteJavaPCAConfig(stored, null);
			assertTrue(manager.getAllJavaPCAConfigs().isEmpty());
		} finally {
			service.stop();
		}
	}
}
