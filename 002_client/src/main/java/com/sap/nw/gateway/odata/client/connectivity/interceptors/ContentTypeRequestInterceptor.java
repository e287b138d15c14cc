/*
 * Gives requests a default content type of Atom XML. An explicitly set content type is left as it
 * is.
 */
package com.sap.nw.gateway.odata.client.connectivity.interceptors;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor;

/**
 * By default sets content type of request to ATOM payload.
 *
 */
public class ContentTypeRequestInterceptor implements IRestRequestInterceptor {

	private static final String APPLICATION_ATOM_XML = "application/atom+xml";

	/* (non-Javadoc)
	 * @see com.sap.nw.gateway.odata.client.connectivity.api.IRestRequestInterceptor#onRequest(com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest, com.sap.nw.gateway.odata.client.connectivity.api.IRestClient)
	 */
	public void onRequest(final IRestRequest restRequest, final IRestClient restClient) {
		// Only a null content type is replaced. An empty string counts as set and stays.
		if (restRequest.getContentType() == null) {
			restRequest.setContentType(APPLICATION_ATOM_XML);
		}
	}

}
