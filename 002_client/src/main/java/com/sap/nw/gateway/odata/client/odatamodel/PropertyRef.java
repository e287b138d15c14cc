package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * A PropertyRef: names a property that belongs to a key or to one side of a referential constraint.
 */
public class PropertyRef extends BaseElement {

	private String name;

	public PropertyRef() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

}
