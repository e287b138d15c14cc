package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfLogFile complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfLogFile", propOrder = { "item" })
public class ArrayOfLogFile {

    @XmlElement(nillable = true)
    protected List<LogFile> item;

    /**
     * Returns the live list of item elements, never null.
     */
    public List<LogFile> getItem() {
        if (item == null) {
            item = new ArrayList<LogFile>();
        }
        return this.item;
    }

}
