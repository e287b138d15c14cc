/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a URL that
 * opens connections.
 */
package com.tssap.dtr.client.lib.protocol;

import java.net.MalformedURLException;

public class URL {

	private final java.net.URL url;

	public URL(String spec) throws MalformedURLException {
		this.url = new java.net.URL(spec);
	}

	public String getProtocol() {
		return url.getProtocol();
	}

	public String getHost() {
		return url.getHost();
	}

	/** The port given, else the protocol's default port. */
	public int getPort() {
		return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
	}

	/** The path of the URL, empty when it has none. */
	String getPath() {
		return url.getPath();
	}

	public Connection openConnection() {
		return new Connection(this);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof URL && url.toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return url.toString().hashCode();
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
