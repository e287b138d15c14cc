/*
 * Resolves a raw profile or environment key to its SAPProfileParameter constant through a static
 * key index that is filled once, when the class is loaded.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import java.util.Hashtable;
import java.util.Map;

/**
 * The class provides utility methods on the {@link SAPProfileParameter} enumeration. 
 * 
 * 
 */
public class SAPProfileUtil {

	private static final Map<String,SAPProfileParameter> map = new Hashtable<String,SAPProfileParameter>();
	
	static {
		SAPProfileParameter[] variables = SAPProfileParameter.values();
		for(SAPProfileParameter para : variables){
			// Constants are put in declaration order, so when two constants share a key, such as
			// "rdisp/max_wprun_time", the later one, RDISP_MAX_WPRUN_TIME, replaces the earlier
			// one in the index.
			map.put(para.getKey(),para);
		}
	}
	
	public static SAPProfileParameter getSAPProfileParameter(final String envKey){
		if (envKey == null)
			return null;
		// Only surrounding whitespace is removed; matching stays case-sensitive, and an unknown
		// key returns null.
		String key = envKey.trim();
		return map.get(key);
	}
}
