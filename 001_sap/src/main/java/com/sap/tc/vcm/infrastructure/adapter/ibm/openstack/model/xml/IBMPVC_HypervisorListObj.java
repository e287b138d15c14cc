/*
 * Wraps the hypervisors parsed from a response body in a string-keyed map. parse logs the raw
 * content at debug level, creates an empty holder and copies in every entry from
 * IBMPVC_Hypervisor.parseHypervisors. Both validity checks return true whatever the map holds,
 * including when it is empty.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Hypervisor;

import java.util.HashMap;

public class IBMPVC_HypervisorListObj {

	private static final Location loc = Location.getLocation(IBMPVC_HypervisorListObj.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	
    /**
     * Map comprised of IBM PowerVC hypervisors
     */
    public HashMap<String,IBMPVC_HypervisorObj> hypervisors	= new HashMap<String,IBMPVC_HypervisorObj>();
    
	public static IBMPVC_HypervisorListObj parse(String content) {
		
		final String subLoc = "IBMPVC_HypervisorListObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing hypervisors. \n" + content);
		
		/* create hypervisors Obj */
		IBMPVC_HypervisorListObj hypervisorsObj = new IBMPVC_HypervisorListObj();
		
		/* transfer hypervisors */
		hypervisorsObj.hypervisors.putAll(IBMPVC_Hypervisor.parseHypervisors(content));
		
		return hypervisorsObj;
	}

	public boolean mandatoryPropertiesAreValid() {
		return true;
	}

	public boolean optionalPropertiesAreValid() {
		return true;
	}
}
