package com.sap.nw.lm.aci.engine.base.security.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.security.api.IGroup;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.security.AccessController;

import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RunAsAdminUtilTest {

	@AfterEach
	void logoff() throws Exception {
		UserStore.logoff();
	}

	/**
	 * The role "Administrator" holds a user outside the administrators' group (skipped) and, through
	 * that group, the administrator that the action runs as.
	 */
	static IUser administrator() throws Exception {
		IUser admin = UserStore.user("lvmadmin");
		IGroup admins = UserStore.group("Administrators", admin);
		IRole role = UserStore.role(AuthorizationUtility.ROLE_NAME_ADMINISTRATOR, new String[] { "*" });
		IUser roleOnly = UserStore.user("roleonly");
		UMFactory.getRoleFactory().addUserToRole(roleOnly.getUniqueID(), role.getUniqueID());
		UMFactory.getRoleFactory().addGroupToRole(admins.getUniqueID(), role.getUniqueID());
		return admin;
	}

	@Test
	void actionRunsAsTheAdministratorOfRoleAndGroup() throws Exception {
		administrator();
		UserStore.user("clerk");
		UserStore.logon("clerk");

		String runAs = RunAsAdminUtil.runAsAdministrator(() -> AuthorizationUtility.getCurrentUsername());

		assertEquals("lvmadmin", runAs);
		assertEquals("clerk", AuthorizationUtility.getCurrentUsername());
	}

	@Test
	void anAdministratorRunsTheActionItself() throws Exception {
		administrator();
		UserStore.logon("lvmadmin");

		@SuppressWarnings("removal")
		Subject switched = RunAsAdminUtil.runAsAdministrator(() -> Subject.getSubject(AccessController.getContext()));

		assertNull(switched);
	}
}
