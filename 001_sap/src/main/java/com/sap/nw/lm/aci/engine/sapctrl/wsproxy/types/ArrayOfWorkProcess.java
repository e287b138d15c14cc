package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfWorkProcess complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfWorkProcess", propOrder = { "item" })
public class ArrayOfWorkProcess {

    @XmlElement(nillable = true)
    protected List<WorkProcess> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<WorkProcess> getItem() {
        if (item == null) {
            item = new ArrayList<WorkProcess>();
        }
        return this.item;
    }

}
