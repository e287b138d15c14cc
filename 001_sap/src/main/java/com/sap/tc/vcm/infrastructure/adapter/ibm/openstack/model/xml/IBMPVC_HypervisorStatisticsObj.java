package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_HypervisorStatistic;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Logger;

/**
 * Usage figures of one hypervisor, kept as strings as received. An empty string means the value
 * was not reported.
 */
public class IBMPVC_HypervisorStatisticsObj {

    /**
     * Logger of this class
     */
    IBMPVC_Logger logger = new IBMPVC_Logger();
	
	private static final Location loc = Location.getLocation(IBMPVC_HypervisorStatisticsObj.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc); 
	private static final String subLoc = "IBMPVC_HypervisorStatisticsObj(...)";
	
	/**
	 * Hypervisor object has statistical values to determine the hypervisor's usage.
	 * <li>vcpus_used : count of total virtual cpus used on this hypervisor.
	 * <li>free_vcpus : count of available virtual cpus on this hypervisor.
	 * <li>memory_mb_used : total RAM in MB used on this hypervisor.
	 * <li>free_ram_mb : available RAM in MB on this hypervisor.
	 */
	public String vcpus_used = "";
	public String free_vcpus = "";
	public String memory_mb_used = "";
	public String free_ram_mb = "";
	
	public static IBMPVC_HypervisorStatisticsObj parse(String content) {
		
		final String subLoc = "IBMPVC_HypervisorStatisticsObj.parse(...)";
		j2eeLog.traceDebug(subLoc, "Parsing hypervisor statistics. \n" + content);
		
		return IBMPVC_HypervisorStatistic.parseHypervisorStatistics(content);
	}
	
	/**
	 * Always true, so a statistics object is never rejected for missing values.
	 */
	public boolean mandatoryPropertiesAreValid() {
		//no manadtory properties by statistical values
		return true;
	}

	/**
	 * False if any of the four figures is empty, and every empty one is traced. Values are not
	 * checked for being numeric or consistent, e.g. used plus free need not match any total.
	 */
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		
		if (memory_mb_used.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "memory_mb_used");
		}
		
		if (vcpus_used.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "vcpus_used");
		}
		
		if (free_vcpus.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "free_vcpus");
		}
		
		if (free_ram_mb.isEmpty()) {
			isValid = false;
			logger.traceWithInvalidPropery(Severity.DEBUG, subLoc, "free_ram_mb");
		}
		
		return isValid;
	}
}
