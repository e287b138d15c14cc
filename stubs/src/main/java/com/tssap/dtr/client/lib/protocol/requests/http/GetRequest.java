/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: an HTTP GET request.
 */
package com.tssap.dtr.client.lib.protocol.requests.http;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

public class GetRequest extends RequestBase {

	public GetRequest(String path) {
		super("GET", path);
	}
}
