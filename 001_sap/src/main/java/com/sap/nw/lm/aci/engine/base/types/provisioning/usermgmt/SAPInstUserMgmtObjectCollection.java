package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Users and groups that the installer creates; such a collection may lock the resource it runs
 * on.
 */
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SAPInstUserMgmtObjectCollection extends UserMgmtObjectCollection {

	@SerializedParameter
	private boolean locksResource;

	public SAPInstUserMgmtObjectCollection() {
	}

	@Override
	public boolean isLocksResource() {
		return locksResource;
	}

	public void setLocksResource(boolean locksResource) {
		this.locksResource = locksResource;
	}
}
