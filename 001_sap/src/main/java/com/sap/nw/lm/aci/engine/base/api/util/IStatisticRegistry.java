/*
 * Extends IMonitorableRegistry with an on/off switch for statistics and access to collected
 * StatisticInformation grouped by string key.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.Collection;
import java.util.Map;

public interface IStatisticRegistry extends IMonitorableRegistry{
	public void setStatisticsOn(boolean statisticsOn);
	public boolean isStatisticsOn();
	public Map<String, Collection<StatisticInformation>> getStatistics();
}
