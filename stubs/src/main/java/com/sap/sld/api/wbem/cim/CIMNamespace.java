/*
 * Stand-in for the landscape directory's WBEM client API: a CIM namespace such as "root/ibm".
 */
package com.sap.sld.api.wbem.cim;

public class CIMNamespace {

	private final String name;

	public CIMNamespace(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
