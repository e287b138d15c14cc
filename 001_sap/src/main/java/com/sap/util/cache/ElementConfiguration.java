/*
 * Adds setters for time to live and absolute eviction time, each with a default of -1.
 */
package com.sap.util.cache;

public interface ElementConfiguration extends ElementConfigurationInfo {
    static final long DEFAULT_TIME_TO_LIVE = -1;
    void setTimeToLive(long aLong);
    static final long DEFAULT_ABS_EVICTION_TIME = -1;
    void setAbsEvictionTime(long abs);
}
