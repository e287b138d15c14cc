/*
 * Configuration error whose message is built from the argument name, value and a description.
 */
package com.sap.nw.performance.measrules;

import java.util.Arrays;

public class ConfigException extends Exception {
    private static final long serialVersionUID = 6151742214491797776L;

    public ConfigException(String msg, String[] args, Throwable cause) {
        // For example ("bad", {"a","b"}) gives "bad: '[a, b]'".
        super( msg + ": '" + Arrays.asList(args) + "'", cause );
    }

    public ConfigException( String argName, String msg ) {
        super( argName + " " + msg );
    }
    public ConfigException( String argName, String argValue, String msg ) {
        // Message reads name, then description, then ":" and the value.
        super( argName + " " + msg + ":" + argValue );
    }

    public ConfigException( String argName, String argValue, String msg, Throwable cause ) {
        super( argName + " " + msg + ":" + argValue, cause );
    }
    
}
