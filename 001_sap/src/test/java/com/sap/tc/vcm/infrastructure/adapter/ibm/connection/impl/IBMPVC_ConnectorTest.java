package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector.IBM_RestRequest;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Flavor;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.ibm.PowerVcServer;

class IBMPVC_ConnectorTest {

	private PowerVcServer pvc;

	@BeforeEach
	void start() throws Exception {
		pvc = new PowerVcServer();
		pvc.addUser("root", "pa\"ss");
		Map<String, Object> flavor = new LinkedHashMap<String, Object>();
		flavor.put("id", "f1");
		flavor.put("name", "small");
		flavor.put("vcpus", 2);
		flavor.put("ram", 4096);
		flavor.put("os-flavor-access:is_public", true);
		pvc.addResource("flavors", flavor);
	}

	@AfterEach
	void stop() {
		pvc.close();
	}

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
		assertEquals("/powervc/openstack/compute/v2/" + pvc.getProjectId(), c.getIdentity().computeURI);

		IBM_RestRequest r = c.sendRequest(c.getIdentity().computeURI + "/flavors/detail", 200);
		assertTrue(r.isSuccessful(), r.getError());
		HashMap<String, IBMPVC_Flavor> flavors = IBMPVC_Flavor.parseFlavors(r.getContent());
		assertEquals(1, flavors.size());
		IBMPVC_Flavor small = flavors.get("f1");
		assertEquals("small", small.name);
		assertEquals("2", small.vcpus);
		assertEquals("4096", small.ram);
	}

	@Test
	void aTokenNearItsExpiryIsRenewedBeforeTheNextRequest() throws Exception {
		pvc.setTokenLifetimeMillis(300);
		IBMPVC_Connector c = connector("pa\"ss");
		c.connect();
		String firstExpiry = c.getIdentity().tokenExpiresAt;
		Thread.sleep(400);

		IBM_RestRequest r = c.sendRequest(c.getIdentity().computeURI + "/flavors/detail", 200);
		assertTrue(r.isSuccessful(), r.getError());
		assertTrue(c.getIdentity().tokenExpiresAt.compareTo(firstExpiry) > 0);
	}

	@Test
	void aBadPasswordLeavesNoIdentityAndRequestsAreRefused() throws Exception {
		IBMPVC_Connector c = connector("wrong");
		c.connect();
		assertTrue(c.hasAuthenticationError());
		assertTrue(c.getAuthenticationError().contains("Received: 401"), c.getAuthenticationError());
		assertNull(c.getIdentity());

		IBM_RestRequest r = c.sendRequest("/powervc/openstack/compute/v2/" + pvc.getProjectId() + "/flavors/detail", 200);
		assertFalse(r.isSuccessful());
		assertEquals(401, r.getStatus());
		assertNotNull(r.getContent());
	}
}
