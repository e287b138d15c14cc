package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfALMONSEG complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfALMONSEG", propOrder = { "item" })
public class ArrayOfALMONSEG {

    @XmlElement(nillable = true)
    protected List<ALMONSEG> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<ALMONSEG> getItem() {
        if (item == null) {
            item = new ArrayList<ALMONSEG>();
        }
        return this.item;
    }

}
