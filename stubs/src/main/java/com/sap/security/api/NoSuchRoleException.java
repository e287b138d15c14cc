/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * no role with that unique id or name.
 */
package com.sap.security.api;

public class NoSuchRoleException extends UMException {

	private static final long serialVersionUID = 1L;

	public NoSuchRoleException(String message) {
		super(message);
	}
}
