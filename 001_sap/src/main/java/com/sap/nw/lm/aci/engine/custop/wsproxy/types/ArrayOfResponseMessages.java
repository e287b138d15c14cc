package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ArrayOfResponseMessages complex type: a sequence of messages elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfResponseMessages", propOrder = { "messages" })
public class ArrayOfResponseMessages {

    @XmlElement(nillable = true)
    protected List<ResponseMessage> messages;

    /**
     * Returns the live list of messages elements, never null.
     */
    public List<ResponseMessage> getMessages() {
        if (messages == null) {
            messages = new ArrayList<ResponseMessage>();
        }
        return this.messages;
    }

}
