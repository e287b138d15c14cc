/*
 * Forms a tree node filled by JAXB: a list of attributes plus a list of nested objects of the same
 * type, so walking members can recurse to any depth.
 */
package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the CIMObject complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CIMObject", propOrder = { "mProperties", "mMembers" })
public class CIMObject {

    // Either getter returns null when its element is absent, so check before calling getItem().
    protected ArrayOfCIMAttribute mProperties;
    protected ArrayOfCIMObject mMembers;

    public ArrayOfCIMAttribute getMProperties() {
        return mProperties;
    }

    public ArrayOfCIMObject getMMembers() {
        return mMembers;
    }

}
