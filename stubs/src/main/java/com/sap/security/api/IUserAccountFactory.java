/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * creates and reads user accounts.
 */
package com.sap.security.api;

public interface IUserAccountFactory {

	IUserAccount newUserAccount(String logonId, String userUniqueId) throws UMException;

	IUserAccount getUserAccountByLogonId(String logonId) throws UMException;
}
