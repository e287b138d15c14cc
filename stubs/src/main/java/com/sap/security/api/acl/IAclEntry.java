/*
 * Stand-in for the application server's user-management API (com.sap.security.api.acl): one entry
 * of an access control list, giving (or, when negative, denying) a permission to a principal.
 */
package com.sap.security.api.acl;

import com.sap.security.api.IPrincipal;

public interface IAclEntry {

	IPrincipal getPrincipal();

	String getPermission();

	boolean isNegative();
}
