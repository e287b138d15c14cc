package com.sap.tc.vcm.infrastructure.adapter.ibm.connection;

/**
 * Class holding general constants relevant for the establishment of the connection with IBM
 *
 */

public class IBM_ConnectionConstants {

    //--------------------------------------------------
 	// Connection related
 	//--------------------------------------------------

    /**
     * Standard socket connect-timeout (the CIM connector uses timeout*1200 for its read and connect timeouts)
     */
	public static final int SOCKET_CONNECT_TIMEOUT = 5000;
	
	//------------------------------------------------------------
	// Configuration related
	//------------------------------------------------------------

    /**
     * Labels for CIM configuration
     */
    public static final String
    	CONFIG_HTTPSSECURITY_LABEL      = "HTTPS Security",
    	CONFIG_TRUSTSTORE_LABEL = "Certificate Truststore";

    /**
     * Descriptions for CIM configuration
     * 
     */
    public static final String
    	CONFIG_HTTPSSECURITY_DESCRIPTION                          = "HTTPS security level (e.g. strong = use a stored certificate (standard), use a stored certificate with weak hostname check, ignore server certificate).",
    	CONFIG_TRUSTSTORE_DESCRIPTION                             = "Certificate truststore of SAP NetWeaver that contains the server certificate of the virtualization manager. Not needed when ignoring the server certificate.",
    	CONFIG_HTTPSSECURITY_STRONG                               = "Use server certificate - strong checking",
    	CONFIG_HTTPSSECURITY_WEAKHOSTNAME                         = "Use server certificate - weak hostname checking",
    	CONFIG_HTTPSSECURITY_IGNORECERT                           = "Ignore server certificate";

}
