/*
 * Stand-in for the application server's ACL store: the refusal of removing a permission the ACL store defines itself.
 * It comes as the cause of the UMException that IAclManager.removePermission throws.
 */
package com.sap.security.core.acl.imp.wcm;

public class PredefinedPermissionException extends Exception {

	private static final long serialVersionUID = 1L;

	public PredefinedPermissionException(String permission) {
		super(permission);
	}
}
