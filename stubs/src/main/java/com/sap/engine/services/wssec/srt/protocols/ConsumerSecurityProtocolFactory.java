/*
 * Stand-in for the application server's web-service security runtime: hands out the security
 * protocol of a client stub (a JAX-WS port, i.e. a BindingProvider).
 */
package com.sap.engine.services.wssec.srt.protocols;

import javax.xml.ws.BindingProvider;

public final class ConsumerSecurityProtocolFactory {

	private ConsumerSecurityProtocolFactory() {
	}

	public static ConsumerSecurityProtocolInterface getSecurityProtocol(Object stub) {
		if (!(stub instanceof BindingProvider)) {
			throw new IllegalArgumentException("Not a web service client stub: " + stub);
		}
		return new ConsumerSecurityProtocolInterface((BindingProvider) stub);
	}
}
