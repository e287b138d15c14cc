/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: an authentication
 * scheme of a session.
 */
package com.tssap.dtr.client.lib.protocol.session;

import com.tssap.dtr.client.lib.protocol.IResponse;

import java.util.Map;

public abstract class Authenticator {

	protected final SessionContext context;

	protected Authenticator(SessionContext context) {
		this.context = context;
	}

	abstract void addCredentials(Map<String, String> headers);

	void received(IResponse response) {
	}
}
