package com.sap.nw.gateway.odata.client.connectivity.api;

import com.sap.nw.gateway.odata.client.connectivity.impl.RestClientDefaultFactory;

/**
 * Factory for creating new rest client instances. By default, the {@link RestClientDefaultFactory} is used.
 * 
 * @see RestClientDefaultFactory
 */
public class RestClientFactory {
    
    /**
     * Shared by all callers. Replacing it changes how every later client is built; clients already
     * created are unaffected.
     */
    private static RestClientAbstractFactory factory = new RestClientDefaultFactory();
    
    /**
     * 
     * @param serverConnectionDetails the connection parameters of the backend system
     * @param auth the authentication to use
     * @return the instance of the {@link IRestClient}
     */
    public static IRestClient createInstance(IServerConnectionParameters serverConnectionDetails, IAuthentication auth) {
        return factory.createInstance(serverConnectionDetails, auth);
    }
    
    /**
     * sets a new rest client abstract factory
     * 
     * @param factory the new abstract factory
     */
    public static void setFactory(RestClientAbstractFactory factory) {
        // Takes effect from the next createInstance call. A null factory makes that call fail.
        RestClientFactory.factory = factory;
    }
}
