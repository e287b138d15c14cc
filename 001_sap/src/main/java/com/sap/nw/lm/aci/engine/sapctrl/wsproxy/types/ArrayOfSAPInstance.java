package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfSAPInstance complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfSAPInstance", propOrder = { "item" })
public class ArrayOfSAPInstance {

    @XmlElement(nillable = true)
    protected List<SAPInstance> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<SAPInstance> getItem() {
        if (item == null) {
            item = new ArrayList<SAPInstance>();
        }
        return this.item;
    }

}
