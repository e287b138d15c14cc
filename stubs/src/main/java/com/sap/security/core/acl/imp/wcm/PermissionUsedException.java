/*
 * Stand-in for the application server's ACL store: the refusal of removing a permission that an ACL entry still uses.
 * It comes as the cause of the UMException that IAclManager.removePermission throws.
 */
package com.sap.security.core.acl.imp.wcm;

public class PermissionUsedException extends Exception {

	private static final long serialVersionUID = 1L;

	public PermissionUsedException(String permission) {
		super(permission);
	}
}
