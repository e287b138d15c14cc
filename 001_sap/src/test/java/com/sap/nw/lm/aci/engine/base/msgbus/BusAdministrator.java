package com.sap.nw.lm.aci.engine.base.msgbus;

import com.sap.security.api.IGroup;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.NoSuchGroupException;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

import stubs.server.Environment;

/**
 * The message bus initializes JMS as administrator: this logs a member of the administrators'
 * group of the user-management stand-in on (created on first use; the store lives as long as the
 * JVM, so it is the same administrator, with the same password, as the authorization tests use).
 */
public final class BusAdministrator {

	private static final String LOGON_ID = "admin1";

	private static final String PASSWORD = "Pass4word";

	private BusAdministrator() {
	}

	public static void logOn() throws UMException {
		try {
			UMFactory.getUserFactory().getUserByUniqueName(LOGON_ID);
		} catch (NoSuchUserException e) {
			IUserMaint user = UMFactory.getUserFactory().newUser(LOGON_ID);
			IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount(LOGON_ID, user.getUniqueID());
			account.setPassword(PASSWORD);
			UMFactory.getUserFactory().commitUser(user, account);
		}
		IGroup admins;
		try {
			admins = UMFactory.getGroupFactory().getGroupByUniqueName("Administrators");
		} catch (NoSuchGroupException e) {
			admins = UMFactory.getGroupFactory().newGroup("Administrators");
			admins.commit();
		}
		UMFactory.getGroupFactory().addUserToGroup(
				UMFactory.getUserFactory().getUserByUniqueName(LOGON_ID).getUniqueID(), admins.getUniqueID());
		Environment.setCurrentUser(LOGON_ID, PASSWORD);
	}

	public static void logOff() throws UMException {
		Environment.setCurrentUser(null, null);
	}
}
