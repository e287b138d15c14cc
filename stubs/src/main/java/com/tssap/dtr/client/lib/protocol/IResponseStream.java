/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the body of a response as a stream.
 */
package com.tssap.dtr.client.lib.protocol;

import java.io.IOException;

public interface IResponseStream {

	/** Appends the next chunk, decoded in the charset, to the buffer; -1 at the end. */
	int read(StringBuffer buffer, String charset) throws IOException;
}
