package com.sap.nw.performance.measrules.stats;

/**
 * Supplies text that Stats logs under the provider's class name.
 */
public interface StatsInfoProvider {
    /**
     * Return the info data or an empty string.
     * @return never null
     * @throws Exception on any exception
     */
    String toStatsInfoString() throws Exception;
}
