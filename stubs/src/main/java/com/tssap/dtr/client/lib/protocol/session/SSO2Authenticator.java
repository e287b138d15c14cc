/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: logon-ticket
 * authentication: once a server has set a MYSAPSSO2 ticket cookie, the ticket is sent; until then
 * the fallback authenticator's credentials are.
 */
package com.tssap.dtr.client.lib.protocol.session;

import com.tssap.dtr.client.lib.protocol.IResponse;

import java.util.Map;

public class SSO2Authenticator extends Authenticator {

	private final Authenticator fallback;
	private String ticket;

	public SSO2Authenticator(SessionContext context, Authenticator fallback) {
		super(context);
		this.fallback = fallback;
	}

	void addCredentials(Map<String, String> headers) {
		if (ticket != null) {
			headers.put("Cookie", "MYSAPSSO2=" + ticket);
		} else if (fallback != null) {
			fallback.addCredentials(headers);
		}
	}

	void received(IResponse response) {
		String cookie = response.getHeaderValue("Set-Cookie");
		if (cookie != null && cookie.startsWith("MYSAPSSO2=")) {
			ticket = cookie.substring(10).split(";")[0];
		}
	}
}
