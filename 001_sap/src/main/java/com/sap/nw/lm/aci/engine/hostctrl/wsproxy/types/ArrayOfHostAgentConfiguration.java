package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfHostAgentConfiguration complex type: a sequence of item elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfHostAgentConfiguration", propOrder = { "item" })
public class ArrayOfHostAgentConfiguration {

    @XmlElement(nillable = true)
    protected List<HostAgentConfiguration> item;

    /**
     * Returns the live list of items, never null.
     */
    public List<HostAgentConfiguration> getItem() {
        if (item == null) {
            item = new ArrayList<HostAgentConfiguration>();
        }
        return this.item;
    }

}
