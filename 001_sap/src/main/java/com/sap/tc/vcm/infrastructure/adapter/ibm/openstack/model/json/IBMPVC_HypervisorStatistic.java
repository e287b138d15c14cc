/*
 * Builds the aggregate hypervisor statistics model from the JSON body of the statistics resource,
 * extending IBMPVC_HypervisorStatisticsObj. parseHypervisorStatistics parses the text and hands
 * the root property map to handleHypervisorStatistics. That method takes the
 * 'hypervisor_statistics' member, builds an object from it with the map constructor and keeps it
 * only if the inherited mandatory check passes. The constructor copies used vCPUs, used memory and
 * free RAM, and it computes the free vCPU count instead of reading one.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_HypervisorStatisticsObj;

import java.util.HashMap;

public class IBMPVC_HypervisorStatistic extends
		IBMPVC_HypervisorStatisticsObj {

	IBMPVC_Logger logger = new IBMPVC_Logger();

	// initialize loggers
	private static final Location loc = Location.getLocation(IBMPVC_HypervisorStatistic.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	private static final String subLoc = "IBMPVC_HypervisorStatisticsObj(...)";

	/**
	 * Expects the properties of the 'hypervisor_statistics' object; values are read as Strings,
	 * and any missing key leaves its field at the superclass default.
	 */
	public IBMPVC_HypervisorStatistic(
			HashMap<String, Object> jsonProperties) {
		super();
		
		// An empty map is logged, and every field keeps its default.
		if (jsonProperties.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hypervisors/statistics' contains no object.");
			return;
		}
		
		if (jsonProperties.containsKey("vcpus_used")) {
			vcpus_used = (String) jsonProperties.get("vcpus_used");
		}
		
		if (jsonProperties.containsKey("vcpus")) {
			String vcpus =(String) jsonProperties.get("vcpus");
			// Relies on vcpus_used having been read in the step above. For vcpus "16" and
			// vcpus_used "10" the result is 6, stored as the string "6". The vcpus total itself is
			// not kept in any field, and a non-numeric string makes Integer.valueOf throw
			// NumberFormatException.
			Integer freeVcpus = (Integer.valueOf(vcpus)) - (Integer.valueOf(vcpus_used));
			free_vcpus = freeVcpus.toString();
		}
		
		if (jsonProperties.containsKey(IBMPVC_JsonProperties.MEMORY_MB_USED)) {
			memory_mb_used = (String) jsonProperties.get(IBMPVC_JsonProperties.MEMORY_MB_USED);
		}
		
		if (jsonProperties.containsKey("free_ram_mb")) {
			free_ram_mb = (String) jsonProperties.get("free_ram_mb");
		}
	}

	public IBMPVC_HypervisorStatistic() {
		super();
	}

	/**
	 * Returns the blank default object when the parser throws or the root is not an object.
	 * Otherwise it returns the result of handleHypervisorStatistics, which is null when the
	 * statistics member is missing, is not an object or fails the mandatory check.
	 */
	public static IBMPVC_HypervisorStatistic parseHypervisorStatistics(String content) {
		String methodName = "IBMPVC_HypervisorStatisticsObj.parse(...)";
		j2eeLog.traceDebug(methodName, "Parsing hypervisor statistics. \n" + content);

		IBMPVC_HypervisorStatistic statisticsObj = new IBMPVC_HypervisorStatistic();
		Object rootObject = null;
		try {
			// Create parser
			IBM_JSONParser parser = new IBM_JSONParser(content);

			// Get first token
			rootObject = parser.getNextValue();

		} catch (IBM_JSONException e) {
			loc.logT(Severity.ERROR, methodName, "JSON file from OpenStack URI '.../v2/\u200b{tenant_id}\u200b/os-hypervisors/detail' contains no data.");
			return statisticsObj;
		}
		if (rootObject instanceof IBM_JSONObject) {
			HashMap<String, Object> jsonProperties = ((IBM_JSONObject) rootObject)
					.getJSONProperties();
			statisticsObj = handleHypervisorStatistics(jsonProperties);
		}
		return statisticsObj;
	}

	/**
	 * Accepted objects also get optionalPropertiesAreValid() called, and its result is ignored;
	 * rejected ones are logged with their toString dump.
	 */
	private static IBMPVC_HypervisorStatistic handleHypervisorStatistics(
			HashMap<String, Object> jsonProperties) {
		IBMPVC_HypervisorStatistic statistics = null;

		Object value = jsonProperties.get("hypervisor_statistics");
		if (value instanceof IBM_JSONObject) {
			j2eeLog.traceDebug(subLoc, "Parsing hypervisor statistics object. '" + value.toString() + "'");
			jsonProperties = ((IBM_JSONObject) value).getJSONProperties();
			statistics = new IBMPVC_HypervisorStatistic(jsonProperties);
			if (!statistics.mandatoryPropertiesAreValid()) {
				loc.logT(Severity.ERROR, subLoc, "Some of mandatory properties in hypervisor statistics object are missing. This hypervisor statistics will be ignored and not shown. "
						+ statistics.toString());
				statistics = null;
			} else {
				statistics.optionalPropertiesAreValid();
			}

		} else {
			// the key may be missing, so the value can be null
			loc.logT(Severity.ERROR, subLoc, "Element in JSONObject is not an object as expected. Class="
					+ (value == null ? null : value.getClass()));
		}

		return statistics;
	}

	/**
	 * Lists only the four fields the map constructor fills, each on its own line.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("free_ram_mb = " + free_ram_mb);		
		builder.append("\n");
		builder.append("free_vcpus = " + free_vcpus);	
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.MEMORY_MB_USED + " = " + memory_mb_used);	
		builder.append("\n");
		builder.append("vcpus_used = " + vcpus_used);
		builder.append("\n");
		return builder.toString();
	}


}
