package com.sap.tc.vcm.outgoing.jpca.rest.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of variants: the answer to a VariantFilter, and the variants an ExecuteOperation runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variants" })
@XmlRootElement(name = "Variants")
public class Variants {

	@XmlElement(name = "variant")
	protected List<VariantType> variants;

	/** The live list, created on first access. */
	public List<VariantType> getVariants() {
		if (variants == null) {
			variants = new ArrayList<VariantType>();
		}
		return this.variants;
	}
}
