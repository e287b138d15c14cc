package com.sap.nw.gateway.odata.client.connectivity.api;

/**
 * interceptor for influencing responses. just after a request has been executed and before they are returned to the caller, all registered
 * response interceptors are called.
 * 
 * @see IRestClient
 */
public interface IRestResponseInterceptor {

    /**
     * called after a request has been executed and before the {@link IRestResponse} is returned to the caller
     * 
     * @param restRequest the new request
     * @param restResponse the response
     * @param restClient the rest client
     */
    public void onResponse(IRestRequest restRequest, IRestResponse restResponse, IRestClient restClient);

}
