/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: an HTTP DELETE request.
 */
package com.tssap.dtr.client.lib.protocol.requests.http;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

public class DeleteRequest extends RequestBase {

	public DeleteRequest(String path) {
		super("DELETE", path);
	}
}
