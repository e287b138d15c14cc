/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: HTTP basic
 * authentication with the session's user and password.
 */
package com.tssap.dtr.client.lib.protocol.session;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class BasicAuthenticator extends Authenticator {

	public BasicAuthenticator(SessionContext context) {
		super(context);
	}

	void addCredentials(Map<String, String> headers) {
		if (context.user != null) {
			String pair = context.user + ":" + (context.password == null ? "" : context.password);
			headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
		}
	}
}
