/*
 * Models the sap:parameter-set element as an array of SapParameter children. The array starts
 * empty rather than null, and no attribute is written for it.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

/**
 * Representation of sap:parameter-set element
 */
public class SapParameterSet extends BaseElement {

	private SapParameter[] sapParameters = new SapParameter[0];
	
	public SapParameterSet() {
		super(new Hashtable<String, Object>());
	}

	public SapParameter[] getSapParameters() {
		return sapParameters;
	}

	/**
	 * The array is stored as given, so later changes to the caller's array show through here.
	 */
	public void setSapParameters(SapParameter[] sapParameters) {
		this.sapParameters = sapParameters;
	}

}
