package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of the atom summary element and its text.
 */
public class AtomSummary extends BaseElement {

	private String contents;

	public AtomSummary() {
		super(new Hashtable<String, Object>());
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

}
