/*
 * Stand-in for the application server's locking service: a technical failure of the locking
 * service (here: a request it does not understand).
 */
package com.sap.engine.frame.core.locking;

public class TechnicalLockException extends Exception {

	private static final long serialVersionUID = 1L;

	public TechnicalLockException(String message) {
		super(message);
	}
}
