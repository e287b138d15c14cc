package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfDatabase complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDatabase", propOrder = { "item" })
public class ArrayOfDatabase {

    @XmlElement(nillable = true)
    protected List<Database> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<Database> getItem() {
        if (item == null) {
            item = new ArrayList<Database>();
        }
        return this.item;
    }

}
