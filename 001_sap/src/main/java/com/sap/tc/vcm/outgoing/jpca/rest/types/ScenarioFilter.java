/*
 * JAXB root element ScenarioFilter with two string fields, written as name and then
 * applicableVersion.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Selects scenarios by name and applicable version; an empty value selects any.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "applicableVersion" })
@XmlRootElement(name = "ScenarioFilter")
public class ScenarioFilter {

	// Both fields start as null, and a null field is left out of the XML, so a new filter sends no
	// criteria.
	protected String name;
	protected String applicableVersion;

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
}
