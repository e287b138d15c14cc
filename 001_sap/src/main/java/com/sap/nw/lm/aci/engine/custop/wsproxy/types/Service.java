/*
 * Describes the target service that executeCustomHookService and executeCustomOperationService
 * send along with the host name; the caller fills it through setters only. propOrder fixes the
 * element order on the wire: the three system fields, then the six service fields, then the
 * property list.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the Service complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Service", propOrder = { "systemHost", "systemServiceId", "systemSID", "serviceClassDetailed", "serviceClass", "serviceId", "serviceName", "serviceType", "serviceHost", "serviceProperties" })
public class Service {

    // Each String left null is omitted from the request rather than sent empty.
    protected String systemHost;
    protected String systemServiceId;
    protected String systemSID;
    protected String serviceClassDetailed;
    protected String serviceClass;
    protected String serviceId;
    protected String serviceName;
    protected String serviceType;
    protected String serviceHost;
    // Extra properties of the service, sent as properties children in list order; null omits the
    // element.
    protected ArrayOfProperties serviceProperties;

    public void setSystemHost(String value) {
        this.systemHost = value;
    }

    public void setSystemServiceId(String value) {
        this.systemServiceId = value;
    }

    public void setSystemSID(String value) {
        this.systemSID = value;
    }

    public void setServiceClassDetailed(String value) {
        this.serviceClassDetailed = value;
    }

    public void setServiceClass(String value) {
        this.serviceClass = value;
    }

    public void setServiceId(String value) {
        this.serviceId = value;
    }

    public void setServiceName(String value) {
        this.serviceName = value;
    }

    public void setServiceType(String value) {
        this.serviceType = value;
    }

    public void setServiceHost(String value) {
        this.serviceHost = value;
    }

    public void setServiceProperties(ArrayOfProperties value) {
        this.serviceProperties = value;
    }

}
