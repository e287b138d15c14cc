/*
 * Collects the status, type, version and host name of an agent's monitoring segment through
 * setters; toString is the only member that reads them back, printing all four on one line.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

/**
 * Status, type, version and host of the monitoring segment an agent reports.
 */
public class MonitorInfo {

    /**
     * Until their setters run, status and type stay 0 and the strings stay null, and toString
     * prints them that way.
     */
    private int status;
    private int type;
    private String version;
    private String hostname;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public String toString() {
        return "MonitorInfo[status=" + status + ", type=" + type + ", version=" + version + ", hostname=" + hostname + "]";
    }
}
