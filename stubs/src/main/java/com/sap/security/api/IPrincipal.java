/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a user, a group or a role of the user store.
 */
package com.sap.security.api;

public interface IPrincipal {

	String getUniqueID();

	String getUniqueName();

	/** The name to show; null when none is set. */
	String getDisplayName();
}
