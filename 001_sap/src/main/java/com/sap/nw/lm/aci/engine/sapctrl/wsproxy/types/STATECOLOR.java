package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the STATECOLOR simple type.
 */
@XmlType(name = "STATECOLOR")
@XmlEnum
public enum STATECOLOR {

    SAP_CONTROL_GRAY,
    SAP_CONTROL_GREEN,
    SAP_CONTROL_YELLOW,
    SAP_CONTROL_RED;

}
