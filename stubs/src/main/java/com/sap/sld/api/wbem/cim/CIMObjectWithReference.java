/*
 * Stand-in for the landscape directory's WBEM client API: an object the server returned
 * together with its reference.
 */
package com.sap.sld.api.wbem.cim;

public class CIMObjectWithReference {

	private final CIMReference reference;
	private final CIMInstance object;

	public CIMObjectWithReference(CIMReference reference, CIMInstance object) {
		this.reference = reference;
		this.object = object;
	}

	public CIMReference getReference() {
		return reference;
	}

	public CIMInstance getObject() {
		return object;
	}

	public CIMInstance getInstance() {
		return object;
	}

	@Override
	public String toString() {
		return reference + " " + object;
	}
}
