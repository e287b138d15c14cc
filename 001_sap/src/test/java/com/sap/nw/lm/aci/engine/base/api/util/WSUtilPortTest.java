package com.sap.nw.lm.aci.engine.base.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControl;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sun.net.httpserver.HttpServer;

import stubs.custop.CustomOperationModel;
import stubs.custop.CustomOperationStandIn;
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
		// Connectors read their settings through configuration, so it must be bound before any
		// port is built.
		Environment.bindConfiguration();
		// Each connector looks up its service object under its own JNDI name; all three are bound
		// so any port can be built.
		new InitialContext().rebind(InstanceAgentConnector.JNDI_SAPCTRL_WSPROXY, new SAPControl());
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		new InitialContext().rebind(CustomOperationWSConnector.JNDI_CUSTOP_WSPROXY, new CustomOperation_Service());
	}

	@Test
	void timeoutsAreReadBackAndCopiedToTheHostAgentPort() throws Exception {
		SAPControlPortType sapControl = InstanceAgentConnector.getConnector("http://127.0.0.1:50013", "abcadm", "secret", null, null);
		InstanceAgentBaseAdapter.setTimeouts(sapControl, 4000, 9000);
		// WSUtil returns the two values in the reverse order of the adapter's arguments: 4000,
		// 9000 in, {9000, 4000} out.
		assertArrayEquals(new long[] { 9000, 4000 }, WSUtil.getTimeouts(sapControl));

		// the host-agent fallback of a sapcontrol function takes over the sapcontrol port's timeouts
		SAPHostControlInterface hostControl = HostAgentConnector.getConnector("http://127.0.0.1:1128", "sapadm", "secret", null, null);
		// A port with no timeouts set reads as -1 for both.
		assertArrayEquals(new long[] { -1, -1 }, WSUtil.getTimeouts(hostControl));
		long[] timeouts = WSUtil.getTimeouts(sapControl);
		// Swapping the indexes turns {9000, 4000} back into the argument order, so the host port
		// ends with the same values.
		WSUtil.setTimeouts(hostControl, timeouts[1], timeouts[0]);
		assertArrayEquals(new long[] { 9000, 4000 }, WSUtil.getTimeouts(hostControl));
	}

	@Test
	void callGoesThroughTheConfiguredProxyWithItsCredentials() throws Exception {
		CustomOperationModel model = new CustomOperationModel();
		model.register("backup", null);
		// The id of this finished run is what getResults asks for through the proxy.
		String id = model.run("backup", null, "hosta", null, Collections.<String, String[]>emptyMap()).id;
		CustomOperationStandIn target = new CustomOperationStandIn(0, "opsuser", "secret", model);
		target.start();
		// the proxy asks for Basic credentials and passes an authorised request on to the target
		String credentials = "Basic " + Base64.getEncoder().encodeToString("proxyuser:proxypw".getBytes(StandardCharsets.UTF_8));
		// Synchronized because the handler runs on the HTTP server's threads while the test reads
		// the list.
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port; it is read back from getAddress before
		// configuring the proxy.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = exchange.getRequestBody().readAllBytes();
			// A missing or wrong Proxy-Authorization header gets a 407 challenge with no body and
			// is not forwarded.
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
				exchange.sendResponseHeaders(407, -1);
			} else {
				// A request to a proxy carries the absolute URL, so it can be opened directly;
				// NO_PROXY keeps the forward from going through any system proxy.
				HttpURLConnection forward = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(java.net.Proxy.NO_PROXY);
				forward.setDoOutput(true);
				for (String header : new String[] { "Content-Type", "SOAPAction", "Authorization" }) {
					forward.setRequestProperty(header, exchange.getRequestHeaders().getFirst(header));
				}
				forward.getOutputStream().write(body);
				// The error stream is read for status 400 and above, so faults come back to the
				// client unchanged.
				byte[] answer = (forward.getResponseCode() < 400 ? forward.getInputStream() : forward.getErrorStream()).readAllBytes();
				exchange.getResponseHeaders().add("Content-Type", forward.getContentType());
				exchange.sendResponseHeaders(forward.getResponseCode(), answer.length);
				exchange.getResponseBody().write(answer);
			}
			// Closing ends each exchange on both branches, including the 407 one.
			exchange.close();
		});
		proxy.start();
		try {
			String url = "http://127.0.0.1:" + target.getPort() + "/CustomOperation";
			CustomOperation port = CustomOperationWSConnector.getConnector(url, "opsuser", "secret", null);
			int proxyPort = proxy.getAddress().getPort();
			WSUtil.configureProxy(port, new HttpProxyDataImpl("p1", "proxy", "127.0.0.1", proxyPort, "proxyuser", "proxypw"));
			assertEquals("127.0.0.1:" + proxyPort, WSUtil.getProxyAddress(port));
			assertEquals(proxyPort, WSUtil.getHttpProxyFromStub(port).getPort());
			assertEquals(OperationResult.SUCCESS, port.getResults(id, 0).getOperationResult());
			// One recorded request means the credentials went with the first call and no 407 round
			// trip preceded it.
			assertEquals(Arrays.asList("POST " + url), requests);

			// Reconfiguring the same port replaces its proxy credentials.
			WSUtil.configureProxy(port, new HttpProxyDataImpl("p1", "proxy", "127.0.0.1", proxyPort, "proxyuser", "wrong"));
			WebServiceException refused = assertThrows(WebServiceException.class, () -> port.getResults(id, 0));
			assertTrue(refused.getMessage().contains("407"), refused.getMessage());
			// Exactly one more request: the refused call is not retried.
			assertEquals(2, requests.size());
		} finally {
			// Both servers stop even when an assertion fails, so their ports are freed.
			proxy.stop(0);
			target.stop();
		}
	}
}
