package com.sap.nw.gateway.odata.client.exceptions;

/**
 * Thrown when an EDM type cannot be mapped to a Java type.
 */
public class TypeConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public TypeConversionException(String message) {
		super(message);
	}
}
