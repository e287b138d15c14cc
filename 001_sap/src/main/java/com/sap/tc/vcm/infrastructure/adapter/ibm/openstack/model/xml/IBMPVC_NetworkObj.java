/*
 * Holds one network's identifiers and name, each defaulting to an empty string, and checks them in
 * a mandatory group and an optional group that log each empty field through IBMPVC_Logger.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

public class IBMPVC_NetworkObj {
	
	private static final String subLoc = "IBMPVC_NetworkObj(...)";
	private IBMPVC_Logger logger = new IBMPVC_Logger();
	
	public String internalId = "";
	public String subnetId = "";
	public String vlanId = "";
	public String name = "";
	
	
	/**
	 * All three mandatory fields are checked without stopping early, so every empty one is logged
	 * at error level before false is returned.
	 */
	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		
		if(internalId.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "internalId");
		}
		
		if(subnetId.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "subnetId");
		}
		
		if(name.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "name");
		}
		
		return isValid;
	}

	
	/**
	 * An empty vlanId is logged at error level here even though this is the optional group.
	 */
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		
		if(vlanId.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "vlanId");
		}
		
		return isValid;
	}

}
