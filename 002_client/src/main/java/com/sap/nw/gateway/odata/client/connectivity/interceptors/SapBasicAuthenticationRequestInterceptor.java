package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.security.UsernamePasswordCredentials;
import com.sap.nw.gateway.odata.client.util.Base64;

/**
 * The interceptor adding basic auth credential header to REST request.
 */
public class SapBasicAuthenticationRequestInterceptor implements IRestRequestInterceptor {

	private String authorizationString;

	/**
	 * Creates basic authentication interceptor configured with provided
	 * credentials.
	 *
	 * @param usernamePasswordCredentials
	 *            the credentials to be used
	 */
	public SapBasicAuthenticationRequestInterceptor(final UsernamePasswordCredentials usernamePasswordCredentials) {
		// Built once at construction from "user:password"; the credentials are not read again.
		authorizationString = "Basic " + Base64.encode(usernamePasswordCredentials.getUserName() + ":" + usernamePasswordCredentials.getPassword());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.
	 * IRestRequestInterceptor
	 * #onRequest(com.sap.nw.gateway.odata.client.connectivity
	 * .api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onRequest(final IRestRequest restRequest, final IRestClient restClient) {
		// While the client holds a MYSAPSSO2 cookie, the Authorization header is left out and only
		// the cookies go with the request.
		if (restClient.getCookie("MYSAPSSO2") == null) {
			restRequest.setHeader("Authorization", authorizationString);
		}
	}

}
