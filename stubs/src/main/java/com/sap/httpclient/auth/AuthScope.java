/*
 * Stand-in for the application server's HTTP client library (authentication scope): the host and
 * port credentials are sent to; the realm is kept as given.
 */
package com.sap.httpclient.auth;

public class AuthScope {

	private final String host;
	private final int port;
	private final String realm;

	public AuthScope(String host, int port, String realm) {
		this.host = host;
		this.port = port;
		this.realm = realm;
	}

	public boolean matches(String otherHost, int otherPort) {
		return host != null && host.equalsIgnoreCase(otherHost) && port == otherPort;
	}

	@Override
	public String toString() {
		return host + ":" + port + (realm == null ? "" : " realm " + realm);
	}
}
