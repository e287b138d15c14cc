/*
 * Checks how a JCoFunctionCall picks its destination for a service of system FC1. When the service
 * has no destination of its own, the call copies the system's destination with the given instance
 * number and stores it as LVM_FC1_D01, which later calls then reuse. Without the system's
 * destination, construction already fails and nothing is stored.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.JCoFunction;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JCoFunctionCallTest {

	/** Reads the instance number and SID of the instance the destination reaches. */
	private static final class SystemInfoCall extends JCoFunctionCall<String> {

		SystemInfoCall(String systemServiceId, String serviceId, String hostname, String instNo) throws JCoCommunicationException {
			super(systemServiceId, serviceId, hostname, instNo);
		}

		@Override
		protected String getFunctionName() {
			return "SCSI_GET_SYSTEM_INFO";
		}

		@Override
		protected String processResults(JCoFunction function) {
			// Gives "SID/instance", for example "FC1/01", so the assertions can see which instance
			// answered.
			return function.getExportParameterList().getString("SY_SYSID") + "/" + function.getExportParameterList().getString("EV_INST_NO");
		}
	}

	private AbapTestSystem abap;

	@BeforeEach
	void startSystem() throws Exception {
		abap = new AbapTestSystem("FC1");
	}

	@AfterEach
	void stopSystem() throws Exception {
		abap.close();
	}

	@Test
	void aServiceWithoutDestinationGetsACopyOfTheSystemsForItsInstance() throws Exception {
		abap.createSystemDestination();
		// No LVM_FC1_D01 exists yet, so the system's LVM_FC1 is copied with system number 01 and
		// stored under the service's name.
		assertEquals("FC1/01", new SystemInfoCall("FC1", "FC1_D01", "localhost", "01").execute());
		assertEquals("01", JCoAdapter.getInstance().getRFCDestination("LVM_FC1_D01").getJCoProperties().getProperty("jco.client.sysnr"));
		// the service's own destination is used from now on
		assertEquals("FC1/01", new SystemInfoCall("FC1", "FC1_D01", "localhost", "00").execute());
	}

	@Test
	void failsWithoutTheSystemsDestination() {
		// The constructor already throws, and the check after it shows that no service destination
		// was left behind.
		JCoCommunicationException failed = assertThrows(JCoCommunicationException.class, () -> new SystemInfoCall("FC1", "FC1_D01", "localhost", "01"));
		assertTrue(failed.getMessage().contains("RFC is not configured for system"), failed.getMessage());
		assertThrows(EngineBaseException.class, () -> JCoAdapter.getInstance().getJCoDestination("LVM_FC1_D01"));
	}
}
