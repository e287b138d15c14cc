/*
 * Tests SolManAdapter's downtime calls and two service hooks against an AbapTestSystem named SM1.
 * Each test starts a fresh system, sets the default time zone to UTC and restores it afterwards,
 * together with removing the downtime destination if one was stored. The anonymous
 * IOperationLogger turns every entry into a "description: text" string in log, so tests can assert
 * on exact warnings and infos. The first test runs create, find, update and create-with-bad-range
 * in that order, because each later step relies on the downtime the earlier one made.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.solman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.AbapTestSystem;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoOperationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.tenant.CheckTenantRunlevelHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.security.core.server.destinations.api.RFCDestination;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.abap.SolutionManager;

class SolManTest {

	private AbapTestSystem abap;
	private TimeZone zone;
	/**
	 * JUnit Jupiter builds a new test instance for each test method by default, so this list only
	 * holds the current test's entries.
	 */
	private final List<String> log = new ArrayList<String>();
	/**
	 * Each overload appends the description and the message, or the key when no message is given;
	 * addMessage drops its message.
	 */
	private final IOperationLogger logger = new IOperationLogger() {
		public void writeLogEntry(String description, String message, long timeStamp) {
			log.add(description + ": " + message);
		}

		public void writeLogEntry(String description, String key) {
			log.add(description + ": " + key);
		}

		public void writeLogEntry(String description, String key, long timeStamp, String message) {
			log.add(description + ": " + message);
		}

		public void writeLogEntry(String description, String key, String message) {
			log.add(description + ": " + message);
		}

		public void addMessage(ASProvACOSPrepMessage newMessage) {
		}
	};

	@BeforeEach
	void startSystem() throws Exception {
		// The old default is kept first so stopSystem can put it back; the UTC default is what
		// makes the stored downtime carry time zone "UTC".
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		abap = new AbapTestSystem("SM1");
	}

	@AfterEach
	void stopSystem() throws Exception {
		TimeZone.setDefault(zone);
		// Only some tests store the destination, so existence is checked before removing it.
		if (abap.destinations.existsDestination("RFC", SolManAdapter.SOL_MAN_DESTINATION_NAME)) {
			abap.destinations.removeDestination("RFC", SolManAdapter.SOL_MAN_DESTINATION_NAME);
		}
		abap.close();
	}

	/** The managing system's destination as an administrator keeps it in the destination service. */
	private void storeSolManDestination() throws Exception {
		// Builds the RFC destination under SolManAdapter.SOL_MAN_DESTINATION_NAME from the test
		// system's JCo properties, which is where SolManAdapter looks for it.
		RFCDestination destination = (RFCDestination) abap.destinations.createDestination("RFC");
		destination.setName(SolManAdapter.SOL_MAN_DESTINATION_NAME);
		destination.setJcoProperties("CONFIGURED_USER", "DIRECT_CONNECTION", abap.jcoProperties(AbapTestSystem.PASSWORD));
		abap.destinations.storeDestination("RFC", destination);
	}

	@Test
	void createsFindsAndEndsDowntimes() throws Exception {
		SolManAdapter solMan = new SolManAdapter(logger);
		// Before storeSolManDestination runs, no destination exists, so the lookup gives null and
		// createDownTime gives null without touching the system.
		assertNull(solMan.getSolManDestination());
		assertNull(solMan.createDownTime(SolManAdapter.nowInDTMTimeformat(0, 0, 0, 0, 0, 0), SolManAdapter.nowInDTMTimeformat(0, 3, 0, 0, 0, 0),
				"apphost", "PR1", "00", "stop"));
		storeSolManDestination();

		// The start is shifted back by the third offset, so it lies before now; found.start is
		// later compared with this exact string.
		String start = SolManAdapter.nowInDTMTimeformat(0, 0, -1, 0, 0, 0);
		String guid = solMan.createDownTime(start, SolManAdapter.nowInDTMTimeformat(0, 3, 0, 0, 0, 0), "apphost", "PR1", "00", "stop");
		assertNotNull(guid);
		SolutionManager.Downtime stored = abap.system.solutionManager.getDowntimes().get(0);
		// The component key joins host, SID and instance number with underscores: apphost, PR1, 00
		// gives "apphost_PR1_00".
		assertEquals("apphost_PR1_00", stored.componentKey);
		assertEquals("UTC", stored.timeZone);

		SolManAdapter.ACCDownTime found = solMan.findLastACCDowntime("apphost", "PR1", "00");
		assertEquals(guid, found.GUID);
		assertEquals(start, found.start);
		// The lookup is keyed by host, SID and instance, so a different host finds nothing.
		assertNull(solMan.findLastACCDowntime("otherhost", "PR1", "00"));

		String result = solMan.updateLastACCDowntime("apphost", "PR1", "00");
		assertTrue(result.contains("changed"), result);
		// After the update the stored end is, as a string, no later than now shifted by the last
		// offset of 1.
		assertTrue(stored.end.compareTo(SolManAdapter.nowInDTMTimeformat(0, 0, 0, 0, 0, 1)) <= 0);

		// an end before the start is not created: the all-zero id
		assertNull(solMan.createDownTime(start, SolManAdapter.nowInDTMTimeformat(0, 0, -2, 0, 0, 0), "apphost", "PR1", "00", "stop"));
		// A failed creation leaves this warning in the log as well as returning null.
		assertTrue(log.contains("WARNING: Downtime creation failed"), log.toString());
	}

	@Test
	void findsTheDowntimeWithDebugTracingOn() throws Exception {
		storeSolManDestination();
		SolManAdapter solMan = new SolManAdapter(logger);
		String guid = solMan.createDownTime(SolManAdapter.nowInDTMTimeformat(0, 0, 0, 0, 0, 0), SolManAdapter.nowInDTMTimeformat(0, 3, 0, 0, 0, 0),
				"apphost", "PR1", "00", "stop");
		// The severity property is saved, set to DEBUG for the lookup and restored in finally;
		// clearProperty is used when it was unset, so the DEBUG value is not left behind for other
		// tests.
		String severity = System.getProperty("com.sap.tc.logging.severity");
		System.setProperty("com.sap.tc.logging.severity", "DEBUG");
		try {
			assertEquals(guid, solMan.findLastACCDowntime("apphost", "PR1", "00").GUID);
		} finally {
			if (severity == null) {
				System.clearProperty("com.sap.tc.logging.severity");
			} else {
				System.setProperty("com.sap.tc.logging.severity", severity);
			}
		}
	}

	@Test
	void theDowntimeHookOpensADowntimeOnStopAndEndsItOnStart() throws Exception {
		storeSolManDestination();
		DownTimeManagementHook hook = new DownTimeManagementHook();
		hook.setOperationLogger(logger);
		Properties arguments = new Properties();
		arguments.setProperty("SAPSYSTEMNAME", "PR1");
		arguments.setProperty("SAPSYSTEM", "00");

		// A PRE stop on an ABAP instance service opens one downtime for apphost, PR1 and 00, taken
		// from the arguments.
		hook.executeServiceHook(ICustomHook.HookType.PRE, "stop", "svc1", "Instance", "PR1 00", "ABAP", "apphost", "phys1", "PR1", "PR1", arguments);
		assertEquals(1, abap.system.solutionManager.getDowntimes().size());
		String end = abap.system.solutionManager.getDowntimes().get(0).end;
		hook.executeServiceHook(ICustomHook.HookType.POST, "start", "svc1", "Instance", "PR1 00", "ABAP", "apphost", "phys1", "PR1", "PR1", arguments);
		// The POST start ends the open downtime, moving its end earlier than the value saved just
		// before.
		assertTrue(abap.system.solutionManager.getDowntimes().get(0).end.compareTo(end) < 0);
		// A stop on a Database service adds no downtime, so the count stays at 1.
		hook.executeServiceHook(ICustomHook.HookType.PRE, "stop", "db1", "Database", "PR1", "HDB", "dbhost", "phys2", "PR1", "PR1", arguments);
		assertEquals(1, abap.system.solutionManager.getDowntimes().size());
	}

	@Test
	void theTenantHookWarnsWhileTenantsRun() throws Exception {
		// The hook finds its RFC destination from the SID; for SM1 this is the "LVM_SM1"
		// destination used directly further down.
		abap.createSystemDestination();
		abap.system.addTenant("000", "RUNNING", 1);
		abap.system.addTenant("100", "RUNNING", 2);
		abap.system.addTenant("200", "STOPPED", 0);
		CheckTenantRunlevelHook hook = new CheckTenantRunlevelHook();
		hook.setOperationLogger(logger);

		hook.executeServiceHook(ICustomHook.HookType.PRE, "stop", "svc1", "Instance", "SM1", "ABAP", "apphost", "phys1", "SM1", "SM1", new Properties());
		// The hook logs one table row per tenant as "id: runlevel, workflows", with a header line
		// and a trailing newline after each row.
		assertTrue(log.contains("INFO: Tenant: Runlevel, #Workflows\n000: RUNNING, 1\n100: RUNNING, 2\n200: STOPPED, 0\n"), log.toString());
		// Two tenants are RUNNING, so the last entry is the warning.
		assertEquals("WARNING: Not all tenants have been stopped", log.get(log.size() - 1));

		// Runs the mass stop operation straight through the registry on LVM_SM1, so the next hook
		// call sees every tenant stopped.
		JCoOperationRegistry.getInstance().getJCoOperation("SASRF_TENANT_MASS_OPERATION:STOP")
				.execute(JCoAdapter.getInstance().getJCoDestination("LVM_SM1"), null);
		hook.executeServiceHook(ICustomHook.HookType.PRE, "stop", "svc1", "Instance", "SM1", "ABAP", "apphost", "phys1", "SM1", "SM1", new Properties());
		assertEquals("INFO: All tenants are stopped", log.get(log.size() - 1));

		// without a destination the hook only warns
		hook.executeServiceHook(ICustomHook.HookType.PRE, "stop", "svc2", "Instance", "XX9", "ABAP", "apphost", "phys1", "XX9", "XX9", new Properties());
		// SID XX9 has no destination, so the hook only logs a warning naming LVM_XX9 and does not
		// throw.
		assertTrue(log.get(log.size() - 1).startsWith("WARNING: Error getting RFC destination LVM_XX9"));
	}
}
