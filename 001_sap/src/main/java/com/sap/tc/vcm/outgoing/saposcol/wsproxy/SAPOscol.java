package com.sap.tc.vcm.outgoing.saposcol.wsproxy;

import com.sap.tc.vcm.outgoing.saposcol.wsproxy.types.File;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The port type of the operating system collector web service (document/literal wrapped).
 */
@WebService(name = "SAPOscol", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/")
public interface SAPOscol {

    /**
     * Returns the hardware configuration as XML.
     */
    @WebMethod(operationName = "GetHwConfXML", action = "")
    @WebResult(name = "result", targetNamespace = "")
    @RequestWrapper(localName = "GetHwConfXML", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.tc.vcm.outgoing.saposcol.wsproxy.types.GetHwConfXML")
    @ResponseWrapper(localName = "GetHwConfXMLResponse", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", className = "com.sap.tc.vcm.outgoing.saposcol.wsproxy.types.GetHwConfXMLResponse")
    public File getHwConfXML();

}
