package com.sap.nw.gateway.odata.client.connectivity.api;

import com.sap.nw.gateway.odata.client.exceptions.RestClientException;

import java.util.List;
import java.util.Map;

/**
 * A rest client instance. executes a {@link IRestRequest} and returns a {@link IRestResponse}.
 */
public interface IRestClient {

    /**
     * executes a request and returns a response
     * 
     * @param request the request
     * @return the response
     * @throws {@link RestClientException} in case it was not possible to compleate the request
     */
    public IRestResponse execute(IRestRequest request) throws RestClientException;

    /**
     * registers a request interceptor
     * 
     * @param requestInterceptor a new request interceptor
     */
    public void registerRequestInterceptor(IRestRequestInterceptor requestInterceptor);

    /**
     * returns a list of all registered request interceptors
     * 
     * @return the list of request interceptors
     */
    public List<IRestRequestInterceptor> getRequestInterceptors();

    /**
     * unregisteres an already registered request interceptor
     * 
     * @param requestInterceptor the interceptor to unregister
     */
    public void unregisterRequestInterceptor(IRestRequestInterceptor requestInterceptor);

    /**
     * registers a response interceptor
     * 
     * @param interceptor a new response interceptor
     */
    public void registerResponseInterceptor(IRestResponseInterceptor interceptor);

    /**
     * returns a list of all registered response interceptors
     * 
     * @return the list of response interceptors
     */
    public List<IRestResponseInterceptor> getResponseInterceptors();

    /**
     * unregisteres an already registered response interceptor
     * 
     * @param responseInterceptor the interceptor to unregister
     */
    public void unregisterResponseInterceptor(IRestResponseInterceptor responseInterceptor);

    /**
     * DefaultRestClient sends all stored cookies with every request, joined into one Cookie header
     * as name=value pairs separated by semicolons.
     */
    public String getCookie(String key);

    public void setCookie(String key, String value);

    /**
     * DefaultRestClient keeps the given map itself, not a copy, so later changes to it show up in
     * requests. The map must not be null.
     */
    public void setCookies(Map<String, String> cookies);

    /**
     * Returns the live map; changes made through it reach the next request.
     */
    public Map<String, String> getCookies();
    
}
