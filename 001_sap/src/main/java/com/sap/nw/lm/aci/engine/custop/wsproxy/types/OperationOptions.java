/*
 * Options passed to every execute method of the custom operation port.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OperationOptions complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationOptions", propOrder = { "operationParameters", "accUsername" })
public class OperationOptions {

    // Null fields are left out of the request, so an unset parameter list or user name sends no
    // element at all.
    protected ArrayOfProperties operationParameters;
    protected String accUsername;

    public void setOperationParameters(ArrayOfProperties value) {
        this.operationParameters = value;
    }

    public void setAccUsername(String value) {
        this.accUsername = value;
    }

}
