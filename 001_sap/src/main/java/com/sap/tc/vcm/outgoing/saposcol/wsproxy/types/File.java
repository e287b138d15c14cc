package com.sap.tc.vcm.outgoing.saposcol.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the File complex type: the content of a file the collector wrote.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "File", propOrder = { "content" })
public class File {

    protected String content;

    public String getContent() {
        return content;
    }

}
