package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfALGTIDLNRC complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfALGTIDLNRC", propOrder = { "item" })
public class ArrayOfALGTIDLNRC {

    @XmlElement(nillable = true)
    protected List<ALGTIDLNRC> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<ALGTIDLNRC> getItem() {
        if (item == null) {
            item = new ArrayList<ALGTIDLNRC>();
        }
        return this.item;
    }

}
