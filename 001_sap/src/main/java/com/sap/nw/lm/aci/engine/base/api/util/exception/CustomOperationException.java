/*
 * Represents a failed custom operation. The fault-based constructor copies the fault's message
 * text into messageEx and converts its optional response messages through
 * CustomOperationStatus.convertToMessages. The plain constructor leaves both fields null. toString
 * puts every non-null converted message, each followed by a space, in front of the standard
 * Throwable text.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.CustomOperationStatus;
import com.sap.nw.lm.aci.engine.custop.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.OperationException;

import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Exception thrown for a custom operation error.
 * 
 * 
 */
public class CustomOperationException extends EngineBaseException {

	private List<CustomOperationStatus.CustomOperationMessage> messages;
	private String messageEx;

    private static final long serialVersionUID = 7026253932521382055L;

    /**
     * Constructor.
     * 
     * @param message
     * @param cause
     */
    public CustomOperationException(String message, Throwable cause) {
        super(message, cause);
    }

	public CustomOperationException(String message, OperationExceptionFault cause) {
		super(message, cause);
		OperationException ex = cause.getFaultInfo();
		this.messageEx = ex.getMessage().getValue();

		JAXBElement<ArrayOfResponseMessages> exRm = ex.getResponseMessages();
		// The response-message element is optional; when it is absent, messages stays null and
		// toString prints only the inherited text.
		if (exRm != null) {
			ArrayOfResponseMessages arm = exRm.getValue();
			this.messages = CustomOperationStatus.convertToMessages(arm);
		}
	}

    @Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		if (messages != null) {
			for (CustomOperationStatus.CustomOperationMessage msg : messages) {
				// Null entries are skipped. For example, messages "A", null and "B" produce "A B "
				// followed by super.toString().
				if (msg == null) {
					continue;
				}
				buf.append(msg.getMessage());
				buf.append(' ');
			}
		}
		buf.append(super.toString());
		return buf.toString();
    }

	public List<CustomOperationStatus.CustomOperationMessage> getMessages() {
		return messages;
	}

	public String getMessageEx() {
		return messageEx;
	}
}
