/*
 * Stand-in for the application server's HTTP client library: an HTTP GET.
 */
package com.sap.httpclient.http.methods;

import com.sap.httpclient.HttpMethod;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class GET extends HttpMethod {

	public GET(String uri) {
		super(uri);
	}

	@Override
	protected HttpRequestBase createRequest() {
		HttpGet get = new HttpGet(getURI());
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			get.setHeader(header.getKey(), header.getValue());
		}
		return get;
	}
}
