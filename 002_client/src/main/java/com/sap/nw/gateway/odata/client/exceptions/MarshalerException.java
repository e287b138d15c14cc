/*
 * Checked exception built from either a message or a cause, never both.
 */
package com.sap.nw.gateway.odata.client.exceptions;

/**
 * Checked exception of the OData client.
 */
public class MarshalerException extends Exception {

	private static final long serialVersionUID = 1L;

	public MarshalerException(String message) {
		super(message);
	}

	public MarshalerException(Throwable cause) {
		super(cause);
	}
}
