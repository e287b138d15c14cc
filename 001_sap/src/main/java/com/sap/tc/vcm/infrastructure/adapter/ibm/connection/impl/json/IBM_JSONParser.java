package com.sap.tc.vcm.infrastructure.adapter.ibm.connection.impl.json;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.math.BigDecimal;

/**
 * This class is used to parse JSON data from strings
 * 
 * Right now a simple java lang tokenizer is used.
 */
public class IBM_JSONParser {

	/**
	 * Contains the string on which the parser is operating
	 */
	public StringReader strgReader;

	/**
	 * The stream tokenizer.
	 */
	public StreamTokenizer strmTokenizer;
	
	public static final String JSON_TRUE = "true";
	public static final String JSON_FALSE = "false"; 
	

	/**
	 * 
	 * Constructor of the JSON Parser
	 * 
	 * @param jsonString
	 * @throws IBM_JSONException
	 */
	public IBM_JSONParser(String jsonString) throws IBM_JSONException {
		strgReader = new StringReader(jsonString);
		strmTokenizer = new StreamTokenizer(strgReader);
		strmTokenizer.lowerCaseMode(false);
		strmTokenizer.eolIsSignificant(false);
		strmTokenizer.slashSlashComments(false);
		strmTokenizer.slashStarComments(false);
		
		// Both double and single quotes delimit strings.
		strmTokenizer.quoteChar('"');
		strmTokenizer.quoteChar('\'');
		
		// Structural characters come back as single-character tokens.
		strmTokenizer.ordinaryChar(':');
		strmTokenizer.ordinaryChar('[');
		strmTokenizer.ordinaryChar(']');
		strmTokenizer.ordinaryChar('{');
		strmTokenizer.ordinaryChar('}');
		strmTokenizer.ordinaryChar(',');
	}	

	/**
	 * Returns the next discovered value.
	 * 
	 * @return
	 * @throws IBM_JSONException
	 */
	public Object getNextValue() throws IBM_JSONException {
		int ttype;
		String stringVal = "";
		
		
		try {
			// stringVal is still empty at this point, so end of input where a value is expected
			// always throws "Missing value."
			ttype = strmTokenizer.nextToken();
			
			// we've reached end of the parsed element
	        if (ttype == StreamTokenizer.TT_EOF) {
	        	/* StreamTokenizer returns EOF only once, so
	        	 * no problems with exceptions.
	        	 */
	        	if ("".equals(stringVal))
	        		 throw new IBM_JSONException("Missing value.");
	        	else
	        		return IBM_JSONObject.stringToValue(stringVal);
	        }
			
			switch (ttype) {
			case '{':
				// Pushed back so the object or array constructor reads its own opening bracket.
				strmTokenizer.pushBack();
				return new IBM_JSONObject(this);
			case '[':
				strmTokenizer.pushBack();
				return new IBM_JSONArray(this);
			case '"':
			case '\'':
		        return IBM_JSONObject.stringToValue(strmTokenizer.sval);
			case StreamTokenizer.TT_NUMBER:
				// Numbers are read as double and returned as plain decimal text: 12.7 stays
				// "12.7" and whole numbers such as 12 stay "12", without an exponent.
				BigDecimal number = BigDecimal.valueOf(strmTokenizer.nval);
				return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
			case ']':
			case '}':
				// A closing bracket where a value is expected yields "" and leaves the bracket for
				// the caller; this is how empty containers are detected.
				strmTokenizer.pushBack();				
				return stringVal;
			// Covers unquoted literals such as true, false and null.
			case StreamTokenizer.TT_WORD:
				// unquoted words are returned as values as well
				return IBM_JSONObject.stringToValue(strmTokenizer.sval);
			default:
				// Any other character where a value is expected, such as a stray ':' or ',', is
				// rejected.
				throw new IBM_JSONException("unknown ttype");
			}
		} catch (IOException e) {
			throw new IBM_JSONException(e.getMessage());
		}
	}
}
