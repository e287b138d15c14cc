/*
 * Stand-in for the application server's HTTP client library (host configuration): the host and
 * port requests go to, and the HTTP proxy they go through.
 */
package com.sap.httpclient;

public class HostConfiguration {

	final String host;
	final int port;
	String proxyHost;
	int proxyPort;

	public HostConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/** "http://host:port", without the port when none was given (-1). */
	public String getHostURL() {
		return "http://" + host + (port < 0 ? "" : ":" + port);
	}
}
