/*
 * Builds a map of network objects from response text by handing it to IBMPVC_Network.parseNetworks
 * and copying the result into a new holder. The holder's two validity checks always return true,
 * so any per-network checking is left to the entries themselves.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Network;

import java.util.HashMap;

public class IBMPVC_NetworkListObj {
	
	private static final Location loc = Location.getLocation( IBMPVC_NetworkListObj.class );
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	
	public HashMap<String, IBMPVC_NetworkObj> networks = new HashMap<String, IBMPVC_NetworkObj>();
	
	/**
	 * Logs the raw content at debug level, then fills a fresh holder on each call, so results from
	 * earlier calls are never merged; keys and values are kept as parseNetworks returns them.
	 */
	public static IBMPVC_NetworkListObj parse(String content){
		
		final String subLoc = "IBMPVC_NetworkListObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing networks. \n" + content);
		
		IBMPVC_NetworkListObj networkListObj = new IBMPVC_NetworkListObj();
		networkListObj.networks.putAll(IBMPVC_Network.parseNetworks(content));
		
		return networkListObj;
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
