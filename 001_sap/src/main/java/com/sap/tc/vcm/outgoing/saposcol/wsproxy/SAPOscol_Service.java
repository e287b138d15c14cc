package com.sap.tc.vcm.outgoing.saposcol.wsproxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The operating system collector web service. The host agent serves it at its own endpoint and in
 * its namespace. Its description is read from the class path; the port's endpoint address is set
 * on the returned port (as a BindingProvider) before it is called.
 */
@WebServiceClient(name = "SAPOscol", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", wsdlLocation = "wsdls/SAPOscol.wsdl")
public class SAPOscol_Service extends Service {

    private static final String NAMESPACE = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/";

    private static final URL WSDL_LOCATION = SAPOscol_Service.class.getResource("wsdls/SAPOscol.wsdl");

    public SAPOscol_Service() {
        super(WSDL_LOCATION, new QName(NAMESPACE, "SAPOscol"));
    }

    @WebEndpoint(name = "SAPOscol")
    public SAPOscol getSAPOscol() {
        return super.getPort(new QName(NAMESPACE, "SAPOscol"), SAPOscol.class);
    }
}
