/*
 * Resolves user and password settings: "<user>" placeholders are replaced with the current OS
 * user, and on Windows a value is looked up as a key in SecurePasswordStore. Elsewhere, or when
 * the lookup throws IllegalArgumentException or its native library or class cannot be loaded, the
 * value is returned unchanged as the password.
 */
package com.sap.nw.performance.commons.utils;

import com.sap.nw.performance.commons.command.SecurePasswordStore;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UserPwdUtils {
	protected static final Logger logger = Logger.getLogger(UserPwdUtils.class.getName());
	/**
	 * Evaluated once at class load from the os.name property.
	 */
	private static boolean isWindows = System.getProperty("os.name").toLowerCase().contains("win");
	
    /**
     * Current user will be inserted into the given user string if placeholder "<user>" is in the string.
     */
    public static String resolveCurrentUser(String user) {
    	return user.replace("<user>", System.getProperty("user.name"));
    }
    
	public static String getPassword(String pwdOrKey) {
		String pwd;
		try {
			if (isWindows) {
				pwd = SecurePasswordStore.readPassword(pwdOrKey);
			} else {
				pwd = pwdOrKey;
			}
		} catch (IllegalArgumentException e) {
			pwd = pwdOrKey;
		} catch (UnsatisfiedLinkError ex) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info(ex.getMessage());
			}
			pwd = pwdOrKey;
		} catch (NoClassDefFoundError ex) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info(ex.getMessage());
			}
			pwd = pwdOrKey;
		}
		return pwd;
	}
	
}
