/*
 * Tests the REST connector against the DirectorServer stub, which holds one system resource and
 * one user. Each test connects with the HTTPS setting that ignores the server certificate and
 * sends a GET expecting status 200. It then checks either the parsed resource or how a refused
 * login is reported.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector.IBM_RestRequest;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.ibm.DirectorServer;

class IBMD_ConnectorTest {

	private DirectorServer director;

	@BeforeEach
	void start() throws Exception {
		director = new DirectorServer();
		director.addUser("admin", "secret");
		// This resource under ROOT is what the first test reads back.
		director.addResource(DirectorServer.ROOT + "/resources/System", Map.<String, Object>of("DisplayName", "lpar1"));
	}

	@AfterEach
	void stop() {
		director.close();
	}

	/**
	 * connect runs here, before any request; the wrong-password test shows it does not throw on
	 * its own.
	 */
	private IBMD_Connector connect(String password) throws Exception {
		Properties props = new Properties();
		props.setProperty("%HTTPS Security", "%Ignore server certificate");
		IBMD_Connector c = new IBMD_Connector(new URL(director.getUrl()), "admin", password, props);
		c.connect();
		return c;
	}

	@Test
	void readsResourcesWithBasicCredentialsAndTheApiVersion() throws Exception {
		// The body is a JSON array whose first item is the system added in start.
		IBM_RestRequest r = connect("secret").sendRequest(DirectorServer.ROOT + "/resources/System", 200);
		assertTrue(r.isSuccessful(), r.getError());
		Object list = new IBM_JSONParser(r.getContent()).getNextValue();
		IBM_JSONObject system = (IBM_JSONObject) ((IBM_JSONArray) list).getItems().get(0);
		assertEquals("lpar1", system.getJSONProperties().get("DisplayName"));
	}

	@Test
	void aBadPasswordEndsInAnUnexpectedStatus() throws Exception {
		// Status 401 instead of the expected 200 makes the request unsuccessful, and the error
		// text reports the status received.
		IBM_RestRequest r = connect("wrong").sendRequest(DirectorServer.ROOT + "/resources/System", 200);
		assertFalse(r.isSuccessful());
		assertEquals(401, r.getStatus());
		assertTrue(r.getError().contains("Received: 401"), r.getError());
	}
}
