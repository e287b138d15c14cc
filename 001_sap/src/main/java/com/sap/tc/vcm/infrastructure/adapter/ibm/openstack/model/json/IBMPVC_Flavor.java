/*
 * Turns OpenStack flavor JSON into flavor objects. `parseFlavors` parses a flavors-detail
 * response, and `handleFlavors` turns each element of its "flavors" array into an `IBMPVC_Flavor`
 * through the map constructor. Only flavors that pass `mandatoryPropertiesAreValid` are kept,
 * keyed by internal id. `parseExtraSpecs` separately parses an "extra_specs" response and writes
 * the PowerVM settings into an existing flavor through `handleExtraSpecs`. Parse or structure
 * errors are logged, never thrown: the callers get an empty map or the unchanged flavor.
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
import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml.IBMPVC_FlavorObj;

import java.util.HashMap;

public class IBMPVC_Flavor extends IBMPVC_FlavorObj
{

	 private static final Location loc = Location.getLocation(IBMPVC_Flavor.class);
	 private static final String subLoc="IBMPVC_Flavor(...)";
	 private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, loc);
	 /**
	  * Used only inside log messages, to name the REST resource whose content was bad.
	  */
	 private static final String uri = "'.../v2/\u200b{tenant_id}\u200b/flavors/detail'";
	 
	 /**
	  * Copies the known keys into the inherited fields. Values for id, name, vcpus and ram are
	  * cast to String, so they must arrive as JSON strings, while the public flag is converted
	  * with `toString` and may be any type. Absent keys leave the inherited field untouched.
	  */
	 public IBMPVC_Flavor(HashMap<String, Object> jsonProperties)
	 {
		 super();
		 // An empty map is logged and leaves every field as the superclass constructor set it,
		 // which makes the later mandatory-property check decide whether the flavor is dropped.
		 if(jsonProperties.isEmpty())
		 {
			loc.logT(Severity.ERROR, subLoc,"JSON file from OpenStack URI "+uri+" contains no 'volume' object.");
			return;
		 }
		 if(jsonProperties.containsKey("id"))
		 {
			 internalId = (String)jsonProperties.get("id");
		 }
		 if(jsonProperties.containsKey("name")){
			 name = (String)jsonProperties.get("name");   
		 }
		 if(jsonProperties.containsKey("vcpus"))
		 {
			 vcpus = (String)jsonProperties.get("vcpus");  
		 }
		 if(jsonProperties.containsKey("ram"))
		 {
			 ram = (String)jsonProperties.get("ram");  
		 }
		 if(jsonProperties.containsKey("os-flavor-access:is_public"))
		 {
			 isPublicFlag = jsonProperties.get("os-flavor-access:is_public").toString();  
		 }
	 }
	 
	 /**
	  * Method will parse the additional variables given in the flavor's extra_specs and will add them to the 
	  * given flavor object.
	  * 
	  * @param content a JSON string containing the extra_specs
	  * @param flavor the flavor object which should be updated with the new values
	  * @return a updated flavor object
	  */
	 public static IBMPVC_FlavorObj parseExtraSpecs(String content,IBMPVC_FlavorObj flavor)
	 {
		    String subLoc="IBMPVC_Flavor.parseExtraSpecs(...)";
			j2eeLog.traceDebug(subLoc,"Parsing extra specs for flavor. \n"+content);
			Object rootObject = null;
			try
			{
				IBM_JSONParser parser = new IBM_JSONParser(content);
				// Only the first value of the content is read; any text after it is ignored.
				rootObject = parser.getNextValue();
			} catch (IBM_JSONException e)
			{
				loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "
							+ uri + " contains no data.");
				// On a parse error the flavor is returned unchanged rather than an exception being
				// raised.
				return flavor;
			}
			
			if(rootObject instanceof IBM_JSONObject)
			{
				IBM_JSONObject obd = (IBM_JSONObject)rootObject;
				HashMap<String,Object> jsonProperties = obd.getJSONProperties();
				if(jsonProperties.containsKey("extra_specs"))
				{
					// `handleExtraSpecs` mutates the passed flavor and returns the same instance,
					// so callers holding the original reference see the new values too.
					flavor = handleExtraSpecs(flavor,jsonProperties.get("extra_specs"));
				}
				else 
				{
					loc.logT(Severity.ERROR,subLoc,"JSON file from OpenStack URI "+uri+" contains no 'servers' object.");
				}
					
			}
			else
			{
				loc.logT(Severity.ERROR,subLoc,"JSON file from OpenStack URI "+uri+" contains no root object fo type IBM_JSONObject.");
			}

			return flavor;
	 }
	 
	 /**
	  * Reads the PowerVM keys from the extra-specs object; a value that is not an `IBM_JSONObject`
	  * leaves the flavor unchanged. Shared weight, processing units and processor compatibility
	  * are cast to String, uncapped goes through `String.valueOf`, and dedicated_proc goes through
	  * `toString`, so booleans are accepted for those last two.
	  */
	 private static  IBMPVC_FlavorObj handleExtraSpecs(IBMPVC_FlavorObj flavorObj, Object object)
	 {
		 if(object instanceof IBM_JSONObject)
			{
				HashMap<String,Object> jsonProperties = ((IBM_JSONObject)object).getJSONProperties();
				if(jsonProperties.containsKey("powervm:shared_weight"))
				{
					flavorObj.shared_weight = (String)jsonProperties.get("powervm:shared_weight");
				}
				
				if(jsonProperties.containsKey("powervm:uncapped"))
				{
					flavorObj.uncapped = String.valueOf(jsonProperties.get("powervm:uncapped"));
				}
				
				if(jsonProperties.containsKey("powervm:" + IBMPVC_JsonProperties.PROC_UNITS))
				{
					flavorObj.proc_units = (String)jsonProperties.get("powervm:" + IBMPVC_JsonProperties.PROC_UNITS);
				}
				
				if(jsonProperties.containsKey("powervm:dedicated_proc"))
				{
					flavorObj.dedicated_proc = jsonProperties.get("powervm:dedicated_proc").toString();
				}

				if(jsonProperties.containsKey("powervm:processor_compatibility"))
				{
					flavorObj.processor_compatibility = (String)jsonProperties.get("powervm:processor_compatibility");
				}
			}
			
		 return flavorObj;
	 }
	 
	 /**
	  * 
	  * The method will parse the content of the flavor_detail URI.
	  * 
	  * @param content JSON String containing the flavor details
	  * @return a HashMap containing the flavors, keyed by the flavor's internal id
	  */
	 public static HashMap<String,IBMPVC_Flavor> parseFlavors(String content)
	 {
		String subLoc="IBMPVC_Server.parseServers(...)";
		j2eeLog.traceDebug(subLoc,"Parsing virtual servers. \n"+content);
		//output: map of all flavors
		HashMap<String,IBMPVC_Flavor> flavors = new HashMap<String,IBMPVC_Flavor>();//the key is the internal id 
		Object rootObject = null;
		try
		{
			IBM_JSONParser parser = new IBM_JSONParser(content);
			// The top-level value must be a JSON object holding a "flavors" key; other shapes fall
			// through to the log branches and yield an empty map.
			rootObject = parser.getNextValue();
		} catch (IBM_JSONException e)
		{
			loc.logT(Severity.ERROR, subLoc, "JSON file from OpenStack URI "
						+ uri + " contains no data.");
			// A parse failure returns the empty map created above.
			return flavors;
		}
		
		if(rootObject instanceof IBM_JSONObject)
		{
			IBM_JSONObject obd = (IBM_JSONObject)rootObject;
			HashMap<String,Object> jsonProperties = obd.getJSONProperties();
			if(jsonProperties.containsKey("flavors"))
			{
				// The map built here replaces the empty one, even when no flavor in the array was
				// valid.
				flavors = handleFlavors(jsonProperties, subLoc);
			}
			else
			{
				loc.logT(Severity.ERROR,subLoc,"JSON file from OpenStack URI "+uri+" contains no 'servers' object.");
			}	
		}
		else
		{
			loc.logT(Severity.ERROR,subLoc,"JSON file from OpenStack URI "+uri+" contains no root object fo type IBM_JSONObject.");
		}

		return flavors;
	 }
		
	  
		private static HashMap<String, IBMPVC_Flavor> handleFlavors(HashMap<String, Object> jsonProperties, String subLoc)
		{
			//the result map
			HashMap<String,IBMPVC_Flavor> flavors = new HashMap<String,IBMPVC_Flavor>();//the key is the internal id
			Object value = jsonProperties.get("flavors");
			if(value instanceof IBM_JSONArray)
			{
				IBM_JSONArray array = (IBM_JSONArray)value;
				// Elements that are not JSON objects are logged and skipped, so a mixed array
				// still yields its valid flavors.
				for (Object item : array.getItems())
				{
					j2eeLog.traceDebug(subLoc,"Parsing flavor item. '"+item.toString()+"'");
					if(item instanceof IBM_JSONObject)
					{
						IBM_JSONObject obj = (IBM_JSONObject)item;
						// The parameter is reused to hold the current element's properties; the
						// outer map is not needed after `value` was read.
						jsonProperties = obj.getJSONProperties();
						IBMPVC_Flavor flavor = new IBMPVC_Flavor(jsonProperties);
						//check mandatory fields, if not valid, then the flavor will not be shown on the UI
						if(flavor.mandatoryPropertiesAreValid())
						{
							// Keyed by internal id, so a later flavor with the same id replaces
							// the earlier one.
							flavors.put(flavor.internalId, flavor);
						}
						else
						{
							loc.logT(Severity.ERROR, subLoc,"Some of mandatory properties in flavor object are missing. This flavor will be ignored and not shown.");
						}
						//check optional fields: the flavor is still displayed on the UI even without them
						flavor.optionalPropertiesAreValid();
					}
					else
					{
						loc.logT(Severity.ERROR,subLoc,"Element in JSONArray is not an object as expected. Class="+item.getClass());
					}
				}
			}
			else
			{
				// Reached when "flavors" holds something other than an array; the returned map is
				// then empty.
				loc.logT(Severity.ERROR,subLoc,"Value in JSONObject is not an array as expected. Class="+value.getClass());
			}
			return flavors;	
		}

	 
	 /**
	  * Prints one "key = value" line per field, starting with a newline, covering both the base
	  * properties and the extra specs. Fields never set print as "null", which shows which values
	  * the JSON lacked.
	  */
	 public String  toString() 
	 {
		StringBuilder builder=new StringBuilder();
		builder.append("\n");
		builder.append("internal_id = "+internalId);
		builder.append("\n");
		builder.append("name = "+name);
		builder.append("\n");
		builder.append("os-flavor-access:is_public = "+isPublicFlag);
		builder.append("\n");
		builder.append("vcpus = "+vcpus);
		builder.append("\n");
		builder.append("ram = "+ram);
		builder.append("\n");
		builder.append("dedicated_proc = "+dedicated_proc);
		builder.append("\n");
		builder.append("processor_compatibility = "+processor_compatibility);
		builder.append("\n");
		//extra specs
		builder.append("shared_weight = "+shared_weight);
		builder.append("\n");
		builder.append("uncapped = "+uncapped);
		builder.append("\n");
		builder.append(IBMPVC_JsonProperties.PROC_UNITS+" = "+proc_units);
		builder.append("\n");

		return builder.toString();
		 
	 }
}
