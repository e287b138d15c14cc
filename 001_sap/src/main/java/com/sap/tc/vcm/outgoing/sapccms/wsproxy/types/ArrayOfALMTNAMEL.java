package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfALMTNAMEL complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfALMTNAMEL", propOrder = { "item" })
public class ArrayOfALMTNAMEL {

    @XmlElement(nillable = true)
    protected List<ALMTNAMEL> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<ALMTNAMEL> getItem() {
        if (item == null) {
            item = new ArrayList<ALMTNAMEL>();
        }
        return this.item;
    }

}
