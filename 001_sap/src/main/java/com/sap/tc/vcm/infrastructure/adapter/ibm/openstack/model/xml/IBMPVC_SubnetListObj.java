/*
 * Builds a map of subnet objects from response text via IBMPVC_Subnet.parseSubnets and offers a
 * lookup of a subnet by its network; the holder's own validity checks always return true.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Subnet;

import java.util.HashMap;

public class IBMPVC_SubnetListObj {
	
	private static final Location loc = Location.getLocation( IBMPVC_SubnetListObj.class );
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	
	public HashMap<String, IBMPVC_SubnetObj> subnets = new HashMap<String, IBMPVC_SubnetObj>();
	
	/**
	 * A new holder is returned on each call, filled only from what parseSubnets returns.
	 */
	public static IBMPVC_SubnetListObj parse(String content){
		
		final String subLoc = "IBMPVC_SubnetsListObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing subnets. \n" + content);
		
		IBMPVC_SubnetListObj subnetsObj = new IBMPVC_SubnetListObj();
		subnetsObj.subnets.putAll(IBMPVC_Subnet.parseSubnets(content));
		
		return subnetsObj;
	}
	

	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		return isValid;
	}

	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		return isValid;
	}
	
	
	/*
	 **************************************************************
	 * public methods 
	 **************************************************************
	 */
	
	public IBMPVC_SubnetObj getSubnetByNetworkId(String networkId){
		
		// Scans the values in map iteration order and returns the first subnet whose networkId
		// matches, so with several subnets on one network, which one is returned depends on that
		// order; a null map, null id or no match gives null.
		if(subnets != null && networkId != null){
			
			for(IBMPVC_SubnetObj subnet : subnets.values()){
				
				if(networkId.equals(subnet.networkId)){
					return subnet;
				}
			}
			
			return null;
		}
		else{
			return null;
		}
	}
}
