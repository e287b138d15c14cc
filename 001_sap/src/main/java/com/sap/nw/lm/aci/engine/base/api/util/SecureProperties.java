package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.base.property.CustomProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class handles mapping of secure runtime params.
 * Just a wrapper class for Properties.
 */
public class SecureProperties extends Properties {

    private static final long serialVersionUID = 8145738653687873739L;

    /**
     * Create properties from a given map.
     * @param secureParams The given properties.
     */
    public SecureProperties(Map<String, String> secureParams) {
        PropertiesUtil.addToProperties(this, secureParams);
    }

    /**
     * Wrapper constructor.
     * @param defaults The properties.
     */
    public SecureProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * Default ctor.
     */
    public SecureProperties() {
        super();
    }

    /**
     * Prints the keys only and replaces every value with a "xxxxxx" mask,
     * so that secure values do not show up in the output.
     * @return The keys with masked values as a string
     */
    @Override
    public synchronized String toString() {
        // An empty set falls back to the inherited form, which has no values to show.
        if (this.size() == 0) {
            return super.toString();
        }
        StringBuilder buf = new StringBuilder();
        // keySet covers only entries held directly, not the defaults given to the constructor.
        // Defaults therefore never appear here, in toMap or in toCustomPropertyMap.
        final Set<Object> keys = this.keySet();
        if (keys != null) {
            for (Object object : keys) {
                if (object == null) {
                    continue;
                }
                buf.append(object).append('=');
                // Each key gets a fixed mask and a separator, e.g. key pw prints as "pw=xxxxxx ;"
                // followed by a newline, so no value ever reaches the output.
                buf.append("xxxxxx ").append(';').append('\n');
            }
        }
        return buf.toString();
    }

    /**
     * Dumps the properties into a map of strings.
     * @return Properties as map of strings.
     */
    public Map<String, String> toMap() {
        Map<String, String> retval = new HashMap<String, String>(this.size());
        final Set<Object> keys = this.keySet();
        if (keys != null) {
            for (Object object : keys) {
                if (object == null) {
                    continue;
                }
                // getProperty returns null for a value that is not a String, so such keys map to
                // null.
                retval.put(object.toString(), this.getProperty(object.toString()));
            }
        }
        return retval;
    }

    /**
     * Dumps the properties into a map of custom property interfaces.
     * @return Properties as map of custom properties.
     */
    public Map<String, ICustomProperty> toCustomPropertyMap() {
        Map<String, ICustomProperty> retval = new HashMap<String, ICustomProperty>(this.size());
        final Set<Object> keys = this.keySet();
        if (keys != null) {
            for (Object object : keys) {
                if (object == null) {
                    continue;
                }
                final String key = object.toString();
                // A value that is not a String comes back as null from getProperty and is stored
                // as null.
                final String value = this.getProperty(key);
                CustomProperty cp = new CustomProperty(key, value, true);
                retval.put(key, cp);
            }
        }
        return retval;
    }

}
