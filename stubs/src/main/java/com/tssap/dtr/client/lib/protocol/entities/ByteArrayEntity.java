/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a response body
 * held as bytes.
 */
package com.tssap.dtr.client.lib.protocol.entities;

import com.tssap.dtr.client.lib.protocol.IResponseEntity;

public class ByteArrayEntity implements IResponseEntity {

	private final byte[] content;
	private final String charset;

	public ByteArrayEntity(byte[] content, String charset) {
		this.content = content;
		this.charset = charset;
	}

	public byte[] getContent() {
		return content;
	}

	public String getContentCharset() {
		return charset;
	}
}
