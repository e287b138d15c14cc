/*
 * Turns a string map into a list of key and value entries for JAXB and back. Every non-null value
 * goes through the IXmlCryptUtil given to the constructor: encryptString on marshal, decryptStrict
 * on unmarshal.
 */
package com.sap.tc.vcm.infrastructure.spi.jaxb.adapter;

import com.sap.tc.vcm.base.util.IXmlCryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XML adapter for maps of secret strings: the keys are written as they are, the values encrypted.
 * The adapter needs the crypt helper, so an instance has to be registered on the marshaller or
 * unmarshaller.
 */
public class XmlCryptMapAdapter extends XmlAdapter<XmlCryptMapAdapter.XmlCryptMapType, HashMap<String, String>> {

	@XmlType(name = "cryptMap")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlCryptMapType {
		/**
		 * Entries follow the map's iteration order, which for a HashMap is not fixed, so two
		 * marshals of equal maps may list their entries differently.
		 */
		public List<XmlCryptMapEntryType> entry = new ArrayList<XmlCryptMapEntryType>();
	}

	@XmlType(name = "cryptMapEntry")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class XmlCryptMapEntryType {
		public String key;
		public String value;
	}

	private IXmlCryptUtil crypt;

	public XmlCryptMapAdapter(IXmlCryptUtil crypt) {
		this.crypt = crypt;
	}

	@Override
	public XmlCryptMapType marshal(HashMap<String, String> map) throws Exception {
		if (map == null) {
			return null;
		}
		XmlCryptMapType result = new XmlCryptMapType();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			XmlCryptMapEntryType entryType = new XmlCryptMapEntryType();
			entryType.key = entry.getKey();
			// Null values stay null and never reach the helper: {pw=x, note=null} gives two
			// entries, and only the first is encrypted.
			entryType.value = entry.getValue() == null ? null : crypt.encryptString(entry.getValue());
			result.entry.add(entryType);
		}
		return result;
	}

	@Override
	public HashMap<String, String> unmarshal(XmlCryptMapType xmlMap) throws Exception {
		if (xmlMap == null) {
			return null;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		for (XmlCryptMapEntryType entryType : xmlMap.entry) {
			// A repeated key keeps the value of its last entry. An exception from decryptStrict
			// ends the method before any map is returned.
			result.put(entryType.key, entryType.value == null ? null : crypt.decryptStrict(entryType.value));
		}
		return result;
	}
}
