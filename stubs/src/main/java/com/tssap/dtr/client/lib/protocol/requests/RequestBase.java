/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: a request: method,
 * path, query, headers and body; performing it sends it over a connection.
 */
package com.tssap.dtr.client.lib.protocol.requests;

import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.HTTPException;
import com.tssap.dtr.client.lib.protocol.IRequestEntity;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.util.Query;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBase {

	private String method;
	private final String path;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private Query query;
	private IRequestEntity requestEntity;
	private IResponse response;

	protected RequestBase(String method, String path) {
		this.method = method;
		this.path = path;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public Query getQuery() {
		return query;
	}

	public void setRequestEntity(IRequestEntity entity) {
		this.requestEntity = entity;
	}

	public IRequestEntity getRequestEntity() {
		return requestEntity;
	}

	public IResponse perform(Connection connection) throws IOException, HTTPException {
		return connection.send(this, true);
	}

	public void setResponse(IResponse response) {
		this.response = response;
	}

	public IResponse getResponse() {
		return response;
	}
}
