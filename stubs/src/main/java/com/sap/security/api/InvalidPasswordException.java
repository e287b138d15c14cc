/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a password that the security policy refuses.
 */
package com.sap.security.api;

public class InvalidPasswordException extends UMException {

	private static final long serialVersionUID = 1L;

	public InvalidPasswordException(String message) {
		super(message);
	}
}
