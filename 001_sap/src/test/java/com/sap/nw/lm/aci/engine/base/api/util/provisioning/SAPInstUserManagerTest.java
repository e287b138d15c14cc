package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap.LdapTestServer;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.IUserMgmtObjectCollection;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The SAPinst user manager creates a SID's users on a host by running the
 * installer's user service through the host agent, with the passwords scrambled in the inifile. */
class SAPInstUserManagerTest {

	private HostAgentStandIn standIn;
	/**
	 * Kept so that tests can inspect the users, files and file systems a run leaves in the model.
	 */
	private HostModel host;

	@BeforeAll
	static void environment() throws Exception {
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		host.osName = "Linux";
		// An empty entry is enough to make the installer executable exist under the local source
		// path.
		host.files.put("/sapinst/SWPM/sapinst", new ArrayList<String>());
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
	}

	@AfterEach
	void stop() throws Exception {
		LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
		standIn.stop();
	}

	/**
	 * Ids and numbers are passed as strings, and null is passed through unchanged for a missing
	 * password or gid.
	 */
	private static User user(String id, String uid, String gid, String password) {
		User user = new User();
		user.setUserId(id);
		user.setUidNumber(uid);
		user.setGidNumber(gid);
		user.setPassword(password);
		return user;
	}

	private IUserMgmtObjectCollection collection(IUserManager manager, String sourcePath) {
		User adm = user("abcadm", "1001", "79", "Adm12345");
		adm.setHomeDirectory("/home/abcadm");
		// sdb has no password but has a primary group of its own, sdba. The first test expects
		// this uid and group to be the first things recorded for it on the host.
		User sdb = user("sdb", "1002", "1003", null);
		sdb.setPrimaryGroup("sdba");
		sdb.addMemberOfGroups("sdba");
		IUserMgmtObjectCollection collection = manager.createUserMgmtObjectCollection(
				Arrays.asList(adm, sdb, user("sqdabc", "1004", null, "Db123456")), new ArrayList<Group>());
		collection.setResource("hosta.example.org");
		collection.setSid("ABC");
		collection.setDbName("ABC");
		collection.setDbType("ADA");
		// The source path decides whether the installer runs from a local folder or from a mount,
		// as the third test shows.
		collection.setSAPinstSourcePath(sourcePath);
		return collection;
	}

	@Test
	void createsTheUsersOfASidThroughTheInstaller() throws Exception {
		IUserManager manager = ProvisionHelper.getSAPInst(null);
		// initialize with a log must come before createUserCollection.
		manager.initialize(new LdapTestServer.Log());

		// With null retry options a new work directory is used, here /tmp/VCM_sapinst_PR.
		assertNotNull(manager.createUserCollection(collection(manager, "/sapinst/SWPM"), null));

		// the sdb user is made through the host agent first, the others by the installer
		assertEquals(Arrays.asList("uidNumber=1002", "group=sdba"), host.users.get("sdb").subList(0, 2));
		User adm = manager.getUser("abcadm", "hosta.example.org");
		assertEquals("1001", adm.getUidNumber());
		assertEquals("/home/abcadm", adm.getHomeDirectory());
		// The administrator ends up in the primary group sapsys, and the test expects that
		// assignment to be fixed.
		assertEquals("sapsys", adm.getPrimaryGroup());
		assertFalse(adm.isGroupAssignmentCanBeChanged());
		assertTrue(host.users.containsKey("sqdabc"));
		// Each model file is a list of lines; joining them with newlines gives the inifile text.
		String inifile = String.join("\n", host.files.get("/tmp/VCM_sapinst_PR/inifile.xml"));
		// Passwords appear in the inifile only in scrambled form; neither user's clear password
		// may appear anywhere in it.
		assertTrue(inifile.contains("<fld name=\"SIDADM_PASSWORD\">des19("), inifile);
		assertFalse(inifile.contains("Adm12345") || inifile.contains("Db123456"), inifile);
		assertTrue(inifile.contains("<fld name=\"SOURCE_INSTALLATION_PATH\">/sapinst/SWPM</fld>"), inifile);
	}

	@Test
	void theDiagnosticAgentUserKeepsTheAdministratorGroupId() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The same map is passed as both parameter maps. The last argument, DAA, names the
		// diagnostics-agent SID, whose administrator daaadm supplies SMD_ADM_GID.
		SAPInstUserManager.addUserParameters(null, parameters, parameters, "ABC", null, "ABC",
				Arrays.asList(user("abcadm", "1001", "79", "Adm12345"), user("daaadm", "1005", "80", "Daa12345")), "DAA");
		// ADM_GID 79 comes from abcadm and SMD_ADM_GID 80 from daaadm, so neither value overwrites
		// the other.
		assertEquals("79", parameters.get("ADM_GID"));
		assertEquals("80", parameters.get("SMD_ADM_GID"));
	}

	@Test
	void mountsARemoteInstallerSourceBeforeRunningIt() throws Exception {
		IUserManager manager = ProvisionHelper.getSAPInst(null);
		manager.initialize(new LdapTestServer.Log());
		Map<String, Object> retry = new HashMap<String, Object>();
		retry.put(SAPInstUserManager.SAPINST_WORK_DIR, "/tmp/VCM_sapinst_old");
		retry.put(SAPInstUserManager.RETRY, Boolean.TRUE);

		manager.createUserCollection(collection(manager, "nfshost:/export/SWPM"), retry);

		// The remote source is expected to be mounted at SAPINST_MOUNT_POINT, with the nfshost
		// path as its device.
		assertEquals("nfshost:/export/SWPM", host.fileSystems.get(SAPInstUserManager.SAPINST_MOUNT_POINT).device);
		// a retry reuses the given work directory; the installer runs from the mount point
		String inifile = String.join("\n", host.files.get("/tmp/VCM_sapinst_old/inifile.xml"));
		assertTrue(inifile.contains("<fld name=\"SOURCE_INSTALLATION_PATH\">" + SAPInstUserManager.SAPINST_MOUNT_POINT + "</fld>"), inifile);
		// The remote path is still recorded as INSTALLATION_MASTER_PATH.
		assertTrue(inifile.contains("<fld name=\"INSTALLATION_MASTER_PATH\">nfshost:/export/SWPM</fld>"), inifile);
	}
}
