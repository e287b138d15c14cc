package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the J2EEProcess complex type; the client reads none of its fields.
 */
@XmlType(name = "J2EEProcess")
public class J2EEProcess {

}
