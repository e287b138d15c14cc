package com.sap.nw.gateway.odata.client.connectivity.api;

/**
 * paramaters object needed to instantiate a rest client.
 * 
 * @see IRestClient
 */
public interface IServerConnectionParameters {

    /**
     * 
     * @return the server host name
     */
    public String getHost();

    /**
     * 
     * @return the server port
     */
    public String getPort();

    /**
     * 
     * @return true if the server uses HTTPS
     */
    public boolean useHttps();

    /**
     * 
     * @return the server client
     */
    public String getClient();
}
