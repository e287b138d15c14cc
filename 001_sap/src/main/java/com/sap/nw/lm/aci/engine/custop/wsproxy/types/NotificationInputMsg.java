/*
 * Input of receiveNotification, built by the caller through its two setters; it has no getters.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the NotificationInputMsg complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NotificationInputMsg", propOrder = { "notificationXML", "notificationOptions" })
public class NotificationInputMsg {

    // Sent as element text, so any XML markup in the string is escaped when marshalled, not
    // embedded as child elements.
    protected String notificationXML;
    protected NotificationOptions notificationOptions;

    public void setNotificationXML(String value) {
        this.notificationXML = value;
    }

    public void setNotificationOptions(NotificationOptions value) {
        this.notificationOptions = value;
    }

}
