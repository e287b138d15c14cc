/*
 * JAXB bean for the ALGLOBTID type: seven optional string elements, each held as a JAXBElement and
 * written in propOrder order. Getters and setters only read and store the field, with no checks or
 * copies.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ALGLOBTID complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ALGLOBTID", propOrder = { "mtsysid", "mtmcname", "mtnumrange", "mtuid", "mtclass", "mtindex", "extindex" })
public class ALGLOBTID {

    // JAXBElement lets each field tell an absent element (a null field) from one that is present
    // with a nil value, which a plain String could not. With required = false the element may be
    // missing, and the field is then left null on unmarshal.
    @XmlElementRef(name = "mtsysid", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mtsysid;
    @XmlElementRef(name = "mtmcname", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mtmcname;
    @XmlElementRef(name = "mtnumrange", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mtnumrange;
    @XmlElementRef(name = "mtuid", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mtuid;
    @XmlElementRef(name = "mtclass", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mtclass;
    @XmlElementRef(name = "mtindex", type = JAXBElement.class, required = false)
    protected JAXBElement<String> mtindex;
    @XmlElementRef(name = "extindex", type = JAXBElement.class, required = false)
    protected JAXBElement<String> extindex;

    // Returns the wrapper itself, and the string is its getValue, so callers check the wrapper for
    // null before reading it.
    public JAXBElement<String> getMtsysid() {
        return mtsysid;
    }

    // Storing null leaves the element out of the next marshal.
    public void setMtsysid(JAXBElement<String> value) {
        this.mtsysid = value;
    }

    public JAXBElement<String> getMtmcname() {
        return mtmcname;
    }

    public void setMtmcname(JAXBElement<String> value) {
        this.mtmcname = value;
    }

    public JAXBElement<String> getMtnumrange() {
        return mtnumrange;
    }

    public void setMtnumrange(JAXBElement<String> value) {
        this.mtnumrange = value;
    }

    public JAXBElement<String> getMtuid() {
        return mtuid;
    }

    public void setMtuid(JAXBElement<String> value) {
        this.mtuid = value;
    }

    public JAXBElement<String> getMtclass() {
        return mtclass;
    }

    public void setMtclass(JAXBElement<String> value) {
        this.mtclass = value;
    }

    public JAXBElement<String> getMtindex() {
        return mtindex;
    }

    public void setMtindex(JAXBElement<String> value) {
        this.mtindex = value;
    }

    public JAXBElement<String> getExtindex() {
        return extindex;
    }

    // The setters replace the whole wrapper, so its name and nil flag come from whoever built it.
    public void setExtindex(JAXBElement<String> value) {
        this.extindex = value;
    }

}
