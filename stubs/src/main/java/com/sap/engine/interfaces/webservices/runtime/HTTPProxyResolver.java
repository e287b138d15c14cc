/*
 * Stand-in for the application server's web-service runtime: finds the HTTP proxy for a host
 * from the JVM's proxy settings (http.proxyHost, http.proxyPort, http.nonProxyHosts).
 */
package com.sap.engine.interfaces.webservices.runtime;

import java.util.regex.Pattern;

public class HTTPProxyResolver {

	/** The proxy for the host, or null if none is set or the host is excluded. */
	public HTTPProxy getHTTPProxyForHost(String host) {
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost == null || proxyHost.isEmpty()) {
			return null;
		}
		String nonProxyHosts = System.getProperty("http.nonProxyHosts");
		if (host != null && nonProxyHosts != null) {
			for (String excluded : nonProxyHosts.split("\\|")) {
				String regex = Pattern.quote(excluded.trim().toLowerCase()).replace("*", "\\E.*\\Q");
				if (!excluded.trim().isEmpty() && host.toLowerCase().matches(regex)) {
					return null;
				}
			}
		}
		return new HTTPProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
	}
}
