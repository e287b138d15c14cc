/*
 * Carries fault details that JAXB unmarshals: a numeric fault code, a message text and a list of
 * response messages.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OperationException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationException", propOrder = { "mFaultCode", "mMessage", "mResponseMessages" })
public class OperationException {

    // As a primitive int, the fault code reads 0 when the XML omits it, so a code of 0 can't be
    // told apart from a missing one.
    protected int mFaultCode;
    protected String mMessage;
    protected ArrayOfResponseMessages mResponseMessages;

    public int getMFaultCode() {
        return mFaultCode;
    }

    public String getMMessage() {
        return mMessage;
    }

    public ArrayOfResponseMessages getMResponseMessages() {
        return mResponseMessages;
    }

}
