/*
 * Wraps a host-control OperationExceptionFault in an EngineException. It builds a message from the
 * fault's message text, its fault code, and each response text that follows an error severity
 * entry.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;

import java.util.List;

public class ACOSPrepException extends EngineException {

	private static final long serialVersionUID = 3305356661194160738L;

	private String errorMessage = null;
	private final OperationExceptionFault e;

	public ACOSPrepException(OperationExceptionFault e) {
		super(e);
		this.e = e;
		OperationException oe = e.getFaultInfo();
		String message = oe.getMMessage() + " (Fault Code: " + oe.getMFaultCode() + ")";

		List<ResponseMessage> respMsgs = oe.getMResponseMessages().getItem();
		StringBuilder errMsg = new StringBuilder();
		// The severity entry works as a switch for the text entries after it. For example,
		// Severity "Error", Text "A", Severity "Info", Text "B" collects only "A\n".
		boolean addNextMessage = false;

		for (ResponseMessage rm : respMsgs) {
			String value = rm.getMMessageValue();
			if ("LogMsg/Severity".equals(rm.getMMessageKey())) {
				// Matching is case-insensitive and ignores surrounding blanks, so " error " also
				// switches collection on.
				addNextMessage = "Error".equalsIgnoreCase(value.trim());
			} else if (addNextMessage && "LogMsg/Text".equals(rm.getMMessageKey())) {
				errMsg.append(value).append('\n');
			}
		}
		errorMessage = message + " ACOSPrep Messages: \n" + errMsg.toString();
	}

	@Override
	public String getMessage() {
		// The constructor assigns errorMessage on every path, so the composed text is what callers
		// receive.
		if (errorMessage != null) {
			return errorMessage;
		}
		return super.getMessage();
	}

	public OperationExceptionFault getOperationExceptionFault() {
		return e;
	}
}
