/*
 * Exercises LDAPDNSManager against a fresh in-memory directory that start creates before each test
 * and stop shuts down after it. The directory is seeded with an ou=hosts container and one source
 * host at 10.0.0.1. The two config overloads build an anonymous ILDAPDNSConfig whose URL, admin
 * password and TLS flag vary per test. request builds a one-lookup DNSUpdateRequest that names the
 * seeded host as its source. Each test initializes the manager with a collecting Log, drives
 * updates or schema helpers, checks the result through the manager and straight from the server,
 * and disconnects in a finally block.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSConfig;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.ldap.LdapName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LDAPDNSManagerTest {

	/**
	 * Recreated for every test by start, so entries written by one test never reach another.
	 */
	private LdapTestServer ldap;

	@BeforeEach
	void start() throws Exception {
		// Two LDIF records separated by the empty string. The container must come first because
		// the host entry's DN lies under it.
		ldap = new LdapTestServer(
				"dn: ou=hosts," + LdapTestServer.BASE, "objectClass: organizationalUnit", "ou: hosts", "",
				"dn: cn=src.example.com,ou=hosts," + LdapTestServer.BASE, "objectClass: device", "objectClass: ipHost",
				"cn: src.example.com", "ipHostNumber: 10.0.0.1");
	}

	@AfterEach
	void stop() {
		ldap.close();
	}

	private ILDAPDNSConfig config(final String password) {
		return config(ldap.url(), password, false);
	}

	private ILDAPDNSConfig config(final String url, final String password, final boolean tls) {
		return new ILDAPDNSConfig() {
			public String getName() {
				return "dns";
			}

			public String getUrl() {
				return url;
			}

			public String getAdminDN() {
				return LdapTestServer.ADMIN;
			}

			public String getAdminPassword() {
				return password;
			}

			public boolean isUseTLS() {
				return tls;
			}

			public String getBaseDN() {
				return LdapTestServer.BASE;
			}

			public String getLdapTypeName() {
				return "ldap";
			}

			public String getObjectClasses() {
				// Mixes comma and semicolon separators, yet the first test expects a created entry
				// to carry exactly device, ipHost and top.
				return "top,device;ipHost";
			}
		};
	}

	private static DNSUpdateRequest request(boolean add, String host, String ip) {
		HostnameLookup lookup = new HostnameLookup(host, ip);
		// Matches the host entry seeded in start; aHostWithoutSourceEntryIsNotCreated shows what
		// happens when the source has no entry.
		lookup.setSrcIPAddress("10.0.0.1");
		DNSUpdateRequest request = new DNSUpdateRequest();
		request.setAdd(add);
		request.setHostnameLookups(Collections.singletonList(lookup));
		return request;
	}

	@Test
	void createsFindsAndDeletesAVirtualHost() throws Exception {
		LDAPDNSManager manager = new LDAPDNSManager(config(LdapTestServer.PASSWORD));
		// Runs before initialize, so the configuration check needs no prior initialize call.
		manager.testConfig(Locale.ENGLISH);
		LdapTestServer.Log log = new LdapTestServer.Log();
		manager.initialize(log);
		try {
			manager.updateDNS(request(true, "vhost1.example.com", "10.0.0.7"));
			String dn = "cn=vhost1.example.com,ou=hosts," + LdapTestServer.BASE;
			// The new entry must be found both by its IP address and by a cn filter, and both must
			// give the same DN.
			assertEquals(dn, manager.getIPAddressDN("10.0.0.7"));
			assertEquals(dn, manager.getFilterIP("cn", "vhost1.example.com"));
			// Read straight from the server and sorted, so the assertion does not depend on the
			// order in which the entry returns its object class values.
			assertEquals(Arrays.asList("device", "ipHost", "top"),
					sorted(ldap.server.getEntry(dn).getObjectClassValues()));

			// a short name is added to cn when no other host entry holds it
			manager.updateDNS(request(true, "vhost2", "10.0.0.8"));
			// The DN uses the short name exactly as given, with no domain appended.
			assertEquals("cn=vhost2,ou=hosts," + LdapTestServer.BASE, manager.getFilterIP("cn", "vhost2"));

			// created twice: only a warning
			manager.updateDNS(request(true, "vhost1.example.com", "10.0.0.7"));
			// The collected entries serve as the failure message, so a mismatch shows what was
			// actually logged; the expected text must match severity and message exactly.
			assertTrue(log.entries.contains("WARNING Hostname vhost1.example.com=10.0.0.7 wasn't created, because it already existed"),
					log.entries.toString());

			// request(false, ...) turns the same lookup into a delete and sends it through
			// doDNSUpdate directly.
			manager.doDNSUpdate(request(false, "vhost1.example.com", "10.0.0.7"), -1);
			assertNull(manager.getIPAddressDN("10.0.0.7"));
			// Deleting the virtual host must leave the seeded source entry in place.
			assertEquals("cn=src.example.com,ou=hosts," + LdapTestServer.BASE, manager.getIPAddressDN("10.0.0.1"));
		} finally {
			manager.disconnect();
		}
	}

	/**
	 * Sorts a copy, so the array taken from the server entry is left as it was; Arrays.asList
	 * wraps the copy for the equality check.
	 */
	private static java.util.List<String> sorted(String[] values) {
		String[] copy = values.clone();
		Arrays.sort(copy);
		return Arrays.asList(copy);
	}

	@Test
	void testConfigRefusesAWrongPasswordAFailedTlsHandshakeAndAnUnreachableServer() throws Exception {
		assertThrows(EngineBaseException.class, () -> new LDAPDNSManager(config("wrong")).testConfig(Locale.ENGLISH));
		// the secure paths go through the server's TLS socket factory: the plain server fails the handshake
		String port = ldap.url().substring(ldap.url().lastIndexOf(':'));
		assertThrows(EngineBaseException.class,
				() -> new LDAPDNSManager(config("ldaps://127.0.0.1" + port, LdapTestServer.PASSWORD, false)).testConfig(Locale.ENGLISH));
		// The TLS flag on the plain URL must be refused as well.
		assertThrows(EngineBaseException.class,
				() -> new LDAPDNSManager(config(ldap.url(), LdapTestServer.PASSWORD, true)).testConfig(Locale.ENGLISH));
		// Built before close because config(String) calls ldap.url(), which asks the running
		// server for its port.
		ILDAPDNSConfig cfg = config(LdapTestServer.PASSWORD);
		ldap.close();
		assertThrows(EngineBaseException.class, () -> new LDAPDNSManager(cfg).testConfig(Locale.ENGLISH));
	}

	@Test
	void aHostWithoutSourceEntryIsNotCreated() throws Exception {
		LDAPDNSManager manager = new LDAPDNSManager(config(LdapTestServer.PASSWORD));
		manager.initialize(new LdapTestServer.Log());
		try {
			HostnameLookup lookup = new HostnameLookup("vhost3", "10.0.0.9");
			lookup.setSrcIPAddress("10.9.9.9");
			DNSUpdateRequest request = new DNSUpdateRequest();
			request.setHostnameLookups(Collections.singletonList(lookup));
			// setAdd is never called on this request; the test only needs some exception and,
			// below, no entry written for 10.0.0.9.
			assertThrows(Exception.class, () -> manager.doDNSUpdate(request, -1));
			assertNull(manager.getIPAddressDN("10.0.0.9"));
		} finally {
			manager.disconnect();
		}
	}

	@Test
	void schemaChecksFillMandatoryAttributesAndFailForUnknownClasses() throws Exception {
		LDAPDNSManager manager = new LDAPDNSManager(config(LdapTestServer.PASSWORD));
		LdapTestServer.Log log = new LdapTestServer.Log();
		manager.initialize(log);
		try {
			// The expected list holds ou alone, so objectClass itself is not reported as a
			// mandatory attribute.
			assertEquals(Collections.singletonList("ou"), manager.getAllMandatoryAttributes("organizationalUnit"));
			// An object class unknown to the schema raises NamingException instead of giving an
			// empty list.
			assertThrows(NamingException.class, () -> manager.getAllMandatoryAttributes("noSuchClass"));

			// the missing containers above the entry are created top-down from the schema
			manager.checkAddDNElements(new LdapName("cn=x,ou=a,ou=b," + LdapTestServer.BASE));
			// Both missing containers ou=b and ou=a are created, the ou value taken from each RDN,
			// but the leaf cn=x is not.
			assertTrue(ldap.server.getEntry("ou=b," + LdapTestServer.BASE).hasObjectClass("organizationalUnit"));
			assertEquals("a", ldap.server.getEntry("ou=a,ou=b," + LdapTestServer.BASE).getAttributeValue("ou"));
			assertNull(ldap.server.getEntry("cn=x,ou=a,ou=b," + LdapTestServer.BASE));
		} finally {
			manager.disconnect();
		}
	}
}
