package com.sap.tc.vcm.infrastructure.adapter.ibm.connection;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamType;
import com.sap.sld.api.wbem.cim.CIMMessage.EmbeddedObject;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMHttpRequestSender;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.client.WBEMRequestSender;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_AdapterException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_CIMException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions.IBM_CIMException.CimReturnExpectation;
import com.tssap.dtr.client.lib.protocol.URL;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class IBM_CIMConnector extends IBM_HTTPSConnector
{
	private static final Location loc = Location.getLocation(IBM_CIMConnector.class);
	protected WBEMRemoteClient client = null;
	
	/**
	 * Constructor creating the connector.
	 * @param url
	 * @param user
	 * @param password
	 * @param additionalProps
	 * @param systemNameForMsgs
	 * @param cimNamespace the CIM namespace, that shall be used.
	 * @throws IBM_AdapterException in case of {@link CIMException CIM communication problems}
	 */
	public IBM_CIMConnector(URL url, String user, String password, Properties additionalProps, String systemNameForMsgs, String cimNamespace) throws IBM_AdapterException
	{
		super(url, user, password, additionalProps, systemNameForMsgs);

		String subLoc = "IBM_CIMConnector()";

		// create a remote client for the server URL.
		initializeWBEMClient(systemNameForMsgs);
		if(cimNamespace != null)
		{
			try
			{
				setNamespace(cimNamespace);
			}
			catch (CIMException e)
			{
				loc.traceThrowableT(Severity.ERROR, subLoc, "Catched CIMException setting CIM namespace to:" + cimNamespace + ".", e);
				throw new IBM_AdapterException(
						"Error initializing " + systemNameForMsgs + " connection. Catched CIMException setting CIM namespace to:" + cimNamespace + ".", e);
			}
		}
	}

	/**
	 * Connect to a IBM CIM server
	 * @param host name/IP for the server
	 * @param port port used for accessing the server
	 * @param user the user name used for connecting to the server
	 * @param pwd the password used for connecting to the server
	 * @param weakHostnameCheck tell if a weak hostname check should be performed
	 * @param cimNamespace the CIM namespace, that shall be used.
	 * @throws IBM_AdapterException
	 */
	public IBM_CIMConnector(String host, String port, String user, String pwd, boolean weakHostnameCheck,
			boolean ignoreServerCertificate, String systemNameForMsgs, String cimNamespace) throws IBM_AdapterException
	{
		super(host, port, user, pwd, weakHostnameCheck, ignoreServerCertificate, systemNameForMsgs);

		String subLoc = "IBM_CIMConnector()";

		// create a remote client for the server URL.
		initializeWBEMClient(systemNameForMsgs);
		if(cimNamespace != null)
		{
			try
			{
				setNamespace(cimNamespace);
			}
			catch (CIMException e)
			{
				loc.traceThrowableT(Severity.ERROR, subLoc, "Catched CIMException setting CIM namespace to:" + cimNamespace + ".", e);
				throw new IBM_AdapterException(
						"Error initializing " + systemNameForMsgs + " connection. Catched CIMException setting CIM namespace to:" + cimNamespace + ".", e);
			}
		}
	}
	
	private synchronized void initializeWBEMClient(String systemNameForMsgs) throws IBM_AdapterException
	{
		String subLoc = "initializeWBEMClient()";
		
		// create a remote client for the server URL.
		WBEMClientFactory factory = WBEMClientFactory.newInstance();
		try
		{
			client = factory.createClient(url, user, pwd);
		}
		catch (CIMException e)
		{
			loc.traceThrowableT(Severity.ERROR, subLoc, "Catched CIMException creating a remote CIM client.", e);
			throw new IBM_AdapterException("Error initializing connection to " + systemNameForMsgs + ". Catched CIMException creating a remote CIM client.", e);
		}

		// set secure socket provider, timeouts, compression, performance optimisation
		WBEMRequestSender requestSender = client.getRequestSender();

		if (requestSender instanceof WBEMHttpRequestSender)
		{
			WBEMHttpRequestSender httpSender = (WBEMHttpRequestSender) requestSender;

			httpSender.getConnection().setSecureSocketProvider(new IBM_SecureSocketProvider(trustStore, useWeakHostnameVerification, ignoreServerCertificate));
			httpSender.getConnection().setSocketReadTimeout(IBM_ConnectionConstants.SOCKET_CONNECT_TIMEOUT*1200);  // Timeout after 100 minutes. Be patient waiting for a server answer ...
			httpSender.getConnection().setSocketConnectTimeout(IBM_ConnectionConstants.SOCKET_CONNECT_TIMEOUT*1200); // ... and connection set up.
			httpSender.getConfigAndCapabilities().setUseCompression(false);  // do not compress requests
			httpSender.getConfigAndCapabilities().assumeThirdPartyCIMServer(); // do not use any vendor-specific optimizations
		}
	}

	/**
	 * Set the default name space on the client
	 * Sets WBEMClient.setDefaultNamespace
	 * @param namespace
	 * @throws CIMException
	 */
	public synchronized void setNamespace(String namespace) throws CIMException
	{
		client.setDefaultNamespace(new CIMNamespace(namespace));
	}

	/**
	 * Disconnect from the WBEM server
	 */
	public synchronized void disconnect()
	{
		client.disconnect(); // disconnect in case the client still hangs around somewhere
	}
	
	/**
	 * Query object by its reference in String format
	 * @param cimRef the reference to the query CIM object
	 * @return the queried Object
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 * 			CimErrorType.ConstructorException in case <code>cimRef</code> is no valid {@link CIMReference}
	 */
	public CIMInstance getCimInstance(String cimRef) throws IBM_CIMException
	{
		return getCimInstance(createCimReference(cimRef));
	}
	
	/**
	 * Query object by its reference in String format
	 * @param cimRef the reference to the query CIM object
	 * @return the queried Object, not null
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the queried objects is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 * 			CimErrorType.ConstructorException in case <code>cimRef</code> is no valid {@link CIMReference}
	 */
	public CIMInstance getCimInstanceNotNull(String cimRef) throws IBM_CIMException
	{
		return getCimInstanceNotNull(createCimReference(cimRef));		
	}

	/**
	 * Query CIM object by its {@link CIMReference reference}
	 * @param cimRef the reference to the query CIM object
	 * @return the queried Object
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMInstance getCimInstance(CIMReference cimRef) throws IBM_CIMException
	{
		return getCimInstanceWithExpectation(CimReturnExpectation.NO_EXPECTATION, cimRef);
	}

	/**
	 * Query CIM object by its {@link CIMReference reference}
	 * @param cimRef the reference to the query CIM object
	 * @return the queried Object, not null
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the queried objects is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMInstance getCimInstanceNotNull(CIMReference cimRef) throws IBM_CIMException
	{
		return getCimInstanceWithExpectation(CimReturnExpectation.NOT_NULL, cimRef);
	}

	private CIMInstance getCimInstanceWithExpectation(CimReturnExpectation expectation, CIMReference cimRef) throws IBM_CIMException
	{
		try
		{
			CIMInstance cimInstance = client.getInstance( //
					/*objectName*/cimRef, /*localOnly*/false, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
			
			if (isExpectationFulfilled(expectation, cimInstance) == false)
			{
				throw new IBM_CIMException(url.toString(), expectation, cimInstance, this, //
						"getInstance", /*objectName*/cimRef, /*localOnly*/false, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
			}
			return cimInstance;
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "getInstance",
					/*objectName*/cimRef, /*localOnly*/false, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
		}		
	}
	
	/**
	 * Enumerate all instances of CimClassName, not null!
	 * @param className name of the enumerated Class
	 * @return CIMElementList with all instances of the enumerated CIM Class
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the queried objects is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> enumerateInstancesNotNull(ElementName className) throws IBM_CIMException
	{
		return enumerateInstancesWithExpectation(CimReturnExpectation.NOT_NULL, className);
	}

	/**
	 * Enumerate all CIMReferences of instances of CimClassName, not null!
	 * @param className name of the enumerated Class
	 * @return CIMElementList with all instances of the enumerated CIM Class
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the queried objects is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMReference> enumerateInstanceNamesNotNull(ElementName className) throws IBM_CIMException
	{
		return enumerateInstanceNamesWithExpectation(CimReturnExpectation.NOT_NULL, className);
	}

	/**
	 * Enumerate all instances of CimClassName, not null and not empty!
	 * @param className name of the enumerated Class
	 * @return CIMElementList with all instances of the enumerated CIM Class
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL_NOT_EMPTY if the queried objects is null or empty<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> enumerateInstancesNotNullNotEmpty(ElementName className) throws IBM_CIMException
	{
		return enumerateInstancesWithExpectation(CimReturnExpectation.NOT_NULL_NOT_EMPTY, className);
	}

	private CIMElementList<CIMObjectWithReference> enumerateInstancesWithExpectation(CimReturnExpectation expectation, ElementName className) throws IBM_CIMException
	{
		try
		{
			CIMElementList<CIMObjectWithReference> instances = client.enumerateInstances(
					/*className*/className, /*deep*/true, /*localOnly*/true, /*includeQualifiers*/ false, /*includeClassOrigin*/true, /*propertyList*/null);
			
			if (isExpectationFulfilled(expectation, instances) == false)
			{
				throw new IBM_CIMException(url.toString(), expectation, instances, this, "enumerateInstances",
						/*className*/className, /*deep*/true, /*localOnly*/true, /*includeQualifiers*/false, /*includeClassOrigin*/true, /*propertyList*/null);
			}
			else
			{
				return instances;
			}
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "enumerateInstances"
					, /*className*/className, /*deep*/true, /*localOnly*/true, /*includeQualifiers*/false, /*includeClassOrigin*/true, /*propertyList*/null);
		}
	}

	private CIMElementList<CIMReference> enumerateInstanceNamesWithExpectation(CimReturnExpectation expectation, ElementName className) throws IBM_CIMException
	{
		try
		{
			CIMElementList<CIMReference> instances = client.enumerateInstanceNames(className);
			if (isExpectationFulfilled(expectation, instances) == false)
			{
				throw new IBM_CIMException(url.toString(), expectation, instances, this, "enumerateInstances",
						className, true, true, false, true, null);
			}
			else
			{
				return instances;
			}
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "enumerateInstanceNames", className);
		}
	}

	/**
	 * Retrieves a list of {@link CIMObjectWithReference associated objects} of some object along a defined relationship between the parent and target objects.
	 * @param parentCimRef the {@link CIMReference CIM reference} of the parent object
	 * @param association the name of an Association class defining the relationship between the parent and results objects.
	 * @param resultClass the name of a CIM Class that defines the results required.
	 * @return a {@link CIMElementList list} of {@link CIMObjectWithReference associated objects}; may not be <i>null</i>
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL_NOT_EMPTY if the result is null or empty<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */	
	public CIMElementList<CIMObjectWithReference> getAssociatorsNotNullNotEmpty(CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		return getAssociatorsWithExpectation(CimReturnExpectation.NOT_NULL_NOT_EMPTY, parentCimRef, association, resultClass);
	}

	/**
	 * Retrieves a list of {@link CIMObjectWithReference associated objects} of some object along a defined relationship between the parent and target objects.
	 * @param parentCimRef the {@link CIMReference CIM reference} of the parent object
	 * @param association the name of an Association class defining the relationship between the parent and results objects.
	 * @param resultClass the name of a CIM Class that defines the results required.
	 * @return a {@link CIMElementList list} of {@link CIMObjectWithReference associated objects}; may not be <i>null</i>
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the result is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> getAssociatorsNotNull(CIMReference parentCimRef, ElementName association, ElementName resultClass ) throws IBM_CIMException
	{
		return getAssociatorsWithExpectation(CimReturnExpectation.NOT_NULL, parentCimRef, association, resultClass );
	}


	/**
	 * Retrieves the single {@link CIMObjectWithReference associated object} of some object along a defined relationship between the parent and target objects.
	 * @param parentCimRef the {@link CIMReference CIM reference} of the parent object
	 * @param association the name of an Association class defining the relationship between the parent and results objects.
	 * @param resultClass the name of a CIM Class that defines the result required.
	 * @return the {@link CIMObjectWithReference associated object}; may not be <i>null</i>
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.SINGLE if the result is null, empty or has not exactly one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getAssociatorsSingle(CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		return getAssociatorsWithExpectation(CimReturnExpectation.SINGLE, parentCimRef, association, resultClass).get(0);
	}

	/**
	 * Retrieves the single {@link CIMObjectWithReference associated object} or null of some object along a defined relationship between the parent and target objects.
	 * @param parentCimRef the {@link CIMReference CIM reference} of the parent object
	 * @param association the name of an Association class defining the relationship between the parent and results objects.
	 * @param resultClass the name of a CIM Class that defines the result required.
	 * @return the {@link CIMObjectWithReference associated object}; null if there is none
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.EMPTY_OR_SINGLE if the result is null or has more than one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getAssociatorsOneOrZero(CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		CIMElementList<CIMObjectWithReference> list = getAssociatorsWithExpectation(CimReturnExpectation.EMPTY_OR_SINGLE, parentCimRef, association, resultClass);
		if(list.size() == 1)
		{
			return list.get(0);
		}
		else
		{
			return null;
		}		
		
	}

	/**
	 * Retrieves the single {@link CIMObjectWithReference associated object} of some object along a defined relationship between the parent and target objects.<br>
	 * This method takes in addition the relationship director, since a defined relationship can be traversed from either one of the linked objects.<br>
	 * @param parentCimRef the {@link CIMReference CIM reference} of the parent object
	 * @param association the name of an Association class defining the relationship between the parent and results objects.
	 * @param resultClass the name of a CIM Class that defines the result required.
	 * @param role the role that the source object plays in the association
	 * @param resultRole the role that the resulting object plays in the association
	 * @return the {@link CIMObjectWithReference associated object}; may not be <i>null</i>
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.SINGLE if the result is null, empty or has not exactly one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getAssociatorsSingle(CIMReference parentCimRef, ElementName association, ElementName resultClass,
			ElementName role, ElementName resultRole) throws IBM_CIMException
	{
		return getAssociatorsWithExpectation(CimReturnExpectation.SINGLE, parentCimRef, association, resultClass, role, resultRole).get(0);
	}

	private CIMElementList<CIMObjectWithReference> getAssociatorsWithExpectation(CimReturnExpectation expectation,
			CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		return getAssociatorsWithExpectation(expectation, parentCimRef, association, resultClass, null, null);
	}
			
	private CIMElementList<CIMObjectWithReference> getAssociatorsWithExpectation(CimReturnExpectation expectation,
			CIMReference parentCimRef, ElementName association, ElementName resultClass, ElementName role, ElementName resultRole) throws IBM_CIMException
	{
		try
		{
			CIMElementList<CIMObjectWithReference> associators = client.associators(parentCimRef, association, resultClass,
					role, resultRole, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);

			if (isExpectationFulfilled(expectation, associators) == false)
			{
				throw new IBM_CIMException(url.toString(), expectation, associators, this, "associators",
						parentCimRef, association, resultClass, role, resultRole, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
			}
			else
			{
				return associators;
			}
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "associators",
					parentCimRef, association, resultClass, role, resultRole, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
		}
	}

	/**
	 * Retrieves the list of reference of all objects associated with the referenced CIM core object.<br> 
	 * The first parameter is an instance path reference that identifies the source object of the
	 * traversal. The <code>association</code> and <code>resultClass</code> can be used to group objects, which are
	 * associated with the object by class.
	 * @param parentCimRef
	 * @param association
	 * @param resultClass		the resulting class
	 * @return the list of references of the associated objects
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the queried objects is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMReference> getAssociatorNamesNotNull(CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		return getAssociatorNamesWithExpectation(CimReturnExpectation.NOT_NULL, parentCimRef, association, resultClass);
	}
	
	/**
	 * Retrieves the reference of the single object associated with the referenced CIM core object.<br> 
	 * The first parameter is an instance path reference that identifies the source object of the
	 * traversal. The <code>association</code> and <code>resultClass</code> can be used to group objects, which are
	 * associated with the object by class.
	 * @param parentCimRef
	 * @param association
	 * @param resultClass		the resulting class
	 * @return the reference of the associated object
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.SINGLE if the queried objects is null or there is not exactly one element found<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMReference getAssociatorNamesSingle(CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		return getAssociatorNamesWithExpectation(CimReturnExpectation.SINGLE, parentCimRef, association, resultClass).get(0);
	}

	private CIMElementList<CIMReference> getAssociatorNamesWithExpectation(CimReturnExpectation expectation,
			CIMReference parentCimRef, ElementName association, ElementName resultClass) throws IBM_CIMException
	{
		try
		{
			CIMElementList<CIMReference> associators = client.associatorNames(parentCimRef, association, resultClass, null, null);
			if (isExpectationFulfilled(expectation, associators) == false)
			{
				throw new IBM_CIMException(url.toString(), expectation, associators, this, "associatorNames",
						parentCimRef, association, resultClass, null, null);
			}
			else
			{
				return associators;
			}
		}
		catch (CIMException cimException)
		{ 
			throw new IBM_CIMException(url.toString(), cimException, this, "associatorNames", parentCimRef, association, resultClass, null, null);
		}
	}

	/**
	 * Retrieves the list all {@link CIMObjectWithReference referenced objects} that reference the referenced CIM object by traversing instances of <code>resultClass</code>,<br>
	 * through their properties with names that are identical to <code>role</code>. <br> 
	 * If the <code>role</code> parameter is not specified, all references of the source referenced object
	 * ("parentCimRef") are returned.<br> 
	 * The <code>resultClass</code>  parameter can be used to specify that references should be only
	 * traversed via instances of that class or its subclasses.
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @return the list of references
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL_NOT_EMPTY if the result is null or empty<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> getReferencesNotNullNotEmpty(CIMReference parentCimRef, ElementName resultclass) throws IBM_CIMException
	{
		return getReferencesWithExpectation(CimReturnExpectation.NOT_NULL_NOT_EMPTY, parentCimRef, resultclass, null);
	}

	/**
	 * Retrieves the list all {@link CIMObjectWithReference referenced objects} that reference the referenced CIM object by traversing instances of <code>resultClass</code>,<br>
	 * through their properties with names that are identical to <code>role</code>. <br> 
	 * If the <code>role</code> parameter is not specified, all references of the source referenced object
	 * ("parentCimRef") are returned.<br> 
	 * The <code>resultClass</code>  parameter can be used to specify that references should be only
	 * traversed via instances of that class or its subclasses.
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @param role the property name of the result traversal path
	 * @return the list of references
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL_NOT_EMPTY if the result is null or empty<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> getReferencesNotNullNotEmpty(CIMReference parentCimRef, ElementName resultclass, ElementName role) throws IBM_CIMException
	{
		return getReferencesWithExpectation(CimReturnExpectation.NOT_NULL_NOT_EMPTY, parentCimRef, resultclass, role);
	}

	/**
	 * Retrieves the list all {@link CIMObjectWithReference referenced objects} that reference the referenced CIM object by traversing instances of <code>resultClass</code>,<br>
	 * through their properties with names that are identical to <code>role</code>. <br> 
	 * If the <code>role</code> parameter is not specified, all references of the source referenced object
	 * ("parentCimRef") are returned.<br> 
	 * The <code>resultClass</code>  parameter can be used to specify that references should be only
	 * traversed via instances of that class or its subclasses.
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @param role the property name of the result traversal path
	 * @return the list of references or the empty list if there are none
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the result is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> getReferencesNotNull(CIMReference parentCimRef, ElementName resultclass, ElementName role) throws IBM_CIMException
	{
		return getReferencesWithExpectation(CimReturnExpectation.NOT_NULL, parentCimRef, resultclass, role);
	}

	/**
	 * Retrieves the list all {@link CIMObjectWithReference referenced objects} that reference the referenced CIM object by traversing instances of <code>resultClass</code>
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @return the list of references or the empty list if there are none
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.NOT_NULL if the result is null<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMElementList<CIMObjectWithReference> getReferencesNotNull(CIMReference parentCimRef, ElementName resultclass) throws IBM_CIMException
	{
		return getReferencesWithExpectation(CimReturnExpectation.NOT_NULL, parentCimRef, resultclass, null);
	}

	/**
	 * Retrieves the single {@link CIMObjectWithReference referenced object} that references the referenced CIM object by traversing instances of <code>resultClass</code>
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @return the single referenced object
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.SINGLE if the result is null, empty or has not exactly one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getReferencesSingle(CIMReference parentCimRef, ElementName resultclass) throws IBM_CIMException
	{
		return getReferencesWithExpectation(CimReturnExpectation.SINGLE, parentCimRef, resultclass, null).get(0);
	}

	/**
	 * Retrieves the single {@link CIMObjectWithReference referenced object} that references the referenced CIM object by traversing instances of <code>resultClass</code>
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @return the single referenced object or null if there is none
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.EMPTY_OR_SINGLE if the result is null or has more than one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getReferencesOneOrZero(CIMReference parentCimRef, ElementName resultclass) throws IBM_CIMException
	{
		CIMElementList<CIMObjectWithReference> list = getReferencesWithExpectation(CimReturnExpectation.EMPTY_OR_SINGLE, parentCimRef, resultclass, null);
		if(list.size() == 1)
		{
			return list.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrieves the single {@link CIMObjectWithReference referenced object} that references the referenced CIM object by traversing instances of <code>resultClass</code>,<br>
	 * through their properties with names that are identical to <code>role</code>. <br>
	 * If the <code>role</code> parameter is not specified, all references of the source referenced object
	 * ("parentCimRef") are considered.<br> 
	 * The <code>resultClass</code>  parameter can be used to specify that references should be only
	 * traversed via instances of that class or its subclasses.
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @param role the property name of the result traversal path
	 * @return the single referenced object
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.SINGLE if the result is null, empty or has not exactly one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getReferencesSingle(CIMReference parentCimRef, ElementName resultclass, ElementName role) throws IBM_CIMException
	{
		return getReferencesWithExpectation(CimReturnExpectation.SINGLE, parentCimRef, resultclass, role).get(0);
	}

	/**
	 * Retrieves the single {@link CIMObjectWithReference referenced object} or null that references the referenced CIM object by traversing instances of <code>resultClass</code>,<br>
	 * through their properties with names that are identical to <code>role</code>. <br>
	 * If the <code>role</code> parameter is not specified, all references of the source referenced object
	 * ("parentCimRef") are considered.<br> 
	 * The <code>resultClass</code>  parameter can be used to specify that references should be only
	 * traversed via instances of that class or its subclasses.
	 * @param parentCimRef the CIMReference of the source referenced object
	 * @param resultclass the resulting class
	 * @param role the property name of the result traversal path
	 * @return the single referenced object or null if there is none
	 * @throws IBM_CIMException<br>
	 * 			CimErrorType.CimExceptionWithCode in case of a {@link CIMException} with {@link CIMErrorCode}<br>
	 * 			CimReturnExpectation.EMPTY_OR_SINGLE if the result is null or has more than one element<br>
	 * 			CimErrorType.CimException in case of a {@link CIMException}<br>
	 */
	public CIMObjectWithReference getReferencesOneOrZero(CIMReference parentCimRef, ElementName resultclass, ElementName role) throws IBM_CIMException
	{
		CIMElementList<CIMObjectWithReference> list = getReferencesWithExpectation(CimReturnExpectation.EMPTY_OR_SINGLE, parentCimRef, resultclass, role);
		if(list.size() == 1)
		{
			return list.get(0);
		}
		else
		{
			return null;
		}
	}
	
	private CIMElementList<CIMObjectWithReference> getReferencesWithExpectation(CimReturnExpectation expectation,
			CIMReference parentCimRef, ElementName resultclass, ElementName role) throws IBM_CIMException
	{
		try
		{
			CIMElementList<CIMObjectWithReference> references = client.references(parentCimRef, resultclass, role,
					/*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);

			if (isExpectationFulfilled(expectation, references) == false)
			{
				throw new IBM_CIMException(url.toString(), expectation, references, this, "references",
						parentCimRef, resultclass, /*role*/ null, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
			}
			else
			{
				return references;
			}
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "associators",
					parentCimRef, resultclass, /*role*/ null, /*includeQualifiers*/ false, /*includeClassOrigin*/false, /*propertyList*/null);
		}
	}

	/**
	 * Invoke a method on this provider
	 * @param objectRef the owner of the method
	 * @param methodName name of the method in the owner class
	 * @param paramValues the parameter that shall be passed to the method to invoke 
	 */
	public CIMExtrinsicResponse invokeMethod(CIMReference objectRef, String methodName,
			CIMExtrinsicParamValue... paramValues) throws IBM_CIMException
	{
		try
		{
			return client.invokeMethod(objectRef, methodName, paramValues);
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "invokeMethod", objectRef, methodName, paramValues);
		}
	}

	public boolean retrieveIsClassDerivedFromSuperClass(ElementName superClass, ElementName queryClass)
			throws IBM_CIMException
	{
		if (superClass.equals(queryClass))
		{
			return true;
		}
		CIMClass queryCimClass;
		try
		{
			queryCimClass = client.getClass(queryClass, /* localOnly */false, /* includeQualifiers */
					false, /* includeClassOrigin */false, /*propertyList*/ null);
			ElementName queryCimSuperClassName = queryCimClass.getSuperclassName();
			if (queryCimSuperClassName != null)
			{
				return retrieveIsClassDerivedFromSuperClass(superClass, queryCimSuperClassName);
			}
			else
			{
				return false;
			}
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "getClass", queryClass,
					/* localOnly */false, /* includeQualifiers */false, /* includeClassOrigin */false, /*propertyList*/ null);
		}
	}

	public void setTargetNamespace(String targetNamespace) throws IBM_CIMException
	{
		try
		{
			client.setTargetNamespace(new CIMNamespace(targetNamespace));
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, targetNamespace);
		}
	}

	public CIMReference createCimReference(String reference) throws IBM_CIMException
	{
		try
		{
			return new CIMReference(reference);
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, reference);
		}
	}

	public String getTargetNamespace() throws IBM_CIMException
	{
		return client.getTargetNamespace().toString();
	}

	public CIMExtrinsicParamValue createEmbeddedInstance(ElementName className,
			String paramValueKey, CIMBaseProperty... properties) throws IBM_CIMException
	{
		CIMClass cimClass;
		String NAMESPACE_INTEROP = "interop";
		
		try
		{
			cimClass = client.getClass(
					/* className */className, /* localOnly */false, /* includeQualifiers */false,
					/* includeClassOrigin */false,/*propertyList*/ null);
			
			client.setTargetNamespace(new CIMNamespace(NAMESPACE_INTEROP));
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, this, "getClass", className,
					/* localOnly */false, /* includeQualifiers */false, /* includeClassOrigin */false, /*propertyList*/ null);
		}

		Iterator<CIMBaseProperty> classProperties = cimClass.iterateProperties(null);
		CIMInstance replicationSettingData = new CIMInstance(className);
		while (classProperties.hasNext())
		{
			replicationSettingData.setBaseProperty(classProperties.next());
		}
		
		for (CIMBaseProperty property: properties)
		{
			replicationSettingData.setBaseProperty(property);
		}
	
		
		CIMXmlWriter xmlWriter = new CIMXmlWriter(/* asCimQualifiedXml */false);
		String repSettingDataString;
		try
		{
			repSettingDataString = xmlWriter.toString(replicationSettingData);
			// cut off everything up to and including the first '>'
			repSettingDataString = repSettingDataString.substring(repSettingDataString.indexOf(">") + 1);
		}
		catch (CIMException cimException)
		{
			throw new IBM_CIMException(url.toString(), cimException, null);
		}
		CIMExtrinsicParamValue repSettingValue = new CIMExtrinsicParamValue(paramValueKey,
				repSettingDataString);
		repSettingValue.setParamType(CIMParamType.STRING);
		repSettingValue.setEmbeddedObject(EmbeddedObject.INSTANCE);
		return repSettingValue;
	}
	
	@Override
	public String toString()
	{
		return client.toString();
	}
	
	private boolean isExpectationFulfilled(CimReturnExpectation expectation, Collection<?> toBeChecked) 
	{
		switch (expectation)
		{
		case NOT_NULL:
			return toBeChecked != null;
		case NOT_NULL_NOT_EMPTY:
			return MiscUtil.notNullAndEmpty(toBeChecked);
		case SINGLE:
			return MiscUtil.notNullAndEmpty(toBeChecked) && (toBeChecked.size() == 1);
		case EMPTY_OR_SINGLE:
			return (toBeChecked != null) &&  ( toBeChecked.size() <= 1);
		case NO_EXPECTATION:
			return true;
		default:
			throw new IllegalArgumentException("unexpected expectation: " + expectation);
		}
	}
	
	private boolean isExpectationFulfilled(CimReturnExpectation expectation, Object toBeChecked)
	{
		switch (expectation)
		{
		case NOT_NULL:
			return toBeChecked != null;
		case NO_EXPECTATION:
			return true;
		default:
			throw new IllegalArgumentException("cannot check object for expectation: " + expectation);
		}
	}
}
