/*
 * Read-only view of one instance returned by a response. JAXB sets the four fields directly from
 * elements named after them, in propOrder sequence, and any element the response omits leaves its
 * field null. It is a separate class from the sapctrl SAPInstance of the same simple name.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the SAPInstance complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SAPInstance", propOrder = { "mSid", "mSystemNumber", "mHostname", "mSapVersionInfo" })
public class SAPInstance {

    protected String mSid;
    protected String mSystemNumber;
    protected String mHostname;
    protected String mSapVersionInfo;

    public String getMSid() {
        return mSid;
    }

    public String getMSystemNumber() {
        return mSystemNumber;
    }

    public String getMHostname() {
        return mHostname;
    }

    public String getMSapVersionInfo() {
        return mSapVersionInfo;
    }

}
