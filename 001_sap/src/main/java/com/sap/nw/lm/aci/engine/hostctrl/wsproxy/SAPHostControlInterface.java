/*
 * Declares the client view of the host control web service, for which
 * SAPHostControl.getSAPHostControl returns a proxy. Most methods take an ArrayOfProperty of
 * arguments, and many add this package's own OperationOptions. Methods returning OperationResult
 * or ManagedObjectOperationResults declare this package's OperationExceptionFault, a separate
 * class from the custom operation fault of the same simple name. getCIMObject,
 * getDatabaseProperties, getDatabaseStatus, listDatabases and listInstances declare no fault, so a
 * SOAP fault from them reaches the caller as an unchecked SOAPFaultException.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy;

import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfDatabase;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfDatabaseComponent;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfHostAgentConfiguration;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfSAPInstance;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfString;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.DatabaseStatus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceSelector;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ManagedObjectOperationResults;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.SAPControlInstance;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port type of the host control web service. Each operation is document/literal wrapped: the
 * request element is named after the operation, its response element carries the suffix
 * "Response", and parameters and results are unqualified child elements.
 */
@WebService(name = "SAPHostControlInterface", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/")
public interface SAPHostControlInterface {

    /**
     * Sends the ArrayOfACOperation and options in one ACOSPrepare request. The Java method name is
     * lower-cased while operationName keeps the service's spelling, and that spelling is what goes
     * on the wire. aOptions is the hostctrl OperationOptions type, not the custom operation one.
     */
    @WebMethod(operationName = "ACOSPrepare", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ACOSPrepare", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOSPrepare")
    @ResponseWrapper(localName = "ACOSPrepareResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOSPrepareResponse")
    public OperationResult acosPrepare(@WebParam(name = "aOperations", targetNamespace = "") ArrayOfACOperation aOperations,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * The only method taking host agent configurations instead of arguments. It takes no
     * OperationOptions, and its answer is an ArrayOfProperty rather than an OperationResult,
     * though failures still arrive as OperationExceptionFault.
     */
    @WebMethod(operationName = "DeployConfiguration", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "DeployConfiguration", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.DeployConfiguration")
    @ResponseWrapper(localName = "DeployConfigurationResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.DeployConfigurationResponse")
    public ArrayOfProperty deployConfiguration(@WebParam(name = "aConfigurations", targetNamespace = "") ArrayOfHostAgentConfiguration aConfigurations) throws OperationExceptionFault;

    /**
     * Takes three inputs: property arguments, options and an ArrayOfString of parameters; it is
     * the only method here with a plain string list as input.
     */
    @WebMethod(operationName = "ExecuteInstallationProcedure", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ExecuteInstallationProcedure", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteInstallationProcedure")
    @ResponseWrapper(localName = "ExecuteInstallationProcedureResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteInstallationProcedureResponse")
    public OperationResult executeInstallationProcedure(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions,
        @WebParam(name = "aParameters", targetNamespace = "") ArrayOfString aParameters) throws OperationExceptionFault;

    /**
     * Generic entry point: the operation to run is chosen by the aOperation string, not by the
     * Java method, and its inputs travel as the aArguments property list with options alongside.
     */
    @WebMethod(operationName = "ExecuteOperation", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ExecuteOperation", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation")
    @ResponseWrapper(localName = "ExecuteOperationResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperationResponse")
    public OperationResult executeOperation(@WebParam(name = "aOperation", targetNamespace = "") String aOperation,
        @WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * Returns the list of CIM objects for the given arguments. It declares no checked fault, so
     * callers see failures only as runtime WebServiceException subclasses.
     */
    @WebMethod(operationName = "GetCIMObject", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetCIMObject", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetCIMObject")
    @ResponseWrapper(localName = "GetCIMObjectResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetCIMObjectResponse")
    public ArrayOfCIMObject getCIMObject(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments);

    /**
     * Returns a single CIMObject rather than the list getCIMObject gives, and unlike getCIMObject
     * it declares OperationExceptionFault.
     */
    @WebMethod(operationName = "GetComputerSystem", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetComputerSystem", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetComputerSystem")
    @ResponseWrapper(localName = "GetComputerSystemResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetComputerSystemResponse")
    public CIMObject getComputerSystem(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments) throws OperationExceptionFault;

    /**
     * The answer is a property list; no fault is declared, so the call never throws a checked
     * exception.
     */
    @WebMethod(operationName = "GetDatabaseProperties", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetDatabaseProperties", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetDatabaseProperties")
    @ResponseWrapper(localName = "GetDatabasePropertiesResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetDatabasePropertiesResponse")
    public ArrayOfProperty getDatabaseProperties(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments);

    @WebMethod(operationName = "GetDatabaseStatus", action = "")
    @RequestWrapper(localName = "GetDatabaseStatus", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetDatabaseStatus")
    @ResponseWrapper(localName = "GetDatabaseStatusResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetDatabaseStatusResponse")
    public void getDatabaseStatus(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "result", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<ArrayOfDatabaseComponent> result,
        @WebParam(name = "status", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<DatabaseStatus> status);

    /**
     * Reads status with the same argument and option shape as startManagedObject and
     * stopManagedObject, and returns the same ManagedObjectOperationResults type, so one result
     * handler can serve all three.
     */
    @WebMethod(operationName = "GetManagedObjectStatus", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetManagedObjectStatus", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetManagedObjectStatus")
    @ResponseWrapper(localName = "GetManagedObjectStatusResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetManagedObjectStatusResponse")
    public ManagedObjectOperationResults getManagedObjectStatus(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * Looks up results by operation id, with options, instead of by an argument list; the answer
     * has the same OperationResult type the starting calls return.
     */
    @WebMethod(operationName = "GetOperationResults", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetOperationResults", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetOperationResults")
    @ResponseWrapper(localName = "GetOperationResultsResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetOperationResultsResponse")
    public OperationResult getOperationResults(@WebParam(name = "aOperationID", targetNamespace = "") String aOperationID,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * Takes only an operation id and returns a primitive boolean; unlike getOperationResults it
     * takes no options.
     */
    @WebMethod(operationName = "IsOperationFinished", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "IsOperationFinished", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.IsOperationFinished")
    @ResponseWrapper(localName = "IsOperationFinishedResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.IsOperationFinishedResponse")
    public boolean isOperationFinished(@WebParam(name = "aOperationID", targetNamespace = "") String aOperationID) throws OperationExceptionFault;

    /**
     * Lists databases for the given arguments as an ArrayOfDatabase; no fault is declared.
     */
    @WebMethod(operationName = "ListDatabases", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ListDatabases", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ListDatabases")
    @ResponseWrapper(localName = "ListDatabasesResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ListDatabasesResponse")
    public ArrayOfDatabase listDatabases(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments);

    /**
     * The only method selecting by an InstanceSelector instead of a property list; no fault is
     * declared, and the answer is an ArrayOfSAPInstance.
     */
    @WebMethod(operationName = "ListInstances", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ListInstances", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ListInstances")
    @ResponseWrapper(localName = "ListInstancesResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ListInstancesResponse")
    public ArrayOfSAPInstance listInstances(@WebParam(name = "aSelector", targetNamespace = "") InstanceSelector aSelector);

    /**
     * Same argument and option shape as executeOperation without the operation name; failures
     * arrive as OperationExceptionFault.
     */
    @WebMethod(operationName = "PrepareDatabaseCopy", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "PrepareDatabaseCopy", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.PrepareDatabaseCopy")
    @ResponseWrapper(localName = "PrepareDatabaseCopyResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.PrepareDatabaseCopyResponse")
    public OperationResult prepareDatabaseCopy(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * Takes one SAPControlInstance rather than properties; it returns OperationResult and declares
     * OperationExceptionFault.
     */
    @WebMethod(operationName = "RegisterInstanceService", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "RegisterInstanceService", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.RegisterInstanceService")
    @ResponseWrapper(localName = "RegisterInstanceServiceResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.RegisterInstanceServiceResponse")
    public OperationResult registerInstanceService(@WebParam(name = "aInstance", targetNamespace = "") SAPControlInstance aInstance,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * Starts the object picked by the arguments. It shares its result type with stopManagedObject
     * and getManagedObjectStatus, so one code path can read all three answers.
     */
    @WebMethod(operationName = "StartManagedObject", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "StartManagedObject", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.StartManagedObject")
    @ResponseWrapper(localName = "StartManagedObjectResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.StartManagedObjectResponse")
    public ManagedObjectOperationResults startManagedObject(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

    /**
     * Counterpart of startManagedObject, with identical parameters, result and fault; only the
     * operationName and the wrapper element names differ.
     */
    @WebMethod(operationName = "StopManagedObject", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "StopManagedObject", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.StopManagedObject")
    @ResponseWrapper(localName = "StopManagedObjectResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.StopManagedObjectResponse")
    public ManagedObjectOperationResults stopManagedObject(@WebParam(name = "aArguments", targetNamespace = "") ArrayOfProperty aArguments,
        @WebParam(name = "aOptions", targetNamespace = "") OperationOptions aOptions) throws OperationExceptionFault;

}
