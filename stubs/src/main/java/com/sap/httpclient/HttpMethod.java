/*
 * Stand-in for the application server's HTTP client library (a request method): the request
 * path and query, request headers, whether to authenticate, and after execution the status line,
 * response headers and body.
 */
package com.sap.httpclient;

import com.sap.httpclient.auth.AuthState;
import com.sap.httpclient.http.Header;
import com.sap.httpclient.http.StatusLine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;

public abstract class HttpMethod {

	private final String path;
	private final String query;
	protected final Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
	boolean doAuthentication;
	private final AuthState hostAuthState = new AuthState();

	private StatusLine statusLine;
	private List<Header> responseHeaders = new ArrayList<Header>();
	private byte[] responseBody;

	/** uri: the path, optionally followed by '?' and the query. */
	protected HttpMethod(String uri) {
		int q = uri.indexOf('?');
		this.path = q < 0 ? uri : uri.substring(0, q);
		this.query = q < 0 ? null : uri.substring(q + 1);
	}

	/** The request to send, built by the concrete method. */
	protected abstract HttpRequestBase createRequest();

	protected String getURI() {
		return query == null ? path : path + '?' + query;
	}

	public String getPath() {
		return path;
	}

	public String getQuery() {
		return query;
	}

	public void setRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	public void setDoAuthentication(boolean doAuthentication) {
		this.doAuthentication = doAuthentication;
	}

	public AuthState getHostAuthState() {
		return hostAuthState;
	}

	void setResponse(org.apache.http.StatusLine status, org.apache.http.Header[] headers, byte[] body) {
		this.statusLine = new StatusLine(status.getProtocolVersion().toString(), status.getStatusCode(), status.getReasonPhrase());
		this.responseHeaders = new ArrayList<Header>();
		for (org.apache.http.Header header : headers) {
			responseHeaders.add(new Header(header.getName(), header.getValue()));
		}
		this.responseBody = body;
	}

	public int getStatusCode() {
		return statusLine == null ? 0 : statusLine.getStatusCode();
	}

	public StatusLine getStatusLine() {
		return statusLine;
	}

	public List<Header> getResponseHeaders() {
		return responseHeaders;
	}

	/** The first response header of that name (any case), or null. */
	public Header getResponseHeader(String name) {
		for (Header header : responseHeaders) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	/** The body decoded with the charset of its content type, ISO-8859-1 when it names none. */
	public String getResponseBodyAsString() throws UnsupportedEncodingException {
		if (responseBody == null) {
			return null;
		}
		Header type = getResponseHeader("Content-Type");
		String charset = "ISO-8859-1";
		if (type != null) {
			ContentType ct = ContentType.parse(type.getValue());
			if (ct.getCharset() != null) {
				charset = ct.getCharset().name();
			}
		}
		return new String(responseBody, charset);
	}

	/** The response is read whole when the method is executed, so no connection is held here. */
	public void releaseConnection() {
	}
}
