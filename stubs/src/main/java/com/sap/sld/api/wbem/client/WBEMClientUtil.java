/*
 * Stand-in for the landscape directory's WBEM client API: probes a client's server. Any answer
 * of the server (a class, or "no such class") counts as available; other errors are retried up to
 * the given number of attempts, then the last one is thrown.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

public class WBEMClientUtil {

	private static final ElementName PROBE = new ElementName("CIM_ManagedElement");

	public static void checkServer(WBEMClient client, int attempts) throws CIMException {
		if (client == null) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, "No client");
		}
		CIMException last = null;
		for (int i = 0; i < Math.max(1, attempts); i++) {
			try {
				client.getClass(PROBE, true, false, false, null);
				return;
			} catch (CIMException e) {
				if (e.getCode() == CIMException.CIM_ERR_INVALID_CLASS || e.getCode() == CIMException.CIM_ERR_NOT_FOUND) {
					return;
				}
				last = e;
			}
		}
		throw last;
	}
}
