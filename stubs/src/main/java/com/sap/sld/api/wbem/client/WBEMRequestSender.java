/*
 * Stand-in for the landscape directory's WBEM client API: what carries a client's requests to
 * the CIM server and brings back the answer.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.exception.CIMException;

public interface WBEMRequestSender {

	String send(String request) throws CIMException;
}
