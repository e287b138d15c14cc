/*
 * Walks an RFC destination through its whole life with the JCoAdapter singleton, against an
 * AbapTestSystem with SID DS1 that is built before each test and closed after it. Closing removes
 * RFC destinations whose names contain the SID. One test creates, pings and reads back a
 * destination, updates it after a password change, clones it to instance 01 and removes it. The
 * other test checks that a caller component other than the engine cannot read a stored password,
 * and that getJCoDestination rejects the name OTHER_DS1.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.JCoDestinationNotFoundException;
import com.sap.security.core.server.destinations.api.RFCDestination;

import java.security.AccessControlException;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JCoAdapterDestinationTest {

	/**
	 * The singleton keeps destinations in the destination service bound in naming, so only
	 * AbapTestSystem.close separates one test's destinations from the next.
	 */
	private final JCoAdapter adapter = JCoAdapter.getInstance();
	private AbapTestSystem abap;

	@BeforeEach
	void startSystem() throws Exception {
		abap = new AbapTestSystem("DS1");
	}

	@AfterEach
	void stopSystem() throws Exception {
		abap.close();
	}

	@Test
	void createsReadsUpdatesAndRemovesAnRfcDestination() throws Exception {
		// For DS1 this gives LVM_DS1, which the temporary copy's name LVM_DS1_TEMP below bears
		// out.
		String name = adapter.getRFCDestinationName("DS1");
		// false forbids overwriting an existing destination of this name; the result is a
		// VCMJcoDestination that reaches the central instance 00 in client 100.
		JCoDestination created = adapter.createJCoDestination(name, abap.jcoProperties(AbapTestSystem.PASSWORD), false);
		assertInstanceOf(VCMJcoDestination.class, created);
		created.ping();
		assertEquals("100", created.getClient());
		assertEquals("localhost", created.getApplicationServerHost());

		// The adapter reads the user and password back out of the stored JCo properties.
		RFCDestination stored = adapter.getRFCDestination(name);
		assertEquals(AbapTestSystem.USER, adapter.getJcoUser(stored.getJCoProperties()));
		assertEquals(AbapTestSystem.PASSWORD, adapter.getJcoPassword(stored.getJCoProperties()));
		assertTrue(adapter.existsJCoDestination(name));

		// a second create of the same name is refused unless it may update
		EngineBaseException exists = assertThrows(EngineBaseException.class,
				() -> adapter.createJCoDestination(name, abap.jcoProperties(AbapTestSystem.PASSWORD), false));
		assertTrue(exists.getMessage().contains("already exists"), exists.getMessage());

		// the user's password changes in the system; the destination is updated with it
		abap.system.addUser(AbapTestSystem.CLIENT, AbapTestSystem.USER, "rfc-Secret2");
		// The stored destination still holds the old password, so its ping fails with a logon
		// error.
		JCoException logon = assertThrows(JCoException.class, () -> adapter.getJCoDestination(name).ping());
		assertEquals("JCO_ERROR_LOGON_FAILURE", logon.getKey());
		// true lets the create overwrite the existing destination; after that, both the ping and
		// the stored password use the new value.
		adapter.createJCoDestination(name, abap.jcoProperties("rfc-Secret2"), true).ping();
		assertEquals("rfc-Secret2", adapter.getJcoPassword(adapter.getRFCDestination(name).getJCoProperties()));

		// a temporary copy pointing to the other instance keeps the logon data
		Properties target = new Properties();
		// Only the system number is overridden; the user and password come from the original
		// destination.
		target.setProperty("jco.client.sysnr", "01");
		JCoDestination temp = adapter.cloneJCoDestinationTemp(name, target);
		assertEquals("LVM_DS1_TEMP", temp.getDestinationName());
		assertEquals("01", temp.getSystemNumber());
		temp.ping();
		// Cloning leaves the original pointing to instance 00.
		assertEquals("00", adapter.getJCoDestination(name).getSystemNumber());

		// After removal, getRFCDestination answers null, while getJCoDestination throws
		// JCoDestinationNotFoundException wrapping a JCoException.
		adapter.removeJCoDestination(name);
		assertFalse(adapter.existsJCoDestination(name));
		assertNull(adapter.getRFCDestination(name));
		JCoDestinationNotFoundException missing = assertThrows(JCoDestinationNotFoundException.class, () -> adapter.getJCoDestination(name));
		assertInstanceOf(JCoException.class, missing.getCause());
	}

	@Test
	void onlyTheEngineReadsPasswordsAndOnlyItsOwnDestinationsAreHandled() throws Exception {
		String name = abap.createSystemDestination();
		Properties properties = adapter.getRFCDestination(name).getJCoProperties();
		// From here the thread runs as another component; AbapTestSystem.close resets the caller
		// component afterwards.
		ProtectionDomainFactory.setCallerComponent("sap.com/other~app");
		// The refusal message names the component that asked.
		AccessControlException refused = assertThrows(AccessControlException.class, () -> adapter.getJcoPassword(properties));
		assertTrue(refused.getMessage().contains("sap.com/other~app"));

		assertThrows(IllegalArgumentException.class, () -> adapter.getJCoDestination("OTHER_DS1"));
	}
}
