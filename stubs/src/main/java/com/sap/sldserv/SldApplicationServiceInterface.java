/*
 * Stand-in for the landscape directory's application service, bound in the server's naming
 * service: hands out a WBEM client of the local landscape directory.
 */
package com.sap.sldserv;

import com.sap.sld.api.wbem.client.WBEMClient;

public interface SldApplicationServiceInterface {

	WBEMClient getWbemClient();
}
