/*
 * Sets up the shared REST connector for IBM Systems Director with user-and-password
 * authentication. It adds an API-version header and an English language header to the inherited
 * header map, and uses an empty JSON object as the default request body.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.Properties;

public class IBMD_Connector extends IBM_RestConnector {

	/**
	 * Sent as the ISDAPIVersion header value by the constructor.
	 */
	public static final String DIRECTOR_API_VERSION = "6.3.2.0";

	/**
	 * Constructor
	 * 
	 * @param url
	 * @param user
	 * @param pwd
	 * @param additionalProperties
	 * @throws IBM_AdapterException 
	 */
	public IBMD_Connector(URL url, String user, String pwd, Properties additionalProperties) throws IBM_AdapterException {
		super(url, user, pwd, additionalProperties, "IBM Systems Director", 
				Server_Authentication_Method.USER_AND_PASSWORD);
		HEADERVALUES.put("ISDAPIVersion", DIRECTOR_API_VERSION);
		HEADERVALUES.put("Accept-Language", "en");
		// A literal empty JSON object, stored in the inherited defaultRequestBody field.
		defaultRequestBody = "{}";
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector#authenticate()
	 */
	protected IBM_RestRequest authenticate() {
		// No token request is made here, so null is returned.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_RestConnector#connect()
	 */
	public void connect() {
		super.connect();
	}
}
