/*
 * Holds one Parameter of a FunctionImport. Each setter keeps its field and writes the attribute
 * table under its own key, ignoring null values.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * A Parameter of a FunctionImport.
 */
public class Parameter extends BaseElement {

	private String name;
	private String type;
	private String mode;
	private String maxLength;

	public Parameter() {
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
		setAttribute("Type", type);
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
		setAttribute("Mode", mode);
	}

	public String getMaxLength() {
		return maxLength;
	}

	/**
	 * MaxLength stays the string as written; no number is parsed here.
	 */
	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
		setAttribute("MaxLength", maxLength);
	}

}
