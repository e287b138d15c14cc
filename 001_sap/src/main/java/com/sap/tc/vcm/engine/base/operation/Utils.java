/*
 * Parses separator-delimited key/value strings into a map and converts strings to and from URL
 * form encoding with UTF-8. If the charset is not supported, encode and decode log the failure and
 * return their input unchanged.
 */
package com.sap.tc.vcm.engine.base.operation;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper functions to parse key/value arguments and to URL-encode and decode strings.
 */
public final class Utils {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(Utils.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Charset name passed to both URLEncoder and URLDecoder, so encode and decode stay symmetric.
	 */
	private static final String CHAR_ENCODING = "UTF-8";

	private Utils() {
	}

	/**
	 * Each field is trimmed and split only at the first match of splitRegex (limit 2), so the
	 * value may itself contain the separator: "a = b=c" split on "=" gives key "a" and value
	 * "b=c". Fields with no match are skipped, and a repeated key keeps the last value seen.
	 */
	public static Map<String, String> parseArgs(String[] fields, String splitRegex) {
		Map<String, String> args = new HashMap<String, String>();
		for (String f : fields) {
			String[] arg = f.trim().split(splitRegex, 2);
			if (arg.length >= 2) {
				args.put(arg[0].trim(), arg[1].trim());
			}
		}
		return args;
	}

	/**
	 * Null input is returned as null rather than encoded.
	 */
	public static String encode(String value) {
		if (value == null) {
			return value;
		}
		try {
			return URLEncoder.encode(value, CHAR_ENCODING);
		} catch (UnsupportedEncodingException e) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "encode(String)", "Couldn't encode String '" + value
					+ "' using Encoding: " + CHAR_ENCODING, null, e);
		}

		return value;
	}

	public static String decode(String value) {
		if (value == null) {
			return value;
		}
		try {
			return URLDecoder.decode(value, CHAR_ENCODING);
		} catch (UnsupportedEncodingException e) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "encode(String)", "Couldn't decode String '" + value
					+ "' using Encoding: " + CHAR_ENCODING, null, e);
		}
		return value;
	}

	/**
	 * When needsDecoding is false the value is returned untouched, null included.
	 */
	public static String getDecodedValue(String value, boolean needsDecoding) {
		return needsDecoding ? decode(value) : value;
	}
}
