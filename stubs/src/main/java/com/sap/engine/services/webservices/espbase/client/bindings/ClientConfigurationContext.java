/*
 * Stand-in for the application server's web-service client runtime: the configuration of one
 * client stub, i.e. its request context.
 */
package com.sap.engine.services.webservices.espbase.client.bindings;

import com.sap.engine.interfaces.webservices.esp.ConfigurationContext;

import java.util.Map;

public class ClientConfigurationContext {

	private final ConfigurationContext persistable;

	public ClientConfigurationContext(Map<String, Object> requestContext) {
		this.persistable = new ConfigurationContext(requestContext);
	}

	public ConfigurationContext getPersistableContext() {
		return persistable;
	}
}
