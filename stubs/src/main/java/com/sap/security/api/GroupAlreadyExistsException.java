/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a group with that unique name exists already.
 */
package com.sap.security.api;

public class GroupAlreadyExistsException extends UMException {

	private static final long serialVersionUID = 1L;

	public GroupAlreadyExistsException(String message) {
		super(message);
	}
}
