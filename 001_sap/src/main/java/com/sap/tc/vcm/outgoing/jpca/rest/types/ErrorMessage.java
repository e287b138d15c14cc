/*
 * JAXB root element ErrorMessage, carrying a message text and error details as child elements in
 * that order.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The service's answer to a request it could not carry out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "message", "errorDetails" })
@XmlRootElement(name = "ErrorMessage")
public class ErrorMessage {

	// Either field may be null; a null field leaves its element out of the XML.
	protected String message;
	protected String errorDetails;

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(String value) {
		this.errorDetails = value;
	}
}
