/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * a user that can still be changed before it is committed.
 */
package com.sap.security.api;

public interface IUserMaint extends IUser {

	void setLastName(String lastName);
}
