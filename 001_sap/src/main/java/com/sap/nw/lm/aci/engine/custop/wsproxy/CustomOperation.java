/*
 * Declares the client view of the custom operation web service:
 * CustomOperation_Service.getCustomOperationPort returns a proxy for this interface, and each call
 * is marshalled into the request wrapper class its annotations name and read back from the
 * matching response wrapper. Four execute methods start an operation for a host, a virtual
 * resource, or a service, and return a CustomOperationResult holding an optional operation ID,
 * response messages and an OperationResult state. getResults asks for the result of an operation
 * by id. receiveNotification forwards a notification and returns whether it was confirmed. Every
 * parameter and result is an unqualified element, since each targetNamespace is empty.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy;

import com.sap.nw.lm.aci.engine.custop.wsproxy.types.ArrayOfProperties;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.CustomOperationResult;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.HookType;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.NotificationInputMsg;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.NotificationResult;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.custop.wsproxy.types.Service;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port type of the custom operation web service (document/literal wrapped). A failed operation
 * answers with the OperationException fault, a refused notification with the NotificationException
 * fault.
 */
@WebService(name = "CustomOperation", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/")
public interface CustomOperation {

    /**
     * Runs the named operation on the given host; arguments is an ArrayOfProperties whose list the
     * caller fills through getProperties. A SOAP fault carrying OperationException detail arrives
     * as OperationExceptionFault, whose fault info holds the message and the response messages.
     */
    @WebMethod(operationName = "ExecuteCustomOperationResource", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ExecuteCustomOperationResource", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomOperationResource")
    @ResponseWrapper(localName = "ExecuteCustomOperationResourceResponse", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomOperationResourceResponse")
    public CustomOperationResult executeCustomOperationResource(@WebParam(name = "operationName", targetNamespace = "") String operationName,
        @WebParam(name = "options", targetNamespace = "") OperationOptions options,
        @WebParam(name = "hostname", targetNamespace = "") String hostname,
        @WebParam(name = "arguments", targetNamespace = "") ArrayOfProperties arguments) throws OperationExceptionFault;

    /**
     * Runs a hook of the given HookType (PRE, POST, ERROR, CUSTOM or REPLACEMENT) for the virtual
     * resource picked by provider id and resource id; unlike the resource variant it takes no host
     * name and no argument list.
     */
    @WebMethod(operationName = "ExecuteCustomHookVirtualResource", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ExecuteCustomHookVirtualResource", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomHookVirtualResource")
    @ResponseWrapper(localName = "ExecuteCustomHookVirtualResourceResponse", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomHookVirtualResourceResponse")
    public CustomOperationResult executeCustomHookVirtualResource(@WebParam(name = "operationName", targetNamespace = "") String operationName,
        @WebParam(name = "hookType", targetNamespace = "") HookType hookType,
        @WebParam(name = "options", targetNamespace = "") OperationOptions options,
        @WebParam(name = "virtualResourceProviderId", targetNamespace = "") String virtualResourceProviderId,
        @WebParam(name = "virtualResourceId", targetNamespace = "") String virtualResourceId) throws OperationExceptionFault;

    /**
     * Takes the same inputs as executeCustomOperationService plus the HookType, which picks the
     * hook phase to run for that Service on that host.
     */
    @WebMethod(operationName = "ExecuteCustomHookService", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ExecuteCustomHookService", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomHookService")
    @ResponseWrapper(localName = "ExecuteCustomHookServiceResponse", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomHookServiceResponse")
    public CustomOperationResult executeCustomHookService(@WebParam(name = "operationName", targetNamespace = "") String operationName,
        @WebParam(name = "hookType", targetNamespace = "") HookType hookType,
        @WebParam(name = "options", targetNamespace = "") OperationOptions options,
        @WebParam(name = "service", targetNamespace = "") Service service,
        @WebParam(name = "hostname", targetNamespace = "") String hostname) throws OperationExceptionFault;

    /**
     * Runs the named operation for a Service on a host; the Service object carries the system and
     * service identity plus its own properties, while options carries the operation parameters and
     * a user name.
     */
    @WebMethod(operationName = "ExecuteCustomOperationService", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ExecuteCustomOperationService", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomOperationService")
    @ResponseWrapper(localName = "ExecuteCustomOperationServiceResponse", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ExecuteCustomOperationServiceResponse")
    public CustomOperationResult executeCustomOperationService(@WebParam(name = "operationName", targetNamespace = "") String operationName,
        @WebParam(name = "options", targetNamespace = "") OperationOptions options,
        @WebParam(name = "service", targetNamespace = "") Service service,
        @WebParam(name = "hostname", targetNamespace = "") String hostname) throws OperationExceptionFault;

    /**
     * Fetches the result of an earlier operation by id, the kind of value a CustomOperationResult
     * returns in operationID. The request wrapper here is ResultsRequest, whose root element is
     * named GetResults, not a class named after the operation. operationTimeout is a primitive
     * long, so a value is always sent.
     */
    @WebMethod(operationName = "GetResults", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetResults", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ResultsRequest")
    @ResponseWrapper(localName = "GetResultsResponse", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.GetResultsResponse")
    public CustomOperationResult getResults(@WebParam(name = "operationId", targetNamespace = "") String operationId,
        @WebParam(name = "operationTimeout", targetNamespace = "") long operationTimeout) throws OperationExceptionFault;

    /**
     * The only method here that declares NotificationExceptionFault instead of
     * OperationExceptionFault; the caller reads isConfirmNotification on the returned result to
     * see whether the service confirmed the notification.
     */
    @WebMethod(operationName = "ReceiveNotification", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ReceiveNotification", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ReceiveNotification")
    @ResponseWrapper(localName = "ReceiveNotificationResponse", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.custop.wsproxy.types.ReceiveNotificationResponse")
    public NotificationResult receiveNotification(@WebParam(name = "notification", targetNamespace = "") NotificationInputMsg notification) throws NotificationExceptionFault;

}
