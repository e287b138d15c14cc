/*
 * Stand-in for the application server's web-service runtime: an HTTP proxy host and port.
 */
package com.sap.engine.interfaces.webservices.runtime;

public class HTTPProxy {

	private final String host;
	private final int port;

	HTTPProxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getProxyHost() {
		return host;
	}

	public int getProxyPort() {
		return port;
	}
}
