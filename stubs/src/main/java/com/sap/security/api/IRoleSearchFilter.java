/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a search filter on roles.
 */
package com.sap.security.api;

public interface IRoleSearchFilter {

	/** mode 0: equal, 1: like (with * as wildcard). */
	void setUniqueName(String value, int mode, boolean caseSensitive);
}
