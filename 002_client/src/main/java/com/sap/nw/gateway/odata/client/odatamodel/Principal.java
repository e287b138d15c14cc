package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * This class represents the principal entry of the referential constraint
 * container in an association. For example, for this <Principal
 * Role="Employee"> <PropertyRef Name="EmployeeID" /
 * </Principal> the "EmployeeID" string entry is the property ref. 
 */
public class Principal extends BaseElement {
	
	private String role;
	/**
	 * Starts as an empty array through setPropertyRefs. It becomes null only if null is passed in
	 * later.
	 */
	private PropertyRef[] propertyRefs;

	
	public Principal() {
		super(new Hashtable<String, Object>());
		setPropertyRefs(new PropertyRef[0]);
	}
	
	public String getRole() {
		return role;
	}
	
	/**
	 * Role is null until this runs, and so is the "Role" attribute.
	 */
	public void setRole(String role) {
		this.role = role;
		setAttribute("Role", role);
	}
	
	public void setPropertyRefs(PropertyRef[] propertyRef) {
		this.propertyRefs = propertyRef;
	}
	
	public PropertyRef[] getPropertyRefs() {
		return propertyRefs;
	}

}
