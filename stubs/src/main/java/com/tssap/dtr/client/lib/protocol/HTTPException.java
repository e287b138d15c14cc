/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a request that could
 * not be done at the HTTP level, such as a malformed response.
 */
package com.tssap.dtr.client.lib.protocol;

public class HTTPException extends Exception {
	private static final long serialVersionUID = 1L;

	public HTTPException(String message) {
		super(message);
	}
}
