/*
 * Stand-in for the application server's web-service configuration: a technical failure of the configuration service.
 */
package com.sap.esi.esp.lib.mm.config.exceptions;

public class TechnicalException extends Exception {

	private static final long serialVersionUID = 1L;

	public TechnicalException(String message) {
		super(message);
	}
}
