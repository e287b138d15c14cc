/*
 * Stand-in for the landscape directory's WBEM client API: makes clients of a CIM server URL.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

public class WBEMClientFactory {

	public static WBEMClientFactory newInstance() {
		return new WBEMClientFactory();
	}

	public WBEMRemoteClient createClient(URL url, String user, String password) throws CIMException {
		if (url == null) {
			throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "No CIM server URL");
		}
		return new WBEMRemoteClient(new WBEMHttpRequestSender(url, user, password), url);
	}
}
