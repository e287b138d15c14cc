package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfInstanceOptionsFlags complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfInstanceOptionsFlags", propOrder = { "item" })
public class ArrayOfInstanceOptionsFlags {

    @XmlElement(nillable = true)
    protected List<InstanceOptionsFlags> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<InstanceOptionsFlags> getItem() {
        if (item == null) {
            item = new ArrayList<InstanceOptionsFlags>();
        }
        return this.item;
    }

}
