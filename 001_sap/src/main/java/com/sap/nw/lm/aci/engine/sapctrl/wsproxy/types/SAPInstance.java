/*
 * One instance entry from a response. JAXB fills the five fields directly, in propOrder sequence.
 * The three int fields read 0 when their elements are missing, so an absent port and a port of 0
 * look the same here.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the SAPInstance complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SAPInstance", propOrder = { "hostname", "instanceNr", "httpPort", "httpsPort", "features" })
public class SAPInstance {

    protected String hostname;
    protected int instanceNr;
    protected int httpPort;
    protected int httpsPort;
    protected String features;

    public String getHostname() {
        return hostname;
    }

    public int getInstanceNr() {
        return instanceNr;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public String getFeatures() {
        return features;
    }

}
