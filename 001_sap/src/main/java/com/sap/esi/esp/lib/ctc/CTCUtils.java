package com.sap.esi.esp.lib.ctc;

import com.sap.esi.esp.lib.mm.config.DestinationCreator;
import com.sap.esi.esp.lib.mm.config.WebserviceHttpProxyHelper;
import com.sap.esi.esp.lib.mm.config.exceptions.ObjectNotExistsException;
import com.sap.esi.esp.lib.mm.config.exceptions.TechnicalException;
import com.sap.esi.esp.lib.mm.config.types.Property;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Holds shared string constants for search, logical ports and destinations. Its operations address
 * a logical port by service name plus port name.
 */
public interface CTCUtils 
{
  // SOAP components namespaces
  public static final String NAMESPACE_SEARCH                   = "http://sap.com/ws/admin/search/";
  public static final String NAMESPACE_SC                       = "http://sap.com/ws/admin/sc/";
  public static final String NAMESPACE_DC                       = "http://sap.com/ws/admin/dc/";

  // parameters for Search WS
  public static final String NAME_SEARCH_PATTERN                = "namePattern";
  public static final String DISPLAY_NAME_SEARCH_PATTERN        = "displayNamePattern";
  public static final String NAME_SEARCH_CASE_SENSITIVE         = "caseSensitive";
  /**
   * Same string "name" as NAME_DC_NAME. The constants are separate, so changing one leaves the
   * other as it is.
   */
  public static final String NAME_SC_NAME                       = "name";
  public static final String NAME_DC_NAME                       = "name";
  public static final String NAME_DC_PROVIDER                   = "provider";
  public static final String DEFAULT_SEARCH_PATTERN             = "*";
  /**
   * Search flags are passed as strings, so "0" here is text, not an int or boolean.
   */
  public static final String DEFAULT_SEARCH_CASE_SENSITIVE      = "0"; // by default case insensitive
  
  
  public static final String ESP_SRV_JNDI_NAME				  		= "tc~esi~esp~srv";

  /**
   * LP_AUTH_* are plain identifiers. SE_AUTH_* below carry a sapsp: prefix and list SSO before
   * USER, so pair them by name, not by position.
   */
  public static final String LP_AUTH_NONE = "AUTH_NONE";
  public static final String LP_AUTH_USER = "AUTH_USER";
  public static final String LP_AUTH_SSO = "AUTH_SSO";


  public static final String SE_AUTH_NONE = "sapsp:None";
  public static final String SE_AUTH_SSO = "sapsp:HTTPSSO2";
  public static final String SE_AUTH_USER = "sapsp:HTTPBasic";
  
	/* ESR URLProperties namespace */
  public static final String WS_QNAME_NAMESPACE = "http://www.sap.com/webas/710/soap/features/transportbinding/";
	/**
	 * Local names that can be combined with WS_QNAME_NAMESPACE into a QName, e.g. for the port
	 * "URLPort".
	 */
	public static final String  WS_QNAME_URLPath 		      	= "URLPath";
	public static final String  WS_QNAME_URLProtocol		  	= "URLProtocol";
	public static final String  WS_QNAME_URLHost   		      	= "URLHost";
  public static final String  WS_QNAME_URLPort   		      	= "URLPort";
  
  /**
   * These namespaces differ in their 630, 710 or 720 segment as well as in the feature name.
   */
  public static final String transportguaranteeNS 	= "http://www.sap.com/webas/630/soap/features/transportguarantee/";
  public static final String transportbindingNS 	  = "http://www.sap.com/webas/710/soap/features/transportbinding/";
  public static final String authenticationNS 	  = "http://www.sap.com/webas/630/soap/features/authentication/";
  /**
   * Holds the 710 transport binding namespace, while timeoutNSOld keeps the separate 630 timeout
   * namespace.
   */
  public static final String timeoutNS 	            = "http://www.sap.com/webas/710/soap/features/transportbinding/";
  public static final String timeoutNSOld 	        = "http://www.sap.com/webas/630/soap/features/timeout/";
  /**
   * Unlike the namespace constants above, this one ends without a trailing slash.
   */
  public static final String DESTINATION_NS 	      = "http://www.sap.com/webas/720/soap/features/destination";

	/**
	 * Constant names do not always match their values, e.g. DESTINATION_Url holds
	 * "DestinationReference".
	 */
	public static final String  DESTINATION_Url 	  	     = "DestinationReference";
	public static final String  DESTINATION_Sid 	   	     = "SID";
	public static final String  DESTINATION_Client  	    = "Client";
	public static final String  DESTINATION_Hostname 	    = "Hostname";
	public static final String  DESTINATION_Installation 	= "Installation";
	public static final String  DESTINATION_TYPE          = "Type";
	/**
	 * The value is "socketTimeout" in lower camel case, unlike the capitalized names around it.
	 */
	public static final String  DESTINATION_Timeout 	    = "socketTimeout";
	public static final String  DESTINATION_System        = "System";
  /**
   * The UDDI constant holds "SR", while WSIL and WSDL hold their own names.
   */
  public static final String  DESTINATION_TYPE_UDDI     = "SR";
  public static final String  DESTINATION_TYPE_WSIL     = "WSIL";
  public static final String  DESTINATION_TYPE_WSDL     = "WSDL";
	/**
	 * Short system values; the display values DESTINATION_SYSTEM_IS and DESTINATION_SYSTEM_NON_SAP
	 * below contain spaces.
	 */
	public static final String  DESTINATION_System_JAVA   = "Java";
	public static final String  DESTINATION_System_ABAP   = "ABAP";
	
	/**
	 * IS_SUFFIX and NON_SAP_SUFFIX already start with this delimiter, so "X" + IS_SUFFIX gives
	 * "X.IS". Adding SLD_DELIMITER as well would give "X..IS".
	 */
	public static final String SLD_DELIMITER            = ".";
	public static final String IS_SUFFIX                = ".IS";
  public static final String NON_SAP_SUFFIX           = ".NonSAP";
	
	/**
	 * Readable values with spaces, distinct from the suffixes ".IS" and ".NonSAP" above.
	 */
	public static final String  DESTINATION_SYSTEM_IS     = "Integration Server";
	public static final String  DESTINATION_SYSTEM_NON_SAP = "Non SAP";
	

  
  
  /**
   * Declared with the checked TechnicalException, so every caller must handle or pass it on.
   */
  public WebserviceHttpProxyHelper getWebserviceHttpProxyHelper() throws TechnicalException;

  
	/**
	 * @return the DestinationCreator
	 * @throws TechnicalException
	 */
	public DestinationCreator getDestinationCreator()throws TechnicalException;

	/**
	 * Returns nothing, so its only effect can be on the list passed in.
	 */
	public void addProperty(List<Property> properties, QName name, String value);

  
  
  
  /**
   * get names of interfaces implemented by a service
   * @param serviceName  Service name
   * @return String[] array of interface names (list of QNames)
   * @throws ObjectNotExistsException
   * @throws TechnicalException
   */
  public String[]	getInterfaceDefinitionNames(String serviceName) 
  throws ObjectNotExistsException, TechnicalException;
  
  
  /**
   * all needed informations to browser the webservice
   * 
   * @param String serviceName Service name
   * @param String portName Port name
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return Property[] list of informations
   */
  public Property[]  readBindingData(String serviceName, String portName) 
  throws ObjectNotExistsException, TechnicalException;
  
  /**
   * deletes logical port
   * @param String serviceName - service name
   * @param String logical port name
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return void
   */
  public void  deleteLogicalPort(String serviceName, String portName) 
  throws ObjectNotExistsException, TechnicalException;
  
  /**
   * creates logical port instance with No transport
   * @param String serviceName - service name
   * @param String logical port name
   * @param String endpoint
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return void
   */
  public void  createLogicalPortNoAuth (String serviceName, String portName, String endpoint) 
  throws ObjectNotExistsException, TechnicalException;
  
  /**
   * creates logical port instance with Single Sign On
   * @param String serviceName - service name
   * @param String logical port name
   * @param String endpoint
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return void
   */
  public void  createLogicalPortSSO (String serviceName, String portName, String endpoint) 
  throws ObjectNotExistsException, TechnicalException;

  /**
   * creates logical port instance with HTTPBasic
   * @param String serviceName - service name * @param String logical port name
   * @param String endpoint
   * @param String user
   * @param String password
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return void
   */
  public void  createLogicalPortUser (String serviceName, String portName, String endpoint, String user, String password) 
  throws ObjectNotExistsException, TechnicalException;
  
  /**
   * creates logical port instance with HTTP X.509 Authentication
   * 
   * @param String serviceName - Service Name
   * @param String logical port name
   * @param String endpoint
   * @param String user
   * @param String password (can be null)
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return void
   */
  public void  createLogicalPortHTTPX509 (String serviceName, String portName, String endpoint, String user, String password) 
  throws ObjectNotExistsException, TechnicalException;
  
  
  /**
   * get endpoint url of port
   * @param String serviceName - service name
   * @param String logical port name
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return String endpoint url
   */
  public String  getLogicalPortEnpointUrl (String serviceName, String portName) 
  throws ObjectNotExistsException, TechnicalException;
  /**
   * Overload that also takes a host and a plain int port.
   */
  public String getLogicalPortEnpointUrl (String serviceName, String portName, String host, int port) throws ObjectNotExistsException, TechnicalException;
  /**
   * gets all logical ports names
   * @param String serviceName - service name
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return String logical ports
   */
  public String[] getLogicalPortNames (String serviceName) 
  throws ObjectNotExistsException, TechnicalException;

  
  /**
   * sets a new endpoint url to existing logical port
   * @param String serviceName - service name
   * @param String logical port name
   * @param String new endpoint URL
   * @exception ObjectNotExistsException if there is no 
   * @exception TechnicalException
   * @return void 
   */
  public void updateLogicalPortEndpoint (String serviceName, String portName, String endpoint) 
  throws ObjectNotExistsException, TechnicalException;

 

  
  
/**
 * Sets timeout for a logical port
 * @param serviceName
 * @param portName
 * @param timeout
 * @throws ObjectNotExistsException
 * @throws TechnicalException
 */
public void setTimeoutLogicalPort(String serviceName, String portName, int timeout) throws ObjectNotExistsException, TechnicalException;
/**
 * Returns timeout for a logical port
 * @param serviceName
 * @param portName
 * @return
 * @throws ObjectNotExistsException
 * @throws TechnicalException
 */
public int getTimeoutLogicalPort(String serviceName, String portName) throws ObjectNotExistsException, TechnicalException;
}
