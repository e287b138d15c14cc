/*
 * Supplies an optional total KPI, whose lookup may throw SQLException, plus document-library and
 * statistics providers, including statistics details looked up by a string key.
 */
package com.sap.nw.performance.measrules.db;

import com.sap.nw.performance.docslib.DocLibProvider;
import com.sap.nw.performance.measrules.stats.StatsDetailsProvider;
import com.sap.nw.performance.measrules.stats.StatsInfoProvider;

import java.sql.SQLException;
import java.util.Optional;

public interface KpiProvider {

    Optional<Double> getTotalKpi() throws SQLException;

    DocLibProvider getDocLibProvider();

    StatsInfoProvider getStatsInfoProvider();

    StatsDetailsProvider getStatsDetailsProviderForKey(String key);

}
