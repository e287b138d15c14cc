package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the NotificationException complex type; the client reads none of its fields.
 */
@XmlType(name = "NotificationException")
public class NotificationException {

}
