/*
 * Answer of receiveNotification.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the NotificationResult complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationResult", propOrder = { "confirmNotification" })
public class NotificationResult {

    // Primitive, so if the response lacks the element the value stays false and reads as not
    // confirmed.
    protected boolean confirmNotification;

    public boolean isConfirmNotification() {
        return confirmNotification;
    }

}
