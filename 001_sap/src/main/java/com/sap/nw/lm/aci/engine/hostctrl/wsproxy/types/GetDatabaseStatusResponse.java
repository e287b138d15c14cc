/*
 * Root response element for a database status query, unmarshalled by JAXB from the given
 * namespace. status holds the reported state, while result binds to a type that declares no
 * fields.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the GetDatabaseStatusResponse element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result", "status" })
@XmlRootElement(name = "GetDatabaseStatusResponse", namespace = "http://wsproxy.hostctrl.engine.aci.lm.nw.sap.com/")
public class GetDatabaseStatusResponse {

    protected ArrayOfDatabaseComponent result;
    protected DatabaseStatus status;

    public void setResult(ArrayOfDatabaseComponent value) {
        this.result = value;
    }

    // Returns null when the response carries no status element, or when its text matches no
    // DatabaseStatus constant.
    public DatabaseStatus getStatus() {
        return status;
    }

    public void setStatus(DatabaseStatus value) {
        this.status = value;
    }

}
