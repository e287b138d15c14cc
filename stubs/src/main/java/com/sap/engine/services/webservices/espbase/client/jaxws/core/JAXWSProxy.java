/*
 * Stand-in for the application server's web-service client runtime: a client stub made by the
 * server's own JAX-WS runtime, which exposes its configuration.
 */
package com.sap.engine.services.webservices.espbase.client.jaxws.core;

import com.sap.engine.services.webservices.espbase.client.bindings.ClientConfigurationContext;

public interface JAXWSProxy {

	ClientConfigurationContext _getConfigurationContext();
}
