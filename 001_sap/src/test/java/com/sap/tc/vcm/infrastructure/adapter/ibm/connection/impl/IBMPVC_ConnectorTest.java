/*
 * Tests the connector against the local PowerVcServer stub: logon with a token, token renewal and
 * refusal on a bad password. Through the model parsers and payload classes, it also tests the
 * server's compute, network and volume resources. start fills the stub with one flavor, two
 * hypervisors, a network, an image, a server, two storage hosts, a volume and a snapshot of it,
 * and many expected figures below are derived from those values. Most tests log on first, take the
 * compute, network or volume root from the returned identity, then send a payload or a GET below
 * it and parse the answer with the model classes. Each test gets a fresh stub that is closed
 * afterwards, so changes made by one test never reach another.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector.IBM_RestRequest;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Flavor;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Hypervisor;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_HypervisorStatistic;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Image;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Network;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Server;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_StorageHost;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_StorageVolume;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_StorageVolume.VolumeStatus;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.PVC_JsonParser;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_AbstractPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_CreateSnapshotPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_CreateVolumeFromSnapshotPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_CreateVolumeFromVolumePayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_DeleteSnapshotPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_DeleteVolumePayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_ImageCapturingPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_MapVolumePayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_ServerActivationPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_ServerDeactivationPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_ServerDeletionPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_ServerDeploymentPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_ServerMigrationPayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_UnManageVolumePayload;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.payload.json.IBMPVC_UnMapVolumePayload;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import stubs.ibm.PowerVcServer;

class IBMPVC_ConnectorTest {

	private PowerVcServer pvc;

	@BeforeEach
	void start() throws Exception {
		pvc = new PowerVcServer();
		// The password holds a double quote, so logon succeeds only if the password reaches the
		// server unchanged.
		pvc.addUser("root", "pa\"ss");
		Map<String, Object> flavor = new LinkedHashMap<String, Object>();
		flavor.put("id", "f1");
		flavor.put("name", "small");
		flavor.put("vcpus", 2);
		flavor.put("ram", 4096);
		flavor.put("os-flavor-access:is_public", true);
		pvc.addResource("flavors", flavor);
		// service.host is read by the model as host_name and is also the host id that migration
		// targets; service.host_display_name is what getHostDisplayName returns.
		pvc.addResource("os-hypervisors", map("id", 1, "hypervisor_hostname", "p8-a", "hypervisor_type", "powervm", "hypervisor_version", 1,
			"hypervisor_state", "operating", "vcpus", 16, "vcpus_used", 10, "memory_mb", 65536, "memory_mb_used", 40960, "free_ram_mb", 24576,
			"service", map("host", "828422A_A", "host_display_name", "P8 A")));
		pvc.addResource("os-hypervisors", map("id", 2, "hypervisor_hostname", "p8-b", "hypervisor_type", "powervm", "hypervisor_version", 1,
			"hypervisor_state", "operating", "vcpus", 8, "vcpus_used", 2, "memory_mb", 32768, "memory_mb_used", 8192, "free_ram_mb", 24576,
			"service", map("host", "828422A_B", "host_display_name", "P8 B")));
		pvc.addResource("networks", map("id", "n1", "name", "vlan100", "provider:segmentation_id", 100, "subnets", Arrays.asList("s1")));
		pvc.addResource("images", map("id", "i1", "name", "aix72", "status", "ACTIVE", "metadata", map("os_distro", "aix")));
		pvc.addResource("servers", map("id", "s1", "name", "lpar0", "status", "ACTIVE", "image", map("id", "i1"),
			"OS-EXT-SRV-ATTR:hypervisor_hostname", "p8-a"));
		// v7000 is enabled and has 1000 in total capacity; v3700 is disabled, which keeps it out
		// of the storage host list.
		pvc.addResource("os-hosts", map("host_name", "v7000", "service", "cinder-volume", "service-state", "enabled", "service-status", "available",
			"total_capacity_gb", 1000, "registration", map("host_display_name", "V7000", "host_type", "svc", "volume_pool_name", "pool0")));
		pvc.addResource("os-hosts", map("host_name", "v3700", "service", "cinder-volume", "service-state", "disabled", "service-status", "available"));
		// vol1 lies on v7000, has size 10 and no attachments; snap0 below is a snapshot of it with
		// the same size.
		pvc.addResource("volumes", map("id", "vol1", "name", "data", "status", "available", "size", 10, "os-vol-host-attr:host", "v7000",
			"attachments", new ArrayList<Object>(), "metadata", map("volume_wwn", "6005076802810C4A")));
		pvc.addResource("snapshots", map("id", "snap0", "name", "before", "status", "available", "size", 10, "volume_id", "vol1"));
	}

	/**
	 * Keys and values alternate. Keys must be Strings or the cast throws, and an odd count throws
	 * ArrayIndexOutOfBoundsException on the missing value. A repeated key keeps the last value,
	 * and insertion order is kept.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/**
	 * Payload options are passed as Properties with their values as given, so the NETWORKS option
	 * below stays a map, not a string; a null value would throw, since Properties rejects nulls.
	 */
	private static Properties props(Object... keysAndValues) {
		Properties p = new Properties();
		p.putAll(map(keysAndValues));
		return p;
	}

	@AfterEach
	void stop() {
		pvc.close();
	}

	/**
	 * The connector is only built here; each caller decides whether and when connect runs.
	 */
	private IBMPVC_Connector connector(String password) throws Exception {
		Properties props = new Properties();
		props.setProperty("%HTTPS Security", "%Ignore server certificate");
		return new IBMPVC_Connector(new URL(pvc.getUrl()), "root", password, props);
	}

	@Test
	void logsOnWithATokenAndParsesTheFlavorsIntoTheModel() throws Exception {
		IBMPVC_Connector c = connector("pa\"ss");
		c.connect();
		assertFalse(c.hasAuthenticationError(), c.getAuthenticationError());
		// The compute root is built from the project id the stub assigns, and later requests are
		// made below it.
		assertEquals("/powervc/openstack/compute/v2/" + pvc.getProjectId(), c.getIdentity().computeURI);

		IBM_RestRequest r = c.sendRequest(c.getIdentity().computeURI + "/flavors/detail", 200);
		assertTrue(r.isSuccessful(), r.getError());
		// Flavors are keyed by id, and numeric JSON values come out as strings such as "2" and
		// "4096".
		HashMap<String, IBMPVC_Flavor> flavors = IBMPVC_Flavor.parseFlavors(r.getContent());
		assertEquals(1, flavors.size());
		IBMPVC_Flavor small = flavors.get("f1");
		assertEquals("small", small.name);
		assertEquals("2", small.vcpus);
		assertEquals("4096", small.ram);
	}

	@Test
	void aTokenNearItsExpiryIsRenewedBeforeTheNextRequest() throws Exception {
		// With a 300 ms token lifetime and a 400 ms sleep, the first token has expired before the
		// next request, so the request can succeed only after a new logon.
		pvc.setTokenLifetimeMillis(300);
		IBMPVC_Connector c = connector("pa\"ss");
		c.connect();
		String firstExpiry = c.getIdentity().tokenExpiresAt;
		Thread.sleep(400);

		IBM_RestRequest r = c.sendRequest(c.getIdentity().computeURI + "/flavors/detail", 200);
		assertTrue(r.isSuccessful(), r.getError());
		// Expiries are compared as strings, so the renewed expiry must sort after the first one.
		assertTrue(c.getIdentity().tokenExpiresAt.compareTo(firstExpiry) > 0);
	}

	@Test
	void aBadPasswordLeavesNoIdentityAndRequestsAreRefused() throws Exception {
		IBMPVC_Connector c = connector("wrong");
		// connect records the refused logon instead of throwing, and leaves no identity behind.
		c.connect();
		assertTrue(c.hasAuthenticationError());
		assertTrue(c.getAuthenticationError().contains("Received: 401"), c.getAuthenticationError());
		assertNull(c.getIdentity());

		// With no identity the compute root is built by hand; the request is answered with 401 and
		// still carries a body.
		IBM_RestRequest r = c.sendRequest("/powervc/openstack/compute/v2/" + pvc.getProjectId() + "/flavors/detail", 200);
		assertFalse(r.isSuccessful());
		assertEquals(401, r.getStatus());
		assertNotNull(r.getContent());
	}

	private IBMPVC_Connector connected() throws Exception {
		IBMPVC_Connector c = connector("pa\"ss");
		c.connect();
		return c;
	}

	/** Sends a payload's request below the given root, as the payload sets method, path, body and codes. */
	private static IBM_RestRequest send(IBMPVC_Connector c, String root, IBMPVC_AbstractPayload payload) {
		// The third argument is null in every call made here. Asserting success at once makes a
		// failing step stop the test where it happened.
		IBM_RestRequest r = c.sendRequest(root + payload.actionURI, payload.httpMethod, null, payload.getPayload(), payload.expectedResponse);
		assertTrue(r.isSuccessful(), r.getError());
		return r;
	}

	/**
	 * A plain GET expecting 200; any other status fails the test.
	 */
	private static String get(IBMPVC_Connector c, String uri) {
		IBM_RestRequest r = c.sendRequest(uri, 200);
		assertTrue(r.isSuccessful(), r.getError());
		return r.getContent();
	}

	/**
	 * Reads the resources seeded in start, or added just before logon, and checks what the model
	 * classes parse from them.
	 */
	@Nested
	class Resources {

		@Test
		void hypervisorsAreListedUnderTheNameTheModelReads() throws Exception {
			IBMPVC_Connector c = connected();
			// Keyed by the id as a string, "1" and "2"; host_name comes from service.host.
			HashMap<String, IBMPVC_Hypervisor> hypervisors = IBMPVC_Hypervisor.parseHypervisors(get(c, c.getIdentity().computeURI + "/os-hypervisors/detail"));
			assertEquals(2, hypervisors.size());
			assertEquals("p8-a", hypervisors.get("1").hypervisor_hostname);
			assertEquals("828422A_A", hypervisors.get("1").host_name);
			assertEquals("P8 B", hypervisors.get("2").getHostDisplayName());
		}

		@Test
		void fractionalProcessorUnitsKeepTheirFraction() throws Exception {
			// A proc_units_used of 1.25 must come back as "1.25", not rounded to a whole number.
			pvc.addResource("os-hypervisors", map("id", 3, "hypervisor_hostname", "p9-c", "hypervisor_type", "powervm", "hypervisor_version", 1,
				"hypervisor_state", "operating", "vcpus", 4, "memory_mb", 8192, "proc_units_used", 1.25, "service", map("host", "828422A_C", "host_display_name", "P9 C")));
			IBMPVC_Connector c = connected();
			assertEquals("1.25", IBMPVC_Hypervisor.parseHypervisors(get(c, c.getIdentity().computeURI + "/os-hypervisors/detail")).get("3").proc_units_used);
		}

		@Test
		void theStatisticsSumTheHypervisors() throws Exception {
			IBMPVC_Connector c = connected();
			// Sums over both hypervisors: vcpus_used 10 + 2 = 12, free_vcpus (16 - 10) + (8 - 2) =
			// 12, memory_mb_used 40960 + 8192 = 49152, free_ram_mb 24576 + 24576 = 49152.
			IBMPVC_HypervisorStatistic statistic = IBMPVC_HypervisorStatistic.parseHypervisorStatistics(get(c, c.getIdentity().computeURI + "/os-hypervisors/statistics"));
			assertEquals("12", statistic.vcpus_used);
			assertEquals("12", statistic.free_vcpus);
			assertEquals("49152", statistic.memory_mb_used);
			assertEquals("49152", statistic.free_ram_mb);
		}

		@Test
		void volumesParseWithTheirHostAndWwn() throws Exception {
			IBMPVC_Connector c = connected();
			// Volumes are read below the volume root; the host comes from os-vol-host-attr:host
			// and the WWN from the volume's metadata.
			List<IBMPVC_StorageVolume> volumes = new PVC_JsonParser().parseVolumes(get(c, c.getIdentity().volumeURI + "/volumes/detail"));
			assertEquals(1, volumes.size());
			assertEquals("data", volumes.get(0).getName());
			assertEquals(VolumeStatus.AVAILABLE, volumes.get(0).getStatus());
			assertEquals(10, volumes.get(0).getSizeKB());
			assertEquals("v7000", volumes.get(0).getHostId());
			assertEquals("6005076802810C4A", volumes.get(0).getWwn());
		}

		@Test
		void networksAreListedBelowTheNetworkRoot() throws Exception {
			IBMPVC_Connector c = connected();
			// Networks are read below the network root under /v2.0; vlanId comes from
			// provider:segmentation_id and subnetId from the single entry in subnets.
			HashMap<String, IBMPVC_Network> networks = IBMPVC_Network.parseNetworks(get(c, c.getIdentity().networkURI + "/v2.0/networks"));
			assertEquals("vlan100", networks.get("n1").name);
			assertEquals("100", networks.get("n1").vlanId);
			assertEquals("s1", networks.get("n1").subnetId);
		}

		@Test
		void aNetworkNameWithAccentsReadsBackAsSent() throws Exception {
			// A non-ASCII name must survive the stub's response and the parser unchanged, which
			// checks the character encoding on the way back.
			pvc.addResource("networks", map("id", "n2", "name", "réseau", "provider:segmentation_id", 200, "subnets", Arrays.asList("s2")));
			IBMPVC_Connector c = connected();
			assertEquals("réseau", IBMPVC_Network.parseNetworks(get(c, c.getIdentity().networkURI + "/v2.0/networks")).get("n2").name);
		}

		@Test
		void onlyAvailableVolumeServicesCountAsStorageHosts() throws Exception {
			IBMPVC_Connector c = connected();
			// v3700 is disabled in start, so only v7000 is listed.
			assertEquals(Arrays.asList("v7000"), new PVC_JsonParser().parseStorageHosts(get(c, c.getIdentity().volumeURI + "/os-hosts")));
		}

		@Test
		void aStorageHostsFiguresComeFromItsVolumesAndSnapshots() throws Exception {
			IBMPVC_Connector c = connected();
			// Expected figures from start: one volume and one snapshot, each of size 10, and free
			// capacity 1000 - 10 - 10 = 980.
			IBMPVC_StorageHost host = new PVC_JsonParser().parseStorageHost(get(c, c.getIdentity().volumeURI + "/os-hosts/v7000"));
			assertEquals("1", host.volume_count);
			assertEquals("10", host.total_volume_gb);
			assertEquals("1", host.snapshot_count);
			assertEquals("980", host.free_capacity_gb);
			assertEquals("pool0", host.volume_pool_name);
		}
	}

	/**
	 * Changes the stub's servers through payloads and reads the result back with the server
	 * parser.
	 */
	@Nested
	class Servers {

		/**
		 * Reads one server by id below the compute root and parses it.
		 */
		private IBMPVC_Server server(IBMPVC_Connector c, String id) {
			return new PVC_JsonParser().parseServer(get(c, c.getIdentity().computeURI + "/servers/" + id));
		}

		@Test
		void aDeployedServerIsListedWithItsAddressAndHost() throws Exception {
			IBMPVC_Connector c = connected();
			HashMap<String, String> networks = new HashMap<String, String>();
			networks.put("192.0.2.10", "n1");
			// Deploys image i1 with flavor f1 on hypervisor p8-b, with one address in network n1;
			// the response body holds the new server's id.
			IBM_RestRequest r = send(c, c.getIdentity().computeURI, new IBMPVC_ServerDeploymentPayload(props("IMAGEID", "i1", "TEMPLATE", "FLAVOR_f1",
				"HOSTNAME", "lpar1", "SYSTEMIP", "192.0.2.10", "NETWORKS", networks, "AVAILABILITY_ZONE", "az1", "HYPERVISOR_HOSTNAME", "p8-b")));
			String id = new PVC_JsonParser().parseServer(r.getContent()).id;

			// The new server joins s1 from start, so two are listed.
			List<IBMPVC_Server> servers = new PVC_JsonParser().parseServers(get(c, c.getIdentity().computeURI + "/servers/detail"));
			assertEquals(2, servers.size());
			IBMPVC_Server lpar = server(c, id);
			assertEquals("lpar1", lpar.name);
			assertEquals("ACTIVE", lpar.state);
			assertEquals(Arrays.asList("192.0.2.10"), lpar.ip_address);
			assertEquals("p8-b", lpar.hypervisor_hostname);
		}

		@Test
		void aServerDeployedIntoTwoNetworksGetsAnAddressInEach() throws Exception {
			pvc.addResource("networks", map("id", "n2", "name", "vlan200", "provider:segmentation_id", 200, "subnets", Arrays.asList("s2")));
			IBMPVC_Connector c = connected();
			HashMap<String, String> networks = new HashMap<String, String>();
			networks.put("192.0.2.10", "n1");
			// Each network entry gives one address, so the deployed server must report two
			// addresses.
			networks.put("198.51.100.7", "n2");
			IBM_RestRequest r = send(c, c.getIdentity().computeURI, new IBMPVC_ServerDeploymentPayload(props("IMAGEID", "i1", "TEMPLATE", "FLAVOR_f1",
				"HOSTNAME", "lpar2", "SYSTEMIP", "192.0.2.10", "NETWORKS", networks)));
			IBMPVC_Server lpar = server(c, new PVC_JsonParser().parseServer(r.getContent()).id);
			assertEquals(2, lpar.ip_address.size());
		}

		@Test
		void aServerIsStoppedAndStarted() throws Exception {
			IBMPVC_Connector c = connected();
			// Deactivation leaves s1 SHUTOFF and activation returns it to ACTIVE, each state read
			// back after its request.
			send(c, c.getIdentity().computeURI, new IBMPVC_ServerDeactivationPayload(props("lparID", "s1")));
			assertEquals("SHUTOFF", server(c, "s1").state);
			send(c, c.getIdentity().computeURI, new IBMPVC_ServerActivationPayload(props("lparID", "s1")));
			assertEquals("ACTIVE", server(c, "s1").state);
		}

		@Test
		void aServerMigratesToTheHypervisorOfTheHost() throws Exception {
			IBMPVC_Connector c = connected();
			// hostID names the service host of the second hypervisor, so the server ends up on
			// that hypervisor's hostname, p8-b.
			send(c, c.getIdentity().computeURI, new IBMPVC_ServerMigrationPayload(props("lparID", "s1", "hostID", "828422A_B")));
			assertEquals("p8-b", server(c, "s1").hypervisor_hostname);
		}

		@Test
		void aCapturedImageKeepsTheBaseImagesDistribution() throws Exception {
			IBMPVC_Connector c = connected();
			IBMPVC_ImageCapturingPayload capture = new IBMPVC_ImageCapturingPayload(props("lparID", "s1", "imageName", "lpar0-img"));
			// Image capture goes below the compute root, as the payload's URI type says.
			assertEquals(IBMPVC_AbstractPayload.URIType.COMPUTE, capture.getUriType());
			IBM_RestRequest r = send(c, c.getIdentity().computeURI, capture);
			// The new image id is the last path segment of the Location header, so ".../images/x"
			// gives "x"; with no slash, lastIndexOf gives -1 and the whole value is used.
			String id = r.getHeaderValue("Location").substring(r.getHeaderValue("Location").lastIndexOf('/') + 1);

			IBMPVC_Image image = IBMPVC_Image.parseImages(get(c, c.getIdentity().computeURI + "/images/detail")).get(id);
			assertEquals("lpar0-img", image.name);
			// The captured image carries the os_distro of i1, the base image of s1.
			assertEquals("aix", image.os_distro);
		}

		@Test
		void aDeletedServerIsGone() throws Exception {
			IBMPVC_Connector c = connected();
			send(c, c.getIdentity().computeURI, new IBMPVC_ServerDeletionPayload(props("lparID", "s1")));
			assertTrue(new PVC_JsonParser().parseServers(get(c, c.getIdentity().computeURI + "/servers/detail")).isEmpty());
			// A direct read of s1 now returns 404.
			assertEquals(404, c.sendRequest(c.getIdentity().computeURI + "/servers/s1").getStatus());
		}

		@Test
		void aVolumeIsAttachedAndDetached() throws Exception {
			IBMPVC_Connector c = connected();
			// hostId here is the server id s1; attaching moves vol1 to IN_USE with s1 listed, and
			// detaching brings it back to AVAILABLE with no servers.
			send(c, c.getIdentity().computeURI, new IBMPVC_MapVolumePayload(props("hostId", "s1", "volumeId", "vol1")));
			IBMPVC_StorageVolume volume = new PVC_JsonParser().parseVolume(get(c, c.getIdentity().volumeURI + "/volumes/vol1"));
			assertEquals(VolumeStatus.IN_USE, volume.getStatus());
			assertEquals(Arrays.asList("s1"), volume.getServerIds());

			send(c, c.getIdentity().computeURI, new IBMPVC_UnMapVolumePayload(props("hostId", "s1", "volumeId", "vol1")));
			volume = new PVC_JsonParser().parseVolume(get(c, c.getIdentity().volumeURI + "/volumes/vol1"));
			assertEquals(VolumeStatus.AVAILABLE, volume.getStatus());
			assertTrue(volume.getServerIds().isEmpty());
		}
	}

	/**
	 * Creates and removes volumes and snapshots through payloads sent below the volume root, then
	 * checks the volume list and the figures of v7000.
	 */
	@Nested
	class Storage {

		private IBMPVC_StorageHost host(IBMPVC_Connector c) throws Exception {
			return new PVC_JsonParser().parseStorageHost(get(c, c.getIdentity().volumeURI + "/os-hosts/v7000"));
		}

		@Test
		void aVolumeMadeFromANewSnapshotLiesOnTheOriginsHost() throws Exception {
			IBMPVC_Connector c = connected();
			// The new snapshot's id is read from the snapshot object in the creation response.
			IBM_RestRequest r = send(c, c.getIdentity().volumeURI, new IBMPVC_CreateSnapshotPayload(props("display_name", "snap", "volumeID", "vol1")));
			IBM_JSONObject snapshot = (IBM_JSONObject) ((IBM_JSONObject) new IBM_JSONParser(r.getContent()).getNextValue()).getJSONProperties().get("snapshot");
			String snapshotId = (String) snapshot.getJSONProperties().get("id");

			r = send(c, c.getIdentity().volumeURI, new IBMPVC_CreateVolumeFromSnapshotPayload(props("display_name", "copy", "snapshot_id", snapshotId)));
			IBMPVC_StorageVolume copy = new PVC_JsonParser().parseVolume(r.getContent());
			assertEquals("copy", copy.getName());
			// The volume made from the snapshot keeps its snapshot id and lies on v7000, the host
			// of vol1; with snap0 and vol1 from start, both counts reach 2.
			assertEquals(snapshotId, copy.getSnapshotId());
			assertEquals("v7000", copy.getHostId());
			assertEquals("2", host(c).snapshot_count);
			assertEquals("2", host(c).volume_count);
		}

		@Test
		void aClonedVolumeTakesTheSourcesSizeAndTheGivenType() throws Exception {
			IBMPVC_Connector c = connected();
			// Size 10 is taken from vol1 and the type gold from the payload; with vol1 there are
			// then two volumes.
			IBM_RestRequest r = send(c, c.getIdentity().volumeURI, new IBMPVC_CreateVolumeFromVolumePayload(props("display_name", "clone", "source_volid", "vol1", "volumeType", "gold")));
			IBMPVC_StorageVolume clone = new PVC_JsonParser().parseVolume(r.getContent());
			assertEquals("vol1", clone.getSourceVolumeId());
			assertEquals("gold", clone.getVolumeType());
			assertEquals(10, clone.getSizeKB());
			assertEquals(2, new PVC_JsonParser().parseVolumes(get(c, c.getIdentity().volumeURI + "/volumes/detail")).size());
		}

		@Test
		void aDeletedSnapshotNoLongerCounts() throws Exception {
			IBMPVC_Connector c = connected();
			// Removing snap0, the only snapshot from start, brings the count to 0.
			send(c, c.getIdentity().volumeURI, new IBMPVC_DeleteSnapshotPayload(props("snapshot_id", "snap0")));
			assertEquals("0", host(c).snapshot_count);
		}

		@Test
		void aDeletedVolumeIsGone() throws Exception {
			IBMPVC_Connector c = connected();
			send(c, c.getIdentity().volumeURI, new IBMPVC_DeleteVolumePayload(props("volume_id", "vol1")));
			assertTrue(new PVC_JsonParser().parseVolumes(get(c, c.getIdentity().volumeURI + "/volumes/detail")).isEmpty());
		}

		@Test
		void anUnmanagedVolumeLeavesTheInventoryAndTheHostsFigures() throws Exception {
			IBMPVC_Connector c = connected();
			// Unmanaging vol1 removes it from the volume list, and the expected figures show v7000
			// with no volumes and the full 1000 free.
			send(c, c.getIdentity().volumeURI, new IBMPVC_UnManageVolumePayload(props("storageHostID", "v7000", "volumeID", "vol1")));
			assertTrue(new PVC_JsonParser().parseVolumes(get(c, c.getIdentity().volumeURI + "/volumes/detail")).isEmpty());
			assertEquals("0", host(c).volume_count);
			assertEquals("1000", host(c).free_capacity_gb);
		}
	}
}
