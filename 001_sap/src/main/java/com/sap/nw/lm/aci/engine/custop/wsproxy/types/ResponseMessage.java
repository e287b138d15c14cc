/*
 * One message an operation reported, pairing a MessageKey level with its text; it appears in the
 * operation messages of a result and in the response messages of an OperationException.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ResponseMessage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseMessage", propOrder = { "messageKey", "messageValue" })
public class ResponseMessage {

    // Either element may be absent (field null) or nil (getValue null); a present key is one of
    // ERROR, WARNING, INFO, RESULT or DEBUG.
    @XmlElementRef(name = "messageKey", type = JAXBElement.class, required = false)
    protected JAXBElement<MessageKey> messageKey;
    @XmlElementRef(name = "messageValue", type = JAXBElement.class, required = false)
    protected JAXBElement<String> messageValue;

    public JAXBElement<MessageKey> getMessageKey() {
        return messageKey;
    }

    public JAXBElement<String> getMessageValue() {
        return messageValue;
    }

}
