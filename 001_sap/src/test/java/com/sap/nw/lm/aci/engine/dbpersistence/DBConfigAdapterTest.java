/*
 * Writes landscape data to the embedded database through the converters in TestLandscape. Hosts
 * with NICs and extended properties, networks, and services with mounts, virtual hosts, fixed
 * requirements and profile parameters are read back and compared field by field. Some tests query
 * the tables directly over JDBC through the data source kept by setup, for example to check that a
 * long extended value is stored in parts or that deleting a host leaves no NIC rows. Other tests
 * cover updating one extended property, replacing a service's virtual hosts, soft deletion of a
 * system with its children, the alias count and the permission byte cache.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.FixedReq;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.Host;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.Mount;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.Network;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.ResourceConverter;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.Service;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.ServiceConverter;
import com.sap.nw.lm.aci.engine.dbpersistence.TestLandscape.VHost;

import stubs.server.Environment;

/**
 * The landscape store on the embedded database, through the calls a caller of the library makes
 * with its own converters.
 */
class DBConfigAdapterTest {

	/**
	 * Kept from setup so tests can check the tables directly, beside the adapter.
	 */
	private static DataSource dataSource;

	/**
	 * A shared singleton over one database, so each test uses its own host and service ids and
	 * filters reads by them.
	 */
	private final IDBConfigAdapter store = DBConfigAdapter.getInstance();

	@BeforeAll
	static void environment() throws Exception {
		dataSource = Environment.bindDataSource();
		// no broker in these tests: the bus keeps its messages in this JVM
		Environment.bindConfiguration();
		MessageBus.setMocked(true);
	}

	@Test
	void storesAndReadsHostsNetworksAndServices() throws Exception {
		ResourceConverter rc = new ResourceConverter();
		// The store keys hosts by FQDN, host name plus domain, so lnx01 and example.com give
		// lnx01.example.com, the name existsResource is asked about.
		Host host = rc.createComputerSystem("lnx01", "example.com");
		host.acManaged = true;
		host.cpu = "x86_64";
		host.os = "Linux";
		host.osVersion = "5.14";
		host.osAddressSpace = "64";
		host.saps = 1200;
		host.ram = 65536;
		host.nics.add(rc.createNetworkInterfaceCard("eth0", "Ethernet 0", "net1"));
		host.extended.put("dnsServer", "192.0.2.53");
		store.updateResources(rc, list(host), null);
		// Only basic data is created for lnx02; it is still read back as AC-managed and listed
		// among the managed hostnames.
		store.createResourceBasicData("lnx02.example.com", null);

		assertTrue(store.existsResource("lnx01.example.com"));
		assertTrue(store.existsResource("lnx02.example.com"));
		assertFalse(store.existsResource("lnx03.example.com"));
		Map<String, Host> hosts = new HashMap<String, Host>();
		for (Host h : store.getAllResources(rc)) {
			hosts.put(rc.getFQDN(h), h);
		}
		Host read = hosts.get("lnx01.example.com");
		assertEquals("Linux", read.os);
		assertEquals("64", read.osAddressSpace);
		assertEquals(65536, read.ram);
		assertEquals(1200, read.saps);
		assertEquals("eth0", read.nics.iterator().next().id);
		assertEquals("192.0.2.53", read.extended.get("dnsServer"));
		assertTrue(hosts.get("lnx02.example.com").acManaged);
		// containsAll rather than equality, because other tests may add managed hosts.
		assertTrue(store.getAllManagedResourcesHostnames().containsAll(Arrays.asList("lnx01.example.com", "lnx02.example.com")));

		// Arguments follow the converter's order; only the IP range and the caption are checked on
		// the way back.
		Network network = rc.createNetwork("net1", "255.255.255.0", "192.0.2.1", "example.com", "2.0.192.in-addr.arpa", "3600",
				"192.0.2.10-192.0.2.99", "192.0.2.255", "front end");
		store.updateNetworks(rc, list(network), null);
		Network readNetwork = store.getAllNetworks(rc).iterator().next();
		assertEquals("192.0.2.10-192.0.2.99", readNetwork.ipRange);
		assertEquals("front end", readNetwork.caption);

		ServiceConverter sc = new ServiceConverter();
		Service system = new Service("ABC");
		system.serviceClass = "System";
		system.systemId = "ABC";
		Service instance = new Service("ABC_00_lnx01");
		instance.parentId = "ABC";
		instance.systemId = "ABC";
		instance.systemNumber = "00";
		instance.installationHost = "lnx01";
		instance.acManaged = true;
		instance.memReq = "4096";
		instance.sapsReq = "500";
		Mount mount = sc.createMountData(1);
		mount.local = "/usr/sap/ABC";
		mount.remote = "nas:/vol/abc";
		mount.fsType = "nfs";
		instance.mounts.add(mount);
		VHost vhost = sc.createVirtualNetworkAddress("v1");
		vhost.address = "abcci.example.com";
		vhost.primary = true;
		vhost.networkId = "net1";
		instance.vhosts.add(vhost);
		instance.fixedReqs.add(sc.createFixedRequirements("x86_64", "Linux", "5.14", 64));
		instance.extended.put("commHost", "lnx01");
		instance.profileParameters.put("rdisp/wp_no_dia", "10");
		// The result prints as {}, an empty map, so the store reported nothing back for either
		// service.
		assertEquals("{}", String.valueOf(store.updateServices(sc, list(system, instance), null)));

		Map<String, Service> services = new HashMap<String, Service>();
		for (Service s : store.getAllServicesWithContext(sc)) {
			services.put(s.id, s);
		}
		Service readInstance = services.get("ABC_00_lnx01");
		assertEquals("ABC", readInstance.parentId);
		assertEquals("00", readInstance.systemNumber);
		assertEquals("nas:/vol/abc", readInstance.mounts.iterator().next().remote);
		assertEquals("abcci.example.com", readInstance.vhosts.iterator().next().address);
		FixedReq req = readInstance.fixedReqs.iterator().next();
		assertEquals(64, req.addressSpace);
		// Memory and SAPS requirements are written as the strings 4096 and 500 and read back as
		// Integer values into loadedMemReq and loadedSapsReq.
		assertEquals(Integer.valueOf(4096), readInstance.loadedMemReq);
		assertEquals(Integer.valueOf(500), readInstance.loadedSapsReq);
		assertEquals("lnx01", readInstance.extended.get("commHost"));
		assertEquals("10", readInstance.profileParameters.get("rdisp/wp_no_dia"));
		assertTrue(store.existsServiceId("ABC"));
		// Only the instance is AC-managed, so the managed list under prefix ABC holds it alone,
		// while the systems list holds only the parent ABC.
		assertEquals(Arrays.asList("ABC_00_lnx01"), ids("ABC", store.getAllManagedServicesWithContext(sc)));
		assertEquals(Arrays.asList("ABC"), ids("ABC", store.getAllSystemsWoutContext(sc)));
		// The system and its child, sorted, with the shorter system id first.
		assertEquals(Arrays.asList("ABC", "ABC_00_lnx01"), ids("ABC", store.getSystemWithChildren(sc, "ABC")));
		// In SQL LIKE the underscore matches exactly one character, so ABC_% needs at least four
		// characters and ABC itself does not match, while ABC_00_lnx01 does.
		assertEquals(Arrays.asList("ABC_00_lnx01"), new ArrayList<String>(store.getServicesByPrefix("ABC_%", "lnx01")));
	}

	@Test
	void splitsLongExtendedValuesIntoPartsAndJoinsThemOnRead() throws Exception {
		ServiceConverter sc = new ServiceConverter();
		Service service = new Service("LNG");
		StringBuilder value = new StringBuilder();
		// Appends until the value has at least 2500 characters, long enough that the store keeps
		// it as two parts.
		for (int i = 0; value.length() < 2500; i++) {
			value.append("part").append(i).append(';');
		}
		service.extended.put("additionalDBProps", value.toString());
		store.updateServices(sc, list(service), null);

		// Queried directly because the split is not visible through the adapter.
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT PARTS FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID = ? AND PROP_NAME = ?")) {
			statement.setString(1, "LNG");
			statement.setString(2, "additionalDBProps");
			ResultSet rs = statement.executeQuery();
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
		}
		Service read = null;
		for (Service s : store.getAllServicesWithContext(sc)) {
			if ("LNG".equals(s.id)) {
				read = s;
			}
		}
		// The parts are joined back into the exact original string.
		assertEquals(value.toString(), read.extended.get("additionalDBProps"));
	}

	@Test
	void aLongValueWrittenAloneIsReadWhole() throws Exception {
		ServiceConverter sc = new ServiceConverter();
		// The service is stored first; the long value is then written on its own, through the
		// single-property call instead of updateServices.
		store.updateServices(sc, list(new Service("UPL")), null);
		StringBuilder value = new StringBuilder();
		for (int i = 0; value.length() < 2500; i++) {
			value.append("part").append(i).append(';');
		}
		store.updateExtendedServiceProperty("UPL", "additionalDBProps", value.toString());
		assertEquals(value.toString(), read(sc, "UPL").extended.get("additionalDBProps"));
	}

	@Test
	void deletingAHostRemovesItsNics() throws Exception {
		ResourceConverter rc = new ResourceConverter();
		Host host = rc.createComputerSystem("lnx09", "example.com");
		host.nics.add(rc.createNetworkInterfaceCard("eth0", "Ethernet 0", "net1"));
		store.updateResources(rc, list(host), null);

		// Deleted by FQDN; the NIC rows whose host name starts with lnx09 are then counted
		// directly and must number 0.
		store.deleteResource("lnx09.example.com", null);
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM BC_VC_NICS WHERE HOSTNAME LIKE 'lnx09%'");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	void aliasesOfANewServiceAreStored() throws Exception {
		// Stores 3 for ALI through the static setter and reads it back through the static getter.
		DBConfigAdapter.setAsJavaAliases("ALI", 3);
		assertEquals(3, DBConfigAdapter.getAsJavaAliases("ALI"));
	}

	@Test
	void readsChangedContextAfterEachWrite() throws Exception {
		ServiceConverter sc = new ServiceConverter();
		Service service = new Service("CCH");
		service.extended.put("dbInstanceName", "first");
		VHost vhost = sc.createVirtualNetworkAddress("a");
		vhost.address = "cch-a.example.com";
		service.vhosts.add(vhost);
		store.updateServices(sc, list(service), null);
		Service read = read(sc, "CCH");
		assertEquals("first", read.extended.get("dbInstanceName"));
		assertEquals("cch-a.example.com", read.vhosts.iterator().next().address);

		// Single-property update; the next read must show second, not the value read before.
		store.updateExtendedServiceProperty("CCH", "dbInstanceName", "second");
		assertEquals("second", read(sc, "CCH").extended.get("dbInstanceName"));
		VHost other = sc.createVirtualNetworkAddress("b");
		other.address = "cch-b.example.com";
		// The virtual host list is replaced and dirty is set before the second write; afterwards
		// only cch-b remains, so the earlier virtual host was replaced rather than kept.
		service.vhosts = new ArrayList<VHost>(Arrays.asList(other));
		service.dirty = true;
		store.updateServices(sc, list(service), null);
		read = read(sc, "CCH");
		assertEquals(1, read.vhosts.size());
		assertEquals("cch-b.example.com", read.vhosts.iterator().next().address);
	}

	@Test
	void deletedServicesAreFlaggedAndReportedAsModifiedSince() throws Exception {
		ServiceConverter sc = new ServiceConverter();
		Service system = new Service("DEL");
		Service instance = new Service("DEL_01_lnx01");
		instance.parentId = "DEL";
		instance.acManaged = true;
		store.updateServices(sc, list(system, instance), null);
		// Taken after the writes and one second earlier than now, so the deletion falls after it.
		Timestamp before = new Timestamp(System.currentTimeMillis() - 1000);

		// Deleting the system also hides its child from existsServiceId and from reads, yet both
		// rows stay in BC_VC_SERVICES with IS_DELETED = 1, as the count of 2 shows.
		assertTrue(store.deleteService("DEL", null));
		assertFalse(store.existsServiceId("DEL"));
		assertFalse(store.existsServiceId("DEL_01_lnx01"));
		assertTrue(ids("DEL", store.getAllServicesWithContext(sc)).isEmpty());
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM BC_VC_SERVICES WHERE IS_DELETED = 1 AND SERVICE_ID LIKE 'DEL%'");
			rs.next();
			assertEquals(2, rs.getInt(1));
		}
		// The deleted child is reported as removed since before; a timestamp one second in the
		// future yields no removed ids.
		assertTrue(store.getRemovedEntityIds(IDBConfigAdapter.EntityType.SERVICE, before).contains("DEL_01_lnx01"));
		assertTrue(store.getRemovedEntityIds(IDBConfigAdapter.EntityType.SERVICE, new Timestamp(System.currentTimeMillis() + 1000)).isEmpty());
	}

	@Test
	void permissionCacheKeepsBytesPerCacheTable() throws Exception {
		Map<String, byte[]> values = new HashMap<String, byte[]>();
		values.put("user1", new byte[] { 1, 2, 3 });
		values.put("user2", new byte[] { 4 });
		// The same two entries go into cache tables 7 and 8; deleting user2 from table 7 leaves
		// table 8 with both entries, and user1 keeps its 3 bytes.
		store.updateAllCacheEntries(7, true, values, null);
		store.updateAllCacheEntries(8, true, values, null);
		store.deleteCacheEntries(7, Arrays.asList("user2"));

		Map<String, byte[]> read = store.getAllCacheEntries(7);
		assertEquals(1, read.size());
		assertEquals(3, read.get("user1").length);
		assertEquals(2, store.getAllCacheEntries(8).size());
		assertNull(read.get("user2"));
		assertNotNull(store.getLastModified(IDBConfigAdapter.EntityType.SERVICE));
	}

	/**
	 * Scans all services for the id and returns null when it is absent, in which case the caller's
	 * field access throws.
	 */
	private Service read(ServiceConverter sc, String id) throws Exception {
		for (Service s : store.getAllServicesWithContext(sc)) {
			if (id.equals(s.id)) {
				return s;
			}
		}
		return null;
	}

	@SafeVarargs
	private static <T> Collection<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	/**
	 * Keeps the ids that start with prefix and sorts them, so comparisons ignore other tests'
	 * services and the store's order.
	 */
	private static List<String> ids(String prefix, Collection<? extends Service> services) {
		List<String> ids = new ArrayList<String>();
		for (Service s : services) {
			if (s.id.startsWith(prefix)) {
				ids.add(s.id);
			}
		}
		java.util.Collections.sort(ids);
		return ids;
	}
}
