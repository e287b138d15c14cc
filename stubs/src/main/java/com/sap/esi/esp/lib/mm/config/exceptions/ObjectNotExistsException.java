/*
 * Stand-in for the application server's web-service configuration: the configuration object asked for does not exist.
 */
package com.sap.esi.esp.lib.mm.config.exceptions;

public class ObjectNotExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectNotExistsException(String message) {
		super(message);
	}
}
