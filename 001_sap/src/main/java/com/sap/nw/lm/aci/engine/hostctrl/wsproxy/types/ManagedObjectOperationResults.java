/*
 * Pairs the outcome of an operation with the managed objects it returned, both unmarshalled by
 * JAXB. Either getter yields null when its element is absent.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ManagedObjectOperationResults complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagedObjectOperationResults", propOrder = { "operationResults", "manageObjects" })
public class ManagedObjectOperationResults {

    protected OperationResult operationResults;
    // With field access, JAXB takes the element name from the field, so this field's spelling must
    // keep matching the XML.
    protected ArrayOfCIMObject manageObjects;

    public OperationResult getOperationResults() {
        return operationResults;
    }

    public ArrayOfCIMObject getManageObjects() {
        return manageObjects;
    }

}
