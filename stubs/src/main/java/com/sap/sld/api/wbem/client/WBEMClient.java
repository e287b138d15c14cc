/*
 * Stand-in for the landscape directory's WBEM client API: the CIM operations of a client in its
 * target namespace (set by default namespace, then changeable).
 */
package com.sap.sld.api.wbem.client;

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

public interface WBEMClient {

	void setDefaultNamespace(CIMNamespace namespace) throws CIMException;

	void setTargetNamespace(CIMNamespace namespace) throws CIMException;

	CIMNamespace getTargetNamespace();

	void disconnect();

	CIMInstance getInstance(CIMReference name, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList) throws CIMException;

	CIMElementList<CIMObjectWithReference> enumerateInstances(ElementName className, boolean deep, boolean localOnly,
		boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

	CIMElementList<CIMReference> enumerateInstanceNames(ElementName className) throws CIMException;

	CIMElementList<CIMObjectWithReference> associators(CIMReference name, ElementName assocClass, ElementName resultClass,
		ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
		throws CIMException;

	CIMElementList<CIMReference> associatorNames(CIMReference name, ElementName assocClass, ElementName resultClass,
		ElementName role, ElementName resultRole) throws CIMException;

	CIMElementList<CIMObjectWithReference> references(CIMReference name, ElementName resultClass, ElementName role,
		boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException;

	CIMExtrinsicResponse invokeMethod(CIMReference name, String methodName, CIMExtrinsicParamValue... params) throws CIMException;

	CIMClass getClass(ElementName className, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList) throws CIMException;
}
