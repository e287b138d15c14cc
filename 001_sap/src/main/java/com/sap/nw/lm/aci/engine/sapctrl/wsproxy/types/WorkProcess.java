package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the WorkProcess complex type; the client reads none of its fields.
 */
@XmlType(name = "WorkProcess")
public class WorkProcess {

}
