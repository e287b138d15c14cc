package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * An Association between two entity types: its two ends and, optionally, the referential constraint that ties their keys.
 */
public class Association extends BaseElement {

	private String name;
	private End[] ends = new End[0];
	private ReferentialConstraint referentialConstraint;

	public Association() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

	public End[] getEnds() {
		return ends;
	}

	public void setEnds(End[] ends) {
		this.ends = ends;
	}

	public ReferentialConstraint getReferentialConstraint() {
		return referentialConstraint;
	}

	public void setReferentialConstraint(ReferentialConstraint referentialConstraint) {
		this.referentialConstraint = referentialConstraint;
	}

}
