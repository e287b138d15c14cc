/*
 * Calls the custom-operation web service. Each public method gets a CustomOperation proxy from
 * CustomOperationWSConnector for the given URL and credentials, sets socket and connection
 * timeouts converted from seconds to milliseconds, invokes one remote operation and wraps the
 * returned CustomOperationResult in a CustomOperationStatus. Plain and secure argument Properties
 * are flattened by toArrayOfProperties into one ArrayOfProperties, with each entry flagged secure
 * or not. Depending on the method, that list travels as resource properties, as operation
 * parameters, as service properties inside a Service built from ServiceDetails, or as notification
 * parameters. Web service faults are rethrown as CustomOperationException with the URL in the
 * message.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp;

import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.exception.CustomOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation;
import com.sap.nw.lm.aci.engine.custop.wsproxy.NotificationExceptionFault;
import com.sap.nw.lm.aci.engine.custop.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.ArrayOfProperties;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.CustomOperationResult;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.HookType;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.NotificationInputMsg;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.NotificationOptions;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.NotificationResult;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.ResultsRequest;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.Service;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * A set of stateless static helpers: no proxy is held between calls, so every call asks the
 * connector for one again.
 */
public class CustomOperationWebServiceAdapter {

	/**
	 * 
	 * @param operationName the DC Operation, which will be executed
	 * @param url the url to the ws
	 * @param user ws Username
	 * @param password ws password
	 * @param clientCert client certificate
	 * @param arguments arguments, which will be set as Operation options
	 * @param accessUsername username of the operation creator
	 * @throws EngineBaseException
	 */
	public static CustomOperationStatus executeCustomOperationOnResource(String operationName, String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, 
			Properties arguments, SecureProperties secureArgs, String hostname, String accessUsername, int socketTimeout, int connectionTimeout) throws EngineBaseException {
		CustomOperation customOp = CustomOperationWSConnector.getConnector(url, user, password, clientCert);
		// Timeouts arrive in seconds. Multiplying by the long literal 1000l switches to long
		// arithmetic, so 30 becomes 30000 ms and large inputs cannot overflow an int.
		WSUtil.setTimeouts(customOp, socketTimeout * 1000l, connectionTimeout * 1000l);
		try {
			// Here the flattened arguments go in the separate properties argument. The operation
			// options keep an empty parameter list and carry only the access user name.
			CustomOperationResult result = customOp.executeCustomOperationResource(operationName, 
					getDefaultOperationOptions(accessUsername), hostname, toArrayOfProperties(arguments, secureArgs));
			CustomOperationStatus status = new CustomOperationStatus(result);

			return status;
		} catch (OperationExceptionFault e) {
			throw new CustomOperationException(
					"Error calling WS Operation executeCustomOperationHost on " + url, e);
		}
	}
	
	public static CustomOperationStatus executeCustomHookVirtualResource(String operationName, String  hookType, String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, 
			Properties arguments, SecureProperties secArgs, String virtualResourceProviderId, String virtualResourceId, String accessUsername, int socketTimeout, int connectionTimeout) throws EngineBaseException {
		CustomOperation customOp = CustomOperationWSConnector.getConnector(url, user, password, clientCert);
		WSUtil.setTimeouts(customOp, socketTimeout * 1000l, connectionTimeout * 1000l);
		OperationOptions opOptions = getDefaultOperationOptions(accessUsername);
		// Unlike the resource call, the arguments travel as operation parameters and replace the
		// empty list that getDefaultOperationOptions put in.
		opOptions.setOperationParameters(toArrayOfProperties(arguments, secArgs));
		try {
			// If the hook type string maps to none of the five known kinds, toWSHookType yields
			// null, and that null is sent as the hook type.
			CustomOperationResult result = customOp.executeCustomHookVirtualResource(operationName, toWSHookType(hookType), opOptions, virtualResourceProviderId, virtualResourceId );
			CustomOperationStatus status = new CustomOperationStatus(result);
			return status;
		} catch (OperationExceptionFault e) {
			throw new CustomOperationException(
					"Error calling WS Operation executeCustomHookVirtualHost on " + url, e);
		}
	}

	public static CustomOperationStatus executeCustomHookOnService(String operationName, String hookType, String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert,
			ServiceDetails srvDetails, Properties arguments, SecureProperties secArgs, String hostname, String accessUsername, int socketTimeout, int connectionTimeout) throws EngineBaseException {
		CustomOperation customOp = CustomOperationWSConnector.getConnector(url, user, password, clientCert);
		WSUtil.setTimeouts(customOp, socketTimeout * 1000l, connectionTimeout * 1000l);
		try {
			// The arguments become service properties inside the Service object, not operation
			// parameters.
			CustomOperationResult result = customOp.executeCustomHookService(operationName, toWSHookType(hookType), 
					getDefaultOperationOptions(accessUsername), toService(srvDetails,arguments, secArgs), hostname);
			CustomOperationStatus status = new CustomOperationStatus(result);

			return status;
		} catch (OperationExceptionFault e) {
			throw new CustomOperationException(
					"Error calling WS Operation executeCustomOperationInstance on " + url, e);
		}
	
	}

	
	/**
	 * 
	 * @param operationName the DC Operation, which will be executed
	 * @param url the url to the ws
	 * @param user ws Username
	 * @param password ws password
	 * @param clientCert client certificate
	 * @param arguments arguments, which will be set as service properties
	 * @param accessUsername username of the operation creator
	 * @throws EngineBaseException
	 */
	public static CustomOperationStatus executeCustomOperationOnService(String operationName, String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, 
			ServiceDetails srvDetails, Properties arguments, SecureProperties secArgs, String hostname, String accessUsername, int socketTimeout, int connectionTimeout) throws EngineBaseException {
		CustomOperation customOp = CustomOperationWSConnector.getConnector(url, user, password, clientCert);
		WSUtil.setTimeouts(customOp, socketTimeout * 1000l, connectionTimeout * 1000l);
		try {
			CustomOperationResult result = customOp.executeCustomOperationService(operationName, getDefaultOperationOptions(accessUsername), 
					toService(srvDetails, arguments, secArgs), hostname);
			CustomOperationStatus status = new CustomOperationStatus(result);

			return status;
		} catch (OperationExceptionFault e) {
			// Only this method adds the fault's own message to the exception text, after a line
			// break.
			throw new CustomOperationException(
					"Error calling WS Operation executeCustomOperationInstance on " + url + "\n" + e.getMessage(), e);
		}
	}
	
	public static boolean receiveCustomOperationNotification(String xmlMessage,String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, 
			Properties arguments, SecureProperties secArgs, int socketTimeout, int connectionTimeout) throws EngineBaseException {
		boolean result = false;
		CustomOperation customOp = CustomOperationWSConnector.getConnector(url, user, password, clientCert);
		WSUtil.setTimeouts(customOp, socketTimeout * 1000l, connectionTimeout * 1000l);
		try {
			NotificationInputMsg notificationInput = new NotificationInputMsg();
			notificationInput.setNotificationXML(xmlMessage);
			// Notification options, and with them the secure arguments, are attached only when
			// plain arguments are given. With null arguments the message carries the XML alone.
			if (arguments != null) {
				NotificationOptions notificationOptions = new NotificationOptions();
				notificationOptions.setNotificationParameters(toArrayOfProperties(arguments, secArgs));
				notificationInput.setNotificationOptions(notificationOptions);
			}
			NotificationResult notifResult = customOp.receiveNotification(notificationInput);
			// The method returns the service's confirmation flag as it is. Faults surface as
			// exceptions, not as false.
			result = notifResult.isConfirmNotification();
		} catch (NotificationExceptionFault e) {
			throw new CustomOperationException(
					"Error calling WS Operation executeCustomOperationInstance on " + url, e);
		}
		return result;
	}
	
	/**
	 * 
	 * @param operationID the id of the operation
	 * @param user ws Username
	 * @param password ws password
	 * @param clientCert client certificate
	 * @param url the url to the ws
	 * @throws EngineBaseException
	 */
	public static CustomOperationStatus getOperationStatus(String operationID, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, String url, int socketTimeout, int connectionTimeout) throws EngineBaseException {
		CustomOperation customOp = CustomOperationWSConnector.getConnector(url, user, password, clientCert);
		WSUtil.setTimeouts(customOp, socketTimeout * 1000l, connectionTimeout * 1000l);
		ResultsRequest resReq = new ResultsRequest();
		resReq.setOperationId(operationID);
		resReq.setOperationTimeout(-1L);

		try {
			// Queries the results by operation id with 0L as the second argument and wraps them
			// the same way the execute methods do.
			CustomOperationResult result = customOp.getResults(operationID, 0L);
			CustomOperationStatus resultStatus = new CustomOperationStatus(result);

			return resultStatus;
		} catch (OperationExceptionFault e) {
			throw new CustomOperationException("Error calling WS Operation GetResults on " + url, e);
		}

	}
	
	/**
	 * Copies ServiceDetails fields into the proxy Service type, renaming some: serviceSubType
	 * becomes the detailed service class and serviceUniqueName the service name. It then attaches
	 * the flattened arguments as service properties. srvDetails must be non-null because its
	 * fields are read directly.
	 */
	protected static Service toService (ServiceDetails srvDetails, Properties properties, SecureProperties secArgs) {
		Service service = new Service();
		service.setSystemHost(srvDetails.systemHost);
		service.setSystemServiceId(srvDetails.systemServiceId);
		service.setSystemSID(srvDetails.systemId);
		service.setServiceClassDetailed(srvDetails.serviceSubType);
		service.setServiceClass(srvDetails.serviceClass);
		service.setServiceId(srvDetails.serviceId);
		service.setServiceName(srvDetails.serviceUniqueName);
		service.setServiceType(srvDetails.serviceType);
		service.setServiceHost(srvDetails.serviceHost);
		
		service.setServiceProperties(toArrayOfProperties(properties, secArgs));
		return service;
		
	}

	/**
	 * Looks up the engine hook type by prefix and maps it to the proxy enum constant of the same
	 * name by comparing against each of the five constants. Anything else, including a null lookup
	 * result, returns null.
	 */
	private static HookType toWSHookType (String hookType) {
		com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook.HookType cht = ICustomHook.HookType.getHookTypeByPrefix(hookType);
		if (com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook.HookType.POST.equals(cht))
			return HookType.POST;
		if (com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook.HookType.PRE.equals(cht))
			return HookType.PRE;
		if (com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook.HookType.ERROR.equals(cht))
			return HookType.ERROR;
		if (com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook.HookType.CUSTOM.equals(cht))
			return HookType.CUSTOM;
		if (com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook.HookType.REPLACEMENT.equals(cht))
			return HookType.REPLACEMENT;
		return null;
	}

	/**
	 * Builds options with an empty, non-null parameter list and the user name of the operation
	 * creator. Callers may replace the parameter list afterwards.
	 */
	private static OperationOptions getDefaultOperationOptions(String username) {
		OperationOptions opop = new OperationOptions();
		ArrayOfProperties arrayOfProperties = new ArrayOfProperties();
		opop.setOperationParameters(arrayOfProperties);
		opop.setAccUsername(username);
		return opop;
	}

	/**
	 * Returns an empty list when arguments is null, even if secure arguments were given. Otherwise
	 * plain entries come first with secure false, then secure entries with secure true. A key
	 * present in both sets appears twice.
	 */
	private static ArrayOfProperties toArrayOfProperties(Properties arguments, SecureProperties secureArgs) {
		ArrayOfProperties aop = new ArrayOfProperties();
		List<Property> props  = aop.getProperties();
		if (arguments == null)
			return aop;
		addtoArrayOfProperties(arguments, props, false);
		addtoArrayOfProperties(secureArgs, props, true);
		return aop;
	}

	/**
	 * Each key becomes a Property named by its string form, with the value taken from getProperty.
	 * Properties.getProperty returns null for values that are not Strings, so such entries are
	 * sent with a null value. Order follows the key set, which Properties does not define.
	 */
	private static void addtoArrayOfProperties(Properties arguments, List<Property> props, boolean secure) {
		if (arguments == null)
			return;
		Set<Object> keys = arguments.keySet();
		if (keys != null) {
			Iterator<Object> iterator = keys.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object == null)
					continue;
				String key = object.toString();
				Property prop = new Property();
				prop.setPropName(key);
				prop.setPropValue(arguments.getProperty(key));
				prop.setSecure(secure);
				props.add(prop);	
			}
		}
	}

}
