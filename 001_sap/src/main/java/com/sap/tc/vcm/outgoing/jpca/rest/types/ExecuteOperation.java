/*
 * JAXB root element of an execution request; it pairs one scenario description with the variants
 * to run under it.
 */
package com.sap.tc.vcm.outgoing.jpca.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Runs variants of one scenario.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "scenarioDetail", "variants" })
@XmlRootElement(name = "ExecuteOperation")
public class ExecuteOperation {

	// Written before variants, as propOrder fixes. A null field leaves its element out.
	protected ScenarioDetailType scenarioDetail;
	protected Variants variants;

	public ScenarioDetailType getScenarioDetail() {
		return scenarioDetail;
	}

	public void setScenarioDetail(ScenarioDetailType value) {
		this.scenarioDetail = value;
	}

	public Variants getVariants() {
		return variants;
	}

	public void setVariants(Variants value) {
		this.variants = value;
	}
}
