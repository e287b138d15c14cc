/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * the logon account of a user, holding its password.
 */
package com.sap.security.api;

public interface IUserAccount {

	void setPassword(String password) throws UMException;

	void setPasswordChangeRequired(boolean required) throws UMException;

	/** True when the password is the one set for the account. */
	boolean checkPassword(String password);
}
