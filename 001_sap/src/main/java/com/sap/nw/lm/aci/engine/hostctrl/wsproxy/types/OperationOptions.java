/*
 * Options for an operation request: a timeout and a list of instance option flags, marshalled by
 * JAXB in propOrder order.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OperationOptions complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationOptions", propOrder = { "mTimeout", "mOptions" })
public class OperationOptions {

    // As a primitive long, mTimeout is always written, and it is 0 when setMTimeout is never
    // called.
    protected long mTimeout;
    protected ArrayOfInstanceOptionsFlags mOptions;

    public void setMTimeout(long value) {
        this.mTimeout = value;
    }

    public void setMOptions(ArrayOfInstanceOptionsFlags value) {
        this.mOptions = value;
    }

}
