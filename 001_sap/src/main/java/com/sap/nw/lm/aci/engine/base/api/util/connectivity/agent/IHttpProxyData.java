package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

/**
 * Connection data of an HTTP proxy.
 * 
 */
public interface IHttpProxyData {
    /** id (alias of this connection data) */
    String getId();

    /** expected to be unique (not enforced atm) */
    String getLabel();
    /** host name of the proxy */
    String getHost();
    /** (port of proxy) */
    int getPort();
    /** user for this proxy */
    String getUser();
    /** user password */
    String getPassword();
}
