package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfALPERFTYPE complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfALPERFTYPE", propOrder = { "item" })
public class ArrayOfALPERFTYPE {

    @XmlElement(nillable = true)
    protected List<ALPERFTYPE> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<ALPERFTYPE> getItem() {
        if (item == null) {
            item = new ArrayList<ALPERFTYPE>();
        }
        return this.item;
    }

}
