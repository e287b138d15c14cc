/*
 * Stand-in for the landscape directory's WBEM client API: the name of a CIM instance, its class
 * and key values, in the string form Class.Key1="v1",Key2="v2" (a class alone names no instance).
 * Two references are equal when class and keys are, whatever the case of the names or key order.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CIMReference {

	private final ElementName className;
	private final Map<String, String> keys = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public CIMReference(String reference) throws CIMException {
		int dot = reference == null ? -1 : reference.indexOf('.');
		String cls = dot < 0 ? reference : reference.substring(0, dot);
		if (cls == null || cls.trim().isEmpty() || cls.contains("\"") || cls.contains("=")) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Not a CIM reference: " + reference);
		}
		this.className = new ElementName(cls.trim());
		int i = dot + 1;
		while (dot >= 0 && i < reference.length()) {
			int eq = reference.indexOf('=', i);
			if (eq < 0 || eq + 1 >= reference.length() || reference.charAt(eq + 1) != '"') {
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Not a CIM reference: " + reference);
			}
			StringBuilder value = new StringBuilder();
			int j = eq + 2;
			for (; j < reference.length() && reference.charAt(j) != '"'; j++) {
				if (reference.charAt(j) == '\\' && j + 1 < reference.length()) {
					j++;
				}
				value.append(reference.charAt(j));
			}
			if (j >= reference.length()) {
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Unterminated key value in " + reference);
			}
			keys.put(reference.substring(i, eq).trim(), value.toString());
			i = j + 1;
			if (i < reference.length() && reference.charAt(i) == ',') {
				i++;
			}
		}
	}

	public ElementName getClassName() {
		return className;
	}

	/** The key of the name, null if the reference has none. */
	public CIMBaseProperty getKey(ElementName name) {
		String value = keys.get(name.getName());
		return value == null ? null : new CIMBaseProperty(name, value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CIMReference && toString().toLowerCase(Locale.ENGLISH).equals(obj.toString().toLowerCase(Locale.ENGLISH));
	}

	@Override
	public int hashCode() {
		return toString().toLowerCase(Locale.ENGLISH).hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(className.getName());
		String sep = ".";
		for (Map.Entry<String, String> key : keys.entrySet()) {
			sb.append(sep).append(key.getKey()).append("=\"").append(key.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			sep = ",";
		}
		return sb.toString();
	}
}
