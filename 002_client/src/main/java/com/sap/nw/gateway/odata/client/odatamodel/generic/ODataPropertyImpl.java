/*
 * A mutable OData property node with a name that always carries the d: prefix, a string value, a
 * type that is also copied into the m:Type attribute, and child properties kept in a table keyed
 * by name. The ODataProperty methods pass through to the typed child methods, and a property
 * counts as complex once it holds at least one child.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

import java.util.Enumeration;
import java.util.Hashtable;

public class ODataPropertyImpl extends BaseElement implements ODataProperty {

	private String name;
	private String value;
	private String type;
	
	/**
	 * Keyed by each child's normalized name, so adding a second child with the same name replaces
	 * the first.
	 */
	private Hashtable<String, ODataPropertyImpl> childDataValues;

	public ODataPropertyImpl() {
		super(new Hashtable<String, String>());
		childDataValues = new Hashtable<String, ODataPropertyImpl>();
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		// A null name throws NullPointerException; a name that already starts with d: is kept, so
		// "d:Price" and "Price" both end as "d:Price".
		if (!name.startsWith(SDPConstants.D)){
			name = SDPConstants.D + name;
		}
		this.name = name;
	}
	
	@Override
	public String getValue() {
		return this.value;
	}
	
	public void setValue(String value){
		this.value = value;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type){
		this.type = type;
		// Also recorded as the m:Type attribute through the inherited setAttribute.
		setAttribute(SDPConstants.M_TYPE, type);
	}
	
	public ODataPropertyImpl getChildDataValue(String name) {
		if (! name.startsWith(SDPConstants.D)){
			name = SDPConstants.D + name;
		}
		return childDataValues.get(name);
	}

	public void putChildDataValue(ODataPropertyImpl dataValue) {
		if (dataValue != null) {
			// Hashtable rejects null keys, so a child must have its name set before it is added.
			childDataValues.put(dataValue.getName(), dataValue);
		}
	}

	public ODataPropertyImpl[] getChildDataValues() {
		ODataPropertyImpl[] resultDataValues = new ODataPropertyImpl[childDataValues
				.size()];
		Enumeration<ODataPropertyImpl> enumeration = childDataValues.elements();
		int i = 0;
		while (enumeration.hasMoreElements()) {
			// The array follows Hashtable enumeration order, not insertion order.
			resultDataValues[i++] = enumeration.nextElement();
		}
		return resultDataValues;
	}

	public boolean isComplexType() {
		return (childDataValues.size() > 0);
	}

	@Override
	public boolean isComplexTypeProperty() {
		return isComplexType();
	}

	@Override
	public ODataProperty[] getChildProperties() {
		return getChildDataValues();
	}

	@Override
	public ODataProperty getChildProperty(String key) {
		return getChildDataValue(key);
	}

	@Override
	public void putChildProperty(ODataProperty odataProperty) {
		// Any other ODataProperty implementation fails this cast with ClassCastException.
		this.putChildDataValue((ODataPropertyImpl)odataProperty);
	}

}
