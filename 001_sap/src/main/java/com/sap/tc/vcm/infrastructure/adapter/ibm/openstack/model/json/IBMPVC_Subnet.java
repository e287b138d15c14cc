/*
 * Turns a JSON subnet listing into subnet model objects keyed by their id. parseSubnets runs the
 * text through IBM_JSONParser and expects a root object that holds a 'subnets' array. It hands
 * that map to handleSubnets, which builds one subnet per array object through the map-taking
 * constructor and keeps only those passing the inherited mandatory-property check. The constructor
 * copies the scalar fields itself and leaves the DNS list to dns_nameservers. Shape problems are
 * logged at error level rather than thrown, so callers get an empty or partial map, never an
 * exception from the shape checks.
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
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_SubnetObj;

import java.util.HashMap;

public class IBMPVC_Subnet extends IBMPVC_SubnetObj {

	private static final Location loc = Location.getLocation(IBMPVC_Subnet.class);
	
	private static final String subLoc = "IBMPVC_SubnetObj(...)"; 	

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT,loc);
	
	/**
	 * Appears only inside log messages, to name the endpoint whose response failed to parse.
	 */
	private static String uri = "'...network/v2.0/subnets'";
	
	public static IBMPVC_Subnet parseSubnet (String content) {
			
		IBMPVC_Subnet subnetObj = new IBMPVC_Subnet();
		
		
		return subnetObj;
	}

	/**
	 * Returns a map from subnet id to subnet. It is empty when the text does not parse, the root
	 * is not an object, or the 'subnets' key is missing; each of these cases is logged first.
	 */
	public static HashMap<String, IBMPVC_Subnet> parseSubnets(String content) {
		
		// Shadows the class-level subLoc, so trace and log output from this method carries its own
		// location label.
		String subLoc = "IBMPVC_SubnetsListObj.parse(...)"; 
		
		j2eeLog.traceDebug(subLoc, "Parsing subnets. \n"+content);
		
		HashMap<String, IBMPVC_Subnet> subnets = new HashMap<String, IBMPVC_Subnet>();
		
		HashMap<String, Object> jsonProperties;
		
		Object rootObject = null;
		// A parse failure ends the method here with the still-empty map, so the root-type checks
		// below never see a null root.
		try {
			IBM_JSONParser parser = new IBM_JSONParser(content);
			rootObject = parser.getNextValue();					
		} catch (IBM_JSONException e) {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "+uri+" contains no data.");
			return subnets;
		}
		
		if ( rootObject instanceof IBM_JSONObject ) {
			jsonProperties = ((IBM_JSONObject) rootObject).getJSONProperties();
			// The key check comes before handleSubnets, which reads the key without checking it. A
			// missing 'subnets' key therefore leaves the empty map from above.
			if (jsonProperties.containsKey("subnets")) {
				subnets = IBMPVC_Subnet.handleSubnets(jsonProperties);
			} else loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "+uri+" contains no 'subnets' object.");
		} else {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "+uri+" contains no root object fo type IBM_JSONObject.");
		}
		return subnets;
	}

	/**
	 * Builds the id-keyed map from the root property map; the caller has already confirmed that
	 * 'subnets' is present. If 'subnets' is not an array, the method logs and returns an empty
	 * map.
	 */
	private static HashMap<String, IBMPVC_Subnet> handleSubnets (HashMap<String, Object> jsonProperties) {
		
		IBM_JSONObject item;
		IBM_JSONArray array;
		HashMap<String, IBMPVC_Subnet> subnets = new HashMap<String, IBMPVC_Subnet>();
		IBMPVC_Subnet subnet;

		Object value = jsonProperties.get("subnets");
		if ( value instanceof IBM_JSONArray) {
			array = (IBM_JSONArray)value;
		} else {
			loc.logT(Severity.ERROR, subLoc, "Value in JSONObject is not an array as expected. Class="+value.getClass());
			return subnets;
		}
		
		// Elements that are not JSON objects are logged and skipped, so one bad element does not
		// drop the others.
		for (Object o : array.getItems() ) {
			j2eeLog.traceDebug(subLoc, "Parsing subnet item. '"+o.toString()+"'");
			if ( o instanceof IBM_JSONObject) {
				item = (IBM_JSONObject)o;
			} else {
				loc.logT(Severity.ERROR, subLoc, "Element in JSONArray is not an object as expected. Class="+o.getClass());
				continue;
			}
			
			jsonProperties = item.getJSONProperties();

			// The constructor only fills fields whose keys are present, so validity is decided
			// afterwards by mandatoryPropertiesAreValid rather than during construction.
			subnet = new IBMPVC_Subnet(jsonProperties);
			if ( subnet.mandatoryPropertiesAreValid() ) {
				// The map is keyed by internalId, so a later subnet with the same id replaces an
				// earlier one. For example, two items with id "a" leave one entry, the second.
				subnets.put(subnet.internalId, subnet);
				subnet.optionalPropertiesAreValid();
			} else {
				loc.logT(Severity.ERROR, subLoc, "Some of mandatory properties in subnet object are missing. This subnet will be ignored and not shown.");
			}
		}

		return subnets;
	}
	
	public IBMPVC_Subnet () { }
	
	/**
	 * Reads a single subnet's property map. Each field is set only when its key exists; values are
	 * cast to String, so a non-string value for one of these keys throws ClassCastException.
	 */
	public IBMPVC_Subnet (HashMap<String, Object> jsonProperties) {
		// An empty map is logged and leaves every field unset, including the DNS fields.
		if ( jsonProperties.isEmpty() ) {
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "+uri+" contains no object.");
			return;
		}
		// The DNS list is read first; the id, network, CIDR and gateway assignments below do not
		// depend on it.
		dns_nameservers(jsonProperties);
		if ( jsonProperties.containsKey("id"))
			internalId = (String) jsonProperties.get("id");
		if ( jsonProperties.containsKey("network_id"))
			networkId = (String) jsonProperties.get("network_id");
		if ( jsonProperties.containsKey("cidr"))
			cidr = (String) jsonProperties.get("cidr");
		if ( jsonProperties.containsKey("gateway_ip"))
			gateway = (String) jsonProperties.get("gateway_ip");
	}
	
	
	
	/**
	 * Maps the 'dns_nameservers' array onto primaryDNS and secondaryDNS. An absent key leaves both
	 * fields untouched.
	 */
	private void dns_nameservers (HashMap<String, Object> jsonProperties) {
		if ( jsonProperties.containsKey("dns_nameservers") )  {
			IBM_JSONArray array = (IBM_JSONArray) jsonProperties.get("dns_nameservers");
			int nameserverNumber = array.getItems().size();
			switch (nameserverNumber) {
				// With a single entry nothing is set inside the switch; the shared assignment
				// after the switch still sets primaryDNS.
				case 1:
					break;
				case 2:
					this.secondaryDNS = (String)array.getItems().get(1);
					break;
				// Zero entries or more than two are logged, and the method returns before the
				// primary assignment, so neither DNS field is set.
				default:
					loc.logT(Severity.ERROR, "IBMPVC_SubnetObj(...)", "JSON file from OpenStack URI "+uri+" contains unsupported numbers of dns nameservers:"+nameserverNumber);
					return;
			}
			// This line is reached only by the one- and two-entry cases, so index 0 always exists
			// here.
			this.primaryDNS = (String)array.getItems().get(0);
		}
	}
	
	/**
	 * Produces a multi-line dump with the four fields set by the constructor under one heading and
	 * the two DNS fields under another.
	 */
	public String toString() {
		StringBuilder builder= new StringBuilder();
		builder.append(">>> Mandatory properties\n");
		builder.append("\n");
		builder.append("internal_id = "+internalId);
		builder.append("\n");
		builder.append("host_name = "+networkId);
		builder.append("\n");
		builder.append("host_name = "+cidr);
		builder.append("\n");
		builder.append("host_name = "+gateway);
		builder.append("\n");
		builder.append("\n>>> Optional properties\n");
		builder.append("\n");
		builder.append("host_name = "+primaryDNS);
		builder.append("\n");
		builder.append("host_name = "+secondaryDNS);
		builder.append("\n");
		return builder.toString();
	};

}
