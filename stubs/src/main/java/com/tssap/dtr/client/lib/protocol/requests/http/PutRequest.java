/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: an HTTP PUT request.
 */
package com.tssap.dtr.client.lib.protocol.requests.http;

import com.tssap.dtr.client.lib.protocol.IRequestEntity;
import com.tssap.dtr.client.lib.protocol.requests.RequestBase;

public class PutRequest extends RequestBase {

	public PutRequest(String path, IRequestEntity entity) {
		super("PUT", path);
		setRequestEntity(entity);
	}
}
