package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfCIMObject complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCIMObject", propOrder = { "item" })
public class ArrayOfCIMObject {

    @XmlElement(nillable = true)
    protected List<CIMObject> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<CIMObject> getItem() {
        if (item == null) {
            item = new ArrayList<CIMObject>();
        }
        return this.item;
    }

}
