/*
 * Wraps one database description as a key/value property list unmarshalled by JAXB. getMDatabase()
 * returns null when the element is missing, so check it before reading the items.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the Database complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Database", propOrder = { "mDatabase" })
public class Database {

    protected ArrayOfProperty mDatabase;

    public ArrayOfProperty getMDatabase() {
        return mDatabase;
    }

}
