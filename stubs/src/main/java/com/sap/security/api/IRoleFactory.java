/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * creates, reads and searches roles and gives them to users and groups.
 */
package com.sap.security.api;

public interface IRoleFactory {

	IRole newRole(String uniqueName) throws UMException;

	IRole getRole(String uniqueId) throws UMException;

	/** Fails with DuplicateKeyException when the name, ignoring case, names more than one role. */
	IRole getRoleByUniqueName(String uniqueName) throws UMException;

	IRoleSearchFilter getRoleSearchFilter() throws UMException;

	ISearchResult searchRoles(IRoleSearchFilter filter) throws UMException;

	void addGroupToRole(String groupUniqueId, String roleUniqueId) throws UMException;

	void addUserToRole(String userUniqueId, String roleUniqueId) throws UMException;
}
