package com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the InstanceProperty complex type; the client reads none of its fields.
 */
@XmlType(name = "InstanceProperty")
public class InstanceProperty {

}
