package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The nameserver and global ini values of a HANA database, read on its host
 * through the operations the engine deploys there. */
class HANAIniTest {

	/**
	 * The custom config directory of SID HDB, where both ini files are placed.
	 */
	private static final String CONFIG = "/usr/sap/HDB/SYS/global/hdb/custom/config/";

	private HostAgentStandIn standIn;
	private HostModel host;
	private SAPHostControlInterface hostControl;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		NameResolutionUtil.setIsMocked(true);
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		host.osName = "Linux";
		// A single-host landscape in which hostA is the active master, the only configured master
		// and the worker.
		host.files.put(CONFIG + "nameserver.ini", Arrays.asList("[landscape]", "id = 5a1b2c3d-0000-0001-0000-000000000001",
				"active_master = hostA:30001", "master = hostA:30001", "worker = hostA", "roles_hostA = worker"));
		// The blank line separates the two sections, and the site masters section maps site 1 to
		// hostA.
		host.files.put(CONFIG + "global.ini", Arrays.asList("[system_replication]", "mode = primary", "site_id = 1",
				"site_name = SiteA", "actual_mode = primary", "", "[system_replication_site_masters]", "1 = hostA:30001"));
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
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
	void readsTheRolesFromTheNameserverIni() throws Exception {
		Map<String, String> props = HostAgentBaseAdapter.getRolePropertiesFromNameServerIni(hostControl, "hosta", "HDB", "HDB",
				"00", null, null);
		// The id entry of [landscape] is returned as hdbLandscapeId.
		assertEquals("5a1b2c3d-0000-0001-0000-000000000001", props.get("hdbLandscapeId"));
		// The lower-case "hosta" passed in still matches hostA in active_master, which gives
		// MASTER.
		assertEquals("MASTER", props.get("dbRole"));
		// the first configured master
		assertEquals("MASTER", props.get("dbRoleConfig"));
	}

	@Test
	void readsTheReplicationFromTheGlobalIni() throws Exception {
		Map<String, String> props = HostAgentBaseAdapter.getDbReplicationProperties(hostControl, "HDB", "HDB", "00");
		// mode is returned as dbReplicationModeOriginal, site_name as dbTierName and site_id as
		// dbTierId.
		assertEquals("primary", props.get("dbReplicationModeOriginal"));
		assertEquals("SiteA", props.get("dbTierName"));
		assertEquals("1", props.get("dbTierId"));
		// The value 1 here equals both site_id and the key of the single site master entry.
		assertEquals("1", props.get("dbTierPrimarySite"));
	}
}
