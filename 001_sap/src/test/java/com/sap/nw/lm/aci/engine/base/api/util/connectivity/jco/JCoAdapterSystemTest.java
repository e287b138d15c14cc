/*
 * Runs the JCoAdapter's system-level calls against an AbapTestSystem with SID SY1, whose LVM_SY1
 * destination is created before each test: logon groups, users of an instance, application server
 * names, system messages and system info. Results are checked both through the adapter and
 * directly in the AbapSystem's state. The last test shows the error raised when no destination
 * exists for the SID.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.AbapException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.abap.AbapSystem;

class JCoAdapterSystemTest {

	private final JCoAdapter adapter = JCoAdapter.getInstance();
	private AbapTestSystem abap;

	@BeforeEach
	void startSystem() throws Exception {
		abap = new AbapTestSystem("SY1");
		// Each call below looks up the destination by SID, so it must exist before any test runs.
		abap.createSystemDestination();
	}

	@AfterEach
	void stopSystem() throws Exception {
		abap.close();
	}

	@Test
	void readsAndModifiesLogonGroups() throws Exception {
		// no logon group yet: the function's NO_GROUPS_FOUND becomes an empty list
		assertEquals(Collections.emptyList(), adapter.getDefinedLogonGroups("SY1"));

		// A fully qualified host still resolves to localhost_SY1_01, one of the system's server
		// names; an unknown host fails, as listsUsersOfAnInstanceAndTheServers shows.
		String server = adapter.getApplServer("SY1", "SY1", "localhost.example", "01");
		assertEquals("localhost_SY1_01", server);
		// Groups to add come first and groups to remove second; null means nothing to remove. The
		// message reports each assignment created.
		JCoAdapter.LogonGroupChangeResult added = adapter.changeServerLogonGroups("SY1", server, Arrays.asList("SPACE", "PUBLIC"), null);
		assertTrue(added.getMessage().contains("Created assignment of application server 'localhost_SY1_01' to logon group 'PUBLIC'"),
				added.getMessage());
		adapter.changeServerLogonGroups("SY1", abap.central.serverName, Arrays.asList("PUBLIC"), null);

		// Each group is listed once, though PUBLIC is assigned to both servers.
		assertEquals(Arrays.asList("PUBLIC", "SPACE"), adapter.getDefinedLogonGroups("SY1"));
		Map<String, List<String>> map = adapter.getSystemLogonGroupsMap("SY1");
		// The per-server lists keep the order in which the groups were assigned, SPACE before
		// PUBLIC.
		assertEquals(Arrays.asList("SPACE", "PUBLIC"), map.get("localhost_SY1_01"));
		assertEquals(Arrays.asList("PUBLIC"), map.get("localhost_SY1_00"));
		assertEquals(Arrays.asList("PUBLIC"), adapter.getAssignedLogonGroups("SY1", "SY1", "localhost", "00", "localhost_SY1_00"));

		// Removing SPACE from its only server makes it undefined, while PUBLIC keeps both servers
		// in the order they were assigned.
		adapter.changeServerLogonGroups("SY1", server, null, Arrays.asList("SPACE"));
		assertEquals(Arrays.asList("PUBLIC"), adapter.getDefinedLogonGroups("SY1"));
		assertEquals(Arrays.asList("localhost_SY1_01", "localhost_SY1_00"), abap.system.getLogonGroupAssignments().get("PUBLIC"));
	}

	@Test
	void listsUsersOfAnInstanceAndTheServers() throws Exception {
		// One dialog user is logged on to instance 01 and one to instance 00, so the listing for
		// 01 shows whether the instance filter holds.
		abap.system.logonDialogUser("100", "ALICE", "term-7", abap.dialog);
		abap.system.logonDialogUser("100", "BOB", "term-8", abap.central);

		// through a temporary destination to instance 01, removed afterwards
		assertEquals(Arrays.asList("ALICE", "RFCUSER"), adapter.listAllUsers("SY1", "localhost", "01"));
		assertFalse(adapter.existsJCoDestination("LVM_SY1_TEMP"));

		// The error lists the servers the system knows, which helps when a host name does not
		// match.
		EngineException unknown = assertThrows(EngineException.class, () -> adapter.getApplServer("SY1", "SY1", "otherhost", "00"));
		assertTrue(unknown.getMessage().contains("[localhost_SY1_00, localhost_SY1_01]"), unknown.getMessage());
	}

	@Test
	void addsSystemMessagesAndReadsSystemInfo() throws Exception {
		// 86400000 ms is 24 hours, so both the start and end dates fall on the next day.
		Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
		// With no language or client given, the message takes EN and 100 from the destination. The
		// text is split at the newline into two lines, and the empty server means the message
		// applies to every server.
		List<String> id = adapter.addMessageSm02WithConnectionLanguageAndClient("SY1", null, null, null, tomorrow, Time.valueOf("12:00:00"),
				tomorrow, Time.valueOf("11:00:00"), "Down at noon\nBack soon");
		assertEquals(1, id.size());
		AbapSystem.SystemMessage message = abap.system.getMessages().get(0);
		assertEquals(id.get(0), message.id);
		assertEquals(Arrays.asList("Down at noon", "Back soon"), message.lines);
		assertEquals("", message.server);
		assertEquals("100", message.client);
		assertEquals("EN", message.language);

		// a message for one server, written through that instance
		adapter.addMessageSm02("SY1", "localhost", "01", "localhost_SY1_01", tomorrow, Time.valueOf("12:00:00"), tomorrow,
				Time.valueOf("11:00:00"), "Instance 01 restarts", null, null);
		assertEquals("localhost_SY1_01", abap.system.getMessages().get(1).server);

		EngineBaseException noServer = assertThrows(EngineBaseException.class, () -> adapter.addMessageSm02("SY1", null, null, "nohost_SY1_00",
				tomorrow, Time.valueOf("12:00:00"), tomorrow, Time.valueOf("11:00:00"), "lost", null, null));
		// An unknown server surfaces as an EngineBaseException whose cause is the function's
		// AbapException with key SERVER_NOT_FOUND.
		assertEquals("SERVER_NOT_FOUND", ((AbapException) noServer.getCause()).getKey());

		abap.system.setSystemInfo("HDB", "Linux", "758");
		abap.system.addComponent("SAP_BASIS", "758", "0002", "S");
		abap.system.addComponent("SAP_ABA", "75I", "0002", "S");
		// The instance number 00 comes from the central instance the destination points to; the
		// components come back in the order they were added.
		JCoAdapter.SystemInfo info = adapter.getSystemInfo("SY1");
		assertEquals("SY1", info.sid);
		assertEquals("00", info.instNumber);
		assertEquals("HDB", info.db);
		assertEquals(2, info.componentInfo.size());
		assertEquals("SAP_ABA", info.componentInfo.get(1).component);
		assertEquals("75I", info.componentInfo.get(1).release);
	}

	@Test
	void failsForASystemWithoutDestination() {
		EngineException missing = assertThrows(EngineException.class, () -> adapter.getDefinedLogonGroups("NO1"));
		// The message names the missing destination LVM_NO1.
		assertTrue(missing.getMessage().contains("LVM_NO1"), missing.getMessage());
	}
}
