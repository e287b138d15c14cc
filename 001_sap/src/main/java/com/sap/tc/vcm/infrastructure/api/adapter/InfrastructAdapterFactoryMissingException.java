package com.sap.tc.vcm.infrastructure.api.adapter;

/**
 * Raised when no factory is registered for the factory id of an adapter configuration.
 */
public class InfrastructAdapterFactoryMissingException extends InfrastructAdapterException {
	private static final long serialVersionUID = 1L;

	public InfrastructAdapterFactoryMissingException(String message) {
		super(message);
	}
}
