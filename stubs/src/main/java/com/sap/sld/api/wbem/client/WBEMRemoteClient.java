/*
 * Stand-in for the landscape directory's WBEM client API: a client that sends each operation
 * through its request sender to a CIM server (the format is stubs.cim.CimWire's) and builds the
 * answer's objects. Flags such as localOnly are passed on but the stand-in server ignores them.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicResponse;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.ArrayList;
import java.util.List;

import stubs.cim.CimWire;

public class WBEMRemoteClient implements WBEMClient {

	private final WBEMRequestSender sender;
	private final URL url;
	private CIMNamespace targetNamespace = new CIMNamespace("root/cimv2");

	WBEMRemoteClient(WBEMRequestSender sender, URL url) {
		this.sender = sender;
		this.url = url;
	}

	public WBEMRequestSender getRequestSender() {
		return sender;
	}

	public void setDefaultNamespace(CIMNamespace namespace) throws CIMException {
		setTargetNamespace(namespace);
	}

	public void setTargetNamespace(CIMNamespace namespace) throws CIMException {
		if (namespace == null || namespace.toString().isEmpty()) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE, "No namespace");
		}
		this.targetNamespace = namespace;
	}

	public CIMNamespace getTargetNamespace() {
		return targetNamespace;
	}

	public void disconnect() {
		// each request has its own connection
	}

	private List<String[]> call(String op, String... args) throws CIMException {
		StringBuilder request = new StringBuilder(CimWire.line(op, targetNamespace.toString()));
		request.append(CimWire.line(args));
		List<String[]> answer = CimWire.records(sender.send(request.toString()));
		if (!answer.isEmpty() && "E".equals(answer.get(0)[0])) {
			throw new CIMException(Integer.parseInt(answer.get(0)[1]), answer.get(0)[2]);
		}
		return answer;
	}

	private static String name(ElementName name) {
		return name == null ? null : name.getName();
	}

	/** Reads "I ref class" records, each followed by its "P name value" records. */
	private static CIMElementList<CIMObjectWithReference> objects(List<String[]> records) throws CIMException {
		CIMElementList<CIMObjectWithReference> list = new CIMElementList<CIMObjectWithReference>();
		CIMInstance current = null;
		for (String[] r : records) {
			if ("I".equals(r[0])) {
				current = new CIMInstance(new ElementName(r[2]));
				list.add(new CIMObjectWithReference(new CIMReference(r[1]), current));
			} else if ("P".equals(r[0]) && current != null) {
				current.setBaseProperty(new CIMBaseProperty(new ElementName(r[1]), r[2]));
			}
		}
		return list;
	}

	private static CIMElementList<CIMReference> names(List<String[]> records) throws CIMException {
		CIMElementList<CIMReference> list = new CIMElementList<CIMReference>();
		for (String[] r : records) {
			if ("R".equals(r[0])) {
				list.add(new CIMReference(r[1]));
			}
		}
		return list;
	}

	/**
	 * Only the reference is sent, so localOnly, includeQualifiers, includeClassOrigin and
	 * propertyList have no effect and every property the server returns is kept; in the CIM
	 * GetInstance operation, a non-null propertyList limits the instance to the properties it
	 * names.
	 */
	public CIMInstance getInstance(CIMReference name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList) throws CIMException {
		CIMElementList<CIMObjectWithReference> found = objects(call("GetInstance", name.toString()));
		return found.isEmpty() ? null : found.get(0).getObject();
	}

	/**
	 * Only the class name and deep reach the server; localOnly, includeQualifiers,
	 * includeClassOrigin and propertyList are dropped as in getInstance, unlike CIM
	 * EnumerateInstances, where propertyList limits each instance's properties.
	 */
	public CIMElementList<CIMObjectWithReference> enumerateInstances(ElementName className, boolean deep, boolean localOnly,
		boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		return objects(call("EnumerateInstances", name(className), Boolean.toString(deep)));
	}

	public CIMElementList<CIMReference> enumerateInstanceNames(ElementName className) throws CIMException {
		return names(call("EnumerateInstanceNames", name(className), "true"));
	}

	/**
	 * The four filter names are sent, with null for an absent one, but includeQualifiers,
	 * includeClassOrigin and propertyList are dropped here and in references and getClass, unlike
	 * the CIM operations, where propertyList limits the returned properties.
	 */
	public CIMElementList<CIMObjectWithReference> associators(CIMReference name, ElementName assocClass, ElementName resultClass,
		ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
		throws CIMException {
		return objects(call("Associators", name.toString(), name(assocClass), name(resultClass), name(role), name(resultRole)));
	}

	public CIMElementList<CIMReference> associatorNames(CIMReference name, ElementName assocClass, ElementName resultClass,
		ElementName role, ElementName resultRole) throws CIMException {
		return names(call("AssociatorNames", name.toString(), name(assocClass), name(resultClass), name(role), name(resultRole)));
	}

	public CIMElementList<CIMObjectWithReference> references(CIMReference name, ElementName resultClass, ElementName role,
		boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		return objects(call("References", name.toString(), name(resultClass), name(role)));
	}

	public CIMExtrinsicResponse invokeMethod(CIMReference name, String methodName, CIMExtrinsicParamValue... params) throws CIMException {
		List<String> args = new ArrayList<String>();
		args.add(name.toString());
		args.add(methodName);
		for (CIMExtrinsicParamValue p : params) {
			args.add(p.getName());
			args.add(p.getValue());
		}
		List<String[]> answer = call("InvokeMethod", args.toArray(new String[0]));
		CIMExtrinsicResponse response = null;
		for (String[] r : answer) {
			if ("V".equals(r[0])) {
				response = new CIMExtrinsicResponse(r[1]);
			} else if ("O".equals(r[0]) && response != null) {
				response.getOutParameters().add(new CIMExtrinsicParamValue(r[1], r[2]));
			}
		}
		return response;
	}

	public CIMClass getClass(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList) throws CIMException {
		List<String[]> answer = call("GetClass", name(className));
		List<CIMBaseProperty> properties = new ArrayList<CIMBaseProperty>();
		for (String[] r : answer) {
			if ("P".equals(r[0])) {
				properties.add(new CIMBaseProperty(new ElementName(r[1]), r[2]));
			}
		}
		String[] c = answer.get(0);
		return new CIMClass(new ElementName(c[1]), c[2] == null ? null : new ElementName(c[2]), properties);
	}

	@Override
	public String toString() {
		return "WBEM client of " + url + " in " + targetNamespace;
	}
}
