package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * An AssociationSet of an entity container: the association it instantiates and the entity sets at its ends.
 */
public class AssociationSet extends BaseElement {

	private String name;
	private String association;
	private End[] ends = new End[0];

	public AssociationSet() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

	public String getAssociation() {
		return association;
	}

	public void setAssociation(String association) {
		this.association = association;
		setAttribute("Association", association);
	}

	public End[] getEnds() {
		return ends;
	}

	public void setEnds(End[] ends) {
		this.ends = ends;
	}

}
