package com.sap.nw.gateway.odata.client.odatamodel.generic;

import java.util.Hashtable;

/**
 * Base of the model elements: the element's XML attributes, by qualified name as written
 * (e.g. "sap:creatable"), which the Marshaller writes back.
 */
public class BaseElement {

	private Hashtable<String, String> attributes;

	/**
	 * @param attributes the table that holds the attributes; it is kept, not copied
	 */
	@SuppressWarnings("unchecked")
	protected BaseElement(Hashtable<String, ?> attributes) {
		this.attributes = (Hashtable<String, String>) attributes;
	}

	/**
	 * Stores the attribute, replacing an earlier value. A null value is ignored, so setters may pass
	 * unset fields through.
	 */
	public void setAttribute(String name, String value) {
		if (value != null) {
			attributes.put(name, value);
		}
	}

	/**
	 * Returns the live table.
	 */
	public Hashtable<String, String> getAttributes() {
		return attributes;
	}
}
