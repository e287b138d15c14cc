package com.sap.nw.lm.aci.engine.sapctrl.wsproxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The instance start service. Its description is read from the class path; the port's endpoint
 * address is set on the returned port (as a BindingProvider) before it is called.
 */
@WebServiceClient(name = "SAPControl", targetNamespace = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/", wsdlLocation = "wsdls/SAPControl.wsdl")
public class SAPControl extends Service {

    private static final String NAMESPACE = "http://wsproxy.sapctrl.engine.aci.lm.nw.sap.com/";

    private static final URL WSDL_LOCATION = SAPControl.class.getResource("wsdls/SAPControl.wsdl");

    public SAPControl() {
        super(WSDL_LOCATION, new QName(NAMESPACE, "SAPControl"));
    }

    /**
     * Returns a new port; each call gives its own request context.
     */
    @WebEndpoint(name = "SAPControl")
    public SAPControlPortType getSAPControl() {
        return super.getPort(new QName(NAMESPACE, "SAPControl"), SAPControlPortType.class);
    }
}
