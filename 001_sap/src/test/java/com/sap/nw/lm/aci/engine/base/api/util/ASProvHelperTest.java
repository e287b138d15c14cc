/*
 * Runs ASProvHelper, ProvisionHelper, StorageHelper and NSUpdateManager against a HostAgentStandIn
 * that serves a HostModel on a free port. Each test gets a new model holding one file system,
 * three connection rows, two groups, one user and three files, along with a started agent and a
 * connector from HostAgentConnector; the agent is stopped afterwards. Read tests compare results
 * with that model, and write tests inspect host.recorded, the commands the agent received, or the
 * model's files after the change. The message bus is mocked and the configuration bound once for
 * the class.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.dns.NSUpdateManager;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/** The file checks of ASProvHelper, the host reads and requests of
 * ProvisionHelper and the storage operation of StorageHelper through the generic operation on the stand-in. */
class ASProvHelperTest {

	/**
	 * Rebuilt in start for each test, so changes a test makes to the model's files do not reach
	 * the next one.
	 */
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
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		// Mount point /sapmnt/ABC, which checkFS finds.
		host.addFileSystem("/sapmnt/ABC", "/dev/sdc1", "ext4", 1000, 400, "rw");
		// The same connection twice, for the duplicate case of the netstat test.
		host.connections.add(new String[] { "hostb", "127.0.0.2", "sapdp00", "3200" });
		host.connections.add(new String[] { "hostb", "127.0.0.2", "sapdp00", "3200" });
		host.connections.add(new String[] { "hostc", "127.0.0.3", "sapms", "3600" });
		// Each group list holds the gid first and then the member names.
		host.groups.put("sapsys", Arrays.asList("79", "abcadm", "sapadm"));
		host.groups.put("dbabcadm", Arrays.asList("1001"));
		// User attributes as key=value lines: uid, primary group, local group and home directory.
		host.users.put("abcadm", Arrays.asList("uidNumber=1001", "group=sapsys", "localGroup=dbabcadm", "homeDirectory=/home/abcadm"));
		// getSWPMRelease takes "1.0.38" and the changelist 2154387 from this catalog and "749"
		// from the manifest.
		host.files.put("/tmp/install/SWPM/product.catalog", Arrays.asList("<!-- catalog -->", "Version: 1.0.38 SP38",
				"Changelist: 2154387"));
		host.files.put("/tmp/install/SWPM/manifest.mf", Arrays.asList("code line: 749 patch"));
		// A resizable list, since the profile tests below add and remove its lines and a list from
		// Arrays.asList has a fixed size.
		host.files.put("/sapmnt/ABC/profile/DEFAULT.PFL", new java.util.ArrayList<String>(Arrays.asList("SAPSYSTEMNAME = ABC", "SAPDBHOST = hosta")));
		// Port 0 picks a free port, and getPort supplies it to the connector.
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		// The web service proxy is bound under the name HostAgentConnector looks up, before the
		// connector is requested.
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		// The two null arguments are cast to String to select this getConnector overload.
		hostControl = HostAgentConnector.getConnector("http", "127.0.0.1", standIn.getPort(), "sapadm", "secret",
				(String) null, (String) null);
	}

	@AfterEach
	void stop() {
		standIn.stop();
	}

	@Test
	void checksAndReadsFilesOfTheHost() throws Exception {
		assertTrue(ASProvHelper.checkFS("/sapmnt/ABC", hostControl));
		assertTrue(ASProvHelper.checkFileViaHA("/sapmnt/ABC/profile", "DEFAULT.PFL", hostControl));
		// the agent's "no such file" message code means false, not an error
		assertFalse(ASProvHelper.checkFileViaHA("/sapmnt/ABC/profile", "ABC_D00_hosta", hostControl));

		// The file's lines come back as messages of severity RESULT, with exit code 0.
		ASProvMessages file = ASProvHelper.getFileViaHA("/sapmnt/ABC/profile", "DEFAULT.PFL", hostControl);
		assertEquals(0, file.getExitCode());
		assertEquals(Arrays.asList("SAPSYSTEMNAME = ABC", "SAPDBHOST = hosta"), file.getMessagesBySeverity(ASProvMessages.ASProvSeverity.RESULT));
	}

	@Test
	void readsTheGroupsOfTheHost() throws Exception {
		// Members come back under the memberUid key, taken from the list after the gid.
		List<Group> groups = ProvisionHelper.getAllGroups(hostControl);
		assertEquals(2, groups.size());
		assertEquals("sapsys", groups.get(0).getGroupName());
		assertEquals("79", groups.get(0).getGidNumber());
		assertEquals(Arrays.asList("abcadm", "sapadm"), groups.get(0).getMembersReferencedBySourceGroup().get("memberUid"));
		assertEquals("1001", groups.get(1).getGidNumber());
	}

	@Test
	void readsTheInstallerRelease() throws Exception {
		// Release, changelist and code line, in that order, from the two files set up in start.
		assertEquals(Arrays.asList("1.0.38", "2154387", "749"),
				Arrays.asList(ProvisionHelper.getSWPMRelease(hostControl, "/tmp/install/SWPM")));
	}

	@Test
	void readsTheConnectionsOfTheHost() throws Exception {
		// a connection listed twice is reported once
		Collection<ProvisionHelper.NetStatResult> connections = ProvisionHelper.getNetstat(hostControl);
		// Two connections remain; they are compared as a set of host/ip/service/port strings
		// because their order is not asserted.
		assertEquals(2, connections.size());
		Set<String> remotes = new HashSet<String>();
		for (ProvisionHelper.NetStatResult c : connections) {
			remotes.add(c.getRemoteHost() + "/" + c.getRemoteIP() + "/" + c.getRemoteService() + "/" + c.getRemotePort());
		}
		assertEquals(new HashSet<String>(Arrays.asList("hostb/127.0.0.2/sapdp00/3200", "hostc/127.0.0.3/sapms/3600")), remotes);
	}

	@Test
	void sendsTheDnsUpdateRequestToTheConfiguredHost() throws Exception {
		// A logical port for hosta.example.org leads to the agent, and the name service config
		// below names the same host, so the update reaches this agent; the port is removed in
		// finally.
		LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(
				new ConnectionDataImpl("hosta.example.org", "http", "127.0.0.1", standIn.getPort(), "sapadm", "secret", null, null));
		DNSUpdateRequest request = new DNSUpdateRequest();
		request.setHostnameLookups(Arrays.asList(new HostnameLookup("app01", "127.0.0.5"), new HostnameLookup("app02", "127.0.0.6")));
		request.setDnsServer("127.0.0.9");
		request.setZone("corp.example");
		// false turns into operation=remove in the command.
		request.setAdd(false);
		// the name manager sends it with its default server and, where the request has none, its default TTL
		try {
			new NSUpdateManager(new INameServiceConfig() {
				public String getHost() { return "hosta.example.org"; }
				public String getName() { return "dns"; }
				public String getDefTTL() { return "300"; }
				public String getDefDNSServer() { return "127.0.0.1"; }
			}).updateDNS(request);
		} finally {
			LogicalPortUtil.removeLogicalPortForComputerSystem("hosta.example.org");
		}

		assertEquals(1, host.recorded.size());
		String command = host.recorded.get(0);
		// The lookups are joined as name=ip pairs separated by ';'.
		assertTrue(command.contains("-a NsUpdate -m app01=127.0.0.5;app02=127.0.0.6 "), command);
		assertTrue(command.contains("-S 127.0.0.1 "), command);
		// Zone, TTL and operation travel together in the -o option, separated by ';'.
		assertTrue(command.contains("-o zone=corp.example;ttl=300;operation=remove "), command);
	}

	@Test
	void sendsTheStorageOperationWithItsPartner() throws Exception {
		// The partner and operation are joined into the action name with '#', the path follows -m
		// and the user follows -u.
		StorageHelper.executeStorageOperation(hostControl, "snapshot", "partnerX", "stor", "pw", "/hana/data", null, null,
				null, -1);

		assertEquals(1, host.recorded.size());
		String command = host.recorded.get(0);
		assertTrue(command.contains("-a StorageOperation#partnerX#snapshot -m /hana/data -f -S -p -o -e"), command);
		assertTrue(command.contains("-u stor"), command);
	}

	@Test
	void removesServiceEntries() throws Exception {
		// true makes the command carry operation=remove for the sapdp99 entry.
		ProvisionHelper.addEtcServices(hostControl, java.util.Collections.singletonMap("sapdp99", "3299/tcp"), true);

		assertEquals(1, host.recorded.size());
		String command = host.recorded.get(0);
		assertTrue(command.contains("-a AddServices -m sapdp99=3299/tcp "), command);
		assertTrue(command.contains("-o operation=remove "), command);
	}

	@Test
	void readsAUserOfTheHost() throws Exception {
		// The primary group is the group= value, and the memberships list sapsys and then
		// dbabcadm.
		User user = ProvisionHelper.getUserInfo(hostControl, "abcadm");
		assertEquals("abcadm", user.getUserName());
		assertEquals("sapsys", user.getPrimaryGroup());
		assertEquals(Arrays.asList("sapsys", "dbabcadm"), new java.util.ArrayList<String>(user.getMemberOfGroups()));
		// An unknown user fails with UserNotFoundException.
		assertThrows(UserNotFoundException.class, () -> ProvisionHelper.getUserInfo(hostControl, "xyzadm"));
	}

	@Test
	void createsAndRemovesATemporaryFile() throws Exception {
		// With null as the last argument a new file is created and its path returned.
		String file = ProvisionHelper.createTemporaryFile(hostControl, "SAPSYSTEMNAME=XYZ", null);
		assertEquals(Arrays.asList("SAPSYSTEMNAME=XYZ"), host.files.get(file));
		// a later chunk names the file it goes to
		assertEquals(file, ProvisionHelper.createTemporaryFile(hostControl, "SAPDBHOST=hostb", file));
		assertEquals(Arrays.asList("SAPSYSTEMNAME=XYZ", "SAPDBHOST=hostb"), host.files.get(file));

		// Removing deletes the file from the model.
		ProvisionHelper.removeTempFile(hostControl, file);
		assertFalse(host.files.containsKey(file));
	}

	@Test
	void updatesAndRemovesProfileParameters() throws Exception {
		java.util.Map<String, String> parameters = new java.util.LinkedHashMap<String, String>();
		parameters.put("SAPDBHOST", "hostb");
		parameters.put("rdisp/wp_no_dia", "4");
		String profile = "/sapmnt/ABC/profile/DEFAULT.PFL";
		// UPDATE rewrites the existing SAPDBHOST line in place and appends the new parameter at
		// the end.
		ProvisionHelper.updateProfile(hostControl, "abcadm", profile, parameters, ProvisionHelper.OperationOption.UPDATE);
		assertEquals(Arrays.asList("SAPSYSTEMNAME = ABC", "SAPDBHOST = hostb", "rdisp/wp_no_dia = 4"), host.files.get(profile));

		parameters.remove("SAPDBHOST");
		// REMOVE with only rdisp/wp_no_dia left in the map deletes that line and keeps the rest.
		ProvisionHelper.updateProfile(hostControl, "abcadm", profile, parameters, ProvisionHelper.OperationOption.REMOVE);
		assertEquals(Arrays.asList("SAPSYSTEMNAME = ABC", "SAPDBHOST = hostb"), host.files.get(profile));
	}

	@Test
	void checksAProductIdInAFile() throws Exception {
		// the id is the search string without its '!' marks, and only where a line of the file holds it
		assertEquals("SAPSYSTEMNAME", ASProvHelper.checkProductId("SAPSYSTEMNAME", "/sapmnt/ABC/profile", "DEFAULT.PFL", hostControl));
		assertNull(ASProvHelper.checkProductId("!SAPLOCALHOST!", "/sapmnt/ABC/profile", "DEFAULT.PFL", hostControl));
		// A profile directory the model lacks makes the check throw EngineBaseException.
		assertThrows(com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException.class,
				() -> ASProvHelper.checkProductId("SAPSYSTEMNAME", "/sapmnt/XYZ/profile", "DEFAULT.PFL", hostControl));
	}

	@Test
	void appliesAnFstabChangeBuiltForASystemCopy() throws Exception {
		// Resizable like the profile, so the request can rewrite its lines.
		host.files.put("/etc/fstab", new java.util.ArrayList<String>(Arrays.asList("/dev/sdc1 /sapmnt/ABC ext4 defaults 0 0",
				"hostb:/export/usr/sap/trans /usr/sap/trans nfs defaults 0 0")));
		java.util.Map<String, String> sids = new java.util.LinkedHashMap<String, String>();
		sids.put("ABC", "XYZ");
		java.util.Map<String, String> hosts = new java.util.LinkedHashMap<String, String>();
		hosts.put("hostb", "hostc");
		ProvisionHelper.ASUIMessageHolder messages = new ProvisionHelper.ASUIMessageHolder();
		// Builds the fstab request from the SID map ABC to XYZ and the host map hostb to hostc,
		// then runs it, collecting messages in the holder.
		ProvisionHelper.executeProvisionRequest(hostControl, ProvisionHelper.createModifyFstabRequest(sids, hosts), messages);

		// Both mappings apply: /sapmnt/ABC becomes /sapmnt/XYZ and hostb: becomes hostc:.
		assertEquals(Arrays.asList("/dev/sdc1 /sapmnt/XYZ ext4 defaults 0 0", "hostc:/export/usr/sap/trans /usr/sap/trans nfs defaults 0 0"),
				host.files.get("/etc/fstab"));
	}
}
