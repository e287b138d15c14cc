/*
 * Stand-in for the application server's user-management API (com.sap.security.api.acl): the
 * access control list of one object.
 */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;

import java.util.List;

public interface IAcl {

	List getAclEntries() throws UMException;

	/** The entries naming the principal. */
	List getAclEntries(IPrincipal principal) throws UMException;

	/** Fails for a permission that is not registered. */
	IAclEntry createAclEntry(IUser caller, IPrincipal principal, String permission, boolean negative) throws UMException;

	boolean removeAclEntry(IUser caller, IAclEntry entry) throws UMException;

	/** The store keeps each change as it is made; commit confirms that the ACL still exists. */
	void commit() throws UMException;
}
