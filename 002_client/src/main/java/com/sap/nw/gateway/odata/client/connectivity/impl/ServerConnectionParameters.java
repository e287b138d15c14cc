/*
 * Immutable set of connection values, all given once at construction. DefaultRestClient builds its
 * base URL from the host, the port and the HTTPS flag. It adds the client id as sap-client when
 * the id is not blank.
 */
package com.sap.nw.gateway.odata.client.connectivity.impl;

import com.sap.nw.gateway.odata.client.connectivity.api.IServerConnectionParameters;

public class ServerConnectionParameters implements IServerConnectionParameters {

    private String host;
    /**
     * Kept as text and appended to the URL as given, with no range check.
     */
    private String port; 
    private String clientId;
    private boolean useHttps;

    public ServerConnectionParameters(String host, String port, String clientId, boolean useHttps) {
        this.host = host;
        this.port = port;
        this.clientId = clientId;
        this.useHttps = useHttps;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPort() {
        return port;
    }

    @Override
    public boolean useHttps() {
        return useHttps;
    }

    @Override
    public String getClient() {
        return clientId;
    }

}
