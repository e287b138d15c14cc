package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_CIMConnector;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;

/**
 * The factory used for connecting to CIM provider.
 */
public class IBM_CIMConnectionFactory {

	/**
	 * Namespace used when the constructor receives null.
	 */
	public static final String NAMESPACE_IBM = "root/ibm";
	
	
	/** Host Address of the managed system with CIMOM */
	private String host = null;

	/** CIMOM Port number on the system with CIMOM */
	private String port = null;

	/** Username to connect to the server. */
	private String user = null;
	
	/** Password to connect to the server. */
	private String password = null;
	
	/** CIM Namespace that shall be used **/
	private String namespace = null;

	/**
	 * Constructor used to store the connection attributes.
	 */
	public IBM_CIMConnectionFactory(String Host, String cimomPort, String userName, String password, String namespace) {
		host = Host;
		port = cimomPort;
		this.user = userName;
		this.password = password;
		// Only null falls back to root/ibm; an empty string is kept as given.
		if (namespace != null)
			this.namespace = namespace;
		else
			this.namespace = NAMESPACE_IBM;
	}
	
	/**
	 * Builds a new connector from the stored attributes on every call; nothing is cached or shared
	 * between calls.
	 */
	public IBM_CIMConnector createClient() throws IBM_AdapterException {

		IBM_CIMConnector localClient = new IBM_CIMConnector(host, port, user, password, true, true, host, namespace);
		
		/* If you can't open the SMISConnection, then we can't do anything */
		if (null == localClient) {
			String errorMsg = "Unable to open SMI-S connection " + "to '"
					+ host + "'.";
			IBM_AdapterException aex = new IBM_AdapterException(errorMsg);
			throw aex;
		}
		return localClient;
	}
	
	public String getHost() {
		return host;
	}
}
