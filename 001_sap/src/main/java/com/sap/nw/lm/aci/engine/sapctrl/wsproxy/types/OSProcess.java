/*
 * One process entry from a response, holding a name and a dispstatus. JAXB fills both fields
 * directly and maps the status text onto a STATECOLOR constant by its exact name.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OSProcess complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OSProcess", propOrder = { "name", "dispstatus" })
public class OSProcess {

    protected String name;
    protected STATECOLOR dispstatus;

    public String getName() {
        return name;
    }

    public STATECOLOR getDispstatus() {
        return dispstatus;
    }

}
