/*
 * Holds one subnet's addressing fields, all empty strings by default, and can be produced from
 * response text through IBMPVC_Subnet.parseSubnet. Two checks test for empty fields and log
 * through a shared static IBMPVC_Logger, at error level for required fields and debug level for
 * the DNS entries.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Subnet;

public class IBMPVC_SubnetObj {
	
	private static final Location loc = Location.getLocation( IBMPVC_SubnetObj.class );
	private static final String subLoc = "IBMPVC_SubnetObj(...)";
	private static final IBMPVC_Logger logger = new IBMPVC_Logger();
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	
	public String internalId = "";
	public String networkId = "";
	public String cidr = "";
	public String gateway = "";
	public String primaryDNS = "";
	public String secondaryDNS = "";
	
	
	/*
	 **************************************************************
	 * static methods 
	 **************************************************************
	 */
	
	public static IBMPVC_SubnetObj parse(String content){
		
		// The raw content is traced at debug level before parseSubnet builds the object.
		final String subLoc = "IBMPVC_SubnetObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing subnet. \n" + content);
		
		return IBMPVC_Subnet.parseSubnet(content);
	}
	
	
	/*
	 **************************************************************
	 * public methods 
	 **************************************************************
	 */	

	public boolean mandatoryPropertiesAreValid(){
		
		// The else-if chain stops at the first empty field in the order internalId, networkId,
		// cidr, gateway, so only that one is logged; a subnet missing both cidr and gateway
		// reports only cidr.
		boolean isValid = true;
		
		if(internalId.isEmpty())
		{
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "internalId");
		}
		else if(networkId.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "networkId");
		}
		else if(cidr.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "cidr");
		}
		else if(gateway.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "gateway");
		}
		
		return isValid;
	}
	
	
	public boolean optionalPropertiesAreValid(){
		
		// Same first-match rule: an empty primaryDNS is logged and secondaryDNS is then not
		// checked at all.
		boolean isValid = true;
		
		if(primaryDNS.isEmpty())
		{
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "primaryDNS");
		}
		else if(secondaryDNS.isEmpty()){
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "secondaryDNS");
		}
		
		return isValid;
	}

    
}
