/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * no user with that unique id or name.
 */
package com.sap.security.api;

public class NoSuchUserException extends UMException {

	private static final long serialVersionUID = 1L;

	public NoSuchUserException(String message) {
		super(message);
	}
}
