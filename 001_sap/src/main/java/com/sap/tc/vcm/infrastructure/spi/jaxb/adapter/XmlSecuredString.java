package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An encrypted string as it is written to XML; its string form is the encrypted text.
 */
@XmlType(name = "securedString")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlSecuredString {

	@XmlValue
	private String value;

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
