package com.sap.nw.lm.aci.engine.custop.wsproxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The custom operation web service. Its description is read from the class path; the port's
 * endpoint address is set on the returned port (as a BindingProvider) before it is called.
 */
@WebServiceClient(name = "CustomOperation", targetNamespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/", wsdlLocation = "wsdls/CustomOperation.wsdl")
public class CustomOperation_Service extends Service {

    private static final String NAMESPACE = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/";

    private static final URL WSDL_LOCATION = CustomOperation_Service.class.getResource("wsdls/CustomOperation.wsdl");

    public CustomOperation_Service() {
        super(WSDL_LOCATION, new QName(NAMESPACE, "CustomOperation"));
    }

    /**
     * Returns a new port; each call gives its own request context.
     */
    @WebEndpoint(name = "CustomOperationPort")
    public CustomOperation getCustomOperationPort() {
        return super.getPort(new QName(NAMESPACE, "CustomOperationPort"), CustomOperation.class);
    }
}
