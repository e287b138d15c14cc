package com.sap.nw.performance.measrules.stats;

import java.util.List;

/**
 * Supplies a list of values that is stored as a report detail entry.
 */
public interface StatsDetailsProvider {
    /**
     * Returns the details data or an empty list.
     * @return never null
     * @throws Exception on any exception
     */
    List<Object> toStatsDetails() throws Exception;
}
