package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the HookType simple type.
 */
@XmlType(name = "HookType")
@XmlEnum
public enum HookType {

    PRE,
    POST,
    ERROR,
    CUSTOM,
    REPLACEMENT;

}
