package com.sap.nw.gateway.odata.client.connectivity.security;

import com.sap.nw.gateway.odata.client.connectivity.api.IAuthentication;

/**
 * User name and password for HTTP basic authentication.
 */
public interface IBasicAuthentication extends IAuthentication {

	public String getUserName();

	public String getPassword();
}
