package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Object read from a parser into a HashMap, so key order is not kept.
 */
public class IBM_JSONObject {
	
	private HashMap<String, Object> properties = null;
	
	public IBM_JSONObject() {
		properties = new HashMap<String, Object>();
	}

	public IBM_JSONObject(IBM_JSONParser parser) throws IBM_JSONException {
		this();
		try {
			parser.strmTokenizer.nextToken();
			
			if (parser.strmTokenizer.ttype != '{')
				throw new IBM_JSONException("'{' expected at beginning of a JSON object.");
			
			do {                            
                // For "{}" the value parser pushes the '}' back and returns "". The empty key
                // skips the branch below, so the switch ends the object.
                String key = parser.getNextValue().toString();
                /* check for empty key name */
                if (!key.isEmpty()) {
                    parser.strmTokenizer.nextToken();

                    /* Colon is mandatory here. */
                    if (parser.strmTokenizer.ttype != ':')
                    	throw new IBM_JSONException("':' expected after a key.");

                    // A duplicate key overwrites the earlier value, so the last one wins.
                    properties.put(key, parser.getNextValue());
                }
                
                parser.strmTokenizer.nextToken();
                switch (parser.strmTokenizer.ttype) {
                case ',':
                    // A trailing comma before '}' is accepted.
                    parser.strmTokenizer.nextToken();
                    if (parser.strmTokenizer.ttype == '}') {
                    	return;
                    } else {
                    	// this has already some value.
                    	parser.strmTokenizer.pushBack();
                    }
                    break;
                case '}':
                    return;
                default:
                	// no further elements exist
                	throw new IBM_JSONException("Expected ',' or '}'.");
                }
            } while (true);
		} catch (IOException e) {
			throw new IBM_JSONException(e.getMessage());
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, Object> getJSONProperties() {
		return properties;
	}

	/**
     * Try to convert a string into a boolean or a lowercase null. If the string
     * can't be converted, return the string.
     * @param string A String.
     * @return A simple JSON value.
     */
	public static Object stringToValue(String string) {
	    // Matching ignores case: "TRUE" gives Boolean.TRUE, and "Null" gives the string "null",
	    // not Java null. Quoted strings pass through here too, so a quoted "true" also becomes
	    // Boolean.TRUE.
	    if (string.equals("")) {
	        return string;
	    }
	    if (string.equalsIgnoreCase("true")) {
	        return Boolean.TRUE;
	    }
	    if (string.equalsIgnoreCase("false")) {
	        return Boolean.FALSE;
	    }
	    if (string.equalsIgnoreCase("NULL")) {
	        return string.toLowerCase(Locale.ENGLISH);
	    }
	    
	    return string;
	}
}
