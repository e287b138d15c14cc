package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the LogFileConfigOperation simple type.
 */
@XmlType(name = "LogFileConfigOperation")
@XmlEnum
public enum LogFileConfigOperation {

    ADD,
    REMOVE;

}
