/*
 * Fault detail of OperationExceptionFault, read through its getters after the fault is caught.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OperationException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationException", propOrder = { "message", "responseMessages" })
public class OperationException {

    // Both fields are optional element references: null means the element was absent, while a
    // present element may still hold a null value, so callers test the field first, then getValue.
    @XmlElementRef(name = "message", type = JAXBElement.class, required = false)
    protected JAXBElement<String> message;
    @XmlElementRef(name = "responseMessages", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfResponseMessages> responseMessages;

    public JAXBElement<String> getMessage() {
        return message;
    }

    public JAXBElement<ArrayOfResponseMessages> getResponseMessages() {
        return responseMessages;
    }

}
