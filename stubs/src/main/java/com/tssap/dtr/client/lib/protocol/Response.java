/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a response read
 * from the wire: status, headers and the whole body.
 */
package com.tssap.dtr.client.lib.protocol;

import com.tssap.dtr.client.lib.protocol.entities.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class Response implements IResponse {

	private final int status;
	private final Map<String, String> headers;
	private final ByteArrayEntity entity;
	private boolean streamRead;

	Response(int status, Map<String, String> headers, byte[] body) {
		this.status = status;
		this.headers = headers;
		this.entity = new ByteArrayEntity(body, charsetOf(headers.get("content-type")));
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	public int getStatus() {
		return status;
	}

	public String getHeaderValue(String name) {
		return headers.get(name.toLowerCase());
	}

	public IResponseEntity getEntity() {
		return entity;
	}

	public IResponseStream getContent() {
		return new IResponseStream() {
			public int read(StringBuffer buffer, String charset) throws UnsupportedEncodingException {
				if (streamRead) {
					return -1;
				}
				streamRead = true;
				byte[] body = entity.getContent();
				buffer.append(new String(body, charset == null ? entity.getContentCharset() : charset));
				return body.length;
			}
		};
	}

	public void releaseStream() {
		streamRead = true;
	}
}
