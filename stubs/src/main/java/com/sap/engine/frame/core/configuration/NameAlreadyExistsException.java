/*
 * Stand-in for the application server's configuration manager: NameAlreadyExistsException, a ConfigurationException
 * the configuration store raises.
 */
package com.sap.engine.frame.core.configuration;

public class NameAlreadyExistsException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public NameAlreadyExistsException(String message) {
		super(message);
	}
}
