package com.sap.nw.gateway.odata.client.exceptions;

/**
 * Checked exception of the OData client.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(Throwable cause) {
		super(cause);
	}
}
