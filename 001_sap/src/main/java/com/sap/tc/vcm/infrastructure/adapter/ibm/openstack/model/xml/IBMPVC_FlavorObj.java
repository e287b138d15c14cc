/*
 * Holds one flavor's properties as strings that default to empty, and checks them in three groups.
 * Each group traces every empty field through IBMPVC_Logger and returns false if any field was
 * empty. addExtraSpecs hands this object to IBMPVC_Flavor.parseExtraSpecs, which fills the
 * extra-spec fields in place, and then runs the extra-spec check. A flavor passes the mandatory
 * check only when it has an internal id, a name and a public flag equal to "true" in any letter
 * case.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Flavor;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

public class IBMPVC_FlavorObj {
	
    /**
     * Logger of this class
     */
    IBMPVC_Logger logger = new IBMPVC_Logger();
    
	private static final Location loc = Location.getLocation(IBMPVC_FlavorObj.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	private static final String subLoc = "IBMPVC_FlavorObj(...)";
	
	public static String FLAVOR_ID_PREFIX = "FLAVOR_";
	
	/**
	 * Enlight generated flavor id of this object.
	 */
	public String internalId = "";
	
	/**
	 * IBM PVC flavor properties
	 */
	public String name = "";
	public String vcpus = "";
	public String ram = "";
	public String isPublicFlag = "";
	public String processor_compatibility = "";
	/**
	 * Extra spec
	 */
	public String shared_weight = "";
	public String uncapped = "";
	public String proc_units = "";
	public String dedicated_proc = "";

	/**
	 * Every check runs instead of stopping at the first failure, so one call traces all gaps.
	 * Example: an empty name with isPublicFlag "TRUE" and internalId set returns false with a
	 * single ERROR trace, for name.
	 */
	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		
		if (internalId.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "internalId");
		}
		
		if (name.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.ERROR, subLoc, "name");
		}
		
		// An empty flag fails here just as "false" does. It is traced at INFO rather than ERROR,
		// and the message is a full sentence instead of a field name.
		if(!("true".equalsIgnoreCase(isPublicFlag))) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.INFO, subLoc, "Flavor '" + name + "' is not public and will be ignored.");
		}
		
		return isValid;
	}

	/**
	 * Gaps are traced only at DEBUG. The returned boolean is how a caller learns that ram, vcpus
	 * or processor_compatibility is empty.
	 */
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		
		if (ram.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "ram");
		}
		
		if (vcpus.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "vcpus");
		}
		
		if (processor_compatibility.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "processor_compatibility");
		}
		return isValid;
	}

	public boolean extraSpecsAreValid() {

		boolean isValid = true;
		
		if (shared_weight.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "shared_weight");
		}
		
		if (uncapped.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "uncapped");
		}
		
		if (proc_units.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "proc_units");
		}
		
		if (dedicated_proc.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "dedicated_proc");
		}
		return isValid;
	}
	
	/**
	 * The parser writes into this instance, so the fields change in place. The result of
	 * extraSpecsAreValid is dropped: missing extra specs show up only as DEBUG traces and never
	 * stop the caller.
	 */
	public void addExtraSpecs(String content) {
		
		// This local subLoc shadows the class constant, so the trace carries the method name.
		final String subLoc = "IBMPVC_FlavorObj.addExtraSpecs(...)";
		j2eeLog.traceDebug(subLoc, "Parsing flavor extra specs. \n" + content);
		
		/* Extract extra specs and add them to flavor */
		IBMPVC_Flavor.parseExtraSpecs(content, this);
		
		/* Check extra specs */
		extraSpecsAreValid();
	}
}
