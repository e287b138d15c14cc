/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a user; it is also the java.security.Principal a Subject carries.
 */
package com.sap.security.api;

import java.security.Permission;

public interface IUser extends IPrincipal, java.security.Principal {

	/** True when one of the roles of the user, given directly or through a group, implies the permission. */
	boolean hasPermission(Permission permission);

	/** recursive: also through the groups of the user. */
	boolean isMemberOfRole(String roleUniqueId, boolean recursive);

	boolean isMemberOfGroup(String groupUniqueId, boolean recursive);

	/** True when the user was read from the store (it has been committed). */
	boolean isExistenceChecked();
}
