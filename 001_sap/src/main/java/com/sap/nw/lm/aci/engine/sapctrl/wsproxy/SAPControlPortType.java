/*
 * Declares the remote operations of a port as annotations that a JAX-WS runtime turns into a
 * proxy. On each call the proxy packs the arguments into the named request wrapper bean, sends it,
 * and unpacks the response wrapper into the return value or into OUT holders. Operations that
 * return a value name it "result". Void ones either get back an empty wrapper or fill Holder
 * arguments. Every action is empty, so requests carry an empty SOAPAction and operations are told
 * apart only by the wrapper element's name. None is marked one-way, so each call blocks until a
 * response or a fault arrives.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy;

import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfAccessPoint;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfInstanceProperty;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfInstanceVersionInfo;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfJ2EEProcess;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfLogFile;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfOSProcess;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfSAPInstance;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfString;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfUpdateInstance;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ArrayOfWorkProcess;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.LogFileConfigOperation;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port type of the instance start service. Each operation is document/literal wrapped: the
 * request element is named after the operation, its response element carries the suffix
 * "Response", and parameters and results are unqualified child elements.
 */
@WebService(name = "SAPControlPortType", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/")
public interface SAPControlPortType {

    /**
     * Takes no arguments, so the request wrapper is empty. The returned list wrapper is
     * unmarshalled from the response's result child, and its getItem() gives a modifiable list,
     * which is empty rather than null when no item elements arrive.
     */
    @WebMethod(operationName = "ABAPGetWPTable", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ABAPGetWPTable", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ABAPGetWPTable")
    @ResponseWrapper(localName = "ABAPGetWPTableResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ABAPGetWPTableResponse")
    public ArrayOfWorkProcess abapGetWPTable();

    @WebMethod(operationName = "AccessCheck", action = "")
    @RequestWrapper(localName = "AccessCheck", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.AccessCheck")
    @ResponseWrapper(localName = "AccessCheckResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.AccessCheckResponse")
    public void accessCheck(@WebParam(name = "function", targetNamespace = "") String function);

    /**
     * Sends and returns no data. The call still waits for the response wrapper, because the
     * operation is not one-way.
     */
    @WebMethod(operationName = "CheckUpdateSystem", action = "")
    @RequestWrapper(localName = "CheckUpdateSystem", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.CheckUpdateSystem")
    @ResponseWrapper(localName = "CheckUpdateSystemResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.CheckUpdateSystemResponse")
    public void checkUpdateSystem();

    /**
     * Sends the enum constant's name, ADD or REMOVE, as the operation element, then the logfiles
     * list. Each list entry goes out in list order as an item child, and a null entry is written
     * as a nil item because ArrayOfString marks item nillable.
     */
    @WebMethod(operationName = "ConfigureLogFileList", action = "")
    @RequestWrapper(localName = "ConfigureLogFileList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ConfigureLogFileList")
    @ResponseWrapper(localName = "ConfigureLogFileListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ConfigureLogFileListResponse")
    public void configureLogFileList(@WebParam(name = "operation", targetNamespace = "") LogFileConfigOperation operation,
        @WebParam(name = "logfiles", targetNamespace = "") ArrayOfString logfiles);

    /**
     * Uses the same empty-request pattern as abapGetWPTable. The items are AccessPoint entries,
     * whose fields JAXB fills straight from the response elements.
     */
    @WebMethod(operationName = "GetAccessPointList", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetAccessPointList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetAccessPointList")
    @ResponseWrapper(localName = "GetAccessPointListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetAccessPointListResponse")
    public ArrayOfAccessPoint getAccessPointList();

    /**
     * Returns a string list. A nil item element in the response becomes a null entry in getItem()
     * instead of being dropped, so callers iterating the list must allow for null strings.
     */
    @WebMethod(operationName = "GetEnvironment", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetEnvironment", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetEnvironment")
    @ResponseWrapper(localName = "GetEnvironmentResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetEnvironmentResponse")
    public ArrayOfString getEnvironment();

    /**
     * Returns InstanceProperty items. That type declares no fields, so each item's content is not
     * kept on unmarshal, and only the number of items reaches Java.
     */
    @WebMethod(operationName = "GetInstanceProperties", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetInstanceProperties", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetInstanceProperties")
    @ResponseWrapper(localName = "GetInstancePropertiesResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetInstancePropertiesResponse")
    public ArrayOfInstanceProperty getInstanceProperties();

    /**
     * Returns bare strings in an ArrayOfString, the same result type as getEnvironment.
     * listLogFiles, by contrast, returns LogFile objects that carry a filename field.
     */
    @WebMethod(operationName = "GetLogFileList", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetLogFileList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetLogFileList")
    @ResponseWrapper(localName = "GetLogFileListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetLogFileListResponse")
    public ArrayOfString getLogFileList();

    /**
     * Returns OSProcess entries. Each entry's dispstatus is matched to a STATECOLOR constant by
     * its exact name, since that enum declares no other XML values.
     */
    @WebMethod(operationName = "GetProcessList", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetProcessList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetProcessList")
    @ResponseWrapper(localName = "GetProcessListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetProcessListResponse")
    public ArrayOfOSProcess getProcessList();

    /**
     * Has two OUT parameters and no return value. Nothing is sent in the request, because OUT
     * holders are not marshalled. The caller passes two Holder objects, which the runtime fills
     * from the name and lines children of the response, so their values can be read only after the
     * call returns.
     */
    @WebMethod(operationName = "GetStartProfile", action = "")
    @RequestWrapper(localName = "GetStartProfile", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetStartProfile")
    @ResponseWrapper(localName = "GetStartProfileResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetStartProfileResponse")
    public void getStartProfile(@WebParam(name = "name", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<String> name,
        @WebParam(name = "lines", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<ArrayOfString> lines);

    /**
     * The int timeout is always sent, 0 included, because a primitive field in the wrapper cannot
     * be absent. The items are SAPInstance entries from the sapctrl types package, not the
     * hostctrl class of the same name.
     */
    @WebMethod(operationName = "GetSystemInstanceList", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetSystemInstanceList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetSystemInstanceList")
    @ResponseWrapper(localName = "GetSystemInstanceListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetSystemInstanceListResponse")
    public ArrayOfSAPInstance getSystemInstanceList(@WebParam(name = "timeout", targetNamespace = "") int timeout);

    /**
     * Returns UpdateInstance entries. ObjectFactory declares hostname and status elements scoped
     * to that type, which is how JAXB binds optional nillable fields as JAXBElement values.
     */
    @WebMethod(operationName = "GetSystemUpdateList", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetSystemUpdateList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetSystemUpdateList")
    @ResponseWrapper(localName = "GetSystemUpdateListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetSystemUpdateListResponse")
    public ArrayOfUpdateInstance getSystemUpdateList();

    /**
     * Returns InstanceVersionInfo entries. Each carries filename, versionInfo and time strings,
     * read from the response in that order.
     */
    @WebMethod(operationName = "GetVersionInfo", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetVersionInfo", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetVersionInfo")
    @ResponseWrapper(localName = "GetVersionInfoResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.GetVersionInfoResponse")
    public ArrayOfInstanceVersionInfo getVersionInfo();

    /**
     * Returns J2EEProcess items. Like InstanceProperty, that type has no fields, so only the item
     * count survives unmarshalling.
     */
    @WebMethod(operationName = "J2EEGetProcessList", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "J2EEGetProcessList", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.J2EEGetProcessList")
    @ResponseWrapper(localName = "J2EEGetProcessListResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.J2EEGetProcessListResponse")
    public ArrayOfJ2EEProcess j2EEGetProcessList();

    /**
     * Returns LogFile objects rather than strings. Each exposes its filename, which is null when
     * the response leaves that element out.
     */
    @WebMethod(operationName = "ListLogFiles", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ListLogFiles", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ListLogFiles")
    @ResponseWrapper(localName = "ListLogFilesResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ListLogFilesResponse")
    public ArrayOfLogFile listLogFiles();

    /**
     * Sends one parameter string and returns the text of the result child directly as a String.
     * The return is null when the response carries no result element.
     */
    @WebMethod(operationName = "ParameterValue", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "ParameterValue", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ParameterValue")
    @ResponseWrapper(localName = "ParameterValueResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ParameterValueResponse")
    public String parameterValue(@WebParam(name = "parameter", targetNamespace = "") String parameter);

    /**
     * Sends five IN values in declared order and receives four OUT values through holders. The
     * method is void because several values come back. The caller must pass four Holder instances
     * and read format, startcookie, endcookie and fields from them after the call. maxentries is a
     * primitive, so it is always sent, 0 included.
     */
    @WebMethod(operationName = "ReadLogFile", action = "")
    @RequestWrapper(localName = "ReadLogFile", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ReadLogFile")
    @ResponseWrapper(localName = "ReadLogFileResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.ReadLogFileResponse")
    public void readLogFile(@WebParam(name = "filename", targetNamespace = "") String filename,
        @WebParam(name = "filter", targetNamespace = "") String filter,
        @WebParam(name = "language", targetNamespace = "") String language,
        @WebParam(name = "maxentries", targetNamespace = "") int maxentries,
        @WebParam(name = "statecookie", targetNamespace = "") String statecookie,
        @WebParam(name = "format", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<String> format,
        @WebParam(name = "startcookie", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<String> startcookie,
        @WebParam(name = "endcookie", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<String> endcookie,
        @WebParam(name = "fields", targetNamespace = "", mode = WebParam.Mode.OUT) Holder<ArrayOfString> fields);

    /**
     * Takes and returns nothing. Like checkUpdateSystem it waits for the response wrapper, so it
     * returns only once the server answers or a fault is raised.
     */
    @WebMethod(operationName = "RestartService", action = "")
    @RequestWrapper(localName = "RestartService", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.RestartService")
    @ResponseWrapper(localName = "RestartServiceResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.RestartServiceResponse")
    public void restartService();

    /**
     * Sends two ints and a boolean. All three are primitives, so each element is present in every
     * request, and 0 or false goes out as a real value rather than being left out.
     */
    @WebMethod(operationName = "UpdateSystem", action = "")
    @RequestWrapper(localName = "UpdateSystem", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.UpdateSystem")
    @ResponseWrapper(localName = "UpdateSystemResponse", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.UpdateSystemResponse")
    public void updateSystem(@WebParam(name = "softtimeout", targetNamespace = "") int softtimeout,
        @WebParam(name = "waittimeout", targetNamespace = "") int waittimeout,
        @WebParam(name = "force", targetNamespace = "") boolean force);

}
