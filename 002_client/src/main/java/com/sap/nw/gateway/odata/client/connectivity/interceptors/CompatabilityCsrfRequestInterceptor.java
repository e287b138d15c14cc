package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;

/**
 * The interceptor for adding a HTTP header for older Server to interpret OData
 * HTTP request as XHR built in JavaScript.
 *
 */
public class CompatabilityCsrfRequestInterceptor implements IRestRequestInterceptor {

	/* (non-Javadoc)
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor#onRequest(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onRequest(final IRestRequest restRequest, final IRestClient restClient) {
		// Sent with every request, whatever the method and whether or not a CSRF token is present,
		// so the server treats the call like a JavaScript XHR.
		restRequest.setHeader("X-Requested-With", "XMLHttpRequest");
	}

}
