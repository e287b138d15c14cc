/*
 * Handles CSRF tokens for a REST client, both before requests and after responses. Before any
 * non-GET request it fetches a token once from the catalog service and caches it in CSRFToken. It
 * also copies sap-XSRF cookies from that fetch into the client. When a response is 403 with
 * x-csrf-token "Required", it fetches a fresh token, re-executes the original request with it, and
 * overwrites the original response with the retry's outcome. The cached token is shared by both
 * paths of one instance.
 */
package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponseInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.impl.DefaultRestClient;
import com.sap.nw.gateway.odata.client.connectivity.impl.RestRequest;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * The interceptor for CSRF protection
 */
public class CsrfInterceptor implements IRestResponseInterceptor, IRestRequestInterceptor {

	private static final Location LOGGER = Location.getLocation(DefaultRestClient.class.getName());
	/**
	 * null means no fetch has been tried yet. An empty string means a fetch was tried and yielded
	 * no token.
	 */
	private String CSRFToken = null;

	/* (non-Javadoc)
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestResponseInterceptor#onResponse(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onResponse(final IRestRequest restRequest, final IRestResponse restResponse,
			final IRestClient restClient) {

		String header = restResponse.getHeader("x-csrf-token");
		if (restResponse.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN && header != null && header.equalsIgnoreCase("Required")) {
			// The fresh token replaces the cached one, so later non-GET requests through onRequest
			// send it too.
			String token = getCSRFToken(restClient);
			CSRFToken = token;
			restRequest.setHeader("x-csrf-token", token);
			try {
				IRestResponse newResponse = restClient.execute(restRequest);
				// The original response object is updated in place instead of replaced, so whoever
				// holds it sees the retried status, body and headers.
				restResponse.setBody(newResponse.getBody());
				restResponse.setHeaders(newResponse.getHeaders());
				restResponse.setStatusCode(newResponse.getStatusCode());
			} catch (RestClientException e) {
				//using status code, body and headers from exception
				restResponse.setBody(e.getBody());
				restResponse.setHeaders(e.getHeaders());
				restResponse.setStatusCode(e.getStatusCode());
			}
		}
	}

	private String getCSRFToken(IRestClient restClient) {
		// A request to the catalog service path with x-csrf-token "Fetch" asks the server to
		// return a token in the response header of the same name.
		IRestRequest request = new RestRequest("/sap/opu/odata/IWFND/CATALOGSERVICE/");
		request.setHeader("x-csrf-token", "Fetch");

		String token;
		try {
			IRestResponse response = restClient.execute(request);
			token = response.getHeader("x-csrf-token");
			List<String> cookiesList = response.getHeaders("set-cookie");
			if (cookiesList == null) {
				return token;
			}
			for (String cookie : cookiesList) {
				if (cookie == null) {
					continue;
				}
				// Attributes after the first semicolon are dropped. "sap-XSRF_X=abc; path=/"
				// becomes "sap-XSRF_X=abc", splitting into name sap-XSRF_X and value abc.
				cookie = cookie.indexOf(";") >= 0 ? cookie.substring(0, cookie.indexOf(";")) : cookie;
				String cookieName = cookie.substring(0, cookie.indexOf("="));
				if (cookieName.startsWith("sap-XSRF")) {
					String cookieValue = cookie.substring(cookie.indexOf("=") + 1, cookie.length());
					restClient.setCookie(cookieName, cookieValue);
				}
			}
		} catch (RestClientException e) {
			LOGGER.traceThrowableT(Severity.ERROR, "failed to retrieve CSRF token", e);
			// Returning null lets callers distinguish a failed fetch; onRequest turns it into the
			// empty string.
			return null;
		}
		return token;
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor#onRequest(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onRequest(final IRestRequest restRequest, final IRestClient restClient) {

		if (restRequest.getMethod() != IRestRequest.Method.GET) {
			if (CSRFToken == null) {
				CSRFToken = getCSRFToken(restClient);
			}
			if (CSRFToken == null) {
				// Storing "" stops onRequest from trying another fetch on each later non-GET
				// request. A 403 "Required" response still triggers a refetch.
				CSRFToken = "";
			}
			// Only a non-empty token is sent, so after a failed fetch the request goes out without
			// the header.
			if (CSRFToken != null && CSRFToken.length() > 0) {
				restRequest.setHeader("x-csrf-token", CSRFToken);
			}
		}
	}

}
