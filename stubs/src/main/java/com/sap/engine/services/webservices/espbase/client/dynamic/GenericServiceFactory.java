/*
 * Stand-in for the application server's web-service client runtime: the engine helper with the
 * service factory configuration.
 */
package com.sap.engine.services.webservices.espbase.client.dynamic;

public final class GenericServiceFactory {

	/** The engine side of the dynamic client runtime. */
	public static final class EngineHelper {
		private final ServiceFactoryConfig config = new ServiceFactoryConfig();

		public ServiceFactoryConfig getServiceFactoryConfig() {
			return config;
		}
	}

	public static final EngineHelper engineHelper = new EngineHelper();

	private GenericServiceFactory() {
	}
}
