/*
 * Holds one key and value pair read from a response. JAXB sets both fields directly because access
 * is by field, so an element missing from the response leaves its field null, and the getters only
 * read it back.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ResponseMessage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseMessage", propOrder = { "mMessageKey", "mMessageValue" })
public class ResponseMessage {

    protected String mMessageKey;
    protected String mMessageValue;

    public String getMMessageKey() {
        return mMessageKey;
    }

    public String getMMessageValue() {
        return mMessageValue;
    }

}
