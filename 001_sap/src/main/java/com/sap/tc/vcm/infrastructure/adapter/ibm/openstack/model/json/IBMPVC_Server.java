/*
 * Builds a flat record of one compute server from the parsed JSON properties of a server entry.
 * The map constructor first reads the nested health status, then collects one IP address per
 * network from "addresses", then copies a series of top-level string properties into public
 * fields. Every field starts as "" and the address list starts empty, so a key that is absent
 * leaves its default. The private helpers each read one nested object and return or set a value
 * only when the expected structure is present. toString dumps all fields for tracing.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IBMPVC_Server {

	public IBMPVC_Server() {
	}

	private final static Location loc = Location.getLocation(IBMPVC_Server.class);
	private final static String subLoc = "IBMPVC_Server(...)";
	private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	
	/**
	 * Filled from the same "id" value as id, so the two always hold equal text after the map
	 * constructor runs.
	 */
	public String internalId = "";
	public String id = "";
	public String name = "";	
	/**
	 * Holds at most one address per network entry under "addresses", in the order the networks map
	 * yields them.
	 */
	public List<String> ip_address = new ArrayList<>();
	
	public String optionalStateMessage = "";
	/**
	 * Filled from the JSON key "status".
	 */
	public String state = "";
	/**
	 * Filled from the extended key "OS-EXT-STS:task_state".
	 */
	public String taskState = "";
	
	/**
	 * Read from the nested "health_status" object, not from a top-level key.
	 */
	public String healthValue = "";
	public String cpus = "";
	public String memory_mb = "";
	public String cpu_utilization = "";
	public String dedicated_sharing_mode = "";
	/**
	 * The only field converted with String.valueOf, so a boolean or number is accepted here; for
	 * example, true becomes "true".
	 */
	public String uncapped = "";
	public String current_compatibility_mode = "";
	public String vcpus = "";
	public String shared_weight = "";
	public String vcpu_mode = "";
	public String memory_mode = "";
	
	public String hypervisor_hostname = "";
	
	public String os_distro = "";
	public String operating_system = "";
	
	public IBMPVC_Server(HashMap<String, Object> jsonProperties) {

		// An empty map returns with every field at "" and no addresses.
		if(jsonProperties.isEmpty()) {
			loc.logT(Severity.DEBUG, subLoc, "JSON file from OpenStack URI "
						+ "'.../v2/\u200b{tenant_id}\u200b/servers/detail' contains no 'volume' object.");
			return;
		}
		
		// Runs first but is independent of the later steps; it only touches healthValue.
		healthStatus(jsonProperties);
		
		if(jsonProperties.containsKey("addresses")) {
			// Yields an empty map when "addresses" is not a JSON object, which makes the loop
			// below a no-op.
			HashMap<String, Object> addressesProperties = getAddresses(jsonProperties);
			// one address per network
			for(Object object : addressesProperties.values()) {
				if(object instanceof IBM_JSONArray) {
					IBM_JSONArray array = ((IBM_JSONArray)object);
					String ipAddress = getIpAddress(array.getItems());
					// Networks without any "addr" return "" and add nothing to the list.
					if(ipAddress.isEmpty() == false) {
						ip_address.add(ipAddress);
					}
				}
			}
		}
		
		if(jsonProperties.containsKey("id")) {
			internalId = (String)jsonProperties.get("id");
			// Both fields take the same value because the JSON carries a single identifier.
			id = (String)jsonProperties.get("id");
		}
		
		if(jsonProperties.containsKey("name")) {
			name = (String)jsonProperties.get("name");		
		}
		
		if(jsonProperties.containsKey("optionalStateMessage")) {
			optionalStateMessage = (String)jsonProperties.get("optionalStateMessage");		
		}

		if(jsonProperties.containsKey("status")) {
			state = (String)jsonProperties.get("status");		
		}
		
		if(jsonProperties.containsKey("OS-EXT-STS:task_state")) {
			taskState = (String)jsonProperties.get("OS-EXT-STS:task_state");		
		}

		if(jsonProperties.containsKey("cpus")) {
			cpus = (String)jsonProperties.get("cpus");		
		}
		
		if(jsonProperties.containsKey("OS-EXT-SRV-ATTR:hypervisor_hostname")) {
			hypervisor_hostname = (String)jsonProperties.get("OS-EXT-SRV-ATTR:hypervisor_hostname");		
		}
		
		if(jsonProperties.containsKey("memory_mb")) {
			memory_mb = (String)jsonProperties.get("memory_mb");		
		}

		if(jsonProperties.containsKey("vcpus")) {
			vcpus = (String)jsonProperties.get("vcpus");		
		}

		if(jsonProperties.containsKey("cpu_utilization")) {
			cpu_utilization = (String)jsonProperties.get("cpu_utilization");		
		}

		if(jsonProperties.containsKey("dedicated_sharing_mode")) {
			dedicated_sharing_mode = (String)jsonProperties.get("dedicated_sharing_mode");		
		}

		if(jsonProperties.containsKey("os_distro")) {
			os_distro = (String)jsonProperties.get("os_distro");		
		}
		
		if(jsonProperties.containsKey("uncapped")) {
			// A null value would become the text "null" here, while the cast fields would keep
			// null.
			uncapped = String.valueOf(jsonProperties.get("uncapped"));		
		}
		
		if(jsonProperties.containsKey("current_compatibility_mode")) {
			current_compatibility_mode = (String)jsonProperties.get("current_compatibility_mode");		
		}
		
		if(jsonProperties.containsKey("shared_weight")) {
			shared_weight = (String)jsonProperties.get("shared_weight");		
		}
		
		if(jsonProperties.containsKey("vcpu_mode")) {
			vcpu_mode = (String)jsonProperties.get("vcpu_mode");		
		}
		
		if(jsonProperties.containsKey("memory_mode")) {
			memory_mode = (String)jsonProperties.get("memory_mode");		
		}
		
		if(jsonProperties.containsKey("operating_system")) {
			operating_system = (String)jsonProperties.get("operating_system");		
		}
	}
	
	
	/**
	 * Sets healthValue only when "health_status" is an object that contains "health_value"; in
	 * every other case it stays "".
	 */
	private void healthStatus(HashMap<String, Object> jsonProperties) {
		if(jsonProperties.containsKey("health_status")) {				
			
			Object object = jsonProperties.get("health_status");
			if(object instanceof IBM_JSONObject) {
				IBM_JSONObject jsonObjectHealthStatus = ((IBM_JSONObject)object);
				HashMap<String, Object> healtStatusProperties = jsonObjectHealthStatus.getJSONProperties();
				if(healtStatusProperties.containsKey("health_value")) {				
					healthValue = (String) healtStatusProperties.get("health_value");				
				}
			}
		}
	}

	/**
	 * The caller has already checked that the key exists; any non-object value is treated as
	 * having no networks.
	 */
	private HashMap<String, Object> getAddresses(HashMap<String, Object> jsonProperties) {
		Object object = jsonProperties.get("addresses");
		if(object instanceof IBM_JSONObject) {
			IBM_JSONObject jsonObjectAddresses = ((IBM_JSONObject)object);
			HashMap<String, Object> addressesProperties = jsonObjectAddresses.getJSONProperties();
			return addressesProperties;
		}
		return new HashMap<String, Object>();
	}

	private String getIpAddress(ArrayList<Object> items) {
		for(Object item : items) {
			if(item instanceof IBM_JSONObject) {
				IBM_JSONObject jsonObject = ((IBM_JSONObject)item);
				HashMap<String, Object> lvmNetProperties = jsonObject.getJSONProperties();				
				if(lvmNetProperties.containsKey("addr")) {
					return (String)lvmNetProperties.get("addr");		
				}
			}
		}
		return "";
	}
		
	@Override
	public String toString() {
				
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("internal_id = " +  internalId);
		builder.append("\n");
		builder.append("id = " +  id);
		builder.append("\n");	
		builder.append("name = " + name);
		builder.append("\n");
		
		builder.append("optionalStateMessage = " + optionalStateMessage);
		builder.append("\n");
		builder.append("status = " + state);
		builder.append("\n");
		builder.append("OS-EXT-STS:task_state = " + taskState);
		builder.append("\n");
		
		builder.append("health_value = " + healthValue);
		builder.append("\n");
		builder.append("cpus = " + cpus);
		builder.append("\n");
		builder.append("memory_mb = " + memory_mb);
		builder.append("\n");
		builder.append("addr = " + ip_address);
		builder.append("\n");		
		builder.append("cpu_utilization = " + cpu_utilization);
		builder.append("\n");
		builder.append("dedicated_sharing_mode = " + dedicated_sharing_mode);
		builder.append("\n");
		builder.append("uncapped = " + uncapped);
		builder.append("\n");		
		builder.append("current_compatibility_mode = " + current_compatibility_mode);
		builder.append("\n");
		builder.append("vcpus = " + vcpus);
		builder.append("\n");
		builder.append("shared_weight = " + shared_weight);
		builder.append("\n");
		builder.append("vcpu_mode = " + vcpu_mode);
		builder.append("\n");
		builder.append("memory_mode = " + memory_mode);
		builder.append("\n");
		
		builder.append("os_distro = " + os_distro);
		builder.append("\n");
		builder.append("operating_system = " + operating_system);	
		builder.append("\n");
		
		builder.append("OS-EXT-SRV-ATTR:hypervisor_hostname = " + hypervisor_hostname);	
		builder.append("\n");
		
		return builder.toString();

	}

}
