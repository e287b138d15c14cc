/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: an HTTP POST request.
 */
package com.tssap.dtr.client.lib.protocol.requests.http;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

public class PostRequest extends RequestBase {

	public PostRequest(String path) {
		super("POST", path);
	}
}
