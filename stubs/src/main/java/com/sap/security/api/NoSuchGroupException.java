/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * no group with that unique id or name.
 */
package com.sap.security.api;

public class NoSuchGroupException extends UMException {

	private static final long serialVersionUID = 1L;

	public NoSuchGroupException(String message) {
		super(message);
	}
}
