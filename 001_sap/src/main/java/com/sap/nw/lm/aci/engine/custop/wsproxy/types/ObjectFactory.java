/*
 * Registry JAXB reads to resolve the @XmlElementRef fields of CustomOperationResult,
 * OperationException and ResponseMessage: each @XmlElementDecl maps a local element name, scoped
 * to its owning class, to the Java type its JAXBElement holds. Code that builds such a field by
 * hand uses these create methods, so the element name and scope match what the binding expects.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the types of the package and the wrapped elements of their optional, nillable fields.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All names have an empty namespace, so the elements are unqualified, matching the empty
     * targetNamespace of the port type's parameters and results.
     */
    private static final QName _CustomOperationResultOperationID_QNAME = new QName("", "operationID");
    private static final QName _OperationExceptionMessage_QNAME = new QName("", "message");
    private static final QName _OperationExceptionResponseMessages_QNAME = new QName("", "responseMessages");
    private static final QName _ResponseMessageMessageKey_QNAME = new QName("", "messageKey");
    private static final QName _ResponseMessageMessageValue_QNAME = new QName("", "messageValue");

    /**
     * The scope keeps this declaration local to CustomOperationResult; passing null gives a
     * JAXBElement whose isNil is true, which marshals as an operationID element marked nil rather
     * than dropping the element.
     */
    @XmlElementDecl(namespace = "", name = "operationID", scope = CustomOperationResult.class)
    public JAXBElement<String> createCustomOperationResultOperationID(String value) {
        return new JAXBElement<String>(_CustomOperationResultOperationID_QNAME, String.class, CustomOperationResult.class, value);
    }

    @XmlElementDecl(namespace = "", name = "message", scope = OperationException.class)
    public JAXBElement<String> createOperationExceptionMessage(String value) {
        return new JAXBElement<String>(_OperationExceptionMessage_QNAME, String.class, OperationException.class, value);
    }

    @XmlElementDecl(namespace = "", name = "responseMessages", scope = OperationException.class)
    public JAXBElement<ArrayOfResponseMessages> createOperationExceptionResponseMessages(ArrayOfResponseMessages value) {
        return new JAXBElement<ArrayOfResponseMessages>(_OperationExceptionResponseMessages_QNAME, ArrayOfResponseMessages.class, OperationException.class, value);
    }

    @XmlElementDecl(namespace = "", name = "messageKey", scope = ResponseMessage.class)
    public JAXBElement<MessageKey> createResponseMessageMessageKey(MessageKey value) {
        return new JAXBElement<MessageKey>(_ResponseMessageMessageKey_QNAME, MessageKey.class, ResponseMessage.class, value);
    }

    @XmlElementDecl(namespace = "", name = "messageValue", scope = ResponseMessage.class)
    public JAXBElement<String> createResponseMessageMessageValue(String value) {
        return new JAXBElement<String>(_ResponseMessageMessageValue_QNAME, String.class, ResponseMessage.class, value);
    }

}
