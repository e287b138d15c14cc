/*
 * Plain JAXB bean whose three string fields map to child elements in propOrder order. It is the
 * list item of ScenarioDetails and the scenario of an ExecuteOperation.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One scenario of the service: its name, the version it applies to and a description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenarioDetailType", propOrder = { "name", "applicableVersion", "description" })
public class ScenarioDetailType {

	// Fields stay null until they are set or read from XML, and a null field leaves its element
	// out.
	protected String name;
	protected String applicableVersion;
	protected String description;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getApplicableVersion() {
		return applicableVersion;
	}

	public void setApplicableVersion(String value) {
		this.applicableVersion = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
