package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.security.api.ISecurityPolicy;
import com.sap.security.api.InvalidPasswordException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.logon.ISecurityPolicyFactory;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Util to generate and verify passwords
 */
public class PasswordUtil {

	/**
	 * List all available Security policy names
	 * 
	 * @return Array of all available Security policy names
	 * 
	 * @throws EngineBaseException
	 *             if the ISecurityPolicyFactory could not be looked up or failed to get the
	 *             Security policy names
	 */
	public static String[] getSecurityPolicyNames() throws EngineBaseException {
		// The factory is looked up again through JNDI on every call.
		ISecurityPolicyFactory factory = lookupPolicyFactory();
		String[] allSecurityPolicyNames = null;
		try {
			allSecurityPolicyNames = factory.getAllSecurityPolicyUniqueNames();
		} catch (UMException e) {
			throw new EngineBaseException("failed to get all security policy names.", e);
		}
		return allSecurityPolicyNames;
	}

	/**
	 * Generate a password for the given Security policy. If the Security policy name is not set the
	 * method will generate a password with the UME default Security policy.
	 * 
	 * @param policyName
	 *            the unique name of the Security policy
	 * 
	 * @return the generated password
	 * 
	 * @throws EngineBaseException
	 *             This exception is thrown if the ISecurityPolicyFactory could not be looked up or
	 *             the given Security policy could not be retrieved
	 */
	public static String generatePassword(String policyName) throws EngineBaseException {
		// The policy comes from getSecurityPolicy, so a null or empty name falls back to the
		// default policy.
		ISecurityPolicy securityPolicy = getSecurityPolicy(policyName);
		return securityPolicy.generatePassword();
	}

	/**
	 * Validate if the given password matches the given Security policy. If the Security policy name
	 * is not set the method will validate the password with the UME default Security policy.
	 * 
	 * @param password
	 *            the password
	 * @param policyName
	 *            the unique name of the Security policy
	 * 
	 * @return true when the password is valid else false
	 * 
	 * @throws EngineBaseException
	 *             This exception is thrown if the ISecurityPolicyFactory could not be looked up or
	 *             the given Security policy could not be retrieved
	 * @throws InvalidPasswordException
	 *             if the Security policy rejects the password
	 */
	public static boolean validatePassword(String password, String policyName)
			throws EngineBaseException, InvalidPasswordException {
		ISecurityPolicy securityPolicy = getSecurityPolicy(policyName);
		// No logon id is known here, so the policy check is given an empty one.
		String logonId = "";
		return securityPolicy.isPasswordValid(password, logonId);
	}

	/**
	 * A null or empty name takes the UME default policy from UMFactory without any JNDI lookup.
	 * Any other name needs the looked-up factory and turns a UMException into EngineBaseException.
	 */
	private static ISecurityPolicy getSecurityPolicy(String policyName)
			throws EngineBaseException {
		ISecurityPolicy securityPolicy = null;
		if (MiscUtil.nullOrEmpty(policyName)) {
			securityPolicy = UMFactory.getSecurityPolicy();
		} else {
			ISecurityPolicyFactory factory = lookupPolicyFactory();
			try {
				securityPolicy = factory.getSecurityPolicyByUniqueName(policyName);
			} catch (UMException e) {
				throw new EngineBaseException("failed to get security policy with unique name: "
						+ policyName, e);
			}
		}
		return securityPolicy;
	}

	/**
	 * A fresh InitialContext is created per call. A NamingException is wrapped so that callers
	 * only handle EngineBaseException.
	 */
	private static ISecurityPolicyFactory lookupPolicyFactory() throws EngineBaseException {
		try {
			InitialContext ctx = new InitialContext();
			try {
				ISecurityPolicyFactory factory = (ISecurityPolicyFactory) ctx
						.lookup("UME/unsharable/com.sap.security.api.logon.ISecurityPolicyFactory");
				return factory;
			} finally {
				ctx.close();
			}
		} catch (NamingException e) {
			throw new EngineBaseException("failed to lookup ISecurityPolicyFactory", e);
		}
	}

}
