/*
 * Runs operations from the JCoOperationRegistry singleton over the system destination of an
 * AbapTestSystem with SID OP1. The operations cover XBP job selection, profile parameter reads and
 * changes, an import table filled from the template, and the probing of functions and their
 * parameters. Each JCoOperation keeps the output of its last execute; getXPathResult and
 * applyXPathToOutput read from that output.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoDestination;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JCoOperationRegistryTest {

	private final JCoOperationRegistry registry = JCoOperationRegistry.getInstance();
	private AbapTestSystem abap;
	private JCoDestination destination;

	@BeforeEach
	void startSystem() throws Exception {
		abap = new AbapTestSystem("OP1");
		// The system destination LVM_OP1 is created and then opened; every operation below runs
		// through it.
		destination = JCoAdapter.getInstance().getJCoDestination(abap.createSystemDestination());
	}

	@AfterEach
	void stopSystem() throws Exception {
		abap.close();
	}

	@Test
	void selectsRunningJobsThroughXbpAfterTheXmiLogon() throws Exception {
		// The two jobs with status R are the running ones; STC_WEEKLY's S keeps it out of every
		// selection below.
		abap.system.addJob("STC_NIGHTLY", "BATCHUSR", "20260101", "010000", abap.central, "R");
		abap.system.addJob("STC_WEEKLY", "BATCHUSR", "20260102", "020000", abap.dialog, "S");
		abap.system.addJob("BACKUP", "DBADMIN", "20260103", "030000", abap.dialog, "R");

		JCoOperation select = registry.getJCoOperation("BAPI_XBP_JOB_SELECT");
		assertTrue(select.isXbpOperation());
		// without properties the template's defaults apply: all job names of the external user ACC
		select.execute(destination, null);
		// Each selected job gives five entries (name, user, date, time, server), so the two
		// running jobs make ten.
		assertEquals(Arrays.asList("STC_NIGHTLY", "BATCHUSR", "20260101", "010000", "localhost_OP1_00", "BACKUP", "DBADMIN", "20260103",
				"030000", "localhost_OP1_01"), select.getXPathResult());

		Properties properties = new Properties();
		properties.setProperty("PARAM_EXTERNAL_USER_NAME", "ACC");
		properties.setProperty("PARAM_JOB_NAME", "STC*");
		// Only STC_NIGHTLY matches STC* and is running, so the result holds exactly its five
		// fields.
		select.execute(destination, properties);
		assertEquals("STC_NIGHTLY", select.getXPathResult().get(0));
		assertEquals(5, select.getXPathResult().size());
		// Any path can be applied to the last output; here the RETURN type of the call is S.
		assertEquals("S", select.applyXPathToOutput("/BAPI_XBP_JOB_SELECT/OUTPUT/RETURN/TYPE").get(0));
	}

	@Test
	void readsAndChangesProfileParameters() throws Exception {
		// The third argument marks the parameter as changeable at runtime; rdisp/wp_no_dia is set
		// up without it.
		abap.system.setProfileParameter("rdisp/max_wprun_time", "600", true);
		abap.system.setProfileParameter("rdisp/wp_no_dia", "10", false);

		JCoOperation get = registry.getJCoOperation("SPFL_PARAMETER_GET_VALUE");
		Properties name = new Properties();
		name.setProperty("NAME", "rdisp/max_wprun_time");
		get.execute(destination, name);
		assertEquals(Collections.singletonList("600"), get.getXPathResult());

		Properties change = new Properties();
		change.setProperty("NAME", "rdisp/max_wprun_time");
		change.setProperty("VALUE", "1200");
		// The new value is checked directly in the system, not read back through the operation.
		registry.getJCoOperation("SPFL_PARAMETER_CHANGE_VALUE").execute(destination, change);
		assertEquals("1200", abap.system.getProfileParameter("rdisp/max_wprun_time"));

		change.setProperty("NAME", "rdisp/wp_no_dia");
		// change still carries VALUE 1200; only the name now points to the parameter that cannot
		// be changed at runtime.
		EngineBaseException notDynamic = assertThrows(EngineBaseException.class,
				() -> registry.getJCoOperation("SPFL_PARAMETER_CHANGE_VALUE").execute(destination, change));
		assertEquals("NOT_DYNAMIC", ((AbapException) notDynamic.getCause()).getKey());
		// The refused change leaves the value as it was.
		assertEquals("10", abap.system.getProfileParameter("rdisp/wp_no_dia"));
	}

	@Test
	void fillsAnImportTableFromTheTemplatesItems() throws Exception {
		// the template's IT_HOSTS is read as a structure first, then (not being one) as a table of host names
		abap.system.solutionManager.addAgentHost("host01.example");
		JCoOperation configuration = registry.getJCoOperation("GET_HOST_CONFIGURATION");
		configuration.execute(destination, null);
		// A single 32-character value comes back; the test checks only its length.
		assertEquals(1, configuration.getXPathResult().size());
		assertEquals(32, configuration.getXPathResult().get(0).length());
		// The items the template fills into the import table show up under INPUT in the output
		// document.
		assertEquals(Collections.singletonList("host01.example"),
				configuration.applyXPathToOutput("/GET_HOST_CONFIGURATION/INPUT/IT_HOSTS/item"));
	}

	@Test
	void probesFunctionsAndTheirParameters() throws Exception {
		JCoOperation start = registry.getJCoOperation("START_LIVECACHE_LVC");
		assertTrue(start.isJCoFunctionAvailable(destination));
		assertTrue(start.checkInputParameterExistence(destination, "IV_CON_NAME", "LCA"));
		// IV_FORCE is not a parameter of the function, so the check fails whatever value is given.
		assertFalse(start.checkInputParameterExistence(destination, "IV_FORCE", "X"));
		// An operation built from a bare template naming an unknown function reports it as
		// unavailable, without throwing.
		assertFalse(new JCoOperation("<Z_NOT_THERE/>", null, null).isJCoFunctionAvailable(destination));

		// false adds the liveCache stopped, so the start below has a visible effect.
		abap.system.addLiveCache("LCA", false);
		Properties connection = new Properties();
		connection.setProperty("IV_CON_NAME", "LCA");
		start.execute(destination, connection);
		assertTrue(abap.system.isLiveCacheRunning("LCA"));
		registry.getJCoOperation("STOP_LIVECACHE_LVC").execute(destination, connection);
		assertFalse(abap.system.isLiveCacheRunning("LCA"));

		List<?> inputs = JCoAdapter.getInstance().retrieveInputParamsFromJCoFunction(destination, "BAPI_XBP_JOB_SELECT");
		// Reads the function's import parameter list straight from the function's metadata, with
		// no operation template.
		assertEquals(6, inputs.size());
	}
}
