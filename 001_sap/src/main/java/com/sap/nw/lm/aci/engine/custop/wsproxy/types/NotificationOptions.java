/*
 * Options of a notification, holding only a parameter list.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the NotificationOptions complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationOptions", propOrder = { "notificationParameters" })
public class NotificationOptions {

    // When left null the notificationParameters element is omitted from the request; otherwise
    // each Property in the list becomes one properties child.
    protected ArrayOfProperties notificationParameters;

    public void setNotificationParameters(ArrayOfProperties value) {
        this.notificationParameters = value;
    }

}
