/*
 * Read-only record of one access point, unmarshalled from a response. JAXB writes the five fields
 * directly through field access, in propOrder sequence.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the AccessPoint complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessPoint", propOrder = { "address", "port", "protocol", "processname", "active" })
public class AccessPoint {

    protected String address;
    // A primitive, so a missing port element leaves 0 here, while the String fields stay null in
    // the same case.
    protected int port;
    protected String protocol;
    protected String processname;
    protected String active;

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProcessname() {
        return processname;
    }

    public String getActive() {
        return active;
    }

}
