/*
 * Result returned by every execute method and by getResults; callers only read it, and its fields
 * are set when JAXB unmarshals the response.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the CustomOperationResult complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomOperationResult", propOrder = { "operationID", "operationMessages", "operationResult" })
public class CustomOperationResult {

    // Wrapped in JAXBElement so a missing element (field null) differs from an element sent as nil
    // (getValue null); callers check both before using the id.
    @XmlElementRef(name = "operationID", type = JAXBElement.class, required = false)
    protected JAXBElement<String> operationID;
    protected ArrayOfResponseMessages operationMessages;
    protected OperationResult operationResult;

    public JAXBElement<String> getOperationID() {
        return operationID;
    }

    public ArrayOfResponseMessages getOperationMessages() {
        return operationMessages;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

}
