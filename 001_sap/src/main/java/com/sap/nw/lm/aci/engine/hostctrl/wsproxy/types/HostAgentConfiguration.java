/*
 * Describes one configuration entry to send through JAXB: a target, a name and a list of
 * configuration strings, written as elements in propOrder order.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the HostAgentConfiguration complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HostAgentConfiguration", propOrder = { "target", "name", "configuration" })
public class HostAgentConfiguration {

    protected String target;
    protected String name;
    protected ArrayOfString configuration;

    public void setTarget(String value) {
        this.target = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    // The wrapper is stored by reference, so lines added to its getItem() list after this call are
    // still marshalled.
    public void setConfiguration(ArrayOfString value) {
        this.configuration = value;
    }

}
