/*
 * Builds a map of placement policy objects from response text by delegating to
 * IBMPVC_PlacementPolicy.parsePolicies and copying the result into a new holder. The holder's own
 * validity checks always return true, so per-policy checking happens on the entries.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_PlacementPolicy;

import java.util.HashMap;

public class IBMPVC_PlacementPolicyListObj {
	
	private static final Location loc = Location.getLocation( IBMPVC_PlacementPolicyListObj.class );
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	
	public HashMap<String, IBMPVC_PlacementPolicyObj> policies = new HashMap<String, IBMPVC_PlacementPolicyObj>();
	
	/**
	 * Traces the full content at debug level before parsing; a new holder is created on every
	 * call, so entries from earlier calls are never merged in.
	 */
	public static IBMPVC_PlacementPolicyListObj parse(String content){
		
		final String subLoc = "IBMPVC_PlacementPolicyListObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing placement policies. \n" + content);
		
		IBMPVC_PlacementPolicyListObj policiesObj = new IBMPVC_PlacementPolicyListObj();
		policiesObj.policies.putAll(IBMPVC_PlacementPolicy.parsePolicies(content));
		
		return policiesObj;
	}
	

	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		return isValid;
	}

	
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		return isValid;
	}
}
