/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a role; it holds permissions and is given to users and groups.
 */
package com.sap.security.api;

import java.security.Permission;
import java.util.Iterator;

public interface IRole extends IPrincipal {

	/** Stores a new role. */
	void commit() throws UMException;

	/** Gives the permission to every member of the role. */
	void addPermission(Permission permission);

	/** The unique IDs of the users of the role; recursive: also the members of its groups. */
	Iterator getUserMembers(boolean recursive);
}
