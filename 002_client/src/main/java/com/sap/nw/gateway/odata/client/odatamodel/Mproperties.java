package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents the m:properties element, including the underlying properties. A Hashtable instance is
 * used for the storing of the underlying properties.
 */
public class Mproperties extends BaseElement {

	/**
	 * Keyed by the property name exactly as stored. A later value with the same name replaces the
	 * earlier one.
	 */
	private Hashtable<String, ODataPropertyImpl> dataValues = new Hashtable<String, ODataPropertyImpl>();

	public Mproperties() {
		super(new Hashtable<String, Object>());
	}

	/**
	 * A missing "d:" prefix is added before lookup, so "Name" and "d:Name" both read the key
	 * "d:Name". A null key throws NullPointerException.
	 */
	public ODataPropertyImpl getDataValue(String key) {
		
		String normalizedKey = (key.startsWith("d:")) ? key : "d:"+key;
		
		return dataValues.get(normalizedKey);
	}

	/**
	 * Stores under value.getName() without adding a prefix. Hashtable rejects a null name with
	 * NullPointerException.
	 */
	public void putDataValue(ODataPropertyImpl value) {
		dataValues.put(value.getName(), value);
	}

	/**
	 * Returns a new array sized to the current count. Hashtable enumeration gives no defined
	 * order.
	 */
	public ODataPropertyImpl[] getDataValues() {
		ODataPropertyImpl[] resultDataValues = new ODataPropertyImpl[dataValues.size()];
		Enumeration<ODataPropertyImpl> enumeration = dataValues.elements();
		int i = 0;
		while (enumeration.hasMoreElements()) {
			resultDataValues[i++] = enumeration.nextElement();
		}
		return resultDataValues;
	}

	/**
	 * Sets a String property.
	 * @param name - the name of the property
	 * @param value - the value of the property
	 */
	public void putStringDataValue(String name, String value) {
		ODataPropertyImpl propertyValue = new ODataPropertyImpl();
		propertyValue.setName(name);
		propertyValue.setValue(value);
		putDataValue(propertyValue);
	}

	/**
	 * Returns the value of a String property.
	 * @param name - the name of the property
	 * @return String - the value of the property
	 */
	public String getStringDataValue(String name) {
		// Normalised the same way as getDataValue. An absent property returns null, which cannot
		// be told apart from a stored null value.
		String normalizedName = (name.startsWith("d:")) ? name : "d:"+name;

		ODataPropertyImpl dataValue = dataValues.get(normalizedName);

		if (dataValue != null) {
			return dataValue.getValue();
		} else {
			return null;
		}
	}

}
