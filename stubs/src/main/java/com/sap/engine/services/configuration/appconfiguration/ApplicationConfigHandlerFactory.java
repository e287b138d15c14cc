/*
 * Stand-in for the application server's application configuration service (bound under the name
 * "ApplicationConfiguration"): hands out the configuration handler factory of the application.
 */
package com.sap.engine.services.configuration.appconfiguration;

import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;

public class ApplicationConfigHandlerFactory {

	private final ConfigurationHandlerFactory factory;

	public ApplicationConfigHandlerFactory(ConfigurationHandlerFactory factory) {
		this.factory = factory;
	}

	public ConfigurationHandlerFactory getConfigurationHandlerFactory() throws ConfigurationException {
		return factory;
	}
}
