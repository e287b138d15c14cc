/*
 * Mutable holder for one request's method, URL, headers and optional body, which DefaultRestClient
 * reads in send. The body stays null until set. While it is null, send writes neither
 * Content-Length nor a body.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;

import java.io.IOException;
import java.util.List;

public class RestRequest implements IRestRequest {

    private Method method;
    private String url;
    private Headers headers = new Headers();
    private String body;

    public RestRequest(Method method, String url) {
        this.method = method;
        this.url = url;
    }

    public RestRequest(String url) {
        // Defaults to GET when no method is given.
        this(Method.GET, url);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void setBody(String data) {
        this.body = data;
    }

    @Override
    public String getBody() throws IOException {
        return body;
    }

    @Override
    public void setHeader(String header, String value) {
        headers.put(header, value);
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
    public void setHeaders(Headers headers) {
        // Keeps the given object itself, so later setHeader calls also change the caller's
        // Headers.
        this.headers = headers;
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public void setMethod(Method method) {
        this.method = method;
    }

    @Override
    public Method getMethod() {
        return method;
    }

	@Override
	public String getContentType() {
		// Looks up the lowercase key content-type and returns its first value. It returns null
		// when there is no list for that key.
		final List<String> result = headers.get("content-type");
		return result != null ? result.get(0) : null;
	}

	@Override
	public void setContentType(final String contentType) {
		// Stored under the same lowercase key that getContentType reads.
		headers.put("content-type", contentType);
	}
}
