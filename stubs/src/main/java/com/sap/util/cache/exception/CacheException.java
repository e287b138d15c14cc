/*
 * Stand-in for the application server's cache API: the checked exception of its cache operations.
 */
package com.sap.util.cache.exception;

public class CacheException extends Exception {

	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		super(message);
	}
}
