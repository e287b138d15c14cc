/*
 * Stand-in for the landscape directory's WBEM client API: writes an instance as CIM-XML
 * (DSP0201), with an XML declaration in front.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Iterator;

public class CIMXmlWriter {

	private final boolean asCimQualifiedXml;

	public CIMXmlWriter(boolean asCimQualifiedXml) {
		this.asCimQualifiedXml = asCimQualifiedXml;
	}

	public String toString(CIMInstance instance) throws CIMException {
		if (instance == null || instance.getClassName() == null) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No instance to write");
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (asCimQualifiedXml) {
			sb.append("<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">");
		}
		sb.append("<INSTANCE CLASSNAME=\"").append(escape(instance.getClassName().getName())).append("\">");
		for (Iterator<CIMBaseProperty> it = instance.iterateProperties(); it.hasNext();) {
			CIMBaseProperty p = it.next();
			// Every property is written with TYPE="string" whatever its CIM type, unlike DSP0201
			// CIM-XML, where TYPE names the property's own type, such as uint16 or boolean.
			sb.append("<PROPERTY NAME=\"").append(escape(p.getName().getName())).append("\" TYPE=\"string\">");
			if (p.getValue() != null) {
				sb.append("<VALUE>").append(escape(p.getValue())).append("</VALUE>");
			}
			sb.append("</PROPERTY>");
		}
		sb.append("</INSTANCE>");
		if (asCimQualifiedXml) {
			sb.append("</CIM>");
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
