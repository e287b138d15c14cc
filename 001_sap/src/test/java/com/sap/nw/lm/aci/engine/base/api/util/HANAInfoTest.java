package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.HANAInfoHelper.HanaConnection;
import com.sap.nw.lm.aci.engine.base.api.util.HANAInfoHelper.HanaInfo;
import com.sap.nw.lm.aci.engine.base.api.util.HANAInfoHelper.HanaStatus;
import com.sap.nw.lm.aci.engine.base.api.util.HANAInfoHelper.HanaStatusInformation;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.VCMHAException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The connections and the status of a HANA database, read on its host through
 * the hdb info operation the engine deploys there. */
class HANAInfoTest {

	/**
	 * Started in start and stopped in stop, once for each test.
	 */
	private HostAgentStandIn standIn;
	private HostModel host;
	private SAPHostControlInterface hostControl;

	@BeforeAll
	static void environment() throws Exception {
		// The mocked bus needs no JMS broker for these tests.
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		// The mock flag is static, so stop resets it to keep it from leaking into other test
		// classes.
		NameResolutionUtil.setIsMocked(true);
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		host.osName = "Linux";
		// Going by the assertions below, column 0 is the client host, 1 the client IP, 2 the user
		// name, 4 the connection status and 6 the last action; columns 3 and 5 are not checked.
		host.hanaConnections.add(new String[] { "apphost", "10.0.0.7", "SAPABAP1", "120", "IDLE", "", "Commit" });
		// With this status value, a call that expects RUNNING succeeds and a call that expects
		// STOPPED throws.
		host.hanaStatus.put("HDB", 4);
		host.files.put("/usr/sap/HDB/SYS/global/hdb/custom/config/global.ini",
				Arrays.asList("[system_replication]", "mode = primary", "site_name = SiteA"));
		// Port 0 is passed in, and the port actually used is read back with getPort when the
		// connector is built.
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		// rebind replaces the proxy bound by an earlier test, where bind would fail because the
		// name is already bound.
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", standIn.getPort(), "sapadm", "secret",
				(String) null, (String) null);
	}

	@AfterEach
	void stop() {
		standIn.stop();
		NameResolutionUtil.setIsMocked(false);
	}

	@Test
	void readsTheConnectionsAndTheStatus() throws Exception {
		// The show-connections call takes the full name hosta.example.org and the instance as
		// "HDB00", while the monitor call below uses "hosta" and "00".
		List<HanaConnection> conns = HANAInfoHelper.parseHanaConnections(HANAInfoHelper.executeShowConnections(hostControl,
				"HDB", "hosta.example.org", HanaStatus.RUNNING, "HDB00", "HDB", "SYSTEM", "manager"));
		assertEquals(1, conns.size());
		assertEquals("apphost", conns.get(0).getClientHost());
		assertEquals("10.0.0.7", conns.get(0).getClientIP());
		assertEquals("SAPABAP1", conns.get(0).getUsername());
		assertEquals("IDLE", conns.get(0).getConnectionStatus());
		assertEquals("Commit", conns.get(0).getLastAction());

		// The ini content comes back as a nested map of file, section and key, so site_name from
		// the [system_replication] section of global.ini reads "SiteA".
		HanaStatusInformation info = HANAInfoHelper.executeMonitorHanaOperation(hostControl, "HDB", "hosta",
				HanaStatus.RUNNING, "00", "HDB", null, null, HanaInfo.GLOBAL);
		assertEquals("SiteA", info.inifiles.get(HanaInfo.GLOBAL).get("system_replication").get("site_name"));
		// a database in another status than the expected one fails the operation
		assertThrows(VCMHAException.class, () -> HANAInfoHelper.executeMonitorHanaOperation(hostControl, "HDB", "hosta",
				HanaStatus.STOPPED, "00", "HDB", null, null));
	}
}
