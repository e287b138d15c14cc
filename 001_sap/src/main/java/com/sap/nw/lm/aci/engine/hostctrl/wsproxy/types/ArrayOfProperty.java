package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfProperty complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfProperty", propOrder = { "item" })
public class ArrayOfProperty {

    @XmlElement(nillable = true)
    protected List<Property> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<Property> getItem() {
        if (item == null) {
            item = new ArrayList<Property>();
        }
        return this.item;
    }

}
