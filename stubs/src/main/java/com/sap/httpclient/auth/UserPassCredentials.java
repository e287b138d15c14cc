/*
 * Stand-in for the application server's HTTP client library: user and password for basic
 * authentication.
 */
package com.sap.httpclient.auth;

public class UserPassCredentials implements Credentials {

	private final String userName;
	private final String password;

	public UserPassCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
