/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * creates, reads and searches groups and their users.
 */
package com.sap.security.api;

public interface IGroupFactory {

	IGroup newGroup(String uniqueName) throws UMException;

	IGroup getGroup(String uniqueId) throws UMException;

	/** Fails with DuplicateKeyException when the name, ignoring case, names more than one group. */
	IGroup getGroupByUniqueName(String uniqueName) throws UMException;

	IGroupSearchFilter getGroupSearchFilter() throws UMException;

	ISearchResult searchGroups(IGroupSearchFilter filter) throws UMException;

	void addUserToGroup(String userUniqueId, String groupUniqueId) throws UMException;
}
