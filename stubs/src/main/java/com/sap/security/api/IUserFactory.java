/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * creates, reads and stores users.
 */
package com.sap.security.api;

public interface IUserFactory {

	/** A new user, stored by commitUser; fails when the logon id is taken. */
	IUserMaint newUser(String logonId) throws UMException;

	void commitUser(IUserMaint user, IUserAccount account) throws UMException;

	IUser getUser(String uniqueId) throws UMException;

	IUser getUserByUniqueName(String uniqueName) throws UMException;
}
