/*
 * Wraps a failure of a named HANA operation. getMessage puts the operation name before the
 * cause-derived text: "Error executing hana operation backup " plus the cause's string.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

public class HdbOperationException extends Exception {

	private static final long serialVersionUID = 3945544037992007671L;
	private final String operation;

	public HdbOperationException(String operation, Throwable cause) {
		super(cause);
		this.operation = operation;
	}
	
	@Override
	public String getMessage() {
		return "Error executing hana operation " + operation + " " + super.getMessage();
	}
	
}
