/*
 * Stand-in for the application server's web-service runtime: named properties of a client
 * configuration.
 */
package com.sap.engine.interfaces.webservices.esp;

import java.util.Map;

public class ConfigurationContext {

	private final Map<String, Object> properties;

	public ConfigurationContext(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
