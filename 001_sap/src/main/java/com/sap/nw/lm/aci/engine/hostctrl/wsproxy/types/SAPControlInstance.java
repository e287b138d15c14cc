/*
 * Carries the identity and login of one instance so it can be sent in a request. Callers fill it
 * through the setters, and JAXB marshals the six fields directly, in propOrder sequence. Because
 * no getters are declared, Java code reads the values back only through the marshalled XML.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the SAPControlInstance complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SAPControlInstance", propOrder = { "mSid", "mSystemNumber", "mHostname", "mStartProfilePath", "mUsername", "mPassword" })
public class SAPControlInstance {

    protected String mSid;
    protected String mSystemNumber;
    protected String mHostname;
    protected String mStartProfilePath;
    protected String mUsername;
    // Kept as a plain String on the object like the other five fields, and written out last, after
    // mUsername.
    protected String mPassword;

    public void setMSid(String value) {
        this.mSid = value;
    }

    public void setMSystemNumber(String value) {
        this.mSystemNumber = value;
    }

    public void setMHostname(String value) {
        this.mHostname = value;
    }

    public void setMStartProfilePath(String value) {
        this.mStartProfilePath = value;
    }

    public void setMUsername(String value) {
        this.mUsername = value;
    }

    public void setMPassword(String value) {
        this.mPassword = value;
    }

}
