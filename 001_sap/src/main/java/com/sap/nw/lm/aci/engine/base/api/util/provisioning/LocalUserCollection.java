/*
 * JAXB root element for a field-serialised collection of local user-management objects that
 * reports it locks a resource.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.UserMgmtObjectCollection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class LocalUserCollection extends UserMgmtObjectCollection {

	/**
	 * Fixed to true for every instance.
	 */
	@Override
	public boolean isLocksResource() {
		return true;
	}


}
