/*
 * Drives the static validation facade, which checks the logged-on user for a request type and, for
 * dependent types, a pool id. The calculator maps EXECUTE_OPERATION to TRADITIONAL_SERVICE_OPS and
 * SYSTEM_CLONE to SYSTEM_CLONE. The same calculator instance is handed to the manager in setUp, so
 * flags a test sets on it affect the manager's next check. A service operator holds the group
 * permission through a role, while the viewer holds none. Thread privilege and the logon are
 * cleared after every test so neither leaks into the next.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.nw.lm.aci.engine.api.base.security.authorization.AuthorizationValidationFacade;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.DependentRequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType.RequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IEntityReference;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.EntityPermissions;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions.GroupPermissions;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationRuntimeException;
import com.sap.nw.lm.aci.engine.base.exception.LicenseMissingException;
import com.sap.nw.lm.aci.engine.base.thread.ThreadUtil;
import com.sap.tc.vcm.base.util.BasePoolUtil;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AuthorizationValidationFacadeTest {

	@BeforeAll
	static void bindMessageBus() throws Exception {
		ManagerSetup.bindMessageBus();
	}

	@AfterAll
	static void stopMessageBus() throws Exception {
		ManagerSetup.stopMessageBus();
	}

	private static final String POOL = BasePoolUtil.SPECIAL_AUTH_POOL_ID;

	/**
	 * JUnit creates a new test instance per test by default, so each test gets its own calculator
	 * with both flags off.
	 */
	private final PoolCalculator calculator = new PoolCalculator()
			.require(DependentRequestType.EXECUTE_OPERATION, GroupPermissions.TRADITIONAL_SERVICE_OPS)
			.require(DependentRequestType.SYSTEM_CLONE, GroupPermissions.SYSTEM_CLONE);

	private IAuthorizationManager manager;

	@BeforeEach
	void setUp() throws Exception {
		manager = ManagerSetup.start(calculator);
		UserStore.role("ServiceOperation", new String[] { GroupPermissions.TRADITIONAL_SERVICE_OPS.toString() },
				UserStore.group("ServiceOperators", UserStore.user("svcoperator")));
		// svcviewer belongs to no group and so holds no group permission.
		UserStore.user("svcviewer");
	}

	@AfterEach
	void tearDown() throws Exception {
		ThreadUtil.clearThreadPrivilege();
		UserStore.logoff();
	}

	@Test
	void inAccModeConfiguredPoolsAndRestrictiveModeCheckTheEntityPermissions() throws Exception {
		// With acc authorization on, an unconfigured pool and restrictive mode off, the operator's
		// group permission alone lets it through.
		calculator.accAuthorization = true;
		UserStore.logon("svcoperator");
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);
		// Restrictive mode makes the unconfigured pool's entity permissions count, and the
		// operator has none.
		calculator.restrictiveMode = true;
		assertThrows(AuthorizationException.class,
				() -> AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL));
		// Reset so the configured-pool checks below run outside restrictive mode.
		calculator.restrictiveMode = false;

		UserStore.role("AuthConfig", new String[] { GroupPermissions.CONFIGURE_AUTHORIZATION.toString() },
				UserStore.group("AuthConfigurers", UserStore.user("configurer")));
		UserStore.logon("configurer");
		IEntityReference pool = manager.getEntityReference(IEntityReference.EntityType.POOL, POOL);
		// Grants the entity permission on the pool to PoolOperators; poolmember gets it through
		// that group, which holds no role here.
		manager.setEntityAuthorization(List.of(pool), AuthorizationUtility.createPrincipalFromGroupName(
				UserStore.group("PoolOperators", UserStore.user("poolmember")).getUniqueName()), EnumSet.of(EntityPermissions.TRADITIONAL_SERVICE_OPS));
		// The finally block removes the grant even if an assertion fails, so later tests see an
		// unconfigured pool.
		try {
			UserStore.logon("poolmember");
			// On a configured pool in acc mode the entity permission is enough without the group
			// permission, while the operator's group permission alone is refused.
			AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);
			UserStore.logon("svcoperator");
			AuthorizationException denied = assertThrows(AuthorizationException.class,
					() -> AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL));
			assertEquals(pool, denied.getAuthorizationFailureDetails().iterator().next().getEntityReference());
		} finally {
			UserStore.logon("configurer");
			manager.removeEntityAuthorization(pool);
		}
	}

	@Test
	void groupPermissionsDecideForUsersAdministratorsAndPrivilegedThreads() throws Exception {
		UserStore.logon("svcoperator");
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);

		UserStore.logon("svcviewer");
		// The viewer lacks the group permission, and the message lists the missing permissions in
		// brackets and ends in a newline.
		AuthorizationException denied = assertThrows(AuthorizationException.class,
				() -> AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL));
		assertEquals(Set.of(GroupPermissions.TRADITIONAL_SERVICE_OPS.toString()),
				denied.getAuthorizationFailureDetails().iterator().next().getMissingPermissions());
		assertEquals("User 'svcviewer' does not have the '[" + GroupPermissions.TRADITIONAL_SERVICE_OPS + "]' permission(s)\n", denied.getMessage());

		// A privileged thread passes without the viewer holding any permission.
		ThreadUtil.privilegeThread();
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);
		// Cleared at once so the administrator checks below run on an unprivileged thread.
		ThreadUtil.clearThreadPrivilege();

		UserStore.administrator();
		UserStore.logon("admin1");
		// admin1 passes both a pool-dependent request and a request without a pool.
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);
		AuthorizationValidationFacade.validateAuthorization(RequestType.EDIT_INFRASTRUCTURE);
	}

	@Test
	void enterprisePermissionsAreRefusedWithoutLicenceEvenToAdministrators() throws Exception {
		UserStore.administrator();
		UserStore.logon("admin1");

		// Administrator rights do not cover enterprise permissions without a licence, for
		// pool-dependent and pool-free requests alike.
		assertThrows(LicenseMissingException.class,
				() -> AuthorizationValidationFacade.validateAuthorization(DependentRequestType.SYSTEM_CLONE, POOL));
		assertThrows(LicenseMissingException.class, () -> AuthorizationValidationFacade.validateAuthorization(RequestType.WLM_OBSERVE));

		// Only a privileged thread gets past the missing licence.
		ThreadUtil.privilegeThread();
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.SYSTEM_CLONE, POOL);
	}

	@Test
	void theAuthorizationConfigurationPermissionSkipsTheOtherChecks() throws Exception {
		UserStore.role("AuthConfig", new String[] { GroupPermissions.CONFIGURE_AUTHORIZATION.toString() },
				UserStore.group("AuthConfigurers", UserStore.user("configurer")));
		UserStore.logon("configurer");

		// Holding only CONFIGURE_AUTHORIZATION, the configurer passes request types whose
		// permissions its role does not include, with and without a pool.
		AuthorizationValidationFacade.validateAuthorization(DependentRequestType.EXECUTE_OPERATION, POOL);
		AuthorizationValidationFacade.validateAuthorization(RequestType.ARCHIVE);
	}

	@Test
	void withoutManagerOnlyTheBasicSettingsAreCheckedOnTheUserManagement() throws Exception {
		// With no manager, BASICSETTINGS_CONFIGURE is still checked against the user's group
		// permissions, here the missing CONFIGURE_VCM, while ARCHIVE fails with a runtime
		// exception rather than a refusal.
		AuthorizationManager.destroy();
		UserStore.logon("svcoperator");
		AuthorizationException denied = assertThrows(AuthorizationException.class,
				() -> AuthorizationValidationFacade.validateAuthorization(RequestType.BASICSETTINGS_CONFIGURE));
		assertEquals(Set.of(GroupPermissions.CONFIGURE_VCM.toString()), denied.getAuthorizationFailureDetails().iterator().next().getMissingPermissions());
		assertThrows(AuthorizationRuntimeException.class, () -> AuthorizationValidationFacade.validateAuthorization(RequestType.ARCHIVE));

		// admin1 has held the Administrator role since bindMessageBus, so it passes without a
		// manager.
		UserStore.logon("admin1");
		AuthorizationValidationFacade.validateAuthorization(RequestType.BASICSETTINGS_CONFIGURE);
	}
}
