/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a user with that logon id exists already.
 */
package com.sap.security.api;

public class UserAlreadyExistsException extends UMException {

	private static final long serialVersionUID = 1L;

	public UserAlreadyExistsException(String message) {
		super(message);
	}
}
