package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for maps from a key to a list of strings: one entry per key with its values in list order.
 */
public class XmlGenericMapOfListAdapter extends XmlAdapter<XmlGenericMapOfListAdapter.XmlMapOfListType, Map<String, List<String>>> {

	@XmlType(name = "mapOfList")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlMapOfListType {
		public List<XmlMapOfListEntryType> entry = new ArrayList<XmlMapOfListEntryType>();
	}

	@XmlType(name = "mapOfListEntry")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlMapOfListEntryType {
		public String key;
		public List<String> value = new ArrayList<String>();
	}

	@Override
	public XmlMapOfListType marshal(Map<String, List<String>> map) throws Exception {
		if (map == null) {
			return null;
		}
		XmlMapOfListType result = new XmlMapOfListType();
		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			XmlMapOfListEntryType entryType = new XmlMapOfListEntryType();
			entryType.key = entry.getKey();
			if (entry.getValue() != null) {
				entryType.value.addAll(entry.getValue());
			}
			result.entry.add(entryType);
		}
		return result;
	}

	@Override
	public Map<String, List<String>> unmarshal(XmlMapOfListType xmlMap) throws Exception {
		if (xmlMap == null) {
			return null;
		}
		// the fields adapted are declared as maps and created as hash maps of array lists
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		for (XmlMapOfListEntryType entryType : xmlMap.entry) {
			result.put(entryType.key, new ArrayList<String>(entryType.value));
		}
		return result;
	}
}
