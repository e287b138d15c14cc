/*
 * Stand-in for the application server's web-service client runtime: the logging settings of one
 * client stub, kept in its request context.
 */
package com.sap.engine.services.webservices.espbase.client.api;

import javax.xml.ws.BindingProvider;

public class LoggingManagementInterface {

	/** Request context key of the flag. */
	public static final String SUPPRESS_ERROR_CAUSE_LOGGING = "com.sap.engine.services.webservices.suppressErrorCauseLogging";

	private final BindingProvider stub;

	LoggingManagementInterface(BindingProvider stub) {
		this.stub = stub;
	}

	public void suppressErrorCauseLogging(boolean suppress) {
		stub.getRequestContext().put(SUPPRESS_ERROR_CAUSE_LOGGING, suppress);
	}
}
