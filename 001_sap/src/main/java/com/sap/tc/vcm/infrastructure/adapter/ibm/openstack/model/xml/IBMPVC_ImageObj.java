/*
 * Models one image as string fields plus a derived OSType; the static parse builds an instance
 * through IBMPVC_Image.parseImage. A static table maps the lowercase distro names "aix" to AIX and
 * "rhel" and "sles" to LINUX. The mandatory check traces an empty internalId, id, name, status or
 * os_distro at ERROR. The optional check traces cpus and memory_mb at INFO and
 * processor_compatibility at ERROR.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Image;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

import java.util.HashMap;

public class IBMPVC_ImageObj {

	private static final Location loc = Location.getLocation(IBMPVC_ImageObj.class);
	private static final String subLoc = "IBMPVC_ImageObj(...)";
	/**
	 * The logger is static here, unlike the other model classes, so all image instances share one
	 * instance.
	 */
	private static final IBMPVC_Logger logger = new IBMPVC_Logger();
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	
	/**
	 * enlightenment data
	 */
	public String internalId = "";
	
	/**
	 * IBM PVC image MANDATORY properties
	 */
	public String id = "";
	public String name = "";
	public String status = "";
	public String os_distro = "";
	
	/**
	 * IBM PVC image Potentially MANDATORY properties
	 */
	public String processor_compatibility = "";
	
	/**
	 * IBM PVC image OPTIONAL Properties
	 */
	public String cpus = "0";
	public String memory_mb = "0";
	
	public enum OSType {
		AIX,OS400,VIOS,LINUX,AIX_LINUX,OTHER;
	
	    /**
	     * Returns display labels. AIX and AIX_LINUX both give "AIX". Every constant except OTHER
	     * has its own case, so only OTHER reaches the default label.
	     */
	    public String toString() {
	    	switch(this) {
	    	case AIX:
	    		return "AIX";
	    	case OS400:
	    		return "IBM i";
	    	case VIOS:
	    		return "Virtual I/O Server";
	    	case LINUX:
	    		return "Linux";
	    	case AIX_LINUX:
	    		return "AIX";
	    	default:
	    		return "Other Operating System";
	    	}
	    }
    }
	
	/**
	 * IBM PVC image enlightend properties
	 */
	public OSType osType = OSType.AIX;
	
	public static IBMPVC_ImageObj parse(String content) {
		
		final String subLoc = "IBMPVC_ImageObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing image. \n" + content);
		
		return IBMPVC_Image.parseImage(content);
	}
	
	/**
	 * The table has three keys and no entry for OS400, VIOS, AIX_LINUX or OTHER.
	 */
	protected static final HashMap<String, OSType> osTypeMapping;
	static {
		osTypeMapping = new HashMap<String, OSType>();
		osTypeMapping.put("aix", OSType.AIX);
		osTypeMapping.put("rhel", OSType.LINUX);
		osTypeMapping.put("sles", OSType.LINUX);
	}
	
	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		
		if (internalId.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "internalId");
		}
		
		if (id.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "id");
		}
			
		if (name.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "name");
		}
		
		if (status.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "status");
		}
		
		if (os_distro.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "os_distro");
		}
		
		return isValid;
	}

	public boolean optionalPropertiesAreValid() {
	
		boolean isValid = true;
		
		if (cpus.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.INFO, subLoc, "cpus");
		}
		
		if (memory_mb.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.INFO, subLoc, "memory_mb");
		}
		
		// This field is checked in the optional group but traced at ERROR, unlike cpus and
		// memory_mb. It still only makes this method return false.
		if (processor_compatibility.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "processor_compatibility");
		}
		
		return isValid;
	}
}
