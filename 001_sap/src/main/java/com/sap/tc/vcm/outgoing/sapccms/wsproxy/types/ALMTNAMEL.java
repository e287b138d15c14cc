/*
 * Binds an element with only an optional completeName, which callers set and JAXB writes from the
 * field.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ALMTNAMEL complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ALMTNAMEL", propOrder = { "completeName" })
public class ALMTNAMEL {

    @XmlElementRef(name = "completeName", type = JAXBElement.class, required = false)
    protected JAXBElement<String> completeName;

    // Expects a wrapper from ObjectFactory.createALMTNAMELCompleteName; null leaves the element
    // out, while a null-valued wrapper writes it as nil.
    public void setCompleteName(JAXBElement<String> value) {
        this.completeName = value;
    }

}
