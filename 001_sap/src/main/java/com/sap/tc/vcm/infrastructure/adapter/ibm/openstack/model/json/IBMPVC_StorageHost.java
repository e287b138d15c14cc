/*
 * Gathers the capacity and registration figures of one storage host from a parsed host listing.
 * The map constructor walks the "host" array and sends each object element either to resource() or
 * to registration(). An element goes to resource() when its resource project is "(total)"; every
 * other element goes to registration(). Both helpers write into the same public string fields,
 * which start as "" and are overwritten by later elements. The two package-level validity checks
 * then read those fields, and toString dumps them in a resource section and a registration
 * section.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;

import java.util.HashMap;

public class IBMPVC_StorageHost {

	final static Location loc = Location.getLocation(IBMPVC_StorageHost.class);
	private final static String subLoc = "IBMPVC_StorageHost(...)";

	public IBMPVC_StorageHost() {
	}

	public String internalId = "";
	public String available_capacity_gb = "";
	public String free_capacity_gb = "";
	public String host = "";
	public String project = "";
	public String snapshot_count = "";
	public String total_capacity_gb = "";
	public String total_volume_gb = "";
	public String total_snapshot_gb = "";
	public String volume_count = "";

	public String access_ip = "";
	public String access_state = "";
	public String host_display_name = "";
	public String host_name = "";
	public String host_type = "";
	public String volume_pool_name = "";

	public IBMPVC_StorageHost(HashMap<String, Object> jsonProperties) {

		// An empty map returns with all fields at "".
		if(jsonProperties.isEmpty()) {
			loc.logT(Severity.DEBUG, subLoc, "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/os-hosts' contains no 'host' object.");
			return;
		}

		if(jsonProperties.containsKey("host")) {
			Object value = jsonProperties.get("host");

			if(value instanceof IBM_JSONArray) {
				IBM_JSONArray array = ((IBM_JSONArray)value);
				for(Object item : array.getItems()) {
					if(item instanceof IBM_JSONObject) {
						// Reuses the parameter for the current element; the outer map is no longer
						// needed once "host" has been read.
						jsonProperties = ((IBM_JSONObject)item).getJSONProperties();
						// the "(total)" project entry carries the resource figures, the others the registration
						if(isTotalProjectResource(jsonProperties) == false) {
							// Each non-total element overwrites only the registration keys it
							// contains, so for every key the last element that has it wins.
							registration(jsonProperties);
						}
						else {
							// Capacity figures come only from "(total)" elements; when there are
							// several, the last one wins per key.
							resource(jsonProperties);
						}
					}
					else {
						// Non-object elements are logged and skipped, and the loop continues.
						loc.logT(Severity.DEBUG, subLoc, "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/os-hosts' contains no object.");
					}
				}
			}
			else{
				loc.logT(Severity.DEBUG, subLoc, "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/os-hosts' contains no array.");
			}
		}
		else {
			// Without a "host" key nothing is read, and every field stays at its default.
			loc.logT(Severity.DEBUG, subLoc, "JSON file from OpenStack URI '.../v1/\u200b{tenant_id}\u200b/os-hosts' contains no host or hosts object.");
			return;
		}
	}

	/**
	 * Casts "resource" without an instanceof check, so an element whose "resource" is not a JSON
	 * object throws ClassCastException. The comparison is exact, so "(Total)" counts as a
	 * non-total element, and a missing project returns false.
	 */
	private boolean isTotalProjectResource(HashMap<String, Object> jsonProperties) {
		if(jsonProperties.containsKey("resource")) {				

			IBM_JSONObject object= (IBM_JSONObject)jsonProperties.get("resource");
			HashMap<String, Object> resourceJsonProperties  = object.getJSONProperties();
			if(resourceJsonProperties.containsKey("project")) {				
				String project = (String)resourceJsonProperties.get("project");
				if("(total)".equals(project)) {
					return true;
				}
			}	
		}
		return false;
	}


	/**
	 * Copies up to six fields from the element's "registration" object. A missing or non-object
	 * value leaves all six unchanged.
	 */
	private void registration(HashMap<String, Object> jsonProperties) {
		if(jsonProperties.containsKey("registration")) {				

			Object registrationObject = jsonProperties.get("registration");
			if(registrationObject instanceof IBM_JSONObject) {
				HashMap<String, Object> registrationJsonProperties  = ((IBM_JSONObject)registrationObject).getJSONProperties();

				if(registrationJsonProperties.containsKey("access_ip")) {				
					access_ip= (String)registrationJsonProperties.get("access_ip");				
				}

				if(registrationJsonProperties.containsKey("access_state")) {				
					access_state= (String)registrationJsonProperties.get("access_state");				
				}

				if(registrationJsonProperties.containsKey("host_display_name")) {				
					host_display_name= (String)registrationJsonProperties.get("host_display_name");				
				}

				if(registrationJsonProperties.containsKey("host_name")) {				
					host_name= (String)registrationJsonProperties.get("host_name");				
				}

				if(registrationJsonProperties.containsKey("host_type")) {				
					host_type= (String)registrationJsonProperties.get("host_type");				
				}

				if(registrationJsonProperties.containsKey("volume_pool_name")) {				
					volume_pool_name= (String)registrationJsonProperties.get("volume_pool_name");				
				}
			}
		}
	}

	/**
	 * Because this runs only for "(total)" elements, project ends up as "(total)" whenever it is
	 * set.
	 */
	private void resource(HashMap<String, Object> jsonProperties) {
		if(jsonProperties.containsKey("resource")) {				
			Object resourceObject = jsonProperties.get("resource");
			if(resourceObject instanceof IBM_JSONObject) {
				HashMap<String, Object> resourceJsonProperties  = ((IBM_JSONObject)resourceObject).getJSONProperties();

				if(resourceJsonProperties.containsKey("available_capacity_gb")) {
					available_capacity_gb = (String)resourceJsonProperties.get("available_capacity_gb");
				}
				
				if(resourceJsonProperties.containsKey("free_capacity_gb")) {				
					free_capacity_gb = (String)resourceJsonProperties.get("free_capacity_gb");					
				}

				// The host name here comes from the resource block; registration fills the
				// separate host_name field.
				if(resourceJsonProperties.containsKey("host")) {				
					host = (String)resourceJsonProperties.get("host");				
				}

				if(resourceJsonProperties.containsKey("project")) {				
					project = (String)resourceJsonProperties.get("project");				
				}

				if(resourceJsonProperties.containsKey("snapshot_count")) {				
					snapshot_count = (String)resourceJsonProperties.get("snapshot_count");				
				}

				if(resourceJsonProperties.containsKey("total_capacity_gb")) {				
					total_capacity_gb = (String)resourceJsonProperties.get("total_capacity_gb");				
				}

				if(resourceJsonProperties.containsKey("total_snapshot_gb")) {				
					total_snapshot_gb = (String)resourceJsonProperties.get("total_snapshot_gb");				
				}

				if(resourceJsonProperties.containsKey("total_volume_gb")) {				
					total_volume_gb = (String)resourceJsonProperties.get("total_volume_gb");				
				}

				if(resourceJsonProperties.containsKey("volume_count")) {				
					volume_count = (String)resourceJsonProperties.get("volume_count");				
				}
			}
		}
	}


	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("id = " +  internalId);
		builder.append("\n");
		
		builder.append("host = " +  host);
		builder.append("\n");
		
		// Resource figures are printed before registration figures, each section under its own
		// heading.
		builder.append("\nResource:\n");
		builder.append("free_capacity_gb = " + free_capacity_gb);
		builder.append("\n");
		builder.append("project = " + project);
		builder.append("\n");
		builder.append("snapshot_count = " + snapshot_count);
		builder.append("\n");
		builder.append("total_capacity_gb = " + total_capacity_gb);
		builder.append("\n");
		builder.append("total_volume_gb = " +total_volume_gb);
		builder.append("\n");
		builder.append("total_snapshot_gb = " + total_snapshot_gb);
		builder.append("\n");
		builder.append("volume_count = " + volume_count);
		builder.append("\n");
		
		builder.append("\nRegistration:\n");
		builder.append("access_ip = " + access_ip);
		builder.append("\n");
		builder.append("access_state = " + access_state);
		builder.append("\n");
		builder.append("host_display_name = " + host_display_name);
		builder.append("\n");
		builder.append("host_name = " + host_name);
		builder.append("\n");
		builder.append("host_type = " + host_type);
		builder.append("\n");
		builder.append("volume_pool_name = " + volume_pool_name);
		builder.append("\n");
		
		return builder.toString();

	}

	final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);

	/**
	 * Passes only when internalId is non-empty. No code in this class assigns it, so it stays ""
	 * until set from outside.
	 */
	boolean mandatoryPropertiesAreValid() {
		boolean isValid = true;
		if(internalId.isEmpty()) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * True only when both available_capacity_gb and total_capacity_gb are non-empty; for example,
	 * "50" and "" gives false. Both are filled only from a "(total)" element.
	 */
	boolean optionalPropertiesAreValid() {
		boolean isValid = true;
		if(available_capacity_gb.isEmpty()) {
			isValid = false;
		}
		else if(total_capacity_gb.isEmpty()) {
			isValid = false;
		}
		return isValid;
	}

}
