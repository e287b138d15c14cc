package com.sap.nw.lm.aci.engine.base.api.util.connectivity.nis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The NIS user and name managers work on the configured NIS master host. */
class NISManagerTest {

	/**
	 * Setup registers the logical port under this name and both config objects return it, so the
	 * two must stay equal or the managers find no connection.
	 */
	private static final String NIS_HOST = "nismaster.example.org";

	private HostAgentStandIn standIn;
	private HostModel host;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		// A new model for each test keeps the hostsFile entries written by the name test away from
		// the user test.
		host = new HostModel("nismaster", "example.org", "127.0.0.1");
		// Seeds the user that the user test reads back, with its uid and primary group as
		// attribute strings.
		host.users.put("abcadm", Arrays.asList("uidNumber=1001", "group=sapsys"));
		host.groups.put("sapsys", Arrays.asList("79", "abcadm"));
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		// rebind rather than bind, because JNDI bind fails on a name that is already bound and
		// this runs before every test.
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl(NIS_HOST, "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
	}

	@AfterEach
	void stop() throws Exception {
		LogicalPortUtil.removeLogicalPortForComputerSystem(NIS_HOST);
		standIn.stop();
	}

	@Test
	void readsUsersAndGroupsOfTheNisMaster() throws Exception {
		NISUserManager manager = new NISUserManager(new INISUserConfig() {
			public String getHost() { return NIS_HOST; }
			public String getName() { return "nis"; }
			public String getNisDomain() { return "corp"; }
		});
		// no resource: the configured NIS host
		User user = manager.getUser("abcadm", null);
		assertEquals("1001", user.getUidNumber());
		assertEquals("sapsys", user.getPrimaryGroup());
		// The model was seeded with exactly one group, sapsys, so one entry with gid "79" is
		// expected.
		List<? extends Group> groups = manager.getAllGroups();
		assertEquals(1, groups.size());
		assertEquals("79", groups.get(0).getGidNumber());
	}

	@Test
	void addsAndRemovesHostNamesInTheNisMaps() throws Exception {
		NISNameManager manager = new NISNameManager(new INISNameConfig() {
			public String getHost() { return NIS_HOST; }
			public String getName() { return "nis"; }
			public String getNisDomain() { return "corp"; }
		});
		DNSUpdateRequest request = new DNSUpdateRequest();
		request.setHostnameLookups(Arrays.asList(new HostnameLookup("app01", "127.0.0.5"), new HostnameLookup("app02", "127.0.0.6")));
		request.setAdd(true);
		// false: no error reported
		assertFalse(manager.updateDNS(request));
		assertEquals("127.0.0.5", host.hostsFile.get("app01"));
		assertEquals("127.0.0.6", host.hostsFile.get("app02"));

		request.setHostnameLookups(Arrays.asList(new HostnameLookup("app01", "127.0.0.5")));
		request.setAdd(false);
		// Only app01 is listed for removal, so app02 must remain; only the names in the request
		// are deleted.
		manager.updateDNS(request);
		assertTrue(!host.hostsFile.containsKey("app01") && host.hostsFile.containsKey("app02"));
	}
}
