/*
 * Stand-in for the application server's web-service client runtime: hands out the HTTP control
 * of a client stub (a JAX-WS port, i.e. a BindingProvider).
 */
package com.sap.engine.services.webservices.espbase.client.api;

import javax.xml.ws.BindingProvider;

public final class HTTPControlFactory {

	private HTTPControlFactory() {
	}

	public static HTTPControlInterface getInterface(Object stub) {
		if (!(stub instanceof BindingProvider)) {
			throw new IllegalArgumentException("Not a web service client stub: " + stub);
		}
		return new HTTPControlInterface((BindingProvider) stub);
	}
}
