package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of the atom category element; term and scheme are kept as its attributes.
 */
public class AtomCategory extends BaseElement {

	public AtomCategory() {
		super(new Hashtable<String, Object>());
	}

	public String getTerm() {
		return getAttributes().get("term");
	}

}
