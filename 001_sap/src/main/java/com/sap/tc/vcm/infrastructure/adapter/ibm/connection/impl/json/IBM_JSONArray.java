/*
 * Builds a list of values from a JSON array by driving the shared tokenizer of an IBM_JSONParser.
 * It checks for the opening bracket, then hands each element to getNextValue, which can recurse
 * into nested arrays or objects, and it stops at the closing bracket. A comma with no value before
 * it becomes the string "NULL", and a trailing comma before ']' is accepted.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

import java.io.IOException;
import java.util.ArrayList;

public class IBM_JSONArray {
	private final ArrayList<Object> propertyList;

	public IBM_JSONArray() {
		this.propertyList = new ArrayList<Object>();
	}

	public IBM_JSONArray(IBM_JSONParser parser) throws IBM_JSONException {
		this();
		try {
			/* reader should contain '[' at the beginning */
			parser.strmTokenizer.nextToken();			
			
			if (parser.strmTokenizer.ttype != '[')
				throw new IBM_JSONException("Expected '[' at the beginning of an JSON array.");
			
			/* infinite loop - until arrays is ended with ']' */
            do {
                parser.strmTokenizer.nextToken();
                
                if (parser.strmTokenizer.ttype == ',') {
                    // Example: [1,,2] yields "1", "NULL", "2", and [,] yields a single "NULL".
                    propertyList.add( "NULL" );
                    continue;
                } else if (parser.strmTokenizer.ttype == ']') {
                    return;
                }
                // hand the token back to the value parser
                parser.strmTokenizer.pushBack();
                
                // getNextValue reads the token again, so the pushBack above is needed, or the
                // element's first token would be lost.
                Object o = parser.getNextValue();
                
                propertyList.add( o );

                parser.strmTokenizer.nextToken();
                
                switch (parser.strmTokenizer.ttype) {
                case ',':
                    // Looking one token ahead allows a trailing comma; any other token is pushed
                    // back for the next pass.
                    parser.strmTokenizer.nextToken();
                    if ( parser.strmTokenizer.ttype == ']' ){
                    	return;
                    } else{
                    	// this has already some value.
                    	parser.strmTokenizer.pushBack();
                    }
                    break;
                case ']':
                	return;
                default:
                	// no further elements are present
                    throw new IBM_JSONException("Expected ',' or ']'.");
                }
            } while (true);
		} catch (IOException e) {
			// Only the message of the tokenizer's I/O error is kept.
			throw new IBM_JSONException(e.getMessage());
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Object> getItems() {
		return propertyList;
	}	
}
