package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * A ComplexType: a named structure of properties, used as the type of a property.
 */
public class ComplexType extends BaseElement {

	private String name;
	private Property[] properties = new Property[0];

	public ComplexType() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

	public Property[] getProperties() {
		return properties;
	}

	public void setProperties(Property[] properties) {
		this.properties = properties;
	}

}
