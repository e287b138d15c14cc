/*
 * Holds a user name and password fixed at construction and hands them out unchanged for basic
 * authentication.
 */
package com.sap.nw.gateway.odata.client.connectivity.security;

/**
 * Basic authentication credentials given at construction.
 */
public class UsernamePasswordCredentials implements IBasicAuthentication {

	private final String userName;
	private final String password;

	/**
	 * Either value is stored as given, null included.
	 */
	public UsernamePasswordCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getPassword() {
		return password;
	}
}
