/*
 * Stand-in for the landscape directory's WBEM client API: a CIM instance: its class and its
 * property values, in the order they were set.
 */
package com.sap.sld.api.wbem.cim;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CIMInstance {

	private final ElementName className;
	private final Map<ElementName, CIMBaseProperty> properties = new LinkedHashMap<ElementName, CIMBaseProperty>();

	public CIMInstance(ElementName className) {
		this.className = className;
	}

	public ElementName getClassName() {
		return className;
	}

	/** Sets the property, replacing one of the same name. */
	public void setBaseProperty(CIMBaseProperty property) {
		properties.put(property.getName(), property);
	}

	public CIMBaseProperty getProperty(ElementName name) {
		return properties.get(name);
	}

	/** The property of the name, whose value is a reference (see CIMBaseProperty.getReference). */
	public CIMBaseProperty getPropertyReference(ElementName name) {
		return properties.get(name);
	}

	public Iterator<CIMBaseProperty> iterateProperties() {
		return properties.values().iterator();
	}

	@Override
	public String toString() {
		return "instance of " + className + " " + properties.values();
	}
}
