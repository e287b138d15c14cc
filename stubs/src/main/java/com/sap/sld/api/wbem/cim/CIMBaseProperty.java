/*
 * Stand-in for the landscape directory's WBEM client API: a named property value of an
 * instance or class (kept as a string; references in their string form).
 */
package com.sap.sld.api.wbem.cim;

public class CIMBaseProperty {

	private final ElementName name;
	private final String value;

	public CIMBaseProperty(ElementName name, String value) {
		this.name = name;
		this.value = value;
	}

	public ElementName getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
