/*
 * Stand-in for the application server's user-management API (com.sap.security.api): the checked
 * failure of every user-management call.
 */
package com.sap.security.api;

public class UMException extends Exception {

	private static final long serialVersionUID = 1L;

	public UMException(String message) {
		super(message);
	}

	public UMException(Throwable cause, String message) {
		super(message, cause);
	}

	/**
	 * The message of this exception followed by the messages of its causes, one per line when
	 * withCauses is true.
	 */
	public String getMessages(boolean withCauses) {
		StringBuilder sb = new StringBuilder(String.valueOf(getMessage()));
		for (Throwable t = getCause(); withCauses && t != null; t = t.getCause()) {
			sb.append('\n').append(t.getClass().getName()).append(": ").append(t.getMessage());
		}
		return sb.toString();
	}
}
