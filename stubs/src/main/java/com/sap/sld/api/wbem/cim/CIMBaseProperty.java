/*
 * Stand-in for the landscape directory's WBEM client API: a named property value of an
 * instance or class (kept as a string; references in their string form).
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;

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

	/** The value read as a reference; null when it is none. */
	public CIMReference getReference() {
		try {
			return value == null ? null : new CIMReference(value);
		} catch (CIMException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
