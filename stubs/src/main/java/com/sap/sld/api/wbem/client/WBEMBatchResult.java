/*
 * Stand-in for the landscape directory's WBEM client API: the results of an executed batch, by
 * the index of their request; a request that failed gives its CIMException.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

public class WBEMBatchResult {

	private final List<Object> results;

	WBEMBatchResult(List<Object> results) {
		this.results = results;
	}

	public Object getResult(int index) throws CIMException {
		if (index < 0 || index >= results.size()) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No batch result " + index);
		}
		Object result = results.get(index);
		if (result instanceof CIMException) {
			throw (CIMException) result;
		}
		return result;
	}
}
