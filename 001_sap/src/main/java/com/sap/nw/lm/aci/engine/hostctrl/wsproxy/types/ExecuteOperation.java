/*
 * Root request element for running a named operation: the operation name, its key/value arguments
 * as a property list, and options such as a timeout. JAXB marshals it under the given namespace,
 * with the three children in propOrder order. Callers build it through the setters before sending.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ExecuteOperation element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "aOperation", "aArguments", "aOptions" })
@XmlRootElement(name = "ExecuteOperation", namespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/")
public class ExecuteOperation {

    // A field left null is dropped from the marshalled XML, since none is marked nillable.
    protected String aOperation;
    protected ArrayOfProperty aArguments;
    protected OperationOptions aOptions;

    public String getAOperation() {
        return aOperation;
    }

    public void setAOperation(String value) {
        this.aOperation = value;
    }

    public ArrayOfProperty getAArguments() {
        return aArguments;
    }

    public void setAArguments(ArrayOfProperty value) {
        this.aArguments = value;
    }

    public OperationOptions getAOptions() {
        return aOptions;
    }

    public void setAOptions(OperationOptions value) {
        this.aOptions = value;
    }

}
