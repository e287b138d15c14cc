package com.sap.nw.lm.aci.engine.base.security.authorization;

import com.sap.security.api.IGroup;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.NoSuchGroupException;
import com.sap.security.api.NoSuchRoleException;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;

import stubs.server.Environment;

/**
 * Plays the administrator of the user-management stand-in for the tests: creates users, groups
 * and roles (or returns those a test made before: the store lives as long as the JVM), and logs a
 * user on.
 */
final class UserStore {

	static final String PASSWORD = "Pass4word";

	private UserStore() {
	}

	static IUser user(String logonId) throws UMException {
		try {
			return UMFactory.getUserFactory().getUserByUniqueName(logonId);
		} catch (NoSuchUserException e) {
			IUserMaint user = UMFactory.getUserFactory().newUser(logonId);
			IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount(logonId, user.getUniqueID());
			account.setPassword(PASSWORD);
			UMFactory.getUserFactory().commitUser(user, account);
			return UMFactory.getUserFactory().getUserByUniqueName(logonId);
		}
	}

	static IGroup group(String name, IUser... members) throws UMException {
		IGroup group;
		try {
			group = UMFactory.getGroupFactory().getGroup("GRUP.PRIVATE_DATASOURCE.un:" + name);
		} catch (NoSuchGroupException e) {
			group = UMFactory.getGroupFactory().newGroup(name);
			group.commit();
		}
		for (IUser member : members) {
			UMFactory.getGroupFactory().addUserToGroup(member.getUniqueID(), group.getUniqueID());
		}
		return group;
	}

	/** A role holding the permissions named, given to the groups. */
	static IRole role(String name, String[] permissions, IGroup... groups) throws UMException {
		IRole role;
		try {
			role = UMFactory.getRoleFactory().getRole("ROLE.PRIVATE_DATASOURCE.un:" + name);
		} catch (NoSuchRoleException e) {
			role = UMFactory.getRoleFactory().newRole(name);
			for (String permission : permissions) {
				role.addPermission(new NamePermission(permission));
			}
			role.commit();
		}
		for (IGroup group : groups) {
			UMFactory.getRoleFactory().addGroupToRole(group.getUniqueID(), role.getUniqueID());
		}
		return role;
	}

	/**
	 * The role "Administrator" holds a user outside the administrators' group (skipped) and, through
	 * that group, the administrator that the action runs as.
	 */
	static IUser administrator() throws UMException {
		IUser admin = user("admin1");
		IGroup admins = group("Administrators", admin);
		IRole role = role(AuthorizationUtility.ROLE_NAME_ADMINISTRATOR, new String[] { "*" });
		IUser roleOnly = user("roleonly");
		UMFactory.getRoleFactory().addUserToRole(roleOnly.getUniqueID(), role.getUniqueID());
		UMFactory.getRoleFactory().addGroupToRole(admins.getUniqueID(), role.getUniqueID());
		return admin;
	}

	static void logon(String logonId) throws UMException {
		Environment.setCurrentUser(logonId, PASSWORD);
	}

	static void logoff() throws UMException {
		Environment.setCurrentUser(null, null);
	}
}
