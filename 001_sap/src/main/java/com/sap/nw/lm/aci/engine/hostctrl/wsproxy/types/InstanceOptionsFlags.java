package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the InstanceOptionsFlags simple type.
 */
@XmlType(name = "InstanceOptionsFlags")
@XmlEnum
public enum InstanceOptionsFlags {

    O_SERVICE,
    O_PREHOOK,
    O_POSTHOOK;

}
