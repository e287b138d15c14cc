/*
 * Binds one segment element: two integer codes plus an optional version and hostname, which JAXB
 * fills through the fields in propOrder order.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ALMONSEG complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ALMONSEG", propOrder = { "segmentStatus", "segmentType", "version", "hostname" })
public class ALMONSEG {

    // A primitive int, so an absent element leaves 0 and cannot be told apart from a sent 0.
    protected int segmentStatus;
    protected int segmentType;
    // Wrapped so that absent (null) and nil (isNil() true) stay distinct;
    // ObjectFactory.createALMONSEGVersion builds a matching wrapper scoped to ALMONSEG.
    @XmlElementRef(name = "version", type = JAXBElement.class, required = false)
    protected JAXBElement<String> version;
    @XmlElementRef(name = "hostname", type = JAXBElement.class, required = false)
    protected JAXBElement<String> hostname;

    public int getSegmentStatus() {
        return segmentStatus;
    }

    public int getSegmentType() {
        return segmentType;
    }

    public JAXBElement<String> getVersion() {
        return version;
    }

    public JAXBElement<String> getHostname() {
        return hostname;
    }

}
