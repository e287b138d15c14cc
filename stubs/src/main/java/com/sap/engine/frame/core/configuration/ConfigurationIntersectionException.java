/*
 * Stand-in for the application server's configuration manager: ConfigurationIntersectionException, a ConfigurationException
 * the configuration store raises.
 */
package com.sap.engine.frame.core.configuration;

public class ConfigurationIntersectionException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public ConfigurationIntersectionException(String message) {
		super(message);
	}
}
