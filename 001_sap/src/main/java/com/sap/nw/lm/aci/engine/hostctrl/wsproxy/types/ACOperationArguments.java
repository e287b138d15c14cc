/*
 * Carries one name/value pair of argument strings for an operation, marshalled by JAXB straight
 * from the fields in propOrder order.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ACOperationArguments complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ACOperationArguments", propOrder = { "mArgumentsName", "mArgumentsValue" })
public class ACOperationArguments {

    // Renaming either field needs the same change in propOrder, since JAXB matches those entries
    // to field names when the context is built.
    protected String mArgumentsName;
    protected String mArgumentsValue;

    public void setMArgumentsName(String value) {
        this.mArgumentsName = value;
    }

    public void setMArgumentsValue(String value) {
        this.mArgumentsValue = value;
    }

}
