package com.sap.tc.vcm.outgoing.jpca.rest.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * One named input message. Its mixed content holds the message document as text (a stored
 * variant) or expression elements that set values in it by XPath (a variant to execute).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageType", propOrder = { "content" })
public class MessageType {

	@XmlElementRef(name = "expression", type = JAXBElement.class, required = false)
	@XmlMixed
	protected List<Serializable> content;
	@XmlAttribute(name = "name")
	protected String name;

	/** The live list of text ({@link String}) and expression ({@link JAXBElement}) items. */
	public List<Serializable> getContent() {
		if (content == null) {
			content = new ArrayList<Serializable>();
		}
		return this.content;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
