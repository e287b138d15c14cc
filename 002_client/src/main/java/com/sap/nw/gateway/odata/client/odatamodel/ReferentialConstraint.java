/*
 * Pairs the principal and dependent ends of an association's referential constraint. Both ends are
 * held as plain child references and are never written as attributes.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;

import java.util.Hashtable;

public class ReferentialConstraint extends BaseElement {

	private Principal principal;
	private Dependent dependent;

	public ReferentialConstraint(Principal principal, 
			Dependent dependent) {
		super(new Hashtable<String, Object>());
		this.principal = principal;
		this.dependent = dependent;
	}
	
	/**
	 * The no-argument form leaves both ends null until setPrincipal and setDependent are called,
	 * so callers must check them before reading their roles or property refs.
	 */
	public ReferentialConstraint() {
		super(new Hashtable<String, Object>());
	}

	public Principal getPrincipal() {
		return principal;
	}

	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}

	public Dependent getDependent() {
		return dependent;
	}

	public void setDependent(Dependent dependent) {
		this.dependent = dependent;
	}
	
}
