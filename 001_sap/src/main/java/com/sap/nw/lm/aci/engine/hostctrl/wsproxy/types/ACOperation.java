/*
 * Carries one operation for JAXB marshalling: an operation code plus its argument list, written as
 * XML elements in propOrder order. With field access, JAXB reads the fields directly, and callers
 * fill them through the two setters.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ACOperation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ACOperation", propOrder = { "mOperationCode", "mOperationArguments" })
public class ACOperation {

    protected ACOperationCode mOperationCode;
    protected ArrayOfACOperationArguments mOperationArguments;

    public void setMOperationCode(ACOperationCode value) {
        this.mOperationCode = value;
    }

    public void setMOperationArguments(ArrayOfACOperationArguments value) {
        this.mOperationArguments = value;
    }

}
