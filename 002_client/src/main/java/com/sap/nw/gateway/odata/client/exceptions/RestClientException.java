package com.sap.nw.gateway.odata.client.exceptions;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.impl.Headers;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Failure of a REST call. It is itself a response: for an HTTP error it carries the status code,
 * body and headers the server sent.
 */
public class RestClientException extends Exception implements IRestResponse {

	private static final long serialVersionUID = 1L;

	private int statusCode;
	private byte[] bodyBytes;
	private Headers headers = new Headers();

	public RestClientException() {
		super();
	}

	public RestClientException(String message) {
		super(message);
	}

	public RestClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public RestClientException(Throwable cause) {
		super(cause);
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * The body decoded as UTF-8, or null when none was set.
	 */
	@Override
	public String getBody() {
		return bodyBytes == null ? null : new String(bodyBytes, StandardCharsets.UTF_8);
	}

	@Override
	public void setBody(String body) {
		this.bodyBytes = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void setBody(byte[] byteArrayBody) {
		this.bodyBytes = byteArrayBody;
	}

	@Override
	public byte[] getBodyBytes() {
		return bodyBytes;
	}

	@Override
	public List<String> getHeaders(String header) {
		return headers.get(header);
	}

	@Override
	public String getHeader(String header) {
		return headers.getFirst(header);
	}

	@Override
	public void setHeader(String header, String value) {
		headers.put(header, value);
	}

	@Override
	public void setHeaders(Headers headers) {
		this.headers = headers;
	}

	@Override
	public Headers getHeaders() {
		return headers;
	}
}
