package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;
import com.sap.nw.gateway.odata.client.connectivity.security.IBasicAuthentication;
import com.sap.nw.gateway.odata.client.util.Base64;

/**
 * The interceptor adding basic auth credential header to REST request.
 */
public class BasicAuthenticationRequestInterceptor implements IRestRequestInterceptor {

	private String authorizationString;

	/**
	 * Creates basic authentication interceptor configured with provided
	 * credentials.
	 *
	 * @param basicAuthentication
	 *            the credentials to be used
	 */
	public BasicAuthenticationRequestInterceptor(final IBasicAuthentication basicAuthentication) {
		// The header value is built once at construction, so later changes to the credentials
		// object are not picked up. For user "u" and password "p" the encoded text is "u:p".
		this.authorizationString = "Basic "
				+ Base64.encode(basicAuthentication.getUserName() + ":" + basicAuthentication.getPassword());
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
		// Added to every request unconditionally.
		restRequest.setHeader("Authorization", authorizationString);
	}

}
