/*
 * Models a navigation property of an entity type: its name, the association it follows, and the
 * roles at its two ends. Each setter stores the typed field and mirrors the value through
 * setAttribute; for example, setToRole writes ToRole.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

public class NavigationProperty extends BaseElement {

	private String name;
	private String relationship;
	private String fromRole;
	private String toRole;
	
	public NavigationProperty() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

	public String getRelationship() {
		return relationship;
	}

	/**
	 * Only name is written in lower case. Relationship, FromRole and ToRole keep their capitalized
	 * attribute names, so that case must be preserved when editing.
	 */
	public void setRelationship(String relationship) {
		this.relationship = relationship;
		setAttribute("Relationship", relationship);
	}

	public String getFromRole() {
		return fromRole;
	}

	public void setFromRole(String fromRole) {
		this.fromRole = fromRole;
		setAttribute("FromRole", fromRole);
	}

	public String getToRole() {
		return toRole;
	}

	public void setToRole(String toRole) {
		this.toRole = toRole;
		setAttribute("ToRole", toRole);
	}
	
}
