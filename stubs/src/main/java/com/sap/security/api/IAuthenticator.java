/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * tells who is logged on.
 */
package com.sap.security.api;

public interface IAuthenticator {

	/** The user of the caller of the current thread, null when it is no user of the store. */
	IUser getLoggedInUser();
}
