/*
 * Checks runAsAdministrator: a non-administrator's action runs as admin1, found through the
 * Administrator role's group, and the caller's logon is back afterwards.
 */
package com.sap.nw.lm.aci.engine.base.security.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;


import java.security.AccessController;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RunAsAdminUtilTest {

	@AfterEach
	void logoff() throws Exception {
		UserStore.logoff();
	}

	@Test
	void actionRunsAsTheAdministratorOfRoleAndGroup() throws Exception {
		UserStore.administrator();
		UserStore.user("clerk");
		UserStore.logon("clerk");

		String runAs = RunAsAdminUtil.runAsAdministrator(() -> AuthorizationUtility.getCurrentUsername());

		// roleonly holds the role directly rather than through the group, and is not picked.
		assertEquals("admin1", runAs);
		assertEquals("clerk", AuthorizationUtility.getCurrentUsername());
	}

	@Test
	void anAdministratorRunsTheActionItself() throws Exception {
		UserStore.administrator();
		UserStore.logon("admin1");

		@SuppressWarnings("removal")
		Subject switched = RunAsAdminUtil.runAsAdministrator(() -> Subject.getSubject(AccessController.getContext()));

		// No Subject is attached to the access context, so an administrator's action runs without
		// a switch.
		assertNull(switched);
	}
}
