package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * This class represents the Dependent entry of the referential constraint
 * container in an association. For example, for this <Dependent
 * Role="Extension"> <PropertyRef Name="OrderID" /
 * </Dependent> the "OrderID" string entry is the property ref. 
 */
public class Dependent extends BaseElement {
	
	/**
	 * Null until setRole runs, and the "Role" attribute is absent until then too.
	 */
	private String role;
	private PropertyRef[] propertyRef;
	
	/**
	 * Starts with an empty array, so getPropertyRefs returns null only after null is passed in
	 * explicitly.
	 */
	public Dependent() {
		super(new Hashtable<String, Object>());
		setPropertyRefs(new PropertyRef[0]);
	}
	
	public String getRole() {
		return role;
	}
	
	public void setRole(String role) {
		this.role = role;
		setAttribute("Role", role);
	}
	
	/**
	 * The array is stored as given and is not copied.
	 */
	public void setPropertyRefs(PropertyRef[] propertyRef) {
		this.propertyRef = propertyRef;
	}
	
	public PropertyRef[] getPropertyRefs() {
		return propertyRef;
	}

}
