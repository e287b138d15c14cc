/*
 * Binds the CIM connector to an IBM HMC for Power Systems, with root/ibmsd as the default
 * namespace.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl;

import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.IBM_CIMConnector;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.Properties;

/**
 * Contains all information about one machine that manages the
 * IBM system.
 */
public class IBMP_Connector extends IBM_CIMConnector {

	public static final String CIMOM_DEFAULT_NAMESPACE = "root/ibmsd";

 	public static final String CIMOM_PROFILE_NAMESPACE = "root/PG_InterOP";	

	public IBMP_Connector(URL url, String userInp, String pwdInp, Properties additionalProperties) 
	throws IBM_AdapterException {		
		// Passes the display name and CIMOM_DEFAULT_NAMESPACE to the base class; the credentials
		// and properties go through unchanged.
		super(url, userInp, pwdInp, additionalProperties, "IBM HMC for Power Systems", CIMOM_DEFAULT_NAMESPACE);
	}
}
