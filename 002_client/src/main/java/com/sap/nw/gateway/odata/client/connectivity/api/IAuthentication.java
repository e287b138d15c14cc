package com.sap.nw.gateway.odata.client.connectivity.api;

/**
 * Marker interface for authentication object that is specified when creating a new Rest Client object.
 */
public interface IAuthentication {

}
