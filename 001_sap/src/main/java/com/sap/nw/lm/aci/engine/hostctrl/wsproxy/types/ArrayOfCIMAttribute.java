package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfCIMAttribute complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCIMAttribute", propOrder = { "item" })
public class ArrayOfCIMAttribute {

    @XmlElement(nillable = true)
    protected List<CIMAttribute> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<CIMAttribute> getItem() {
        if (item == null) {
            item = new ArrayList<CIMAttribute>();
        }
        return this.item;
    }

}
