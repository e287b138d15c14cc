/*
 * Stand-in for the application server's web-service client runtime: names of the public client
 * properties and readers of the timeouts (milliseconds, as text; null if not set).
 */
package com.sap.engine.services.webservices.espbase.client.bindings;

import javax.xml.namespace.QName;

public final class PublicProperties {

	private static final String NS = "http://www.sap.com/webas/710/soap/features/transportbinding/";

	public static final QName C_PROXY_HOST = new QName(NS, "proxyHost");
	public static final QName C_PROXY_PORT = new QName(NS, "proxyPort");
	public static final QName C_PROXY_USER = new QName(NS, "proxyUser");
	public static final QName C_PROXY_PASS = new QName(NS, "proxyPassword");

	/** The JAX-WS runtime's read and connect timeout properties. */
	public static final String REQUEST_TIMEOUT = "com.sun.xml.ws.request.timeout";
	public static final String CONNECT_TIMEOUT = "com.sun.xml.ws.connect.timeout";

	private PublicProperties() {
	}

	public static String getSocketTimeout(ClientConfigurationContext context) {
		Object value = context.getPersistableContext().getProperty(REQUEST_TIMEOUT);
		return value == null ? null : value.toString();
	}

	public static String getSocketConnectionTimeout(ClientConfigurationContext context) {
		Object value = context.getPersistableContext().getProperty(CONNECT_TIMEOUT);
		return value == null ? null : value.toString();
	}
}
