/*
 * Holds the name, uri and email of an author; the setters touch only fields and never call
 * setAttribute.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of the atom author element. Name, uri and email are child elements, not
 * attributes.
 */
public class AtomAuthor extends BaseElement {

	private String atomName;
	private String atomUri;
	private String atomEmail;

	/**
	 * A new Hashtable per instance keeps authors from sharing attributes.
	 */
	public AtomAuthor() {
		super(new Hashtable<String, Object>());
	}

	public String getAtomName() {
		return atomName;
	}

	public void setAtomName(String atomName) {
		this.atomName = atomName;
	}

	public String getAtomUri() {
		return atomUri;
	}

	public void setAtomUri(String atomUri) {
		this.atomUri = atomUri;
	}

	public String getAtomEmail() {
		return atomEmail;
	}

	public void setAtomEmail(String atomEmail) {
		this.atomEmail = atomEmail;
	}

}
