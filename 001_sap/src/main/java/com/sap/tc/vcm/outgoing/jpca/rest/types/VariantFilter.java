/*
 * JAXB root element VariantFilter with four string criteria, written in the order scenarioName,
 * applicableVersion, name, id.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Selects variants by scenario name, applicable version, name and id; an empty value selects any.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "scenarioName", "applicableVersion", "name", "id" })
@XmlRootElement(name = "VariantFilter")
public class VariantFilter {

	// Each field starts null and stays so until it is set. A null field leaves its element out, so
	// setting only id sends a filter with one child element.
	protected String scenarioName;
	protected String applicableVersion;
	protected String name;
	protected String id;

	public String getScenarioName() {
		return scenarioName;
	}

	public void setScenarioName(String value) {
		this.scenarioName = value;
	}

	public String getApplicableVersion() {
		return applicableVersion;
	}

	public void setApplicableVersion(String value) {
		this.applicableVersion = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}
}
