/*
 * Reads typed attributes out of CIMObject trees returned by the host control proxy. Attribute
 * lookups match names case-insensitively and wrap each hit in a CIMValue. Its CIMType turns the
 * CIM type name into bit flags, so the toX conversions parse the text only for compatible types
 * and return 0 or false otherwise. getCIMObjects walks nested member arrays along a path of
 * CreationClassName values.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBElement;

public class CIMHelper {

	public static final String CREATION_CLASS_NAME = "CreationClassName";

	public static class CIMValue {

		private CIMType type;
		private String value;

		/**
		 * A missing type element gives a null type string, and CIMType then throws
		 * NullPointerException when lower-casing it.
		 */
		CIMValue(JAXBElement<String> value, JAXBElement<String> type) {
			this(value == null ? null : value.getValue(), type == null ? null
					: type.getValue());
		}

		public CIMValue(String value, String type) {
			this.type = new CIMType(type);
			this.value = value;
		}

		/**
		 * Returns 0 for a null value or for a type without the LONG flag, such as string or real.
		 * Otherwise it parses the text, which throws NumberFormatException for non-numeric text.
		 */
		public long toLong() {
			if (value == null) {
				return 0;
			}
			if (type.isLong()) {
				return Long.valueOf(value);
			}
			return 0;
		}

		/**
		 * Only INT-flagged types, meaning uint or sint narrower than 64 bits, are parsed, so a
		 * uint64 value yields 0 even when its text is small.
		 */
		public int toInt() {
			if (!type.isInt() || value == null) {
				return 0;
			}
			return Integer.valueOf(value);
		}

		public double toDouble() {
			if (type.isDouble() && value != null) {
				return Double.valueOf(value);
			}
			return 0.0;
		}

		@Override
		public String toString() {
			return value;
		}

		public static String toString(CIMHelper.CIMValue value) {
			if (value != null)
				return value.toString();
			else
				return null;
		}

		public static long toLong(CIMHelper.CIMValue value) {
			if (value != null)
				return value.toLong();
			else
				return 0;
		}

		public boolean toBoolean() {
			if (!type.isType(CIMType.BOOLEAN) || value == null) {
				return false;
			}
			return Boolean.parseBoolean(value);
		}
	}

	public static class CIMType {

		public static final int INT = 1;
		public static final int FLOAT = 2;
		public static final int DOUBLE = 4;
		public static final int LONG = 8;
		public static final int STRING = 16;
		public static final int BOOLEAN = 50;

		private int type = 0;

		/**
		 * Examples: "uint32" sets FLOAT|INT|DOUBLE|LONG = 15, "sint64" only DOUBLE|LONG = 12,
		 * "real32" FLOAT|DOUBLE = 6 and "real64" DOUBLE = 4. Unknown names fall back to STRING.
		 */
		public CIMType(String type) {
			type = type.toLowerCase(Locale.ENGLISH);
			if (type.startsWith("string")) {
				this.type = STRING;
			} else if (type.startsWith("uint") || type.startsWith("sint")) {

				// The digits after the four-letter prefix give the bit width, so a bare "uint"
				// makes parseInt throw NumberFormatException.
				int size = Integer.parseInt(type.substring(4));
				if (size < 64) {
					this.type |= FLOAT;
					this.type |= INT;
				}
				this.type |= DOUBLE;
				this.type |= LONG;
			} else if (MiscUtil.equals(type, "boolean")) {
				this.type = BOOLEAN;
			} else if (type.startsWith("real") && type.length() > 4) {
				int size = Integer.parseInt(type.substring(4));
				if (size < 64) {
					this.type = FLOAT;
				}
				this.type |= DOUBLE;
			} else {
				this.type = STRING;
			}
		}

		public boolean isDouble() {
			return isType(DOUBLE);
		}

		public boolean isLong() {
			return isType(LONG);
		}

		public boolean isInt() {
			return isType(INT);
		}

		/**
		 * True when any bit of the given mask is set, not only when all of them are.
		 */
		public boolean isType(int type) {
			return (this.type & type) != 0;
		}
	}

	/**
	 * The map is keyed by the caller's spelling of each requested name. Names absent from the
	 * object are missing from the map, and a name that appears twice keeps the later attribute.
	 */
	public static Map<String, CIMValue> getCIMAttributes(CIMObject cimObject,
			String... attributeNames) {

		Map<String, CIMValue> map = new HashMap<String, CIMValue>(
				attributeNames.length);

		ArrayOfCIMAttribute cimAttrArray = cimObject.getMProperties();

		for (CIMAttribute cimAttribute : cimAttrArray.getItem()) {
			String key = cimAttribute.getMName();
			for (String attributeName : attributeNames) {
				if (MiscUtil.equalsIgnoreCase(attributeName, key)) {
					map.put(attributeName, new CIMValue(cimAttribute
							.getMValue(), cimAttribute.getMType()));
					break;
				}
			}
		}
		return map;
	}

	public static CIMValue getCIMAttribute(CIMObject cimObject,
			String attributeName) {

		ArrayOfCIMAttribute cimAttrArray = cimObject.getMProperties();
		for (CIMAttribute cimAttribute : cimAttrArray.getItem()) {
			String key = cimAttribute.getMName();
			if (MiscUtil.equalsIgnoreCase(attributeName, key)) {
				return new CIMValue(cimAttribute.getMValue(),
						cimAttribute.getMType());
			}
		}
		return null;
	}

	/**
	 * The search starts on the object's direct members and returns null when the object or its
	 * members are missing.
	 */
	public static List<CIMObject> getCIMObjects(CIMObject cimObject,
			String[] hierachy) {

		if (cimObject == null || cimObject.getMMembers() == null
				|| cimObject.getMMembers() == null) {
			return null;
		}

		return getCIMObjects(cimObject.getMMembers().getItem(), hierachy, 0);
	}

	public static List<CIMObject> getCIMObjects(
			JAXBElement<ArrayOfCIMObject> input, String[] hierachy,
			int startIndex) {

		if (input == null) {
			return null;
		}

		return getCIMObjects(input.getValue(), hierachy, startIndex);
	}

	public static List<CIMObject> getCIMObjects(ArrayOfCIMObject input,
			String[] hierachy, int startIndex) {

		if (input == null) {
			return null;
		}
		List<CIMObject> items = input.getItem();

		return getCIMObjects(items, hierachy, startIndex);
	}

	/**
	 * At each level the first item whose CreationClassName equals hierachy[startIndex]
	 * (case-sensitive) decides the descent, and its later siblings are not searched. All matching
	 * items are collected only at the last index. Example with {"A","B","C"}: the first A leads
	 * into its members at index 1, the first B into its members at index 2, and every C there is
	 * returned. The method returns null when nothing matches.
	 */
	public static List<CIMObject> getCIMObjects(List<CIMObject> items,
			String[] hierachy, int startIndex) {

		if (items == null) {
			return null;
		}
		List<CIMObject> objects = null;

		for (CIMObject cimItem : items) {

			ArrayOfCIMAttribute cimAttrArray = cimItem.getMProperties();
			List<CIMAttribute> cimAttributes = cimAttrArray.getItem();

			for (CIMAttribute cimAttribute : cimAttributes) {
				String key = cimAttribute.getMName();
				String value = cimAttribute.getMValue();

				if (CREATION_CLASS_NAME.equals(key)
						&& hierachy[startIndex].equals(value)) {

					if (startIndex < hierachy.length - 2) {
						return getCIMObjects(cimItem.getMMembers(), hierachy,
								startIndex + 1);
					} else if (startIndex == hierachy.length - 2) {
						// A matching item without members is passed over, so a later sibling can
						// still lead further down.
						ArrayOfCIMObject members = cimItem.getMMembers();
						if (members != null) {
							startIndex++;
							return getCIMObjects(members, hierachy, startIndex);
						}
					} else if (startIndex == hierachy.length - 1) {
						if (objects == null) {
							objects = new ArrayList<CIMObject>();
						}
						objects.add(cimItem);
						// Stops scanning this item's attributes so the item is added once, while
						// the outer loop goes on to collect its siblings.
						break;
					}
				}
			}
		}
		return objects;
	}

}
