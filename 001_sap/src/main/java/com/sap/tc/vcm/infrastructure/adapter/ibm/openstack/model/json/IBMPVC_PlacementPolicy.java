/*
 * Turns the JSON text of a placement-policy listing into policy objects keyed by their id.
 * parsePolicies parses the text and checks that the root is an object with a "placement_policies"
 * entry, then hands it to handlePolicies. handlePolicies builds one policy per array element
 * through the map constructor and keeps only those that pass the inherited mandatory check. Every
 * failure along this path is logged and gives an empty or partial map, never null. toString prints
 * the five inherited fields, one per line.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONArray;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONException;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONObject;
import com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json.IBM_JSONParser;
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_PlacementPolicyObj;

import java.util.HashMap;

public class IBMPVC_PlacementPolicy extends IBMPVC_PlacementPolicyObj{

	private final static String subLoc = "IBMPVC_PlacementPolicyObj(...)";
	private final static Location loc = Location.getLocation(IBMPVC_PlacementPolicy.class);
	private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	/**
	 * Used only inside log messages, to name the endpoint the JSON came from.
	 */
	private static String uri = "'.../powervc/openstack/compute/v2/{tenant_id}/ego/policy/placement'";

	/**
	 * Parses the placement policies, keyed by their id.
	 *
	 * @param content : 
	 * { "placement_policies": [ 
	 *    { "id": "...",  "description": "", "state": "active",  "name": "policy1",  "goal": "pack memory" },
	 *    { "id": "...",  "description": "t", "state": "active",  "name": "policy2",  "goal": "load balancing icpu" }
	 *   ]
	 * }
	 */
	public static HashMap<String,IBMPVC_PlacementPolicy> parsePolicies(String content) {

		// Shadows the class-level subLoc, so this method's debug trace carries its own name.
		String subLoc = "IBMPVC_PlacementPolicy.parsePolicies(...)";
		j2eeLog.traceDebug(subLoc, "Parsing policies. \n"+content);

		HashMap<String,IBMPVC_PlacementPolicy> policies = new HashMap<String, IBMPVC_PlacementPolicy>();
		Object rootObject = null;

		try {
			IBM_JSONParser parser = new IBM_JSONParser(content);
			// Only the first top-level value is read; the result depends on what that value is.
			rootObject = parser.getNextValue();
		}
		catch (IBM_JSONException e) {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri + " contains no data.");
			return policies;
		}

		// A root that is an array or a scalar is logged and also yields an empty map.
		if(rootObject instanceof IBM_JSONObject) {
			HashMap<String, Object> jsonProperties = ((IBM_JSONObject)rootObject).getJSONProperties();
			if(jsonProperties.containsKey("placement_policies")) {
				policies = handlePolicies(jsonProperties);
			}
			else {
				loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri + " contains no 'policy' object.");
			}
		}
		else {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri + " contains no root object fo type IBM_JSONObject.");
		}

		return policies;
	}


	/**
	 * Expects the root's properties. It returns the policies found under "placement_policies",
	 * which must be an array of objects.
	 */
	private static HashMap<String, IBMPVC_PlacementPolicy> handlePolicies(HashMap<String, Object> jsonProperties) {

		HashMap<String, IBMPVC_PlacementPolicy> policies = new HashMap<String, IBMPVC_PlacementPolicy>();
		Object value = jsonProperties.get("placement_policies");

		//PARSE ALL PLACEMENT POLICIES OBJECT

		if(value instanceof IBM_JSONArray) {
			IBM_JSONArray array = ((IBM_JSONArray)value);
			for(Object item : array.getItems()) {
				j2eeLog.traceDebug(subLoc, "Parsing virtual policy item. '"+item.toString()+"'");
				if(item instanceof IBM_JSONObject) {
					// Reuses the parameter for the current element's properties; the outer map is
					// not needed again once value has been read.
					jsonProperties = ((IBM_JSONObject)item).getJSONProperties();

					//CREATE NEW PLACEMENT POLICY OBJECT

					IBMPVC_PlacementPolicy policy = new IBMPVC_PlacementPolicy(jsonProperties);
					if(policy.mandatoryPropertiesAreValid()) {
						// Policies are keyed by id, so when two elements share an id the later one
						// replaces the earlier.
						policies.put(policy.internalId, policy);
					}
					else {
						loc.logT(Severity.ERROR, subLoc, "Some of mandatory properties in policy object are missing. This policy will be ignored and not shown.");
					}

					policy.optionalPropertiesAreValid();
				}
				else {
					// Non-object elements are skipped, and the remaining elements are still
					// processed.
					loc.logT(Severity.ERROR, subLoc, "Element in JSONArray is not an object as expected. Class="+item.getClass());
				}
			}
		}
		else {
			loc.logT(Severity.ERROR, subLoc, "Value in JSONObject is not an array as expected. Class="+value.getClass());
		}
		return policies;
	}


	/**
	 * Leaves every inherited field at the value the parent class gives it.
	 */
	public IBMPVC_PlacementPolicy() {
	}

	/**
	 * { "id": "...", "description": "", "state": "ACTIVE", "name": "policy1", "goal": "pack memory" }
	 *
	 * @param jsonProperties
	 */
	public IBMPVC_PlacementPolicy(HashMap<String, Object> jsonProperties) {

		// An empty map leaves all fields untouched and returns early, after logging.
		if(jsonProperties.isEmpty()) {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI " + uri + " contains no object.");
			return;
		}

		// Each key is optional, and a missing key keeps the current field value. Present values
		// are cast to String, so a non-string JSON value such as a number throws
		// ClassCastException.
		if(jsonProperties.containsKey("id")) {
			internalId = (String)jsonProperties.get("id");		
		}

		if(jsonProperties.containsKey("name")) {
			name = (String)jsonProperties.get("name");		
		}

		if(jsonProperties.containsKey("description")) {
			description = (String)jsonProperties.get("description");		
		}

		if(jsonProperties.containsKey("goal")) {
			goal = (String)jsonProperties.get("goal");		
		}

		if(jsonProperties.containsKey("state")) {
			state = (String)jsonProperties.get("state");	
		}
	}

	@Override
	public String toString() {

		// Starts with a newline so the dump begins on its own line when appended to a log message.
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("internal_id = " +  internalId);
		builder.append("\n");
		builder.append("name = " + name);
		builder.append("\n");
		builder.append("state = " + state);
		builder.append("\n");
		builder.append("description = " + description);
		builder.append("\n");
		builder.append("goal = " + goal);
		builder.append("\n");

		return builder.toString();

	}
}
