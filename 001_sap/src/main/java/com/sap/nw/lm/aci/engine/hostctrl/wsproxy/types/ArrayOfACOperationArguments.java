package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfACOperationArguments complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfACOperationArguments", propOrder = { "item" })
public class ArrayOfACOperationArguments {

    @XmlElement(nillable = true)
    protected List<ACOperationArguments> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<ACOperationArguments> getItem() {
        if (item == null) {
            item = new ArrayList<ACOperationArguments>();
        }
        return this.item;
    }

}
