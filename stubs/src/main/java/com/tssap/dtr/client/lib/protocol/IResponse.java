/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a received response.
 */
package com.tssap.dtr.client.lib.protocol;

public interface IResponse {

	int getStatus();

	String getHeaderValue(String name);

	IResponseEntity getEntity();

	IResponseStream getContent();

	void releaseStream();
}
