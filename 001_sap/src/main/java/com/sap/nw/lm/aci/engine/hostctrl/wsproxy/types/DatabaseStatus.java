/*
 * Lists the database states as XML enumeration values that match the constant names.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the DatabaseStatus simple type.
 */
@XmlType(name = "DatabaseStatus")
@XmlEnum
public enum DatabaseStatus {

    SAP_HOST_CONTROL_DB_STOPPED,
    SAP_HOST_CONTROL_DB_RUNNING,
    SAP_HOST_CONTROL_DB_UNKNOWN,
    SAP_HOST_CONTROL_DB_ERROR,
    SAP_HOST_CONTROL_DB_STOPPING,
    SAP_HOST_CONTROL_DB_STARTING,
    SAP_HOST_CONTROL_DB_WARNING,
    SAP_HOST_CONTROL_DB_INSERVICE;

    /**
     * Returns the constant name, which is also the XML text JAXB uses by default, for example
     * SAP_HOST_CONTROL_DB_RUNNING.
     */
    public String value() {
        return name();
    }

}
