/*
 * Sends REST requests through a server-side HTTP destination and keeps a per-client cookie map
 * that is added to every request. The constructor stores the destination and derives its
 * scheme-host-port base, so relative request paths can be resolved. send then points the
 * destination at the full URL, opens its connection and applies cookies, headers and an optional
 * UTF-8 body. It turns status, body and headers into a response object. The cookie accessors let
 * interceptors such as the CSRF one read and store cookies between calls.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl.destination;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.impl.DefaultRestClient;
import com.sap.nw.gateway.odata.client.connectivity.impl.Headers;
import com.sap.nw.gateway.odata.client.connectivity.impl.RestClientBase;
import com.sap.nw.gateway.odata.client.connectivity.impl.RestResponse;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;
import com.sap.nw.gateway.odata.client.util.Util;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  A REST client extending <code>RestClientBase</code> and additionally providing cookie support for
 * supporting HTTP requests targeted against specified destination.
 */
public class DestinationRestClient extends RestClientBase {

	private static final Location LOGGER = Location.getLocation(DefaultRestClient.class.getName());
	public static final String UTF_8 = "UTF-8";

	private HTTPDestination httpDestination;
	private String destinationBaseUrl;

	/**
	 * Cookie name to value. It is sent as a single Cookie header on each request and filled by
	 * setCookie, for example from the CSRF interceptor.
	 */
	private Map<String, String> cookies = new HashMap<String, String>();

	/**Creates REST client suitable for a given destination.
	 *
	 * @param dest the destination object
	 * @throws RestClientException if any problem occurs while creating REST client
	 */
	public DestinationRestClient(HTTPDestination dest) throws RestClientException {

		this.httpDestination = dest;

		String destinationUrl = httpDestination.getUrl();
		try {
			URL url = new URL(destinationUrl);
			destinationBaseUrl = getBaseURL(url);
		} catch (MalformedURLException e) {
			LOGGER.traceThrowableT(Severity.ERROR, "Malformed destination URL: " + destinationUrl, e);
			throw new RestClientException("Malformed destination URL: "
					+ destinationUrl, e);
		}

	}

	private String getBaseURL(URL url) {
		String file = url.getFile();//this is path + query
		String urlString = url.toString();
		return urlString.substring(0, urlString.length() - file.length());
	}

	@Override
	public IRestResponse send(final IRestRequest restRequest) throws RestClientException {
		OutputStreamWriter outputStreamWriter = null;
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		OutputStream outputStream = null;
		try {
			URL url = null;
			try {
				url = new URL(restRequest.getUrl());
			} catch (MalformedURLException e) {
				url = new URL(destinationBaseUrl + restRequest.getUrl());
			}
			// The destination object itself is re-pointed at the request URL before
			// getURLConnection, so the connection opens against this request's address.
			httpDestination.setUrl(url.toString());
			httpURLConnection = httpDestination.getURLConnection();
			httpURLConnection.setRequestMethod(restRequest.getMethod().toString());
			httpURLConnection.setDoInput(true);

			// process cookies
			addCookiesToRequest(httpURLConnection);

			// process headers
			addHeadersToRequest(httpURLConnection, restRequest.getHeaders());

			// process body
			//TODO Is doing POST and PUT conditional on restRequest.getBody() != null correct approach?
			// Maybe some semantics should be included? Cause maybe without body also PUT and POST should be
			// allowed?
			if (restRequest.getBody() != null) {
				// The length is counted in UTF-8 bytes rather than characters, matching the writer
				// below. A body "é" is one char but gives Content-Length 2.
				httpURLConnection.setRequestProperty("Content-Length", Integer.toString(restRequest.getBody()
						.getBytes(UTF_8).length));

				httpURLConnection.setDoOutput(true);
				outputStream = httpURLConnection.getOutputStream();
				outputStreamWriter = new OutputStreamWriter(outputStream, UTF_8);
				outputStreamWriter.write(restRequest.getBody());
				outputStreamWriter.close();
			}

			IRestResponse restResponse = null;
			try {
				// The read timeout is in milliseconds, so a read blocks for at most five seconds.
				httpURLConnection.setReadTimeout(5000);

				inputStream = httpURLConnection.getInputStream();
				restResponse = new RestResponse();
			} catch (IOException e) {
				//exception is thrown for error response codes
				inputStream = httpURLConnection.getErrorStream();
				// For error status codes the response object is a RestClientException built from
				// the connection's message. The status, error-stream body and headers set below
				// are then carried on that exception-typed object.
				restResponse = new RestClientException(e.getMessage());
			}

			// response code
			restResponse.setStatusCode(httpURLConnection.getResponseCode());
			try {
				inputStream.available();
			} catch (NullPointerException ex) {
				inputStream = null;
			}

			// response body
			restResponse.setBody(Util.convertStreamToByteArray(inputStream));

			// response headers
			Headers headers = new Headers();
			// The header map from HttpURLConnection can include a null key for the status line. It
			// is copied as returned.
			Map<String, List<String>> responseHeaderFields = httpURLConnection.getHeaderFields();
			if (responseHeaderFields != null) {
				headers.putAll(responseHeaderFields);
			}
			restResponse.setHeaders(headers);

			return restResponse;
		} catch (Exception e) {
			LOGGER.traceThrowableT(Severity.ERROR, "failed to send REST request", e);
			throw new RestClientException(e.getMessage(), e);
		} finally {
			// The writer is closed again here so that a failure between opening the stream and the
			// explicit close still releases it. Disconnect runs after this, unless the close
			// itself throws.
			try {
				if (outputStreamWriter != null) {
					outputStreamWriter.close();
				}
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, "failed to close HTTP connection stream", e);
				throw new RestClientException(e.getMessage(), e);
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	/**
	 * The map {a=1, b=2} yields a=1;b=2; and the final semicolon is removed, giving "a=1;b=2". The
	 * order follows HashMap iteration.
	 */
	private void addCookiesToRequest(HttpURLConnection httpURLConnection) {
		// process cookies
		if (!this.cookies.isEmpty()) {
			StringBuilder cookies = new StringBuilder();
			for (Map.Entry<String, String> entry : this.cookies.entrySet()) {
				cookies.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
			}
			cookies.deleteCharAt(cookies.lastIndexOf(";"));
			httpURLConnection.setRequestProperty("Cookie", cookies.toString());
		}
	}

	private void addHeadersToRequest(HttpURLConnection httpURLConnection, Headers headers) {
		if (headers.isEmpty()) {
			return;
		}

		// setRequestProperty replaces any earlier value for the same key. When a header has
		// several values, the last one in its list is what gets sent.
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			for (String value : entry.getValue()) {
				httpURLConnection.setRequestProperty(entry.getKey(), value);
			}
		}
	}

	public String getCookie(String name) {
		return this.cookies.get(name);
	}

	public void setCookie(String name, String value) {
		cookies.put(name, value);
	}

	/**
	 * The given map is stored by reference, and getCookies returns the field itself. Changes made
	 * through either are seen by later requests.
	 */
	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}

	public Map<String, String> getCookies() {
		return this.cookies;
	}

}
