/*
 * Stand-in for the application server's destination API (com.sap.security.core.server.destinations.api):
 * an error of the destination service with its message id.
 */
package com.sap.security.core.server.destinations.api;

public class DestinationException extends Exception {

	private static final long serialVersionUID = 1L;

	static final String ALREADY_EXISTS = "DEST.EXISTS";
	static final String NOT_FOUND = "DEST.NOT_FOUND";
	static final String UNKNOWN_TYPE = "DEST.UNKNOWN_TYPE";
	static final String SERVICE_UNAVAILABLE = "DEST.UNAVAILABLE";

	private final IDMessage idMessage;

	DestinationException(String messageId, String message) {
		super(message);
		this.idMessage = new IDMessage(messageId);
	}

	public IDMessage getIDMessage() {
		return idMessage;
	}

	/** The message id of the error. */
	public static final class IDMessage {

		private final String messageId;

		IDMessage(String messageId) {
			this.messageId = messageId;
		}

		public String getMessageID() {
			return messageId;
		}
	}
}
