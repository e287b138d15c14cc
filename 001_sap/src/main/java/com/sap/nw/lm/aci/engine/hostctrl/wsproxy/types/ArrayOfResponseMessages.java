package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfResponseMessages complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfResponseMessages", propOrder = { "item" })
public class ArrayOfResponseMessages {

    @XmlElement(nillable = true)
    protected List<ResponseMessage> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<ResponseMessage> getItem() {
        if (item == null) {
            item = new ArrayList<ResponseMessage>();
        }
        return this.item;
    }

}
