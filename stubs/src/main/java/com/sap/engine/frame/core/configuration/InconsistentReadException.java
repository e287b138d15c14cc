/*
 * Stand-in for the application server's configuration manager: InconsistentReadException, a ConfigurationException
 * the configuration store raises.
 */
package com.sap.engine.frame.core.configuration;

public class InconsistentReadException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public InconsistentReadException(String message) {
		super(message);
	}
}
