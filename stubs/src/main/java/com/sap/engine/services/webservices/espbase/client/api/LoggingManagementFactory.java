/*
 * Stand-in for the application server's web-service client runtime: hands out the logging
 * settings of a client stub.
 */
package com.sap.engine.services.webservices.espbase.client.api;

import javax.xml.ws.BindingProvider;

public final class LoggingManagementFactory {

	private LoggingManagementFactory() {
	}

	public static LoggingManagementInterface getInterface(Object stub) {
		if (!(stub instanceof BindingProvider)) {
			throw new IllegalArgumentException("Not a web service client stub: " + stub);
		}
		return new LoggingManagementInterface((BindingProvider) stub);
	}
}
