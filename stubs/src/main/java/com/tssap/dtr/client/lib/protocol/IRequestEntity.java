/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the body of a request.
 */
package com.tssap.dtr.client.lib.protocol;

public interface IRequestEntity {

	String getContentType();

	byte[] getBytes();
}
