package com.sap.nw.lm.aci.engine.custop.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OperationResult simple type.
 */
@XmlType(name = "OperationResult")
@XmlEnum
public enum OperationResult {

    SUCCESS,
    FAILED,
    TIMEOUT,
    WARNING,
    RUNNING;

}
