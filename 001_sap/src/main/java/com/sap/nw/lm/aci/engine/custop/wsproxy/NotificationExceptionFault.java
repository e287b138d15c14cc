/*
 * Checked exception that JAX-WS raises from receiveNotification when the service answers with a
 * NotificationException fault, keeping the fault detail next to the message.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy;

import com.sap.nw.lm.aci.engine.custop.wsproxy.types.NotificationException;

import javax.xml.ws.WebFault;

/**
 * The fault of a notification the custom operation service refused.
 */
@WebFault(name = "NotificationException", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/")
public class NotificationExceptionFault extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Unmarshalled fault detail; NotificationException has no fields, so it signals only which
     * fault came back.
     */
    private NotificationException faultInfo;

    public NotificationExceptionFault(String message, NotificationException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public NotificationExceptionFault(String message, NotificationException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public NotificationException getFaultInfo() {
        return faultInfo;
    }
}
