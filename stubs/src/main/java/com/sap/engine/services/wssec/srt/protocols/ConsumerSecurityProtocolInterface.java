/*
 * Stand-in for the application server's web-service security runtime: the security settings of
 * one client stub.
 */
package com.sap.engine.services.wssec.srt.protocols;

import javax.xml.ws.BindingProvider;

public class ConsumerSecurityProtocolInterface {

	private final BindingProvider stub;

	ConsumerSecurityProtocolInterface(BindingProvider stub) {
		this.stub = stub;
	}

	public AuthenticationContextInterface getClientAuthenticationContext() {
		return new AuthenticationContextInterface(stub);
	}
}
