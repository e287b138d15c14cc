/*
 * Stand-in for the application server's HTTP client library: the status line of a response.
 */
package com.sap.httpclient.http;

public class StatusLine {

	private final String protocol;
	private final int statusCode;
	private final String reasonPhrase;

	public StatusLine(String protocol, int statusCode, String reasonPhrase) {
		this.protocol = protocol;
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getReasonPhrase() {
		return reasonPhrase;
	}

	@Override
	public String toString() {
		return protocol + " " + statusCode + (reasonPhrase == null ? "" : " " + reasonPhrase);
	}
}
