package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfACOperation complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfACOperation", propOrder = { "item" })
public class ArrayOfACOperation {

    @XmlElement(nillable = true)
    protected List<ACOperation> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<ACOperation> getItem() {
        if (item == null) {
            item = new ArrayList<ACOperation>();
        }
        return this.item;
    }

}
