/*
 * Exercises the authorization manager on one special authorization pool. Each test builds a fresh
 * manager around a PoolCalculator. It then creates in the user store a configurer, a pool member
 * in the PoolOperators group and an outsider in no group, and logs on as the configurer so that
 * entity permissions may be set. setUp and tearDown both remove every authorization on the pool,
 * so each test starts from an unconfigured pool whatever an earlier test left. The message bus is
 * bound once per class before any manager exists, because the manager listens on it for deleted
 * pools.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageBus;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationFailureDetail;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityAuthorizationSummary;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPrincipal;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.LicenseMissingException;
import com.sap.security.api.IUser;
import com.sap.tc.vcm.base.util.BasePoolUtil;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuthorizationManagerTest {

	/**
	 * The embedded broker must be up before the first manager is built; this call also creates
	 * admin1 with the Administrator role.
	 */
	@BeforeAll
	static void bindMessageBus() throws Exception {
		ManagerSetup.bindMessageBus();
	}

	/**
	 * The last manager is destroyed before the broker stops, so nothing keeps listening on a
	 * stopped bus.
	 */
	@AfterAll
	static void stopMessageBus() throws Exception {
		ManagerSetup.stopMessageBus();
	}

	/**
	 * Every test works on this one pool, which is why its authorizations are wiped both before and
	 * after each test.
	 */
	private static final String POOL_ID = BasePoolUtil.SPECIAL_AUTH_POOL_ID;

	private IAuthorizationManager manager;
	private IEntityReference pool;
	private IPrincipal poolOperators;
	/**
	 * Member of PoolOperators, the group that tests grant entity permissions to.
	 */
	private IUser member;
	/**
	 * Belongs to no group, so no entity permission configured for a group ever reaches it.
	 */
	private IUser outsider;

	@BeforeEach
	void setUp() throws Exception {
		// A new manager per test means no cached user permissions carry over from an earlier test.
		manager = ManagerSetup.start(new PoolCalculator());
		pool = manager.getEntityReference(IEntityReference.EntityType.POOL, POOL_ID);
		// The user store returns principals a previous test already made, so repeated setUp calls
		// reuse the same role, group and user.
		UserStore.role("AuthConfig", new String[] { GroupPermissions.CONFIGURE_AUTHORIZATION.toString() },
				UserStore.group("AuthConfigurers", UserStore.user("configurer")));
		member = UserStore.user("poolmember");
		outsider = UserStore.user("pooloutsider");
		UserStore.group("PoolOperators", member);
		poolOperators = AuthorizationUtility.createPrincipalFromGroupName("PoolOperators");
		// The configurer stays logged on for the test body, so the grants made there run with
		// CONFIGURE_AUTHORIZATION.
		UserStore.logon("configurer");
		manager.removeEntityAuthorization(pool);
	}

	@AfterEach
	void tearDown() throws Exception {
		// Restrictive content mode is a static switch shared by every manager; left on, it would
		// change the outcome of the next test.
		AuthorizationManager.setRestrictiveContentMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(false);
		UserStore.logon("configurer");
		manager.removeEntityAuthorization(pool);
		UserStore.logoff();
	}

	/**
	 * Builds the one-entry request map that validateEntityAuthorization takes; EnumSet.of(first,
	 * rest) repeats the first value harmlessly, so need(pool, A, B) gives {pool: {A, B}}, and at
	 * least one permission must be passed or permissions[0] fails.
	 */
	private static Map<IEntityReference, Set<EntityPermissions>> need(IEntityReference entity, EntityPermissions... permissions) {
		return Map.of(entity, EnumSet.of(permissions[0], permissions));
	}

	@Test
	void entityPermissionsAreGivenCheckedListedAndRemoved() throws Exception {
		manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS, EntityPermissions.HANDLE_NOTES));

		manager.validateEntityAuthorization(member, need(pool, EntityPermissions.TRADITIONAL_SERVICE_OPS), true, false);
		// The outsider lacks both permissions; the single failure detail names the pool and every
		// missing permission as strings.
		AuthorizationException denied = assertThrows(AuthorizationException.class,
				() -> manager.validateEntityAuthorization(outsider, need(pool, EntityPermissions.TRADITIONAL_SERVICE_OPS, EntityPermissions.HANDLE_NOTES), true, false));
		IAuthorizationFailureDetail detail = denied.getAuthorizationFailureDetails().iterator().next();
		assertEquals(pool, detail.getEntityReference());
		assertEquals(Set.of(EntityPermissions.TRADITIONAL_SERVICE_OPS.toString(), EntityPermissions.HANDLE_NOTES.toString()), detail.getMissingPermissions());

		// Configurations are listed by pool id, one summary per configured principal.
		Collection<IEntityAuthorizationSummary> configured = manager.getAllConfigurations(POOL_ID);
		assertEquals(1, configured.size());
		IEntityAuthorizationSummary summary = configured.iterator().next();
		assertEquals(poolOperators, summary.getPrincipal());
		assertEquals(EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS, EntityPermissions.HANDLE_NOTES), summary.getEntityPermissions());
		assertTrue(manager.isAuthorizationConfigured(pool, poolOperators));

		// Removing the only configured principal leaves the pool without any configuration.
		manager.removeEntityAuthorization(pool, poolOperators);
		assertFalse(manager.isAuthorizationConfigured(pool));
		assertTrue(manager.getAllConfigurations(POOL_ID).isEmpty());
	}

	@Test
	void poolContentIsShownToGroupsOfThePoolOnlyInRestrictiveContentMode() throws Exception {
		// An empty permission set still configures the pool for the group, so below, group
		// membership alone decides whether content is shown.
		manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.noneOf(EntityPermissions.class));
		IAuthorizationManager.User poolMember = new IAuthorizationManager.User(member, null);
		IAuthorizationManager.User stranger = new IAuthorizationManager.User(outsider, null);

		// Outside restrictive content mode, even a user in no group of the pool may see its
		// content.
		assertTrue(manager.canShowPoolContent(POOL_ID, stranger).hasPermission());

		// From here on, content is shown only to members of groups configured on the pool.
		AuthorizationManager.setRestrictiveContentMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(true);
		assertTrue(manager.canShowPoolContent(POOL_ID, poolMember).hasPermission());
		assertFalse(manager.canShowPoolContent(POOL_ID, stranger).hasPermission());
		// admin1 is reported as an administrator through the Administrator role held by its group.
		UserStore.administrator();
		assertTrue(manager.canShowPoolContent(POOL_ID, new IAuthorizationManager.User(UserStore.user("admin1"), null)).isAdminUser());
		// A User built from true passes without naming any IUser, while a null user is refused.
		assertTrue(manager.canShowPoolContent(POOL_ID, new IAuthorizationManager.User(true)).hasPermission());
		assertFalse(manager.canShowPoolContent(POOL_ID, null).hasPermission());
	}

	@Test
	void unconfiguredPoolsAreCheckedOnlyInRestrictiveMode() throws Exception {
		// The pool is unconfigured: with the last argument false the outsider passes, with it true
		// the pool is checked anyway and the outsider, lacking the permission, is refused.
		manager.validateEntityAuthorization(outsider, need(pool, EntityPermissions.TRADITIONAL_SERVICE_OPS), true, false);
		assertThrows(AuthorizationException.class,
				() -> manager.validateEntityAuthorization(outsider, need(pool, EntityPermissions.TRADITIONAL_SERVICE_OPS), true, true));
	}

	@Test
	void cachedPermissionsOfAUserLastUntilTheManagerIsBuiltAnew() throws Exception {
		manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS));
		// This first lookup fills the manager's cache for the member on this pool.
		assertEquals(EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS), manager.getUserAuthorization(member, pool).getEntityPermissions());

		// Changing the configuration does not refresh the cached entry, so the member still
		// reports the old permission.
		manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.of(EntityPermissions.HANDLE_NOTES));
		assertEquals(EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS), manager.getUserAuthorization(member, pool).getEntityPermissions());
		// With the third argument false the check passes on the cached permission; with it true it
		// sees the new configuration, which lacks TRADITIONAL_SERVICE_OPS, and refuses.
		manager.validateEntityAuthorization(member, need(pool, EntityPermissions.TRADITIONAL_SERVICE_OPS), false, false);
		assertThrows(AuthorizationException.class,
				() -> manager.validateEntityAuthorization(member, need(pool, EntityPermissions.TRADITIONAL_SERVICE_OPS), true, false));

		// Only a new manager, starting with an empty cache, reports the current configuration.
		manager = ManagerSetup.start(new PoolCalculator());
		assertEquals(EnumSet.of(EntityPermissions.HANDLE_NOTES), manager.getUserAuthorization(member, pool).getEntityPermissions());
	}

	@Test
	void onlyTheAuthorizationConfigurationPermissionMayChangeEntityPermissions() throws Exception {
		// A member without CONFIGURE_AUTHORIZATION is refused, and the refused grant leaves the
		// pool unconfigured.
		UserStore.logon("poolmember");
		assertThrows(AuthorizationException.class,
				() -> manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS)));
		assertFalse(manager.isAuthorizationConfigured(pool));
		// ignoreAuthorization is true for the configurer, whose group holds
		// CONFIGURE_AUTHORIZATION, and false for a plain member.
		assertTrue(manager.ignoreAuthorization(UserStore.user("configurer")));
		assertFalse(manager.ignoreAuthorization(member));
	}

	@Test
	void aPoolDeletedOnTheMessageBusLosesItsEntityPermissions() throws Exception {
		manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS));
		IMessageBus bus = MessageFactory.getMessageBus();
		// The event type is registered before a message of that type is sent; the message carries
		// the deleted pool ids as a HashSet under the key the manager reads.
		bus.registerEvent(MessageFactory.createEvent(MessageFactory.CONFIG_EVENT_POOL_DELETED, "pool deleted", "pools deleted from the landscape", true));
		IMapMessage deleted = MessageFactory.createMapMessage(MessageFactory.CONFIG_EVENT_POOL_DELETED);
		deleted.setValue(AuthorizationManager.KEY_DELETED_POOLIDS, new HashSet<String>(Set.of(POOL_ID)));

		bus.sendMessage(deleted);

		assertFalse(manager.isAuthorizationConfigured(pool));
	}

	@Test
	void enterpriseEntityPermissionsAreRefusedWithoutLicence() throws Exception {
		// Granting SYSTEM_CLONE succeeds; only validating it fails, with a licence error rather
		// than an authorization error, although the member holds it.
		manager.setEntityAuthorization(List.of(pool), poolOperators, EnumSet.of(EntityPermissions.SYSTEM_CLONE));
		assertThrows(LicenseMissingException.class,
				() -> manager.validateEntityAuthorization(member, need(pool, EntityPermissions.SYSTEM_CLONE), true, false));
	}
}
