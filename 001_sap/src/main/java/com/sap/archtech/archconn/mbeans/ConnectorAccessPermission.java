package com.sap.archtech.archconn.mbeans;

import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;

/**
 * Permission to act on the archiving connector: the name is the action ("view", "archive",
 * "organize", "configure") and the archiving set, "action.set"; "action.*" stands for all sets.
 * A role holding "archive.*" lets its users archive in every set.
 */
public class ConnectorAccessPermission extends NamePermission {

	private static final long serialVersionUID = 1L;

	public ConnectorAccessPermission(String action, String archSetName) {
		super(action + "." + archSetName);
	}

	/**
	 * Throws SecurityException unless the user logged on holds the permission for the action on
	 * the archiving set.
	 */
	public static void checkPermission(String action, String archSetName) {
		ConnectorAccessPermission permission = new ConnectorAccessPermission(action, archSetName);
		IUser user = UMFactory.getAuthenticator().getLoggedInUser();
		if (user == null || !user.hasPermission(permission)) {
			throw new SecurityException("User " + (user == null ? "<none>" : user.getName()) + " lacks permission "
					+ permission.getName());
		}
	}
}
