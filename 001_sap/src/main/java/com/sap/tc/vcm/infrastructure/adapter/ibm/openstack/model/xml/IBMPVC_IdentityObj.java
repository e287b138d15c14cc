/*
 * Holds an authentication token's expiry time and the relative paths for the image, compute,
 * volume and network services; parse delegates to IBMPVC_Identity.parseIdentity. The paths start
 * with non-empty defaults, so the mandatory check fails on them only after they are set to empty.
 * tokenExpiresAt starts as null and fails that check until a value is assigned. There are no
 * optional properties, so that check returns true.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Identity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

public class IBMPVC_IdentityObj {

    /**
     * Logger of this class
     */
    IBMPVC_Logger logger = new IBMPVC_Logger();
	
	private static final Location loc = Location.getLocation(IBMPVC_IdentityObj.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	private static final String subLoc = "IBMPVC_IdentityObj(...)";
		
	/**
	 * Identity object has a valid time value and a list routes to
	 * <li> compute, 
	 * <li> volume,
	 * <li> network, and 
	 * <li> image. 
	 */
	public String tokenExpiresAt = null;
	/**
	 * These defaults keep the four service paths valid even if parsing assigns none of them.
	 */
	public String imageURI = "/powervc/openstack/image";
	public String computeURI = "/powervc/openstack/compute/v2/";
	public String volumeURI = "/powervc/openstack/volume/v2/";
	public String networkURI = "/powervc/openstack/network";
	
	public static IBMPVC_IdentityObj parse(String content) {
		
		final String subLoc = "IBMPVC_IdentityObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing identities. \n" + content);
		
		return IBMPVC_Identity.parseIdentity(content);
	}
	
	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		
		// Example: a freshly constructed object fails only on this check, with one ERROR trace.
		if (tokenExpiresAt == null) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "tokenExpiresAt");
		}
		
		if (imageURI.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "imageURI");
		}
		
		if (computeURI.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "computeURI");
		}
		
		if (volumeURI.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "volumeURI");
		}
		
		if (networkURI.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "networkURI");
		}
		
		return isValid;
	}

	public boolean optionalPropertiesAreValid() {
		//no optional properties by identities
		return true;
	}
}
