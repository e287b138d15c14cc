/*
 * JAXB binding of a variant's content: a list of message elements, each one a MessageType.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The messages of a variant.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentType", propOrder = { "messages" })
public class ContentType {

	// Each item becomes one message element. The field is null until getMessages runs or JAXB
	// fills it, so read it only through the getter.
	@XmlElement(name = "message")
	protected List<MessageType> messages;

	/** The live list, created on first access. */
	public List<MessageType> getMessages() {
		if (messages == null) {
			messages = new ArrayList<MessageType>();
		}
		return this.messages;
	}
}
