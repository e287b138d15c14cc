/*
 * Plays the application server's part for the engine: binds into the naming stand-in
 * (stubs.naming) what the engine looks up. One static method per bound object.
 */
package stubs.server;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;

public final class Environment {

	private Environment() {
	}

	/**
	 * Logs the user with that logon id on: after its password is checked in the user-management
	 * stand-in, it is the caller that SecurityThreadContext names for the current thread and the
	 * threads it starts. A null logon id logs the caller off.
	 */
	public static IUser setCurrentUser(String logonId, String password) throws UMException {
		if (logonId == null) {
			SecurityThreadContext.setCallerPrincipal(null);
			return null;
		}
		if (!UMFactory.getUserAccountFactory().getUserAccountByLogonId(logonId).checkPassword(password)) {
			throw new UMException("Wrong password for user " + logonId);
		}
		IUser user = UMFactory.getUserFactory().getUserByUniqueName(logonId);
		SecurityThreadContext.setCallerPrincipal(user);
		return user;
	}
}
