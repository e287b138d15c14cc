/*
 * Binds an element with a tid and an optional completeName. JAXB fills the fields directly, and
 * the getters only hand back what unmarshalling stored.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ALGTIDLNRC complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ALGTIDLNRC", propOrder = { "tid", "completeName" })
public class ALGTIDLNRC {

    protected ALGLOBTID tid;
    // Null when the element is absent. A present but nil element still gives a JAXBElement whose
    // isNil() is true.
    @XmlElementRef(name = "completeName", type = JAXBElement.class, required = false)
    protected JAXBElement<String> completeName;

    public ALGLOBTID getTid() {
        return tid;
    }

    public JAXBElement<String> getCompleteName() {
        return completeName;
    }

}
