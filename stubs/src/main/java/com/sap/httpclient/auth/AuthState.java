/*
 * Stand-in for the application server's HTTP client library (a method's authentication state):
 * preemptive means the credentials go with the first request instead of after the server's
 * challenge.
 */
package com.sap.httpclient.auth;

public class AuthState {

	private boolean preemptive;

	public void setPreemptive() {
		this.preemptive = true;
	}

	public boolean isPreemptive() {
		return preemptive;
	}
}
