/*
 * JAXB root element ScenarioDetails, wrapping a list of ScenarioDetailType items, each written as
 * a scenarioDetail element.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The scenarios a ScenarioFilter selected.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "scenarioDetails" })
@XmlRootElement(name = "ScenarioDetails")
public class ScenarioDetails {

	@XmlElement(name = "scenarioDetail")
	protected List<ScenarioDetailType> scenarioDetails;

	/** The live list, created on first access. */
	public List<ScenarioDetailType> getScenarioDetails() {
		// Created lazily, so an unmarshalled answer with no scenarioDetail elements still yields
		// an empty list instead of null.
		if (scenarioDetails == null) {
			scenarioDetails = new ArrayList<ScenarioDetailType>();
		}
		return this.scenarioDetails;
	}
}
