package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The local user manager creates a user on a host named by its logical port
 * and reads it back through the host agent. */
class LocalUserManagerOnHostTest {

	private HostAgentStandIn standIn;
	private HostModel host;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		// A new model with no users for each test, so the first getUser call throws and recorded
		// starts empty.
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		// rebind so repeated setup replaces the earlier JNDI entry instead of failing on an
		// existing name.
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
	}

	@AfterEach
	void stop() throws Exception {
		LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
		standIn.stop();
	}

	@Test
	void createsAUserOnTheHostAndReadsItBack() throws Exception {
		LocalUserManager manager = new LocalUserManager();
		assertThrows(UserNotFoundException.class, () -> manager.getUser("xyzadm", "hosta.example.org"));

		User user = new User();
		user.setUserId("xyzadm");
		user.setUidNumber("1002");
		user.setPrimaryGroup("sapsys");
		// The created user is expected to list both sapsys, its primary group, and dbxyzadm among
		// its groups.
		user.addMemberOfGroups("dbxyzadm");
		user.setHomeDirectory("/home/xyzadm");
		Group sapsys = new Group();
		sapsys.setGroupName("sapsys");
		sapsys.setGidNumber("79");
		manager.createGroupsUsers(Collections.singletonList(user), Collections.singletonList(sapsys), "hosta.example.org");

		User created = manager.getUser("xyzadm", "hosta.example.org");
		assertEquals("1002", created.getUidNumber());
		assertEquals("sapsys", created.getPrimaryGroup());
		assertTrue(created.getMemberOfGroups().containsAll(Arrays.asList("sapsys", "dbxyzadm")), created.getMemberOfGroups().toString());
		assertEquals("/home/xyzadm", created.getHomeDirectory());
		// the home directory is made on the host as well
		assertEquals(1, host.recorded.size());
		// Exactly one command was recorded on the host, and it names the home directory.
		assertTrue(host.recorded.get(0).contains("/home/xyzadm"), host.recorded.get(0));
	}

	@Test
	void createsAUserOnAWindowsHost() throws Exception {
		host.osName = "Windows Server 2019";
		User user = new User();
		user.setUserId("xyzadm");
		user.setPrimaryGroup("sapsys");
		// An empty group list is enough; the primary group still reads back as sapsys.
		new LocalUserManager().createGroupsUsers(Collections.singletonList(user), Collections.<Group>emptyList(), "hosta.example.org");
		assertEquals("sapsys", new LocalUserManager().getUser("xyzadm", "hosta.example.org").getPrimaryGroup());
	}

	@Test
	void aUserFlaggedAsExistingThatTheHostHasIsLeftAsItIs() throws Exception {
		// The host already has xyzadm with uid 1002, while the request asks for 2002 and is
		// flagged as existing.
		host.putUser("xyzadm", "1002", "sapsys", new ArrayList<String>(), "/home/xyzadm");
		User user = new User();
		user.setUserId("xyzadm");
		user.setUidNumber("2002");
		user.setPrimaryGroup("sapsys");
		user.setHomeDirectory("/home/xyzadm");
		user.setExists(true);
		LocalUserManager manager = new LocalUserManager();
		// A null group list is accepted; the user is left as the host has it, so the uid stays
		// 1002 and nothing is recorded.
		manager.createGroupsUsers(Collections.singletonList(user), null, "hosta.example.org");

		assertEquals("1002", manager.getUser("xyzadm", "hosta.example.org").getUidNumber());
		assertEquals(0, host.recorded.size());
	}

	@Test
	void aSourceUserMissingOnItsOnlyHostGivesTheTargetTheDefaultGroup() throws Exception {
		// abcadm is not on the only host named, so the target user still gets sapsys in its groups
		// instead of a null list.
		User target = new LocalUserManager().copySIDUser("abcadm", "ABC", "XYZ", new HashMap<String, Group>(),
				new ArrayList<User>(), false, false, "hosta.example.org");
		assertNotNull(target.getMemberOfGroups());
		assertTrue(target.getMemberOfGroups().contains("sapsys"), target.getMemberOfGroups().toString());
	}
}
