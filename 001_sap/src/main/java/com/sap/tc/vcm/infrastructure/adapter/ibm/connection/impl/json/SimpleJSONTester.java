/*
 * Parses one hard-coded JSON text with the adapter's own parser and prints every top-level key and
 * value of the resulting object to standard output. An `IBM_JSONParser` is built over the text and
 * handed to the `IBM_JSONObject` constructor, whose property map is then walked entry by entry.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SimpleJSONTester {

	public static void main(String[] args) {
		// The first three samples use single-quoted or unquoted keys and bare unquoted values;
		// only `json4`, which is standard quoted JSON, is fed to the parser below.
		String json = "{'result' : { \"SSID\" : ssid,\"DDFLocation\": location, \"DDFPort\": port,\"DBHost\": host},returnCode : 4,errorMsg  : Ok}";
		String json2 = "{result :  [\"ssid1\",\"ssid2\",\"ssid3\",\"ssid4\"],returnCode : 0,errorMsg  : \"4 entries found\"}";
		String json3 = "{result :  [{ \"SSID\" : D101,\"DDFLocation\": \"DDF_D101\", \"DDFPort\": \"8768\",\"DBHost\": dbhost1.example},{ \"SSID\" : D102,\"DDFLocation\": \"DDF_D102\", \"DDFPort\": \"5778\",\"DBHost\": dbhost2.example},{ \"SSID\" : D103,\"DDFLocation\": \"DDF_D103\", \"DDFPort\": 6678,\"DBHost\": dbhost3.example}], isHosted: false,returnCode : 0,errorMsg  : \"3 entries found\"}";
		String json4 = "{\n" + 
				"  \"result\" : [ {\n" + 
				"  \"SSID\" : \"D105\",\n" + 
				"  \"DDFLocation\" : \"DDFD105\",\n" + 
				"  \"DDFPort\" : \"10011\",\n" + 
				"  \"DefaultDBHost\" : \"dbhost1.example\"\n" + 
				"}, {\n" + 
				"  \"SSID\" : \"D107\",\n" + 
				"  \"DDFLocation\" : \"DDFD107\",\n" + 
				"  \"DDFPort\" : \"10015\",\n" + 
				"  \"DefaultDBHost\" : \"dbhost1.example\"\n" + 
				"}, {\n" + 
				"  \"SSID\" : \"D6A0\",\n" + 
				"  \"DDFLocation\" : \"DDFD6A0\",\n" + 
				"  \"DDFPort\" : \"4044\",\n" + 
				"  \"DefaultDBHost\" : \"dbhost1.example\"\n" + 
				"} ],\n" + 
				"  \"returnCode\" : \"0\",\n" + 
				"  \"errorMessage\" : \"\"\n" + 
				"}";
		
			//test parser
		try
		{
			// The object constructor consumes the parser, so the parser must be created first and
			// is not reused afterwards.
			IBM_JSONParser parser = new IBM_JSONParser(json4);
			IBM_JSONObject obd = new IBM_JSONObject(parser);
			System.out.println("Content of JSON object:");
			// Iteration order follows the object's property map, so keys may print in a different
			// order than they appear in the text.
			Set<Map.Entry<String, Object>> entries = obd.getJSONProperties().entrySet();
			Iterator<Map.Entry<String,Object>> it = entries.iterator();
			while(it.hasNext())
			{
				Map.Entry<?, ?> ent = it.next();
				System.out.println("key: "+ent.getKey().toString()+" value: "+ent.getValue().toString());
			}
		}
		catch(IBM_JSONException e)
		{
			// A parse failure ends the run after printing the stack trace, so no partial key
			// listing is printed.
			e.printStackTrace();
		}	
	}
}
