/*
 * Stand-in for the application server's web-service client runtime: HTTP settings of one client
 * stub, kept in its JAX-WS request context (timeouts and request headers under the names the
 * JAX-WS runtime applies; the HTTP proxy under the runtime's proxy properties, its user and
 * password also as the proxy's Basic credentials) and response headers read from its response
 * context.
 */
package com.sap.engine.services.webservices.espbase.client.api;

import com.sap.engine.services.webservices.espbase.client.bindings.PublicProperties;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class HTTPControlInterface {

	private final BindingProvider stub;

	HTTPControlInterface(BindingProvider stub) {
		this.stub = stub;
	}

	/** Read timeout in milliseconds. */
	public void setSocketTimeout(long timeout) {
		stub.getRequestContext().put(PublicProperties.REQUEST_TIMEOUT, (int) timeout);
	}

	/** Connect timeout in milliseconds. */
	public void setSocketConnectionTimeout(long timeout) {
		stub.getRequestContext().put(PublicProperties.CONNECT_TIMEOUT, (int) timeout);
	}

	/** Adds a value to the HTTP request header of that name. */
	public void addRequesHeader(String name, String value) {
		putRequestHeader(name, value, true);
	}

	@SuppressWarnings("unchecked")
	private void putRequestHeader(String name, String value, boolean add) {
		Map<String, Object> context = stub.getRequestContext();
		Map<String, List<String>> headers = (Map<String, List<String>>) context.get(MessageContext.HTTP_REQUEST_HEADERS);
		Map<String, List<String>> copy = new HashMap<String, List<String>>();
		if (headers != null) {
			copy.putAll(headers);
		}
		List<String> values = new ArrayList<String>();
		if (add && copy.get(name) != null) {
			values.addAll(copy.get(name));
		}
		values.add(value);
		copy.put(name, values);
		context.put(MessageContext.HTTP_REQUEST_HEADERS, copy);
	}

	/** The values of the response header of the last call (matched ignoring case), empty if none. */
	@SuppressWarnings("unchecked")
	public String[] getResponseHeader(String name) {
		Map<String, Object> context = stub.getResponseContext();
		Map<String, List<String>> headers = context == null ? null
				: (Map<String, List<String>>) context.get(MessageContext.HTTP_RESPONSE_HEADERS);
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (name.equalsIgnoreCase(header.getKey())) {
					return header.getValue().toArray(new String[0]);
				}
			}
		}
		return new String[0];
	}

	public void setHTTPProxy(String host, int port) {
		stub.getRequestContext().put(PublicProperties.C_PROXY_HOST.toString(), host);
		stub.getRequestContext().put(PublicProperties.C_PROXY_PORT.toString(), Integer.toString(port));
	}

	public void setHTTPProxyUserPass(String user, String password) {
		stub.getRequestContext().put(PublicProperties.C_PROXY_USER.toString(), user);
		stub.getRequestContext().put(PublicProperties.C_PROXY_PASS.toString(), password);
		// sent with each call of the stub, replacing earlier credentials
		String credentials = user + ":" + (password == null ? "" : password);
		putRequestHeader("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)), false);
	}
}
