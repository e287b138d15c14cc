package com.sap.nw.gateway.odata.client.connectivity.api;

/**
 * abstract factory for creating new rest client instances. These factories can be registered through
 * {@link RestClientFactory#setFactory(RestClientAbstractFactory)}.
 * 
 */
public interface RestClientAbstractFactory {
    
    /**
     * May return null for an unsupported authentication type, as the default factory does.
     */
    public IRestClient createInstance(IServerConnectionParameters serverConnectionDetails, IAuthentication auth);
    
}
