/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a group of users.
 */
package com.sap.security.api;

import java.util.Iterator;

public interface IGroup extends IPrincipal {

	void setDescription(String description);

	/** Stores a new group. */
	void commit() throws UMException;

	/** The unique IDs of the roles the group is assigned to. */
	Iterator getRoles(boolean recursive);

	boolean isUserMember(String userUniqueId, boolean recursive);
}
