/*
 * Result of one operation, unmarshalled by JAXB: an operation ID string and the list of response
 * messages it produced.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OperationResult complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationResult", propOrder = { "mOperationID", "mOperationResults" })
public class OperationResult {

    protected String mOperationID;
    // getMOperationResults() returns null when no element arrived, while the wrapper's getItem()
    // gives a non-null list once the wrapper exists.
    protected ArrayOfResponseMessages mOperationResults;

    public String getMOperationID() {
        return mOperationID;
    }

    public ArrayOfResponseMessages getMOperationResults() {
        return mOperationResults;
    }

}
