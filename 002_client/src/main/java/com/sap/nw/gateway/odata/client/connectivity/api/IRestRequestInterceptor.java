package com.sap.nw.gateway.odata.client.connectivity.api;

/**
 * interceptor for influencing requests. just before a request is executed through the rest client, all registered request interceptors are
 * called
 * 
 * @see IRestClient
 */
public interface IRestRequestInterceptor {
	
    /**
     * called before a new request is executed through the rest client
     * 
     * @param request the new request
     * @param client the rest client
     */
    public void onRequest(IRestRequest request, IRestClient client);

}
