/*
 * Converts a map from keys to lists of Properties into nested entry, row and property elements for
 * JAXB, and back. Marshal walks the map entries, then each Properties object of a list as one row,
 * then each of its string names. Unmarshal rebuilds a HashMap of ArrayLists of new Properties in
 * the same nesting.
 */
package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for maps from a key to a list of {@link Properties}, as RFC table parameters use them:
 * one entry per key, one row per properties object, one property per name and value.
 */
public class XmlMapOfListOfPropertiesAdapter extends XmlAdapter<XmlMapOfListOfPropertiesAdapter.XmlMapOfListOfPropertiesType, Map<String, List<Properties>>> {

	@XmlType(name = "mapOfListOfProperties")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlMapOfListOfPropertiesType {
		public List<XmlEntryType> entry = new ArrayList<XmlEntryType>();
	}

	@XmlType(name = "mapOfListOfPropertiesEntry")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlEntryType {
		public String key;
		/**
		 * Rows keep the order of the list, so the n-th Properties object comes back at index n.
		 */
		public List<XmlRowType> row = new ArrayList<XmlRowType>();
	}

	@XmlType(name = "propertiesRow")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlRowType {
		public List<XmlPropertyType> property = new ArrayList<XmlPropertyType>();
	}

	@XmlType(name = "propertiesRowProperty")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlPropertyType {
		public String name;
		public String value;
	}

	@Override
	public XmlMapOfListOfPropertiesType marshal(Map<String, List<Properties>> map) throws Exception {
		if (map == null) {
			return null;
		}
		XmlMapOfListOfPropertiesType result = new XmlMapOfListOfPropertiesType();
		for (Map.Entry<String, List<Properties>> entry : map.entrySet()) {
			XmlEntryType entryType = new XmlEntryType();
			entryType.key = entry.getKey();
			// A null list gives an entry with no rows, which unmarshal turns into an empty list,
			// not null.
			if (entry.getValue() != null) {
				for (Properties props : entry.getValue()) {
					XmlRowType row = new XmlRowType();
					// Only names whose key and value are both strings are written, defaults
					// included. Their order within a row is not fixed.
					for (String name : props.stringPropertyNames()) {
						XmlPropertyType property = new XmlPropertyType();
						property.name = name;
						property.value = props.getProperty(name);
						row.property.add(property);
					}
					entryType.row.add(row);
				}
			}
			result.entry.add(entryType);
		}
		return result;
	}

	@Override
	public Map<String, List<Properties>> unmarshal(XmlMapOfListOfPropertiesType xmlMap) throws Exception {
		if (xmlMap == null) {
			return null;
		}
		Map<String, List<Properties>> result = new HashMap<String, List<Properties>>();
		for (XmlEntryType entryType : xmlMap.entry) {
			List<Properties> rows = new ArrayList<Properties>();
			for (XmlRowType row : entryType.row) {
				Properties props = new Properties();
				for (XmlPropertyType property : row.property) {
					// Properties is a Hashtable, so a property element that lacks its name or
					// value makes setProperty throw NullPointerException.
					props.setProperty(property.name, property.value);
				}
				rows.add(props);
			}
			// A repeated key keeps the rows of its last entry.
			result.put(entryType.key, rows);
		}
		return result;
	}
}
