/*
 * Wraps one file name from a response. JAXB sets the field directly, and it stays null when the
 * filename element is absent.
 */
package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the LogFile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogFile", propOrder = { "filename" })
public class LogFile {

    protected String filename;

    public String getFilename() {
        return filename;
    }

}
