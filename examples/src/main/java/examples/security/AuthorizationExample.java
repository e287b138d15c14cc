/*
 * Builds users, groups and roles in the user-management API, then runs the engine's authorization
 * adapter and utilities against them. The administrator comes first: user "admin" with an account,
 * group "Administrators" and role ROLE_NAME_ADMINISTRATOR holding the name permission "*". Then
 * the adapter creates "operator", whose group and role grant only TRADITIONAL_SERVICE_OPS. Later
 * checks print what is granted, what is missing, and who the current user is inside and after a
 * run-as-administrator action. Every step writes to the shared user store, so the order of calls
 * matters.
 */
package examples.security;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.nw.lm.aci.engine.base.security.authorization.RunAsAdminUtil;
import com.sap.nw.lm.aci.engine.base.security.authorization.UMEAuthorizationAdapter;
import com.sap.security.api.IGroup;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;

import java.util.EnumSet;
import java.util.Iterator;

import stubs.server.Environment;

/**
 * Users, groups and roles on the user-management stand-in: the server's administrator is set up
 * first (group "Administrators" in role "Administrator"); then the engine's user-management adapter
 * creates a user, a group is given a role and duplicated, the group permission check runs for the
 * user, and an action runs as administrator while that user is logged on.
 */
public class AuthorizationExample {

	/**
	 * One password serves every account here, including the log-on as "operator" near the end.
	 */
	private static final String PASSWORD = "Example1pw";

	public static void main(String[] args) throws Exception {
		// the server's part: its administrator
		IUserMaint admin = UMFactory.getUserFactory().newUser("admin");
		// The account is keyed by the user's unique ID, so the user must be created before its
		// account.
		IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount("admin", admin.getUniqueID());
		account.setPassword(PASSWORD);
		// User and account are committed together; the admin lookup in the ignoreAuthorization
		// line needs this stored user.
		UMFactory.getUserFactory().commitUser(admin, account);
		IGroup admins = UMFactory.getGroupFactory().newGroup("Administrators");
		admins.commit();
		UMFactory.getGroupFactory().addUserToGroup(admin.getUniqueID(), admins.getUniqueID());
		IRole adminRole = UMFactory.getRoleFactory().newRole(AuthorizationUtility.ROLE_NAME_ADMINISTRATOR);
		adminRole.addPermission(new NamePermission("*"));
		adminRole.commit();
		UMFactory.getRoleFactory().addGroupToRole(admins.getUniqueID(), adminRole.getUniqueID());

		// the engine's user-management adapter
		UMEAuthorizationAdapter ume = UMEAuthorizationAdapter.getInstance();
		// The adapter creates the user itself; the UME user is then fetched by logon name for the
		// calls that need an IUser.
		ume.createUser("operator", PASSWORD);
		IUser operator = AuthorizationUtility.getUmeUser("operator");
		System.out.println("created user: " + operator.getUniqueID());
		try {
			// A second createUser with the same name is expected to fail with
			// AuthorizationException, which is caught and printed. If it did not throw, nothing is
			// printed and the run continues.
			ume.createUser("operator", PASSWORD);
		} catch (AuthorizationException e) {
			System.out.println("second createUser: " + e.getMessage());
		}

		IGroup operators = UMFactory.getGroupFactory().newGroup("Operators");
		operators.commit();
		UMFactory.getGroupFactory().addUserToGroup(operator.getUniqueID(), operators.getUniqueID());
		IRole operation = UMFactory.getRoleFactory().newRole("Operation");
		// The role's only permission is the name of TRADITIONAL_SERVICE_OPS. This is why the later
		// check that adds ARCHIVE fails for "operator".
		operation.addPermission(new NamePermission(GroupPermissions.TRADITIONAL_SERVICE_OPS.toString()));
		operation.commit();
		UMFactory.getRoleFactory().addGroupToRole(operators.getUniqueID(), operation.getUniqueID());
		// The copy is made after Operators has its member and its role, so the loop over roles
		// below shows what the duplicate carries.
		ume.createDuplicateGroup("Operators", "OperatorsCopy");
		// "Operators*" is passed to getGroups as a pattern. Each principal found is printed with
		// its unique name, name and id.
		for (IPrincipal group : ume.getGroups("Operators*")) {
			System.out.println("group " + group.getUniqueName() + " (" + group.getName() + "), id " + group.getUniqueId());
		}
		for (Iterator<?> roles = AuthorizationUtility.getUmeGroupByName("OperatorsCopy").getRoles(true); roles.hasNext();) {
			System.out.println("role of OperatorsCopy: " + roles.next());
		}

		// The result is not used. A failed check surfaces as AuthorizationException, which is not
		// caught here, so the next line prints only when the check passes.
		ume.isAuthorized(operator, EnumSet.of(GroupPermissions.TRADITIONAL_SERVICE_OPS));
		System.out.println("operator may: " + GroupPermissions.TRADITIONAL_SERVICE_OPS);
		try {
			// ARCHIVE is not granted to any role of "operator", so this check throws. Only the
			// first failure detail's missing permissions are printed.
			ume.isAuthorized(operator, EnumSet.of(GroupPermissions.TRADITIONAL_SERVICE_OPS, GroupPermissions.ARCHIVE));
		} catch (AuthorizationException e) {
			System.out.println("operator misses: " + e.getAuthorizationFailureDetails().iterator().next().getMissingPermissions());
		}
		// The same question is asked for the member of Operators and for the member of
		// Administrators.
		System.out.println("authorization ignored for operator: " + ume.ignoreAuthorization(operator) + ", for admin: "
				+ ume.ignoreAuthorization(AuthorizationUtility.getUmeUser("admin")));

		// From here on "operator" is the logged-on user, so the two utility calls report this
		// user.
		Environment.setCurrentUser("operator", PASSWORD);
		System.out.println("current user: " + AuthorizationUtility.getCurrentUsername() + ", administrator: "
				+ AuthorizationUtility.isAdministratorUser());
		// The lambda's string is built while running as administrator. The next lines compare it
		// with the user reported before and after.
		String runAs = RunAsAdminUtil.runAsAdministrator(() -> AuthorizationUtility.getCurrentUsername()
				+ " (administrator: " + AuthorizationUtility.isAdministratorUser() + ")");
		System.out.println("action ran as: " + runAs);
		System.out.println("current user afterwards: " + AuthorizationUtility.getCurrentUsername());
	}
}
