/*
 * Stand-in for the application server's GUID library (com.sap.guid): bytes or text that are no GUID.
 */
package com.sap.guid;

public class GUIDFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public GUIDFormatException(String message) {
		super(message);
	}
}
