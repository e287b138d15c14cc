/*
 * Registers with JAXB the hostname and status elements that belong to UpdateInstance, and builds
 * JAXBElement wrappers for them. A wrapper lets a field tell an element that is absent from one
 * that was sent as nil.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the types of the package and the wrapped elements of their optional, nillable fields.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both names have an empty namespace URI, so the elements are unqualified, matching the
     * unqualified child elements used elsewhere.
     */
    private static final QName _UpdateInstanceHostname_QNAME = new QName("", "hostname");
    private static final QName _UpdateInstanceStatus_QNAME = new QName("", "status");

    /**
     * Passing null yields an element whose value is null, which JAXB writes as xsi:nil rather than
     * leaving the element out. A field that should be absent holds null instead of a wrapper.
     */
    @XmlElementDecl(namespace = "", name = "hostname", scope = UpdateInstance.class)
    public JAXBElement<String> createUpdateInstanceHostname(String value) {
        return new JAXBElement<String>(_UpdateInstanceHostname_QNAME, String.class, UpdateInstance.class, value);
    }

    @XmlElementDecl(namespace = "", name = "status", scope = UpdateInstance.class)
    public JAXBElement<String> createUpdateInstanceStatus(String value) {
        return new JAXBElement<String>(_UpdateInstanceStatus_QNAME, String.class, UpdateInstance.class, value);
    }

}
