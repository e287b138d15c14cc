/*
 * Holds one attribute as name, type and value strings, which JAXB unmarshalling writes straight
 * into the fields. Callers read them through the getters, and an element missing from the XML
 * leaves its field null.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the CIMAttribute complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CIMAttribute", propOrder = { "mName", "mType", "mValue" })
public class CIMAttribute {

    protected String mName;
    protected String mType;
    protected String mValue;

    public String getMName() {
        return mName;
    }

    public String getMType() {
        return mType;
    }

    public String getMValue() {
        return mValue;
    }

}
