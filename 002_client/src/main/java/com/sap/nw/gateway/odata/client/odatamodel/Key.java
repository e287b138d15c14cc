package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * A Key object contains the key entries and is part of a EntityType object.
 *
 */
public class Key extends BaseElement {
	
	/**
	 * Starts empty, not null. The references keep the order in which they were supplied.
	 */
	private PropertyRef[] propertyRefs = new PropertyRef[0];
	
	public Key() {
		super(new Hashtable<String, Object>());
	}

	public PropertyRef[] getPropertyRefs() {
		return propertyRefs;
	}

	public void setPropertyRefs(PropertyRef[] propertyRefs) {
		this.propertyRefs = propertyRefs;
	}

}
