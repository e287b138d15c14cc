/*
 * Holds one End element, which the parser links either to an Association or to an AssociationSet.
 * Each setter writes its typed field and then the attribute table.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * An End of an Association (Type, Multiplicity, Role) or of an AssociationSet (EntitySet, Role).
 */
public class End extends BaseElement {

	private String type;
	private String multiplicity;
	private String role;
	private String entitySet;

	public End() {
		super(new Hashtable<String, Object>());
	}

	public String getType() {
		return type;
	}

	/**
	 * A null argument clears the field but leaves any earlier table entry in place, because
	 * BaseElement drops null values.
	 */
	public void setType(String type) {
		this.type = type;
		setAttribute("Type", type);
	}

	public String getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(String multiplicity) {
		this.multiplicity = multiplicity;
		setAttribute("Multiplicity", multiplicity);
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
		setAttribute("Role", role);
	}

	public String getEntitySet() {
		return entitySet;
	}

	public void setEntitySet(String entitySet) {
		this.entitySet = entitySet;
		setAttribute("EntitySet", entitySet);
	}

}
