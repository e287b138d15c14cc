package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfALGLOBTID complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfALGLOBTID", propOrder = { "item" })
public class ArrayOfALGLOBTID {

    @XmlElement(nillable = true)
    protected List<ALGLOBTID> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<ALGLOBTID> getItem() {
        if (item == null) {
            item = new ArrayList<ALGLOBTID>();
        }
        return this.item;
    }

}
