/*
 * Stand-in for the application server's user-management API (com.sap.security.api.acl): the
 * access control lists of one application, keyed by object ID, and the permission names they may
 * use.
 */
package com.sap.security.api.acl;

import com.sap.security.api.IUser;
import com.sap.security.api.UMException;

import java.util.List;

public interface IAclManager {

	/** The registered permission names. */
	List getAllPermissions() throws UMException;

	/** Registers a permission name; registering it again changes nothing. */
	void addPermission(String permission, String description) throws UMException;

	/**
	 * Fails, with the reason as cause, for a predefined permission and for one that an ACL entry
	 * still uses.
	 */
	void removePermission(String permission) throws UMException;

	/** The ACL of the object, null when it has none. */
	IAcl getAcl(String objectId) throws UMException;

	/** The object IDs of all ACLs. */
	List getAllAcls() throws UMException;

	/** A new ACL whose owner entry names the caller. */
	IAcl createAcl(IUser owner, String objectId) throws UMException;

	boolean removeAcl(IUser caller, String objectId) throws UMException;

	boolean removeAcl(IUser caller, IAcl acl) throws UMException;

	/** True when an entry of the object's ACL gives the permission to the user or one of its groups and none denies it. */
	boolean isAllowed(String objectId, IUser user, String permission) throws UMException;

	/** The same check as isAllowed. */
	boolean hasPermission(String objectId, IUser user, String permission) throws UMException;
}
