/*
 * Holds a response's status, headers and body, keeping the body both as raw bytes and as a cached
 * UTF-8 string. Setting text fills both forms. Setting bytes clears the string, so the next
 * getBody decodes the new bytes.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * A rest response. Returned by the rest client and returned to the caller.
 * 
 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestClient#execute(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest)
 */
public class RestResponse implements IRestResponse {
	private final static String UTF_8 = "UTF-8";
	private static final Location LOGGER = Location.getLocation(RestResponse.class.getName());
	private int responseStatusCode;
	private String body;
	private Headers headers = new Headers();
	private byte[] bodyBytes;

	@Override
	public int getStatusCode() {
		return this.responseStatusCode;
	}

	@Override
	public void setStatusCode(int statusCode) {
		this.responseStatusCode = statusCode;

	}

	@Override
	public String getBody() {
		try {
			// The string is decoded on the first call and reused after that, until setBody(byte[])
			// clears it.
			if (body == null) {
				this.body = new String(bodyBytes, UTF_8);
			}
		} catch (UnsupportedEncodingException e) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		return body;
	}

	@Override
	public void setBody(String body) {
		try {
			// The bytes are computed first, so if encoding fails neither field changes.
			bodyBytes = body.getBytes(UTF_8);
			this.body = body;
		} catch (UnsupportedEncodingException e) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
	}

	@Override
	public String getHeader(String header) {
		return headers.getFirst(header);
	}

	@Override
	public List<String> getHeaders(String header) {
		return headers.get(header);
	}

	@Override
	public void setHeader(String header, String value) {
		this.headers.put(header, value);
	}

	@Override
	public void setHeaders(Headers headers) {
		this.headers = headers;
	}

	@Override
	public Headers getHeaders() {
		return this.headers;
	}
	
	@Override
	 public String toString() {
		// Prints the cached string, which stays null after setBody(byte[]) until getBody has
		// decoded it.
		return "RestResponse [responseStatusCode=" + responseStatusCode + ", body=" + body + ", headers=" + headers
				+ "]";
	}

	@Override
	public void setBody(byte[] byteArrayBody) {
		this.bodyBytes = byteArrayBody;
		// Clearing the cached string stops getBody from returning the text of an older body.
		this.body = null;
	}

	@Override
	public byte[] getBodyBytes() {
		return this.bodyBytes;
	}

}
