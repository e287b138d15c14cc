package com.sap.nw.lm.aci.engine.custop.wsproxy;

import com.sap.nw.lm.aci.engine.custop.wsproxy.types.OperationException;

import javax.xml.ws.WebFault;

/**
 * The fault of a failed custom operation. Its fault info carries the message and the response
 * messages the operation wrote before it failed.
 */
@WebFault(name = "OperationException", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/")
public class OperationExceptionFault extends Exception {

    private static final long serialVersionUID = 1L;

    private OperationException faultInfo;

    public OperationExceptionFault(String message, OperationException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public OperationExceptionFault(String message, OperationException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public OperationException getFaultInfo() {
        return faultInfo;
    }
}
