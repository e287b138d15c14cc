/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a unique name matched more than one principal.
 */
package com.sap.security.api;

public class DuplicateKeyException extends UMException {

	private static final long serialVersionUID = 1L;

	public DuplicateKeyException(String message) {
		super(message);
	}
}
