/*
 * Checks SAPCCMSBaseAdapter's reads of monitor tree elements and performance values for one CPU
 * element, against a MonitoringStandIn server serving a MonitorModel. start() records three CPU
 * readings relative to now, starts the server and stores its connection data as the logical port
 * for service ABC_hosta_00. Every adapter call names only that service, so the stored port is the
 * link between them. stop() shuts the server down and drops the service from the connection data
 * cache, so the next test stores fresh data.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.SAPCCMS_Service;

import stubs.ccms.MonitorModel;
import stubs.ccms.MonitoringStandIn;
import stubs.server.Environment;

/**
 * Reading the monitoring values of a host through the adapter, against the monitoring stand-in;
 * the connection comes from the logical port stored for the service.
 */
class MonitoringTest {

	private static final String SERVICE = "ABC_hosta_00";
	/**
	 * Backslash-separated full name, used both to create the element in the model and to look it
	 * up through the adapter.
	 */
	private static final String CPU = "ABC\\hosta_ABC_00\\OperatingSystem\\CPU\\CPU_Utilization";

	private MonitoringStandIn standIn;
	private MonitorModel.Element cpu;
	private long now;

	@BeforeAll
	static void bindService() throws Exception {
		// the message bus runs without JMS here: the stub configuration only reads system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(SAPCCMSConnector.JNDI_SAPCCMS_WSPROXY, new SAPCCMS_Service());
	}

	@BeforeEach
	void start() throws Exception {
		MonitorModel model = new MonitorModel("ABC", "hosta");
		cpu = model.addElement(CPU);
		cpu.yellowThreshold = 50;
		cpu.redThreshold = 90;
		// Rounded down to a whole second; the assertions compare returned times exactly against
		// now minus fixed offsets.
		now = System.currentTimeMillis() / 1000 * 1000;
		// Readings of 20 ten minutes ago, 60 three minutes ago and 55 thirty seconds ago. The
		// last, 55, lies between the yellow 50 and red 90 thresholds; max is 60 and min 20. The
		// two within five minutes average (60 + 55) / 2 = 57.5, expected as 57, and all three give
		// 135 / 3 = 45 with a total of 135.
		cpu.report(now - 10 * 60000L, 20);
		cpu.report(now - 3 * 60000L, 60);
		cpu.report(now - 30000L, 55);
		standIn = new MonitoringStandIn(0, "monuser", "secret", model);
		standIn.start();
		LogicalPortUtil.createOrUpdateLogicalPortForService(
				new ConnectionDataImpl(SERVICE, "http", "127.0.0.1", standIn.getPort(), "monuser", "secret", null, null));
	}

	@AfterEach
	void stop() {
		standIn.stop();
		LogicalPortUtil.removeServiceFromConnectionDataCache(SERVICE);
	}

	@Test
	void monitoringValuesOfAHost() throws Exception {
		// The info is checked only through the end of its toString.
		assertTrue(SAPCCMSBaseAdapter.getMonitoringInfo(SERVICE).toString().endsWith("version=7.53, hostname=hosta]"));

		// an unknown name gets no element
		List<MonitorTreeElement> elements = SAPCCMSBaseAdapter.getMonitorTreeElements(SERVICE, Arrays.asList(CPU, "ABC\\hosta_ABC_00\\Unknown"));
		assertEquals(1, elements.size());
		MonitorTreeElement element = elements.get(0);
		assertEquals(CPU, element.getFullName());
		assertEquals("0000000001", element.getTypeId());
		assertEquals("ABC", element.getSystemId());

		List<MtePerfValue> values = SAPCCMSBaseAdapter.getPerfValue(SERVICE, elements);
		assertEquals(1, values.size());
		MtePerfValue value = values.get(0);
		// Each value refers back to the same element instance that was passed in.
		assertSame(element, value.getMonitorTreeElement());
		assertEquals(55, value.getLastPerfValue());
		assertEquals(MonitorModel.YELLOW, value.getLastAlertStatus());
		assertEquals(now - 30000L, value.getAlertRelevantTime().getTime());
		assertEquals(60, value.getMaxPerfValueSeen());
		assertEquals(now - 3 * 60000L, value.getMaxPerfValueTime().getTime());
		assertEquals(20, value.getMinPerfValueSeen());
		assertEquals(2, value.getAvg05CountValue());
		assertEquals(57, value.getAvg05PerfValue());
		assertEquals(45, value.getAvg15PerfValue());
		assertEquals(135, value.getPerfTotalLow());
	}
}
