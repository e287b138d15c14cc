/*
 * Stand-in for the application server's HTTP client library: a request body given as text.
 */
package com.sap.httpclient.http.methods;

public class StringRequestData {

	final String content;

	public StringRequestData(String content) {
		this.content = content;
	}
}
