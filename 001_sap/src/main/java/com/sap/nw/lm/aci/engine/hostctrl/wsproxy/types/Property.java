/*
 * Key/value string pair used both in request arguments and in database descriptions, so it has
 * getters and setters. JAXB maps the fields to mKey then mValue elements.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the Property complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property", propOrder = { "mKey", "mValue" })
public class Property {

    // Neither setter checks for null, and a null field is left out when marshalling.
    protected String mKey;
    protected String mValue;

    public String getMKey() {
        return mKey;
    }

    public void setMKey(String value) {
        this.mKey = value;
    }

    public String getMValue() {
        return mValue;
    }

    public void setMValue(String value) {
        this.mValue = value;
    }

}
