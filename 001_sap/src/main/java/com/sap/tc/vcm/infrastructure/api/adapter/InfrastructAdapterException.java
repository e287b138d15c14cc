package com.sap.tc.vcm.infrastructure.api.adapter;

/**
 * Raised by the infrastructure adapter framework and its adapters.
 */
public class InfrastructAdapterException extends Exception {
	private static final long serialVersionUID = 1L;

	public InfrastructAdapterException(String message) {
		super(message);
	}

	public InfrastructAdapterException(String message, Throwable cause) {
		super(message, cause);
	}
}
