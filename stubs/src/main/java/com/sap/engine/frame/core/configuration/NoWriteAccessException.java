/*
 * Stand-in for the application server's configuration manager: NoWriteAccessException, a ConfigurationException
 * the configuration store raises.
 */
package com.sap.engine.frame.core.configuration;

public class NoWriteAccessException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public NoWriteAccessException(String message) {
		super(message);
	}
}
