package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the InstanceStatus simple type.
 */
@XmlType(name = "InstanceStatus")
@XmlEnum
public enum InstanceStatus {

    S_INSTALLED;

}
