/*
 * Checked exception for JSON parse errors; it also wraps tokenizer I/O failures by their message.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

public class IBM_JSONException extends Exception {
	
	/**
	 * generated id
	 */
	private static final long serialVersionUID = 1L;

	public IBM_JSONException(final String s) {
		super(s);
	}
}
