/*
 * Wraps a failed HTTP call in an EngineBaseException whose message names the status line, the full
 * request URL with its query and the response text. It also keeps the numeric status, the reason
 * phrase and the response headers for callers to inspect.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client;

import com.sap.httpclient.HttpClient;
import com.sap.httpclient.HttpMethod;
import com.sap.httpclient.http.Header;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ErrorMessage;

import java.util.List;

public class HttpException extends EngineBaseException {
	private static final long serialVersionUID = -8918078672839228918L;

	private int status;
	private String statusLine;

	private List<Header> responseHeaders;

	/**
	 * Flattens a parsed error reply into body text of the form "<message> Details: <details>".
	 */
	public HttpException(HttpMethod httpRequest, HttpClient client, ErrorMessage message) {
		this(httpRequest, client, message.getMessage()+" Details: "+message.getErrorDetails());
	}

	public HttpException(HttpMethod httpRequest, HttpClient client, String bodyText) {
		super("Error "+httpRequest.getStatusLine()+" calling "+client.getHostConfiguration().getHostURL()+httpRequest.getPath()+'?'
				+httpRequest.getQuery()+" Response: \n"+bodyText);
		status = httpRequest.getStatusCode();
		// Only the reason phrase is kept, such as "Not Found" for a 404, not the whole status
		// line.
		statusLine = httpRequest.getStatusLine().getReasonPhrase();
		responseHeaders = httpRequest.getResponseHeaders();
	}

	public int getStatus() {
		return status;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public List<Header> getResponseHeaders() {
		return responseHeaders;
	}

}
