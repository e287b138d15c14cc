/*
 * JAX-WS service endpoint interface of the monitoring service with three operations; a port from
 * SAPCCMS_Service implements it. Each call wraps its parameters in the request bean that
 * RequestWrapper names, sends it, and returns the result element from the response bean. All three
 * operations take externalUserName and interfaceVersion first. The wrappers use the service
 * namespace, while the parameter and result elements use the empty namespace.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy;

import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALGLOBTID;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALGTIDLNRC;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALMONSEG;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALMTNAMEL;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.ArrayOfALPERFTYPE;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port type of the monitoring web service (document/literal wrapped): the local monitoring
 * segment, monitor tree elements by name and their performance values.
 */
@WebService(name = "SAPCCMS", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/")
public interface SAPCCMS {

    /**
     * Takes only the two common parameters and returns the segments as an ArrayOfALMONSEG. The
     * empty action sends an empty SOAPAction.
     */
    @WebMethod(operationName = "MsGetLocalMsInfo", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "MsGetLocalMsInfo", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", className = "com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.MsGetLocalMsInfo")
    @ResponseWrapper(localName = "MsGetLocalMsInfoResponse", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", className = "com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.MsGetLocalMsInfoResponse")
    public ArrayOfALMONSEG msGetLocalMsInfo(@WebParam(name = "externalUserName", targetNamespace = "") String externalUserName,
        @WebParam(name = "interfaceVersion", targetNamespace = "") int interfaceVersion);

    /**
     * Sends the names as one names element of type ArrayOfALMTNAMEL and returns an
     * ArrayOfALGTIDLNRC for them.
     */
    @WebMethod(operationName = "MtGetTidByName", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "MtGetTidByName", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", className = "com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.MtGetTidByName")
    @ResponseWrapper(localName = "MtGetTidByNameResponse", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", className = "com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.MtGetTidByNameResponse")
    public ArrayOfALGTIDLNRC mtGetTidByName(@WebParam(name = "externalUserName", targetNamespace = "") String externalUserName,
        @WebParam(name = "interfaceVersion", targetNamespace = "") int interfaceVersion,
        @WebParam(name = "names", targetNamespace = "") ArrayOfALMTNAMEL names);

    /**
     * Sends the tids as one element of type ArrayOfALGLOBTID and returns an ArrayOfALPERFTYPE. A
     * failed call surfaces from the port as a runtime WebServiceException, as with the other
     * operations.
     */
    @WebMethod(operationName = "PerfRead", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "PerfRead", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", className = "com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.PerfRead")
    @ResponseWrapper(localName = "PerfReadResponse", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", className = "com.sap.tc.vcm.outgoing.sapccms.wsproxy.types.PerfReadResponse")
    public ArrayOfALPERFTYPE perfRead(@WebParam(name = "externalUserName", targetNamespace = "") String externalUserName,
        @WebParam(name = "interfaceVersion", targetNamespace = "") int interfaceVersion,
        @WebParam(name = "tids", targetNamespace = "") ArrayOfALGLOBTID tids);

}
