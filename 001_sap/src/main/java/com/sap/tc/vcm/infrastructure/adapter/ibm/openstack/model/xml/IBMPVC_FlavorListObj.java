/*
 * Wraps the flavors parsed from a response body in a string-keyed map. parse logs the raw content
 * at debug level, creates an empty holder and copies in every entry that
 * IBMPVC_Flavor.parseFlavors returns. Both validity checks return true whatever the map holds,
 * including when it is empty.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Flavor;

import java.util.HashMap;

public class IBMPVC_FlavorListObj {

	private static final Location loc = Location.getLocation(IBMPVC_FlavorListObj.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	
    /**
     * Map comprised of IBM PowerVC flavors
     */
    public HashMap<String,IBMPVC_FlavorObj> flavors	= new HashMap<String,IBMPVC_FlavorObj>();
    
	public static IBMPVC_FlavorListObj parse(String content) {
		
		final String subLoc = "IBMPVC_FlavorListObj.parse(...)";
		// The whole response body is appended to the debug message, so the trace grows with the
		// payload.
		j2eeLog.traceDebug(subLoc, "Parsing flavors. \n" + content);
		
		/* create flavors Obj */
		IBMPVC_FlavorListObj flavorsObj = new IBMPVC_FlavorListObj();
		
		/* transfer flavors */
		flavorsObj.flavors.putAll(IBMPVC_Flavor.parseFlavors(content));
		
		return flavorsObj;
	}

	public boolean mandatoryPropertiesAreValid() {
		return true;
	}

	public boolean optionalPropertiesAreValid() {
		return true;
	}
}
