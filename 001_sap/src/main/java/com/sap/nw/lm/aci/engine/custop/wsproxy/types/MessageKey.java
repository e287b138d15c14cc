package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the MessageKey simple type.
 */
@XmlType(name = "MessageKey")
@XmlEnum
public enum MessageKey {

    ERROR,
    WARNING,
    INFO,
    RESULT,
    DEBUG;

}
