/*
 * Holds the long description of a Documentation element as a child object; unlike most model
 * classes here, its setter makes no setAttribute call.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Represents the Documentation element
 * 
 */
public class Documentation extends BaseElement {

	private LongDescription longDescription;
	
	public Documentation() {
		super(new Hashtable<String, Object>());
	}

	public LongDescription getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(LongDescription longDescription) {
		this.longDescription = longDescription;
	}
	
}
