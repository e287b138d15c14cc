/*
 * Shared time-to-live limits for cached singleton aggregated dashboard data, one per data kind:
 * hosts and process steps use 30000, the task planner 10000, and all others 60000.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

public class DashboardDataUtil {
	
	// constants for time-to-life of singleton aggregated dashboard data
	public static final int AGGREGATED_INSTANCES_DATA_TTL = 60000;
	public static final int AGGREGATED_SYSTEMS_DATA_TTL = 60000;
	public static final int AGGREGATED_ALERT_NOTE_DATA_TTL = 60000;
	public static final int AGGREGATED_HOSTS_DATA_TTL = 30000;
	public static final int AGGREGATED_PROCESS_DATA_TTL = 60000;
	public static final int AGGREGATED_PROCESS_STEP_DATA_TTL = 30000;
	public static final int VIRT_AGGREGATED_DASHBOARD_DATA_TTL = 60000;
	public static final int AGGREGATED_TASK_PLANNER_DATA_TTL = 10000;
	
}
