/*
 * Tests VcmSldConnector against a local CimServer. Before each test the server gets a user, a
 * SAP_ComputerSystem class and two instances in "sld/active"; the SLD service is bound for the
 * naming service, and the JVM trust store is pointed at the server's certificate. After each test
 * the trust-store properties are put back, the "applsld" entry is unbound and the server is
 * closed. Dynamic proxies for the converter interfaces record each setter call as a map entry
 * keyed by method name, and the assertions read those maps. The tests cover computer systems with
 * blank and padded values, refused credentials, and the tree of systems read through a client
 * built from properties.
 */
package com.sap.tc.vcm.sld.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.security.core.server.https.SecureConnectionFactory;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.cim.CimServer;
import stubs.server.Environment;

/**
 * The connector reads the landscape directory through the client the naming service's SLD service hands out, or
 * through a client to the URL its properties give. The JVM trusts the server's self-signed certificate through a
 * trust store of it, as README says.
 */
class VcmSldConnectorTest {

	/**
	 * The namespace every class and instance is added to, and the one the SLD service is bound
	 * with.
	 */
	private static final String NS = "sld/active";

	private CimServer sld;
	private String url;
	/**
	 * The javax.net.ssl.trustStore value found before a test, or null when none was set, so stop()
	 * can put it back.
	 */
	private String trustStoreBefore;

	@BeforeEach
	void start(@TempDir Path dir) throws Exception {
		sld = new CimServer();
		sld.addUser("sldadmin", "secret");
		// The class lists the property names with empty values before any instance is added.
		// host1's PerformanceInSAPS is a single blank and host2's PhysicalRAMInMB is empty, and
		// the test below reads these as "0" and 0L.
		sld.addClass(NS, "SAP_ComputerSystem", null, Map.of("Name", "", "MachineCategory", "", "OpSysBits", "",
			"OpSysCategory", "", "VendorRelease", "", "PerformanceInSAPS", "", "PhysicalRAMInMB", ""));
		sld.addInstance(NS, "SAP_ComputerSystem.Name=\"host1\"", "SAP_ComputerSystem", Map.of("Name", "host1",
			"MachineCategory", "x86_64", "OpSysBits", "64", "OpSysCategory", "Linux", "VendorRelease", "5.14",
			"PerformanceInSAPS", " ", "PhysicalRAMInMB", "16384"));
		sld.addInstance(NS, "SAP_ComputerSystem.Name=\"host2\"", "SAP_ComputerSystem", Map.of("Name", "host2",
			"MachineCategory", "ppc64", "OpSysBits", "64", "OpSysCategory", "AIX", "VendorRelease", "7.2",
			"PerformanceInSAPS", "1200", "PhysicalRAMInMB", ""));
		// The connector in the first tests reaches the server through this binding, made with the
		// URL, user, password and namespace.
		url = "https://127.0.0.1:" + sld.getPort();
		Environment.bindSldService(url, "sldadmin", "secret", NS);
		trustServer(dir.resolve("trust.p12").toString());
	}

	/** Writes the certificate the server presents into a trust store and gives it to the JVM. */
	private void trustServer(String trustStore) throws Exception {
		// Certificate checks are switched off only on this factory, to fetch the server's
		// certificate; element 0 of the peer chain is the server's own certificate.
		SecureConnectionFactory anyServer = new SecureConnectionFactory(null, null);
		anyServer.setIgnoreServerCertificate(true);
		KeyStore trust = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty PKCS12 store, into which the certificate is put under
		// the alias "sld".
		trust.load(null, null);
		try (SSLSocket socket = (SSLSocket) anyServer.createSocket(sld.getHost(), sld.getPort())) {
			trust.setCertificateEntry("sld", socket.getSession().getPeerCertificates()[0]);
		}
		try (OutputStream out = new FileOutputStream(trustStore)) {
			trust.store(out, "changeit".toCharArray());
		}
		// The old value is saved before it is overwritten, because the system property outlives
		// the test.
		trustStoreBefore = System.getProperty("javax.net.ssl.trustStore");
		System.setProperty("javax.net.ssl.trustStore", trustStore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	private static String ref(String cls, String name) {
		// Builds an instance key such as SAP_BCSystem.Name="PRD".
		return cls + ".Name=\"" + name + "\"";
	}

	private static String quoted(String ref) {
		// Wraps a key in quotes and escapes its inner quotes, so it can be nested as a reference
		// in an association key: SAP_BCSystem.Name="PRD" becomes "SAP_BCSystem.Name=\"PRD\"".
		return "\"" + ref.replace("\"", "\\\"") + "\"";
	}

	@AfterEach
	void stop() throws Exception {
		// The password property is cleared outright, and the trust store either goes back to its
		// saved value or is cleared when there was none.
		System.clearProperty("javax.net.ssl.trustStorePassword");
		if (trustStoreBefore == null) {
			System.clearProperty("javax.net.ssl.trustStore");
		} else {
			System.setProperty("javax.net.ssl.trustStore", trustStoreBefore);
		}
		new InitialContext().unbind("applsld");
		sld.close();
	}

	@SuppressWarnings("unchecked")
	private static IResourceConverter<Map<String, Object>, Object, Object> converter(List<Map<String, Object>> created) {
		return (IResourceConverter<Map<String, Object>, Object, Object>) Proxy.newProxyInstance(
			VcmSldConnectorTest.class.getClassLoader(), new Class<?>[] { IResourceConverter.class }, (proxy, method, args) -> {
				if (method.getName().equals("createComputerSystem")) {
					Map<String, Object> cs = new HashMap<String, Object>();
					cs.put("id", args[0]);
					created.add(cs);
					return cs;
				}
				((Map<String, Object>) args[0]).put(method.getName(), args[1]);
				return null;
			});
	}

	@Test
	void checksAvailabilityAndReadsComputerSystems() throws Exception {
		// The connector comes from getInstance and reads through the naming binding made in
		// start(); checkSldAvailability throws when the server refuses the user.
		VcmSldConnector connector = VcmSldConnector.getInstance();
		connector.checkSldAvailability();

		List<Map<String, Object>> created = new ArrayList<Map<String, Object>>();
		Collection<Map<String, Object>> systems = connector.getAllComputerSystems(converter(created), null);
		// Every computer system created is returned, so the two counts match.
		assertEquals(created.size(), systems.size());
		Map<String, Map<String, Object>> byId = new HashMap<String, Map<String, Object>>();
		for (Map<String, Object> cs : systems) {
			byId.put((String) cs.get("id"), cs);
		}
		Map<String, Object> host1 = byId.get("host1");
		// MachineCategory goes to setCpuType, OpSysBits to setOsAddressSpace, OpSysCategory to
		// setOsType and VendorRelease to setOsVersion. PerformanceInSAPS stays a String, with a
		// blank read as "0", and PhysicalRAMInMB becomes a Long, with empty read as 0L.
		assertEquals("x86_64", host1.get("setCpuType"));
		assertEquals("64", host1.get("setOsAddressSpace"));
		assertEquals("Linux", host1.get("setOsType"));
		assertEquals("5.14", host1.get("setOsVersion"));
		assertEquals("0", host1.get("setPerformanceSaps"));
		assertEquals(16384L, host1.get("setPhysicalRAMInMB"));
		Map<String, Object> host2 = byId.get("host2");
		assertEquals("1200", host2.get("setPerformanceSaps"));
		assertEquals(0L, host2.get("setPhysicalRAMInMB"));
	}

	@Test
	void aRamSizeWithBlanksAroundItIsRead() throws Exception {
		// host3 joins the two from setup, so three systems come back, and its padded " 8192 " is
		// read as 8192L.
		sld.addInstance(NS, "SAP_ComputerSystem.Name=\"host3\"", "SAP_ComputerSystem", Map.of("Name", "host3",
			"MachineCategory", "x86_64", "OpSysBits", "64", "OpSysCategory", "Linux", "VendorRelease", "5.14",
			"PerformanceInSAPS", "800", "PhysicalRAMInMB", " 8192 "));
		List<Map<String, Object>> created = new ArrayList<Map<String, Object>>();
		Collection<Map<String, Object>> systems = VcmSldConnector.getInstance().getAllComputerSystems(converter(created), null);
		assertEquals(3, systems.size());
		assertTrue(systems.stream().anyMatch(cs -> "host3".equals(cs.get("id")) && Long.valueOf(8192L).equals(cs.get("setPhysicalRAMInMB"))));
	}

	@Test
	void refusedCredentialsMakeTheSldUnavailable() throws Exception {
		// Rebinding with a wrong password replaces the binding from setup for this test only.
		Environment.bindSldService(url, "sldadmin", "wrong", NS);
		Exception e = assertThrows(Exception.class, () -> VcmSldConnector.getInstance().checkSldAvailability());
		assertTrue(e.getMessage().startsWith("The Sld Server is not available!"), e.getMessage());
		// The failure keeps the server's refusal as its cause, a CIMException with code
		// CIM_ERR_ACCESS_DENIED.
		assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, ((CIMException) e.getCause()).getCode());
	}

	@SuppressWarnings("unchecked")
	@Test
	void readsSystemsWithTheSystemsInThem() throws Exception {
		// Each public C_ constant of SLDElementNames is a static ElementName, read with get(null),
		// and a class is declared for each with the Name, GroupComponent and PartComponent
		// properties.
		for (Field f : SLDElementNames.class.getFields()) {
			if (f.getName().startsWith("C_")) {
				sld.addClass(NS, ((ElementName) f.get(null)).getName(), null, Map.of("Name", "", "GroupComponent", "", "PartComponent", ""));
			}
		}
		// NW1 contains the BC system PRD and the J2EE cluster JAV, and PRD has the application
		// server PRD_00. QAS has no association to any system.
		sld.addInstance(NS, ref("SAP_NWBasedSystem", "NW1"), "SAP_NWBasedSystem", Map.of("Name", "NW1"));
		sld.addInstance(NS, ref("SAP_BCSystem", "PRD"), "SAP_BCSystem", Map.of("Name", "PRD"));
		sld.addInstance(NS, ref("SAP_BCSystem", "QAS"), "SAP_BCSystem", Map.of("Name", "QAS"));
		String g = ref("SAP_NWBasedSystem", "NW1");
		String p = ref("SAP_BCSystem", "PRD");
		sld.addInstance(NS, "SAP_BCSystemInNWBasedSystem.GroupComponent=" + quoted(g) + ",PartComponent=" + quoted(p),
			"SAP_BCSystemInNWBasedSystem", Map.of("GroupComponent", g, "PartComponent", p));
		String j = ref("SAP_J2EEEngineCluster", "JAV");
		sld.addInstance(NS, j, "SAP_J2EEEngineCluster", Map.of("Name", "JAV"));
		sld.addInstance(NS, "SAP_J2EEEngineClusterInNWBasedSystem.GroupComponent=" + quoted(g) + ",PartComponent=" + quoted(j),
			"SAP_J2EEEngineClusterInNWBasedSystem", Map.of("GroupComponent", g, "PartComponent", j));
		String a = ref("SAP_BCApplicationServer", "PRD_00");
		sld.addInstance(NS, a, "SAP_BCApplicationServer", Map.of("Name", "PRD_00"));
		sld.addInstance(NS, "SAP_BCSystemApplicationServer.GroupComponent=" + quoted(p) + ",PartComponent=" + quoted(a),
			"SAP_BCSystemApplicationServer", Map.of("GroupComponent", p, "PartComponent", a));

		// createService makes a map keyed by "sid", getServiceId reads it back, and every other
		// call is recorded under the method's name as in converter().
		IServiceConverter<Map<String, Object>, Object, Object, Object, Object> converter = (IServiceConverter<Map<String, Object>, Object, Object, Object, Object>) Proxy
			.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IServiceConverter.class }, (proxy, method, args) -> {
				if (method.getName().equals("createService")) {
					Map<String, Object> service = new HashMap<String, Object>();
					service.put("sid", args[0]);
					return service;
				}
				if (method.getName().equals("getServiceId")) {
					return ((Map<String, Object>) args[0]).get("sid");
				}
				((Map<String, Object>) args[0]).put(method.getName(), args[1]);
				return null;
			});
		// These properties make the connector reach this URL with this user, instead of going
		// through the naming binding.
		Properties sldClientProps = new Properties();
		sldClientProps.setProperty(VcmSldConnector.SLD_URL, url);
		sldClientProps.setProperty(VcmSldConnector.SLD_USERNAME, "sldadmin");
		sldClientProps.setProperty(VcmSldConnector.SLD_PASSWORD, "secret");
		List<Map<String, Object>> services = new ArrayList<Map<String, Object>>(VcmSldConnector.getInstance().getAllSldSystemsWithChildren(converter, sldClientProps));

		// QAS, with no association to NW1, is not among the four. The order is NW1 (a system), PRD
		// under NW1, PRD_00 under PRD (not a system), then JAV under NW1.
		assertEquals(4, services.size());
		assertEquals("NW1", services.get(0).get("sid"));
		assertEquals(true, services.get(0).get("setSystem"));
		assertEquals("PRD", services.get(1).get("sid"));
		assertEquals("NW1", services.get(1).get("setParentId"));
		assertEquals("PRD_00", services.get(2).get("sid"));
		assertEquals("PRD", services.get(2).get("setParentId"));
		assertEquals(false, services.get(2).get("setSystem"));
		assertEquals("JAV", services.get(3).get("sid"));
		assertEquals("NW1", services.get(3).get("setParentId"));
	}
}
