/*
 * Stand-in for the application server's configuration manager: the checked exception of the
 * configuration store.
 */
package com.sap.engine.frame.core.configuration;

public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
