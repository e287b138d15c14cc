/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * the password rules of a security policy.
 */
package com.sap.security.api;

public interface ISecurityPolicy {

	/** A new password that the policy accepts. */
	String generatePassword();

	/** True when the policy accepts the password; else InvalidPasswordException says why. */
	boolean isPasswordValid(String password, String logonId) throws InvalidPasswordException;
}
