/*
 * Holds one version record of three strings that JAXB reads and writes directly on the fields. The
 * setters also let code build a record as well as receive one from a response.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the InstanceVersionInfo complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceVersionInfo", propOrder = { "filename", "versionInfo", "time" })
public class InstanceVersionInfo {

    protected String filename;
    protected String versionInfo;
    // Filled either by JAXB or through setTime. It is marshalled last, after versionInfo, as
    // propOrder requires.
    protected String time;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String value) {
        this.versionInfo = value;
    }

    public void setTime(String value) {
        this.time = value;
    }

}
