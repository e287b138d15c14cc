/*
 * Stand-in for the application server's HTTP client library (client state): the credentials
 * registered per authentication scope.
 */
package com.sap.httpclient;

import com.sap.httpclient.auth.AuthScope;
import com.sap.httpclient.auth.Credentials;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpState {

	private final Map<AuthScope, Credentials> credentials = new LinkedHashMap<AuthScope, Credentials>();

	public synchronized void setCredentials(AuthScope scope, Credentials creds) {
		credentials.put(scope, creds);
	}

	/** The credentials registered for that host and port, or null. */
	synchronized Credentials getCredentials(String host, int port) {
		for (Map.Entry<AuthScope, Credentials> entry : credentials.entrySet()) {
			if (entry.getKey().matches(host, port)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
