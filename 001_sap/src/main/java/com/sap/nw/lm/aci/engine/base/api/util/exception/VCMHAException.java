/*
 * Wraps a host-operation fault in an exception whose message appends the fault's error and warning
 * texts, and records the operation name. The constructor derives the message set from the fault.
 * getMessage builds the full text once and caches it, so later calls return the same string.
 */
package com.sap.nw.lm.aci.engine.base.api.util.exception;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;

import java.util.Collection;

public class VCMHAException extends ACOSPrepException {

    /**
     * Null until the first getMessage call, then holds the cached text.
     */
    StringBuilder buf = null;
    private final String acosprepOperation;
    private transient ASProvMessages asProvMessages = null;
    private static final long serialVersionUID = 4865204494392662005L;

    /**
     * @param opExecEx
     * @param acosprepOperation
     */
    public VCMHAException(OperationExceptionFault opExecEx, String acosprepOperation) {
        super(opExecEx);
        this.acosprepOperation = acosprepOperation;
        this.asProvMessages = new ASProvMessages(opExecEx);
    }
    
    @Override
    public String getMessage() {
        if(buf != null) {
            return buf.toString();
        }
        buf = new StringBuilder();
        ASProvMessages messages = getASProvMessages();
        Collection<String> messagesBySeverity = messages.getMessagesBySeverity(ASProvMessages.ASProvSeverity.ERROR, ASProvMessages.ASProvSeverity.WARNING);
        // The base message comes first, then each non-null text followed by a newline; a null
        // collection adds nothing.
        buf.append(super.getMessage());
        if(messagesBySeverity != null) {
            for(String message : messagesBySeverity) {
                if(message == null) {
                    continue;
                }
                buf.append(message).append('\n');
            }
        }
        return buf.toString();
    }

    /**
     * @return the acosprepOperation
     */
    public String getAcosprepOperation() {
        return acosprepOperation;
    }

    /**
     * @return the asProvMessages
     */
    public ASProvMessages getASProvMessages() {
        return asProvMessages;
    }
}
