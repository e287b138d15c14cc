/*
 * Holds a sap:parameter's name and type. Each setter writes the value to its field and to the
 * attribute table under the lowercase keys name and type, and null values are left out of the
 * table.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of the sap:parameter element of a sap:parameterSet.
 */
public class SapParameter extends BaseElement {

	private String name;
	private String type;

	public SapParameter() {
		super(new Hashtable<String, Object>());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setAttribute("name", name);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		setAttribute("type", type);
	}

}
