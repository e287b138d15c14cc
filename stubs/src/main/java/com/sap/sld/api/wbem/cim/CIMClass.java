/*
 * Stand-in for the landscape directory's WBEM client API: a CIM class: its superclass and its
 * properties with their default values.
 */
package com.sap.sld.api.wbem.cim;

import java.util.Iterator;
import java.util.List;

public class CIMClass {

	private final ElementName name;
	private final ElementName superclassName;
	private final List<CIMBaseProperty> properties;

	public CIMClass(ElementName name, ElementName superclassName, List<CIMBaseProperty> properties) {
		this.name = name;
		this.superclassName = superclassName;
		this.properties = properties;
	}

	public ElementName getName() {
		return name;
	}

	/** The superclass, null for a root class. */
	public ElementName getSuperclassName() {
		return superclassName;
	}

	/** The properties; a filter, where given, keeps those whose names it lists. */
	public Iterator<CIMBaseProperty> iterateProperties(ElementName[] filter) {
		if (filter == null) {
			return properties.iterator();
		}
		List<ElementName> names = java.util.Arrays.asList(filter);
		return properties.stream().filter(p -> names.contains(p.getName())).iterator();
	}
}
