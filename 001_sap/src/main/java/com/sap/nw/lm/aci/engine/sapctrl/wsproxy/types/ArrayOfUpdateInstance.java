package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfUpdateInstance complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfUpdateInstance", propOrder = { "item" })
public class ArrayOfUpdateInstance {

    @XmlElement(nillable = true)
    protected List<UpdateInstance> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<UpdateInstance> getItem() {
        if (item == null) {
            item = new ArrayList<UpdateInstance>();
        }
        return this.item;
    }

}
