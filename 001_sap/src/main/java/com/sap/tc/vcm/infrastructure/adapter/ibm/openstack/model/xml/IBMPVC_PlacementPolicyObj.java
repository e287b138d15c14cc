/*
 * Holds one placement policy's identifiers and descriptive text, all defaulting to empty strings,
 * and reports empty fields through IBMPVC_Logger in a mandatory group and an optional group.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

public class IBMPVC_PlacementPolicyObj {
	
	private static final String subLoc = "IBMPVC_PlacementPolicyObj(...)";
	private IBMPVC_Logger logger = new IBMPVC_Logger();
	
	public String internalId = "";
	public String name = "";
	public String description = "";
	public String goal = "";
	public String state = "";
	
	
	/**
	 * Only internalId and name are required; both are checked, so each empty one is logged at
	 * error level.
	 */
	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		
		if(internalId.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "internalId");
		}
		
		if(name.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "name");
		}
		
		return isValid;
	}

	
	/**
	 * Each empty optional field is logged at debug level rather than error, and all three are
	 * checked before returning.
	 */
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		
		if(state.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "state");
		}
		
		if(goal.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "goal");
		}

		if(description.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "description");
		}
		
		return isValid;
	}
}
