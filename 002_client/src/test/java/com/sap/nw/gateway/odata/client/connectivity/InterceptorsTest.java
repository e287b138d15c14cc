/*
 * Checks individual interceptors and DefaultRestClient branches by calling them directly with
 * hand-built requests and responses, rather than through full service round trips. Each test gets
 * a fresh ODataServiceStandIn and a DefaultRestClient for it without a client parameter. The
 * interceptors read and write cookies in that client's cookie store. This isolates cookie parsing,
 * keeping a caller's content type, a single sign-on cookie taking the place of basic auth, and
 * when a CSRF token is fetched. The last tests cover unregistering a response interceptor, a
 * refused connection and which credentials the factory accepts.
 */
package com.sap.nw.gateway.odata.client.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest.Method;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponseInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.api.RestClientFactory;
import com.sap.nw.gateway.odata.client.connectivity.impl.DefaultRestClient;
import com.sap.nw.gateway.odata.client.connectivity.impl.RestRequest;
import com.sap.nw.gateway.odata.client.connectivity.impl.RestResponse;
import com.sap.nw.gateway.odata.client.connectivity.impl.ServerConnectionParameters;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.ContentTypeRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CookiesResponseInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.CsrfInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.interceptors.SapBasicAuthenticationRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.security.UsernamePasswordCredentials;
import com.sap.nw.gateway.odata.client.connectivity.security.X509Authentication;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;

import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.odata.ODataServiceStandIn;

/**
 * The branches of the interceptors and of the client around them.
 */
class InterceptorsTest {

	private ODataServiceStandIn service;
	/**
	 * Declared as the concrete type rather than IRestClient, so tests can read and set cookies and
	 * list the response interceptors.
	 */
	private DefaultRestClient client;

	@BeforeEach
	void start() throws Exception {
		service = new ODataServiceStandIn(0, "odata", "secret");
		service.start();
		client = new DefaultRestClient(parameters(service.getPort(), false), new UsernamePasswordCredentials("odata", "secret"));
	}

	@AfterEach
	void stop() {
		service.stop();
	}

	private static ServerConnectionParameters parameters(int port, boolean https) {
		// No client parameter is passed here, unlike the end-to-end tests.
		return new ServerConnectionParameters("127.0.0.1", String.valueOf(port), null, https);
	}

	@Test
	void cookiesAreStoredWithoutTheirAttributesWhateverTheHeaderCase() {
		RestResponse response = new RestResponse();
		List<String> cookies = new ArrayList<String>();
		// The first cookie carries attributes after ';' and only the value before them is expected
		// in the store. The second cookie has no attributes at all.
		cookies.add("SAP_SESSIONID=abc; path=/; HttpOnly");
		cookies.add("lang=de");
		// The header is named "Set-Cookie" here, while the CSRF test below uses "set-cookie", so
		// both spellings are expected to reach the cookie store.
		response.getHeaders().put("Set-Cookie", cookies);

		new CookiesResponseInterceptor().onResponse(new RestRequest("/"), response, client);

		assertEquals("abc", client.getCookie("SAP_SESSIONID"));
		assertEquals("de", client.getCookie("lang"));
	}

	@Test
	void aContentTypeSetByTheCallerIsKept() {
		RestRequest request = new RestRequest(Method.POST, "/");
		request.setHeader("Content-Type", "text/plain");
		new ContentTypeRequestInterceptor().onRequest(request, client);
		assertEquals("text/plain", request.getContentType());
		// The caller's value is kept and no second header is added: the request still has exactly
		// one header.
		assertEquals(1, request.getHeaders().size());

		RestRequest plain = new RestRequest("/");
		new ContentTypeRequestInterceptor().onRequest(plain, client);
		// Without a caller's value the interceptor sets application/atom+xml, and getHeader finds
		// it under the lower-case name.
		assertEquals("application/atom+xml", plain.getHeader("content-type"));
	}

	@Test
	void aSingleSignOnCookieReplacesBasicAuthentication() {
		SapBasicAuthenticationRequestInterceptor interceptor = new SapBasicAuthenticationRequestInterceptor(
				new UsernamePasswordCredentials("odata", "secret"));
		RestRequest request = new RestRequest("/");
		interceptor.onRequest(request, client);
		assertEquals("Basic b2RhdGE6c2VjcmV0", request.getHeader("Authorization"));

		// Once a MYSAPSSO2 cookie is in the client's store, the same interceptor leaves
		// Authorization unset.
		client.setCookie("MYSAPSSO2", "ticket");
		RestRequest withTicket = new RestRequest("/");
		interceptor.onRequest(withTicket, client);
		assertNull(withTicket.getHeader("Authorization"));
	}

	@Test
	void theCsrfInterceptorActsOnlyOnWritesAndOnRequiredRefusals() {
		CsrfInterceptor csrf = new CsrfInterceptor();
		RestRequest get = new RestRequest("/");
		// A request built from a URL alone counts as a read here, so no token is added.
		csrf.onRequest(get, client);
		assertNull(get.getHeader("x-csrf-token"));

		RestClientException forbidden = new RestClientException("Forbidden");
		forbidden.setStatusCode(403);
		// A bare 403 exception on a write, with no headers, is left unchanged and sends nothing:
		// the service records no exchange.
		csrf.onResponse(new RestRequest(Method.POST, "/"), forbidden, client);
		assertEquals(403, forbidden.getStatusCode());
		assertTrue(service.getExchanges().isEmpty());

		RestRequest post = new RestRequest(Method.POST, "/");
		// For a write, onRequest fetches the token itself. Exactly one exchange reaches the
		// service, carrying "Fetch", and the token it returned is set on the POST.
		csrf.onRequest(post, client);
		assertEquals("Fetch", service.getExchanges().get(0).header("x-csrf-token"));
		assertEquals(1, service.getExchanges().size());
		assertTrue(post.getHeader("x-csrf-token").length() > 0);
	}

	@Test
	void aCsrfCookieWithoutAttributesIsStored() {
		// Overriding send replaces the network with a fixed 200 response, so the token fetch
		// always yields token t1 and a cookie with no ';' attributes.
		DefaultRestClient fetching = new DefaultRestClient(parameters(service.getPort(), false), new UsernamePasswordCredentials("odata", "secret")) {
			@Override
			public IRestResponse send(IRestRequest request) {
				RestResponse response = new RestResponse();
				response.setStatusCode(200);
				response.setHeader("x-csrf-token", "t1");
				response.setHeader("set-cookie", "sap-XSRF_X=abc");
				return response;
			}
		};
		RestRequest post = new RestRequest(Method.POST, "/");
		new CsrfInterceptor().onRequest(post, fetching);
		assertEquals("t1", post.getHeader("x-csrf-token"));
		assertEquals("abc", fetching.getCookie("sap-XSRF_X"));
	}

	@Test
	void aResponseInterceptorCanBeUnregistered() throws Exception {
		List<Integer> seen = new ArrayList<Integer>();
		// Records the status of every response it sees. After unregistering, the second execute
		// adds nothing, so the list holds a single 200.
		IRestResponseInterceptor recorder = (request, response, restClient) -> seen.add(response.getStatusCode());
		client.registerResponseInterceptor(recorder);
		client.execute(new RestRequest(ODataServiceStandIn.SERVICE_PATH));
		client.unregisterResponseInterceptor(recorder);
		client.execute(new RestRequest(ODataServiceStandIn.SERVICE_PATH));

		assertEquals(List.of(200), seen);
		assertTrue(client.getResponseInterceptors().isEmpty());
	}

	@Test
	void anUnreachableServerFailsWithStatusZero() throws Exception {
		int closedPort;
		// The socket on port 0 gets a port that was free a moment ago; closing it leaves no
		// listener there, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		IRestClient unreachable = new DefaultRestClient(parameters(closedPort, false),
				new UsernamePasswordCredentials("odata", "secret"));

		RestClientException e = assertThrows(RestClientException.class, () -> unreachable.execute(new RestRequest("/")));
		// With no HTTP response there is no status, and the exception reports 0.
		assertEquals(0, e.getStatusCode());
	}

	@Test
	void clientCertificatesNeedHttpsAndOtherAuthenticationGetsNoClient() throws Exception {
		KeyStore empty = KeyStore.getInstance("PKCS12");
		// Loading with a null stream and a null password leaves an empty but initialized key
		// store, which is enough to build X509Authentication.
		empty.load(null, null);
		X509Authentication x509 = new X509Authentication(empty, new char[0], null);

		// Client certificates over plain HTTP are refused with a RuntimeException, over HTTPS they
		// give a DefaultRestClient, and null credentials give no client at all.
		assertThrows(RuntimeException.class, () -> RestClientFactory.createInstance(parameters(443, false), x509));
		assertTrue(RestClientFactory.createInstance(parameters(443, true), x509) instanceof DefaultRestClient);
		assertNull(RestClientFactory.createInstance(parameters(443, true), null));
	}
}
