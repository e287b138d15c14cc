/*
 * Selects instances by status for a request. S_INSTALLED is the one constant InstanceStatus
 * declares, so it and null are the values a caller can set.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the InstanceSelector complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceSelector", propOrder = { "aInstanceStatus" })
public class InstanceSelector {

    protected InstanceStatus aInstanceStatus;

    public void setAInstanceStatus(InstanceStatus value) {
        this.aInstanceStatus = value;
    }

}
