/*
 * Holds one workspace of a service document: its setter mirrors sap:semantics into the attribute
 * table, while the title and the collections array live only in fields.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of the app:workspace element of a service document.
 */
public class AppWorkspace extends BaseElement {

	private String sapSemantics;
	private String atomTitle;
	/**
	 * Starts empty, so a workspace without collections iterates as zero items.
	 */
	private AppCollection[] collections = new AppCollection[0];

	public AppWorkspace() {
		super(new Hashtable<String, Object>());
	}

	public String getSapSemantics() {
		return sapSemantics;
	}

	public void setSapSemantics(String sapSemantics) {
		this.sapSemantics = sapSemantics;
		setAttribute("sap:semantics", sapSemantics);
	}

	public String getAtomTitle() {
		return atomTitle;
	}

	public void setAtomTitle(String atomTitle) {
		this.atomTitle = atomTitle;
	}

	public AppCollection[] getCollections() {
		return collections;
	}

	public void setCollections(AppCollection[] collections) {
		this.collections = collections;
	}

}
