/*
 * Runs SolManRfcUtil's static checks and actions against an AbapTestSystem with SID SR1, for an
 * agent host in the system's solution manager. The single test reads the host's state, configures
 * it, and reads the state again. It then checks the stored host parameter and the job that
 * configuration scheduled.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.solman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.AbapTestSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SolManRfcUtilTest {

	private AbapTestSystem abap;

	@BeforeEach
	void startSystem() throws Exception {
		abap = new AbapTestSystem("SR1");
	}

	@AfterEach
	void stopSystem() throws Exception {
		abap.close();
	}

	@Test
	void configuresTheDiagnosticsAgentOfAHost() throws Exception {
		String destination = abap.createSystemDestination();
		abap.system.solutionManager.addAgentHost("agenthost");
		// Function availability is checked by name over the given destination.
		assertTrue(SolManRfcUtil.isRFCavailable(destination, SolManRfcUtil.RFC_CONFIGURE_HOSTS));
		assertFalse(SolManRfcUtil.isRFCavailable(destination, "Z_NOT_THERE"));
		assertFalse(SolManRfcUtil.isDiagnosticsAgentAssigned(destination, "agenthost"));
		// Before configuration the host exists but has no log entries.
		assertEquals("No activity found", SolManRfcUtil.getHostsLogs(destination, "agenthost"));

		// Configuring sets HA_VIRT_COMP to X in the host's managed system parameters and schedules
		// job AGS_MASS_HOST_CONFIG, as the next checks show.
		SolManRfcUtil.configureHosts(destination, "agenthost");
		assertEquals("X", abap.system.solutionManager.getHostParameter("agenthost", "DIAG_MNGD_SYSPARAMS", "HA_VIRT_COMP"));
		assertTrue(SolManRfcUtil.isDiagnosticsAgentAssigned(destination, "agenthost"));
		assertTrue(SolManRfcUtil.isDiagnosticsAgentAOTF(destination, "agenthost"));
		assertTrue(SolManRfcUtil.getHostsLogs(destination, "agenthost").startsWith("Activity AGS_MS_SYS_AGT_CAND configured"));
		// The log call tells apart a host that does not exist from one with no activity.
		assertEquals("No host found", SolManRfcUtil.getHostsLogs(destination, "otherhost"));
		assertEquals("AGS_MASS_HOST_CONFIG", abap.system.getJobs().get(0).name);
	}
}
