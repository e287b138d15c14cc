/*
 * Stand-in for the application server's web-service client runtime: a transport failure, with
 * the message pattern id and its parameters (e.g. "webservices_3804" with the HTTP status).
 */
package com.sap.engine.services.webservices.espbase.client.bindings.exceptions;

import java.util.Arrays;

public class TransportBindingException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String pattern;
	private final Object[] params;

	public TransportBindingException(String pattern, Object... params) {
		super(pattern + " " + Arrays.toString(params));
		this.pattern = pattern;
		this.params = params;
	}

	public String getPattern() {
		return pattern;
	}

	public Object[] getParams() {
		return params;
	}
}
