/*
 * One name/value pair of an ArrayOfProperties, filled by the caller through its setters.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the Property complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Property", propOrder = { "propName", "propValue", "secure" })
public class Property {

    protected String propName;
    protected String propValue;
    // Primitive, so the secure element is always sent, as false unless setSecure(true) was called.
    protected boolean secure;

    public void setPropName(String value) {
        this.propName = value;
    }

    public void setPropValue(String value) {
        this.propValue = value;
    }

    public void setSecure(boolean value) {
        this.secure = value;
    }

}
