package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfJ2EEProcess complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfJ2EEProcess", propOrder = { "item" })
public class ArrayOfJ2EEProcess {

    @XmlElement(nillable = true)
    protected List<J2EEProcess> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<J2EEProcess> getItem() {
        if (item == null) {
            item = new ArrayList<J2EEProcess>();
        }
        return this.item;
    }

}
