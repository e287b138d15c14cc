/*
 * Permission identified by a name and optionally an action, with all checking inherited from
 * NamePermission.
 */
package com.sap.tc.vcm.engine.base.security.authorization;

import com.sap.security.api.permissions.NamePermission;

public class VCMPermission extends NamePermission {

	static final long serialVersionUID = -7034897190745766939L;

	public VCMPermission(String name) {
		super(name);
	}

	public VCMPermission(String name, String action) {
		super(name, action);
	}
}
