/*
 * Models one hypervisor as string fields that default to empty, plus a list of compatibility
 * modes. The static parse fills an instance through IBMPVC_Hypervisor.parseHypervisor.
 * mandatoryPropertiesAreValid requires ten fields to be non-empty and traces each empty one at
 * ERROR. optionalPropertiesAreValid checks seven other fields at DEBUG. Both checks evaluate every
 * field before returning, so one call reports every gap.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Hypervisor;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IBMPVC_HypervisorObj {
	
    /**
     * Logger of this class
     */
    private IBMPVC_Logger logger = new IBMPVC_Logger();
    
	private static final String subLoc = "IBMPVC_HypervisorObj(...)";
		
	/*
	 * Enlightenment data
	 */
	/**
	 * Generated id of this hypervisor object.
	 */
	public String internalId = "";
		
	/*
	 * PVC MANDATORY PROPERTIES
	 */
	public String id = "";
	
	public String host_name = "";
	
	/**
	 * This is the only private property. Other code reaches it through the getter and setter
	 * below, while the mandatory check reads the field directly.
	 */
	private String host_display_name = "";
	public String getHostDisplayName() {
		return host_display_name;
	}

	public void setHostDisplayName(String hostDisplayName) {
		host_display_name = hostDisplayName;
	}

	public String memory_mb = "";
	
	public String vcpus = "";
	
	public String hypervisor_state = "";
	
	public String hypervisor_version = "";
	
	public String hypervisor_type = "";
	
	public String hypervisor_hostname = "";
	
	/*
	 * PVC OPTIONAL PROPERTIES
	 */
	public String memory_mb_used = "";
	
	public String memory_mb_reserved = "";
	
	public String proc_units_reserved = "";
	
	public String proc_units_used = "";
		
	public String active_lpar_mobility_capable = "";
		
	public String proc_units = "";
	
	/**
	 * An empty list counts as missing in the optional check, just as an empty string does for the
	 * other fields.
	 */
	public List<String> compatibility_modes = new ArrayList<String>();
	
	private static final Location loc = Location.getLocation(IBMPVC_Hypervisor.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
		
	/**
	 * The result of parseHypervisor is returned unchanged; this method adds only the debug trace.
	 */
	public static IBMPVC_HypervisorObj parse(String content) {
		
		final String subLoc = "IBMPVC_HypervisorObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing hypervisor. \n" + content);
		
		return IBMPVC_Hypervisor.parseHypervisor(content);
	}

	public IBMPVC_HypervisorObj () {
		super();		
	}
		
	public IBMPVC_HypervisorObj (HashMap<String , Object> jsonProperties) {
		super();
	}
	
	/**
	 * Example: an object with only id and host_name set returns false after eight ERROR traces,
	 * for internalId, hypervisor_hostname, type, version, state, vcpus, memory_mb and
	 * host_display_name.
	 */
	public boolean mandatoryPropertiesAreValid() {
			
		boolean isValid = true;
		
		// internalId has to be assigned before this check runs, or the check fails here.
		if (internalId.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "internalId");
		}
		
		if (hypervisor_hostname.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "hypervisor_hostname");
		}
		
		if (hypervisor_type.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "hypervisor_type");
		}
		
		if (hypervisor_version.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "hypervisor_version");
		}
		
		if (hypervisor_state.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "hypervisor_state");
		}
		
		if (vcpus.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "vcpus");
		}
		
		if (memory_mb.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "memory_mb");
		}
		
		if (host_display_name.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "host_display_name");
		}
		
		if (host_name.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "host_name");
		}
		
		if (id.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "id");
		}
		
		return isValid;
	}

	/**
	 * Returns false if any of the seven fields is empty. Each gap gets only a DEBUG trace.
	 */
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		
		if (memory_mb_used.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "memory_mb_used");
		}
		
		if (memory_mb_reserved.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "memory_mb_reserved");
		}
		
		if (proc_units_reserved.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "proc_units_reserved");
		}
		
		if (proc_units_used.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "proc_units_used");
		}
		
		if (active_lpar_mobility_capable.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "active_lpar_mobility_capable");
		}
		
		if (proc_units.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "proc_units");
		}
		
		if (compatibility_modes.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "compatibility_modes");
		}
		
		return isValid;
	}
}
