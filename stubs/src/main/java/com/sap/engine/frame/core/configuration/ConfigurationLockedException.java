/*
 * Stand-in for the application server's configuration manager: ConfigurationLockedException, a ConfigurationException
 * the configuration store raises.
 */
package com.sap.engine.frame.core.configuration;

public class ConfigurationLockedException extends ConfigurationException {

	private static final long serialVersionUID = 1L;

	public ConfigurationLockedException(String message) {
		super(message);
	}
}
