/*
 * Stand-in for the application server's user-management API (com.sap.security.api.logon): the
 * security policies by name.
 */
package com.sap.security.api.logon;

import com.sap.security.api.ISecurityPolicy;
import com.sap.security.api.UMException;

public interface ISecurityPolicyFactory {

	String[] getAllSecurityPolicyUniqueNames() throws UMException;

	ISecurityPolicy getSecurityPolicyByUniqueName(String uniqueName) throws UMException;
}
