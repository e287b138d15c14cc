package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Sets the node an XPath selects in a message document to a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExpressionType", propOrder = { "xpath", "value" })
public class ExpressionType {

	protected String xpath;
	protected String value;

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String value) {
		this.xpath = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
