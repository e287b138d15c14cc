/*
 * JAXB binding of the UpdateInstance complex type, read through getters; its elements are
 * marshalled in the order hostname, instanceNr, status.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the UpdateInstance complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateInstance", propOrder = { "hostname", "instanceNr", "status" })
public class UpdateInstance {

    // Wrapped in JAXBElement so that an absent element and a nil one can be told apart; the field
    // stays null when the element is absent.
    @XmlElementRef(name = "hostname", type = JAXBElement.class, required = false)
    protected JAXBElement<String> hostname;
    // A primitive int, so a missing element reads as 0.
    protected int instanceNr;
    @XmlElementRef(name = "status", type = JAXBElement.class, required = false)
    protected JAXBElement<String> status;

    public JAXBElement<String> getHostname() {
        return hostname;
    }

    public int getInstanceNr() {
        return instanceNr;
    }

    public JAXBElement<String> getStatus() {
        return status;
    }

}
