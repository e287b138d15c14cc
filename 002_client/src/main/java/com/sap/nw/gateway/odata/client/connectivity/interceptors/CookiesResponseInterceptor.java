package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponseInterceptor;

import java.util.List;

/**
 * Stores the cookies a response sets in the rest client, so that they go with the following
 * requests (e.g. the session cookie that belongs to a CSRF token).
 */
public class CookiesResponseInterceptor implements IRestResponseInterceptor {

	/* (non-Javadoc)
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestResponseInterceptor#onResponse(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onResponse(final IRestRequest restRequest, final IRestResponse restResponse,
			final IRestClient restClient) {
		List<String> cookies = restResponse.getHeaders("set-cookie");
		if (cookies == null) {
			return;
		}
		for (String cookie : cookies) {
			if (cookie == null) {
				continue;
			}
			// "name=value; path=/; HttpOnly" keeps name and value, the attributes are dropped
			int end = cookie.indexOf(';');
			String pair = end < 0 ? cookie : cookie.substring(0, end);
			int eq = pair.indexOf('=');
			if (eq > 0) {
				restClient.setCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

}
