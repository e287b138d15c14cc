/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a request body made
 * of a string in a charset.
 */
package com.tssap.dtr.client.lib.protocol.entities;

import com.tssap.dtr.client.lib.protocol.IRequestEntity;

import java.nio.charset.Charset;

public class StringEntity implements IRequestEntity {

	private final String contentType;
	private final String charset;
	private String content = "";

	public StringEntity(String contentType, String charset) {
		this.contentType = contentType;
		this.charset = charset;
	}

	public StringEntity(String contentType, String charset, String content) {
		this(contentType, charset);
		setContent(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBytes() {
		return content.getBytes(Charset.forName(charset));
	}
}
