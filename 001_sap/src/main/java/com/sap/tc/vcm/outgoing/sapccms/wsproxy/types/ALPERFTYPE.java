/*
 * Pairs a tid with its ALPERFVAL record; both are nested elements in that order and stay null when
 * the response leaves them out.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ALPERFTYPE complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ALPERFTYPE", propOrder = { "tid", "perfValue" })
public class ALPERFTYPE {

    protected ALGLOBTID tid;
    protected ALPERFVAL perfValue;

    public ALGLOBTID getTid() {
        return tid;
    }

    public ALPERFVAL getPerfValue() {
        return perfValue;
    }

}
