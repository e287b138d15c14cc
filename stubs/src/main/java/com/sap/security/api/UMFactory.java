/*
 * Stand-in for the application server's user-management API (com.sap.security.api): the entry
 * point handing out the factories of the one in-memory user store (UMStore), the ACL store of each
 * application (AclStore) and the default security policy.
 */
package com.sap.security.api;

import com.sap.security.api.acl.IAclManager;

import java.util.HashMap;
import java.util.Map;

public final class UMFactory {

	private static final UMStore STORE = new UMStore();
	private static final ISecurityPolicy POLICY = new SecurityPolicy();
	private static final Map<String, IAclManager> ACL_MANAGERS = new HashMap<String, IAclManager>();

	private UMFactory() {
	}

	public static IUserFactory getUserFactory() {
		return STORE;
	}

	public static IUserAccountFactory getUserAccountFactory() {
		return STORE;
	}

	public static IGroupFactory getGroupFactory() {
		return STORE;
	}

	public static IRoleFactory getRoleFactory() {
		return STORE;
	}

	public static IAuthenticator getAuthenticator() {
		return STORE;
	}

	public static ISecurityPolicy getSecurityPolicy() {
		return POLICY;
	}

	/** The ACL store of the application with that name. */
	public static synchronized IAclManager getAclManager(String applicationName) {
		IAclManager manager = ACL_MANAGERS.get(applicationName);
		if (manager == null) {
			manager = new AclStore();
			ACL_MANAGERS.put(applicationName, manager);
		}
		return manager;
	}
}
