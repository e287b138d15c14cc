/*
 * Turns a custom-operation web service result into plain strings: the outcome becomes "executing",
 * "completed" or "failed", and each response message becomes a severity name plus its text. Two
 * static lookup tables, filled once when the class loads, drive both conversions, and a value
 * missing from a table maps to null.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp;

import com.sap.nw.lm.aci.engine.custop.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.CustomOperationResult;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.MessageKey;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomOperationStatus {

	public static final String EXECUTING = "executing";

	public static final String COMPLETED = "completed";

	public static final String FAILED = "failed";

	static final Map<MessageKey, String> severityMapping = new HashMap<MessageKey, String>(4);
	static {
		severityMapping.put(MessageKey.ERROR, "ERROR");
		severityMapping.put(MessageKey.WARNING, "WARNING");
		severityMapping.put(MessageKey.INFO, "INFO");
		severityMapping.put(MessageKey.RESULT, "RESULT");
		severityMapping.put(MessageKey.DEBUG, "DEBUG");

	}
	private static final Map<OperationResult, String> statusMapping = new HashMap<OperationResult, String>(4);

	static {

		// Failures and timeouts both report "failed", and warnings still count as "completed", so
		// the status string alone cannot tell these pairs apart.
		statusMapping.put(OperationResult.FAILED, FAILED);
		statusMapping.put(OperationResult.TIMEOUT, FAILED);
		statusMapping.put(OperationResult.SUCCESS, COMPLETED);
		statusMapping.put(OperationResult.WARNING, COMPLETED);
		statusMapping.put(OperationResult.RUNNING, EXECUTING);

	}

	public static class CustomOperationMessage {
		private String severity;
		private String message;

		public CustomOperationMessage(MessageKey mKey, String message) {
			this.severity = severityMapping.get(mKey);
			this.message = message;
		}

		public CustomOperationMessage(ResponseMessage responseMessage) {
			// The message key is unwrapped before lookup; convertToMessages calls this constructor
			// only after checking that key and value are present.
			this.severity = severityMapping.get(responseMessage.getMessageKey().getValue());
			this.message = responseMessage.getMessageValue().getValue();
		}

		public String getSeverity() {
			return severity;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			final StringBuilder buf = new StringBuilder();
			// Gives the severity in brackets followed directly by the text, e.g. "[ERROR]disk
			// full"; an unmapped key prints "[null]".
			buf.append('[').append(severity).append(']').append(message);
			return buf.toString();
		}

	}

	private String operationStatus;
	private String operationId;
	private List<CustomOperationMessage> messages;

	public String getOperationStatus() {
		return operationStatus;
	}

	public String getOperationId() {
		return operationId;
	}

	public List<CustomOperationMessage> getMessages() {
		return messages;
	}

	public CustomOperationStatus(OperationResult operationResult, String operationId, ArrayOfResponseMessages arm) {
		// Any OperationResult not in statusMapping leaves operationStatus null.
		this.operationStatus = statusMapping.get(operationResult);
		this.operationId = operationId;
		messages = convertToMessages(arm);
	}

	public CustomOperationStatus(CustomOperationResult result) {
		// A missing operation ID is passed on as null rather than unwrapped.
		this(result.getOperationResult(), result.getOperationID() != null ? result.getOperationID().getValue() : null, result.getOperationMessages());

	}

	public static List<CustomOperationMessage> convertToMessages(final ArrayOfResponseMessages arm) {
		// Returns null, not an empty list, when the message array or its inner list is absent; an
		// empty inner list yields an empty list.
		if (arm == null)
			return null;
		List<ResponseMessage> messages = arm.getMessages();
		if (null != messages) {
			List<CustomOperationMessage> custOpMsgs = new ArrayList<CustomOperationMessage>(messages.size());
			for (ResponseMessage responseMessage : messages) {
				// Entries lacking a key or value are dropped, so the result can be shorter than
				// the input list.
				if (null != responseMessage && null != responseMessage.getMessageKey() && null != responseMessage.getMessageValue()) {
					custOpMsgs.add(new CustomOperationMessage(responseMessage));
				}
			}
			return custOpMsgs;
		}

		return null;
	}
}
