/*
 * Stand-in for the landscape directory's WBEM client API: a batch of enumerate requests that
 * execute() runs in the order added on the client it was built on; each result (or its error)
 * is kept at the request's index. The NoSubclasses forms keep only instances of the class itself.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.List;

public class WBEMBatchClient {

	interface Request {
		Object run(WBEMClient client) throws CIMException;
	}

	private final WBEMClient client;
	private final List<Request> requests = new ArrayList<Request>();

	public WBEMBatchClient(WBEMClient client) {
		this.client = client;
	}

	public void enumerateInstances(final ElementName className, final boolean deep, final boolean localOnly,
		final boolean includeQualifiers, final boolean includeClassOrigin, final String[] propertyList) {
		requests.add(c -> c.enumerateInstances(className, deep, localOnly, includeQualifiers, includeClassOrigin, propertyList));
	}

	public void enumerateInstancesNoSubclasses(final ElementName className, final boolean localOnly,
		final boolean includeQualifiers, final boolean includeClassOrigin, final String[] propertyList) {
		requests.add(c -> {
			CIMElementList<CIMObjectWithReference> own = new CIMElementList<CIMObjectWithReference>();
			for (CIMObjectWithReference o : c.enumerateInstances(className, false, localOnly, includeQualifiers,
				includeClassOrigin, propertyList)) {
				if (className.equals(o.getInstance().getClassName())) {
					own.add(o);
				}
			}
			return own;
		});
	}

	public void enumerateInstanceNames(final ElementName className) {
		requests.add(c -> c.enumerateInstanceNames(className));
	}

	public void enumerateInstanceNamesNoSubclasses(final ElementName className) {
		requests.add(c -> {
			CIMElementList<CIMReference> own = new CIMElementList<CIMReference>();
			for (CIMReference r : c.enumerateInstanceNames(className)) {
				if (className.equals(r.getClassName())) {
					own.add(r);
				}
			}
			return own;
		});
	}

	public WBEMBatchResult execute() throws CIMException {
		if (client == null) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "No client for the batch");
		}
		List<Object> results = new ArrayList<Object>();
		for (Request r : requests) {
			try {
				results.add(r.run(client));
			} catch (CIMException e) {
				results.add(e);
			}
		}
		return new WBEMBatchResult(results);
	}
}
