/*
 * Sets the Accept header on each outgoing request to a fixed list of XML and HTML media types. Any
 * value already set under that name is overwritten through setHeader.
 */
package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;

/**
 * The interceptor for adding Accept header to REST request.
 */
public class AcceptHeaderInterceptor implements IRestRequestInterceptor {

	/**
	 * Media types are comma-separated without quality values, so the server may pick any of the
	 * three.
	 */
	public static final String ACCEPT_HEADER_VALUE = "application/xml,application/xhtml+xml,text/html";
	public static final String ACCEPT_HEADER = "Accept";

	/* (non-Javadoc)
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor#onRequest(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onRequest(final IRestRequest restRequest, final IRestClient restClient) {
		restRequest.setHeader(ACCEPT_HEADER, ACCEPT_HEADER_VALUE);
	}

}
