package com.sap.nw.lm.aci.engine.base.api.util.xml;

/**
 * Raised when {@link GenericSerializer} cannot turn an object into XML or back.
 */
public class SerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
