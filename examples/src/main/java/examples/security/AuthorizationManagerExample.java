/*
 * Checks authorization requests through the engine's authorization manager, built with
 * ExampleCalculator, for four users created through the UME adapter. Three groups are set up
 * first: Administrators with the "*" role, Operators with TRADITIONAL_SERVICE_OPS, and
 * PoolOperators with no role; "viewer" is in none of them. groupChecks validates two request types
 * per user, and once on a privileged thread. entityChecks then grants PoolOperators an entity
 * permission on one pool, validates it, shows pool content in restrictive content mode and removes
 * the grant again. A JMS broker from the environment runs for all of this and is stopped in the
 * finally block.
 */
package examples.security;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.AuthorizationValidationFacade;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.ViewResult;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.LicenseMissingException;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationManager;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.nw.lm.aci.engine.base.security.authorization.UMEAuthorizationAdapter;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.security.api.IGroup;
import com.sap.security.api.IRole;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;
import com.sap.tc.vcm.base.util.BasePoolUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.activemq.broker.BrokerService;

import stubs.server.Environment;

/**
 * The authorization manager, built with the small calculator the engine would hand in: group
 * permission checks of requests for three users (one lacking the permission, one administrator;
 * without licence the system clone is refused to all) and on a privileged thread; then a group is
 * given a permission on a pool, the pool's configuration is listed and checked for a member and a
 * non-member, the pool content is shown in restrictive content mode, and the permission is removed.
 * The manager listens on the message bus, which the environment backs with an embedded broker.
 */
public class AuthorizationManagerExample {

	/**
	 * Shared by all four users and by every setCurrentUser call.
	 */
	private static final String PASSWORD = "Example1pw";

	/** The engine's pseudo pool for authorization entries of no pool. */
	private static final String POOL = BasePoolUtil.SPECIAL_AUTH_POOL_ID;

	public static void main(String[] args) throws Exception {
		UMEAuthorizationAdapter ume = UMEAuthorizationAdapter.getInstance();
		// All users are created before the groups, because the group helper looks each user up by
		// name.
		for (String user : new String[] { "admin", "operator", "viewer", "member" }) {
			ume.createUser(user, PASSWORD);
		}
		// the server's part: the administrators and the groups with their roles
		group("Administrators", role(AuthorizationUtility.ROLE_NAME_ADMINISTRATOR, "*"), "admin");
		group("Operators", role("Operation", GroupPermissions.TRADITIONAL_SERVICE_OPS.toString()), "operator");
		// No role here: its member "member" gets rights only from the entity authorization that
		// entityChecks sets on the pool.
		IGroup poolGroup = group("PoolOperators", null, "member");

		// The broker is started before the manager is created and is always stopped afterwards,
		// even when a check throws.
		BrokerService broker = Environment.bindJms();
		try {
			// The manager is created while "admin" is logged on; entityChecks logs on "admin"
			// again because groupChecks switches users.
			Environment.setCurrentUser("admin", PASSWORD);
			IAuthorizationManager manager = AuthorizationManager.getInstance(new ExampleCalculator());
			groupChecks();
			entityChecks(manager, AuthorizationUtility.createPrincipalFromGroupName(poolGroup.getUniqueName()));
		} finally {
			// Logs the user off before the broker is stopped.
			Environment.setCurrentUser(null, null);
			broker.stop();
			broker.waitUntilStopped();
		}
	}

	/**
	 * Creates the role, gives it a single name permission and commits it. The caller passes the
	 * result to the group helper, which links the role to a group.
	 */
	private static IRole role(String name, String permission) throws UMException {
		IRole role = UMFactory.getRoleFactory().newRole(name);
		role.addPermission(new NamePermission(permission));
		role.commit();
		return role;
	}

	/**
	 * The group is committed before members and roles are added, since both calls use its unique
	 * ID. A null role leaves the group without one.
	 */
	private static IGroup group(String name, IRole role, String user) throws Exception {
		IGroup group = UMFactory.getGroupFactory().newGroup(name);
		group.commit();
		UMFactory.getGroupFactory().addUserToGroup(AuthorizationUtility.getUmeUser(user).getUniqueID(), group.getUniqueID());
		if (role != null) {
			UMFactory.getRoleFactory().addGroupToRole(group.getUniqueID(), role.getUniqueID());
		}
		return group;
	}

	private static void groupChecks() throws Exception {
		// The outer order is operator, viewer, admin. Each user is logged on before their two
		// requests are validated against POOL.
		for (String user : new String[] { "operator", "viewer", "admin" }) {
			Environment.setCurrentUser(user, PASSWORD);
			for (DependentRequestType request : new DependentRequestType[] { DependentRequestType.EXECUTE_OPERATION, DependentRequestType.SYSTEM_CLONE }) {
				try {
					AuthorizationValidationFacade.validateAuthorization(request, POOL);
					System.out.println(user + " " + request + ": allowed");
				} catch (LicenseMissingException e) {
					System.out.println(user + " " + request + ": refused, " + e.getMessage());
				} catch (AuthorizationException e) {
					System.out.println(user + " " + request + ": refused, " + e.getMessage().trim());
				}
			}
		}
		Environment.setCurrentUser("viewer", PASSWORD);
		// "viewer" holds no group permission, so this pass shows that the privilege on the current
		// thread lets the request through. The privilege is cleared afterwards so it does not
		// carry over to entityChecks on this thread.
		ThreadUtil.privilegeThread();
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);
		System.out.println("viewer EXECUTE_OPERATION on a privileged thread: allowed");
		ThreadUtil.clearThreadPrivilege();
	}

	private static void entityChecks(IAuthorizationManager manager, IPrincipal group) throws Exception {
		Environment.setCurrentUser("admin", PASSWORD);
		// The entity reference for POOL is taken from the manager and is the same key for
		// granting, validating and removing.
		IEntityReference pool = manager.getEntityReference(IEntityReference.EntityType.POOL, POOL);
		// Only the PoolOperators group is granted, and only TRADITIONAL_SERVICE_OPS, so "member"
		// is covered and "operator" is not.
		manager.setEntityAuthorization(List.of(pool), group, EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS));
		for (IEntityAuthorizationSummary summary : manager.getAllConfigurations(POOL)) {
			System.out.println("pool " + POOL + ": group " + summary.getPrincipal().getUniqueName() + " may " + summary.getEntityPermissions());
		}
		// Each user is validated for the same pool and permission. A refusal prints the first
		// failure detail's missing permissions instead of ending the run.
		for (String user : new String[] { "member", "operator" }) {
			try {
				manager.validateEntityAuthorization(AuthorizationUtility.getUmeUser(user),
						Map.of(pool, EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS)), true, false);
				System.out.println(user + " on pool " + POOL + ": allowed");
			} catch (AuthorizationException e) {
				System.out.println(user + " on pool " + POOL + ": refused, missing " + e.getAuthorizationFailureDetails().iterator().next().getMissingPermissions());
			}
		}
		// The mode is switched through a static call and stays on for the rest of the run.
		AuthorizationManager.setRestrictiveContentMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(true);
		for (String user : new String[] { "member", "operator", "admin" }) {
			// Each user is wrapped in IAuthorizationManager.User with null as the second argument;
			// only hasPermission of the result is printed.
			ViewResult view = manager.canShowPoolContent(POOL, new IAuthorizationManager.User(AuthorizationUtility.getUmeUser(user), null));
			System.out.println(user + " sees the content of pool " + POOL + " (restrictive content mode): " + view.hasPermission());
		}
		manager.removeEntityAuthorization(pool, group);
		// isAuthorizationConfigured is asked after the removal, on the same reference that was
		// granted.
		System.out.println("after removal, pool " + POOL + " configured: " + manager.isAuthorizationConfigured(pool));
	}
}
