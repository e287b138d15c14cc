package com.sap.tc.vcm.outgoing.sapccms.wsproxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The monitoring web service. Its description is read from the class path; the port's endpoint
 * address is set on the returned port (as a BindingProvider) before it is called.
 */
@WebServiceClient(name = "SAPCCMS", targetNamespace = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/", wsdlLocation = "wsdls/SAPCCMS.wsdl")
public class SAPCCMS_Service extends Service {

    private static final String NAMESPACE = "http://wsproxy.sapccms.outgoing.vcm.tc.sap.com/";

    private static final URL WSDL_LOCATION = SAPCCMS_Service.class.getResource("wsdls/SAPCCMS.wsdl");

    public SAPCCMS_Service() {
        super(WSDL_LOCATION, new QName(NAMESPACE, "SAPCCMS"));
    }

    /**
     * Returns a new port; each call gives its own request context.
     */
    @WebEndpoint(name = "SAPCCMS")
    public SAPCCMS getSAPCCMS() {
        return super.getPort(new QName(NAMESPACE, "SAPCCMS"), SAPCCMS.class);
    }
}
