/*
 * Stand-in for the application server's user-management API (com.sap.security.api.permissions): a
 * permission known by its name. A name implies the same name, and "*" or "a.*" imply every name or
 * every name below "a.", whatever subclass of NamePermission the other one is.
 */
package com.sap.security.api.permissions;

import java.security.BasicPermission;
import java.security.Permission;

public class NamePermission extends BasicPermission {

	private static final long serialVersionUID = 1L;

	public NamePermission(String name) {
		super(name);
	}

	public NamePermission(String name, String action) {
		super(name, action);
	}

	@Override
	public boolean implies(Permission p) {
		if (!(p instanceof NamePermission)) {
			return false;
		}
		String name = getName();
		String other = p.getName();
		if (name.equals("*") || name.equals(other)) {
			return true;
		}
		return name.endsWith(".*") && other.startsWith(name.substring(0, name.length() - 1));
	}
}
