/*
 * Stand-in for the landscape directory's WBEM client API: the name of a CIM class or property;
 * names compare without regard to case.
 */
package com.sap.sld.api.wbem.cim;

import java.io.Serializable;
import java.util.Locale;

public class ElementName implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public ElementName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ElementName && name.equalsIgnoreCase(((ElementName) obj).name);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase(Locale.ENGLISH).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
