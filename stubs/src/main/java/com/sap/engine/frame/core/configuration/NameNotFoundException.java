/*
 * Stand-in for the application server's configuration manager: NameNotFoundException, a ConfigurationException
 * the configuration store raises.
 */
package com.sap.engine.frame.core.configuration;

public class NameNotFoundException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public NameNotFoundException(String message) {
		super(message);
	}
}
