/*
 * Stand-in for the application server's locking service: the lock is held by someone else.
 */
package com.sap.engine.frame.core.locking;

public class LockException extends Exception {

	private static final long serialVersionUID = 1L;

	public LockException(String message) {
		super(message);
	}
}
