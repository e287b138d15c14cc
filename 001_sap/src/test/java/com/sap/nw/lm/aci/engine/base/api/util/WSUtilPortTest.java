package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.naming.InitialContext;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HttpProxyDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentBaseAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.CustomOperationWSConnector;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation_Service;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControl;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sun.net.httpserver.HttpServer;

import stubs.server.Environment;

/**
 * Timeouts and HTTP proxy of the project's web-service ports, set and read through WSUtil as the
 * engine does.
 */
class WSUtilPortTest {

	@BeforeAll
	static void bindServices() throws Exception {
		// the message bus runs without JMS here: the connectors only read system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
		new InitialContext().rebind(InstanceAgentConnector.JNDI_SAPCTRL_WSPROXY, new SAPControl());
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		new InitialContext().rebind(CustomOperationWSConnector.JNDI_CUSTOP_WSPROXY, new CustomOperation_Service());
	}

	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	@Test
	void timeoutsAreReadBackAndCopiedToTheHostAgentPort() throws Exception {
		SAPControlPortType sapControl = InstanceAgentConnector.getConnector("http://127.0.0.1:50013", "abcadm", "secret", null, null);
		InstanceAgentBaseAdapter.setTimeouts(sapControl, 4000, 9000);
		assertArrayEquals(new long[] { 9000, 4000 }, WSUtil.getTimeouts(sapControl));

		// the host-agent fallback of a sapcontrol function takes over the sapcontrol port's timeouts
		SAPHostControlInterface hostControl = HostAgentConnector.getConnector("http://127.0.0.1:1128", "sapadm", "secret", null, null);
		assertArrayEquals(new long[] { -1, -1 }, WSUtil.getTimeouts(hostControl));
		long[] timeouts = WSUtil.getTimeouts(sapControl);
		WSUtil.setTimeouts(hostControl, timeouts[1], timeouts[0]);
		assertArrayEquals(new long[] { 9000, 4000 }, WSUtil.getTimeouts(hostControl));
	}

	@Test
	void callGoesThroughTheConfiguredProxy() throws Exception {
		// the proxy answers as one that cannot reach the target
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		proxy.start();
		try {
			String url = "http://127.0.0.1:" + closedPort() + "/CustomOperation";
			CustomOperation port = CustomOperationWSConnector.getConnector(url, "opsuser", "secret", null);
			WebServiceException refused = assertThrows(WebServiceException.class, () -> port.getResults("1", 0));
			assertTrue(WSUtil.isExceptionCausedByExceptionOfType(refused, ConnectException.class));

			int proxyPort = proxy.getAddress().getPort();
			WSUtil.configureProxy(port, new HttpProxyDataImpl("p1", "proxy", "127.0.0.1", proxyPort, null, null));
			assertEquals("127.0.0.1:" + proxyPort, WSUtil.getProxyAddress(port));
			assertEquals(proxyPort, WSUtil.getHttpProxyFromStub(port).getPort());

			WebServiceException viaProxy = assertThrows(WebServiceException.class, () -> port.getResults("1", 0));
			assertFalse(WSUtil.isExceptionCausedByExceptionOfType(viaProxy, ConnectException.class));
			assertTrue(viaProxy.getMessage().contains("502"), viaProxy.getMessage());
			assertEquals(Arrays.asList("POST " + url), requests);
		} finally {
			proxy.stop(0);
		}
	}
}
