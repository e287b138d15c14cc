/*
 * Tests the user-management adapter and the lookup helpers of AuthorizationUtility against the
 * user store: creating users, copying groups, resolving names exactly and checking group
 * permissions. Principals persist for the whole JVM, so each test uses names of its own and only
 * logs off afterwards.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.security.api.DuplicateKeyException;
import com.sap.security.api.GroupAlreadyExistsException;
import com.sap.security.api.IGroup;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UserAlreadyExistsException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class UMEAuthorizationAdapterTest {

	private final UMEAuthorizationAdapter ume = UMEAuthorizationAdapter.getInstance();

	@AfterEach
	void logoff() throws Exception {
		UserStore.logoff();
	}

	@Test
	void createsUsersAndDuplicateGroupsAndFindsThemByName() throws Exception {
		ume.createUser("provuser", "Init1pass");
		// Logging on with the password passed to createUser shows the adapter stored it on the new
		// account.
		Environment.setCurrentUser("provuser", "Init1pass");
		IUser user = AuthorizationUtility.getCurrentUser();
		assertEquals("provuser", user.getName());
		assertEquals(user, AuthorizationUtility.getUmeUser("provuser"));

		IGroup operators = UserStore.group("ProvOperators", user);
		IRole operation = UserStore.role("ProvOperation", new String[] { GroupPermissions.OBSERVE_ENTITIES.toString() }, operators);
		// The copy takes over the parent's roles but not its users.
		ume.createDuplicateGroup("ProvOperators", "ProvOperatorsCopy");

		IGroup copy = AuthorizationUtility.getUmeGroupByName("ProvOperatorsCopy");
		// getRoles(true) yields role unique ids, here exactly the one role of the parent.
		assertEquals(List.of(operation.getUniqueID()), list(copy.getRoles(true)));
		assertFalse(copy.isUserMember(user.getUniqueID(), true), "the users of the parent stay behind");
		assertEquals(operation, AuthorizationUtility.getUmeRoleByName("ProvOperation"));

		Set<String> found = new TreeSet<String>();
		// The trailing asterisk matches both groups; the copy keeps the given unique name but gets
		// " Group" appended to its display name.
		for (IPrincipal group : ume.getGroups("ProvOperators*")) {
			found.add(group.getUniqueName() + "=" + group.getName());
		}
		assertEquals(Set.of("ProvOperators=ProvOperators", "ProvOperatorsCopy=ProvOperatorsCopy Group"), found);
	}

	@Test
	void existingUsersAndGroupsAreRefused() throws Exception {
		UserStore.user("takenuser");
		UserStore.group("TakenGroup");
		// An existing user or group surfaces as an AuthorizationException wrapping the
		// user-management exception, and for groups the message names the group.
		AuthorizationException user = assertThrows(AuthorizationException.class, () -> ume.createUser("takenuser", "Other1pass"));
		assertInstanceOf(UserAlreadyExistsException.class, user.getCause());
		AuthorizationException group = assertThrows(AuthorizationException.class, () -> ume.createDuplicateGroup("TakenGroup", "TakenGroup"));
		assertInstanceOf(GroupAlreadyExistsException.class, group.getCause());
		assertEquals("Group TakenGroup already exists.", group.getMessage());
	}

	@Test
	void namesMatchingSeveralPrincipalsResolveOnlyExactly() throws Exception {
		IGroup mixed = UserStore.group("CaseTeam");
		IGroup upper = UserStore.group("CASETEAM");
		// An exact unique-name match resolves even when another group differs only in case.
		assertEquals(upper, AuthorizationUtility.getUmeGroupByName("CASETEAM"));
		assertEquals(mixed, AuthorizationUtility.getUmeGroupByName("CaseTeam"));
		// A name matching several groups only when case is ignored is ambiguous and raised with a
		// DuplicateKeyException cause.
		AuthorizationException ambiguous = assertThrows(AuthorizationException.class, () -> AuthorizationUtility.getUmeGroupByName("caseteam"));
		assertInstanceOf(DuplicateKeyException.class, ambiguous.getCause());
		// A missing group gives null from the lookup but an IllegalArgumentException from
		// createPrincipalFromGroupName.
		assertNull(AuthorizationUtility.getUmeGroupByName("NoSuchTeam"));
		assertThrows(IllegalArgumentException.class, () -> AuthorizationUtility.createPrincipalFromGroupName("NoSuchTeam"));
		assertEquals(IPrincipal.PrincipalType.GROUP, AuthorizationUtility.createPrincipalFromGroupName("CASETEAM").getType());

		// Roles follow the same rules: exact match wins, ambiguity is refused, missing gives null,
		// as does a missing user.
		IRole role = UserStore.role("CaseRole", new String[0]);
		UserStore.role("CASEROLE", new String[0]);
		assertEquals(role, AuthorizationUtility.getUmeRoleByName("CaseRole"));
		assertThrows(AuthorizationException.class, () -> AuthorizationUtility.getUmeRoleByName("caserole"));
		assertNull(AuthorizationUtility.getUmeRoleByName("NoSuchRole"));
		assertNull(AuthorizationUtility.getUmeUser("nosuchuser"));
	}

	@Test
	void groupPermissionCheckReportsEveryMissingPermission() throws Exception {
		IUser observer = UserStore.user("observer");
		UserStore.role("Observe", new String[] { GroupPermissions.OBSERVE_ENTITIES.toString() }, UserStore.group("Observers", observer));

		// Returns silently when every requested permission is held.
		ume.isAuthorized(observer, EnumSet.of(GroupPermissions.OBSERVE_ENTITIES));
		// All missing permissions go into one failure detail, and the held OBSERVE_ENTITIES is
		// left out.
		AuthorizationException denied = assertThrows(AuthorizationException.class,
				() -> ume.isAuthorized(observer, EnumSet.of(GroupPermissions.OBSERVE_ENTITIES, GroupPermissions.ARCHIVE, GroupPermissions.HANDLE_ALERTS)));
		IAuthorizationFailureDetail detail = denied.getAuthorizationFailureDetails().iterator().next();
		assertEquals(Set.of(GroupPermissions.ARCHIVE.toString(), GroupPermissions.HANDLE_ALERTS.toString()), detail.getMissingPermissions());
		assertEquals(1, denied.getAuthorizationFailureDetails().size());
	}

	@Test
	void onlyTheAuthorizationConfigurationPermissionIgnoresAuthorization() throws Exception {
		IUser configurer = UserStore.user("configurer");
		IUser operator = UserStore.user("operator");
		UserStore.role("AuthConfig", new String[] { GroupPermissions.CONFIGURE_AUTHORIZATION.toString() }, UserStore.group("AuthConfigurers", configurer));
		// The operator holds every group permission except CONFIGURE_AUTHORIZATION, which shows
		// that no other permission suffices.
		UserStore.role("AllButAuth", allGroupPermissionsBut(GroupPermissions.CONFIGURE_AUTHORIZATION), UserStore.group("Operators", operator));

		assertTrue(ume.ignoreAuthorization(configurer));
		assertFalse(ume.ignoreAuthorization(operator));
	}

	/**
	 * Names of all GroupPermissions except the one given, in enum order, for use as role
	 * permissions.
	 */
	private static String[] allGroupPermissionsBut(GroupPermissions left) {
		List<String> names = new ArrayList<String>();
		for (GroupPermissions p : GroupPermissions.values()) {
			if (p != left) {
				names.add(p.toString());
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Drains the iterator into a list so it can be compared with assertEquals.
	 */
	private static List<Object> list(Iterator<?> it) {
		List<Object> items = new ArrayList<Object>();
		it.forEachRemaining(items::add);
		return items;
	}
}
