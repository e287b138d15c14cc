package com.sap.nw.lm.aci.engine.hostctrl.wsproxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The host control web service. Its description is read from the class path; the port's endpoint
 * address is set on the returned port (as a BindingProvider) before it is called.
 */
@WebServiceClient(name = "SAPHostControl", targetNamespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/", wsdlLocation = "wsdls/SAPHostControl.wsdl")
public class SAPHostControl extends Service {

    private static final String NAMESPACE = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/";

    private static final URL WSDL_LOCATION = SAPHostControl.class.getResource("wsdls/SAPHostControl.wsdl");

    public SAPHostControl() {
        super(WSDL_LOCATION, new QName(NAMESPACE, "SAPHostControl"));
    }

    /**
     * Returns a new port; each call gives its own request context.
     */
    @WebEndpoint(name = "SAPHostControl")
    public SAPHostControlInterface getSAPHostControl() {
        return super.getPort(new QName(NAMESPACE, "SAPHostControl"), SAPHostControlInterface.class);
    }
}
