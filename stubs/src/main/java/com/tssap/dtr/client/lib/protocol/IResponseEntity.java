/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the body of a response.
 */
package com.tssap.dtr.client.lib.protocol;

public interface IResponseEntity {

	String getContentCharset();
}
