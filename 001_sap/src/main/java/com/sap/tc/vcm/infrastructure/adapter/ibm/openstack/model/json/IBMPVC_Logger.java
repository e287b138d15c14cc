/*
 * Logs a fixed message for each missing or wrong property and keeps every message so that all of
 * them can be read back together.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.List;

public class IBMPVC_Logger {
    private static final Location loc = Location.getLocation(IBMPVC_Logger.class);

    private List<String> logs = new ArrayList<>();

    public void traceWithInvalidPropery(int severity, String subLoc, String propName) {
        String log = "Property '" + propName + "' is either missing or wrong.";
        loc.logT(severity, subLoc, log);
        logs.add(log);
    }

    /**
     * Joins the stored messages in insertion order, each followed by a newline; with none stored
     * it returns an empty string.
     */
    public String getLogs() {
        String logData = "";
        for (String log : logs) {
            logData += log + "\n";
        }
        return logData;
    }
}
