/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the user's session
 * with a server: the credentials and the authenticator that puts them on each request.
 */
package com.tssap.dtr.client.lib.protocol.session;

import com.tssap.dtr.client.lib.protocol.IResponse;

import java.util.Map;

public class SessionContext {

	final String user;
	final String password;
	private Authenticator authenticator;

	public SessionContext(String user, String password) {
		this.user = user;
		this.password = password;
		this.authenticator = new BasicAuthenticator(this);
	}

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	/** Puts the authenticator's credentials into the request headers. */
	public void addCredentials(Map<String, String> headers) {
		authenticator.addCredentials(headers);
	}

	/** Lets the authenticator see each response, e.g. for a logon ticket it sets. */
	public void received(IResponse response) {
		authenticator.received(response);
	}
}
