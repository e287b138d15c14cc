/*
 * Turns the lines of an INI-style text into a map from section name to that section's key/value
 * map. A line matching [name] selects the current section, creating it on first sight. Later
 * key=value lines go into it until the next header.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IniFileReader {
    
    private static final Pattern INI_REGEX = Pattern.compile("\\[(.+)\\]\\s*");

    /** Parses an ini file. */
    @SuppressWarnings("cast")
	public static Map<String, Map<String, String>> parseIniFile(Collection<String> lines) {
        Map<String, Map<String, String>>  iniprops = new HashMap<String, Map<String, String>>();
        Map<String, String>  currentProps = null;
        // A null collection gives an empty map.
        if (lines != null) {
            for (String string : lines) {
               if (MiscUtil.nullOrEmpty(string)) {
            		continue;
            	}
                Matcher matcher = INI_REGEX.matcher(string);
                // A header must start with '[' at the first character; trailing whitespace is
                // allowed.
                if (matcher.matches()) {
                    String iniGroup = matcher.group(1);
                     // A section name seen again reuses its map, so repeated sections merge and
                     // later keys overwrite earlier ones.
                     currentProps = (Map<String, String>)iniprops.get(iniGroup);
                    if (currentProps == null) {
                        currentProps = new HashMap<String, String>();
                        iniprops.put(iniGroup, currentProps);
                    }
                } else if (currentProps != null){
                    // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c"; lines
                    // without '=' are dropped.
                    int idx = string.indexOf('=');
                    if (idx > -1){
                        String key = string.substring(0, idx).trim();
                        String value = string.substring(idx+1).trim();
                        currentProps.put(key, value);
                    }
                }
            }
        }
        
        return iniprops;
    }
}
