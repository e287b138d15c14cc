/*
 * Request wrapper JAX-WS fills from the getResults parameters; its root element name GetResults
 * matches the RequestWrapper localName, so the class name itself never appears on the wire.
 */
package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ResultsRequest element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "operationId", "operationTimeout" })
@XmlRootElement(name = "GetResults", namespace = "http://wsproxy.custop.engine.aci.lm.nw.sap.com/")
public class ResultsRequest {

    protected String operationId;
    // Primitive long, so a timeout is always sent, 0 when it was never set.
    protected long operationTimeout;

    public void setOperationId(String value) {
        this.operationId = value;
    }

    public void setOperationTimeout(long value) {
        this.operationTimeout = value;
    }

}
