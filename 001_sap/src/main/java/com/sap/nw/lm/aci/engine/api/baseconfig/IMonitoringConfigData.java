package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion;
import com.sap.nw.lm.aci.engine.baseconfig.data.LibraryConfigVersion;

import java.util.Collection;

/**
 * Read-only monitoring, validation and metrics settings.
 */
public interface IMonitoringConfigData extends IConfigData {
  int DEFAULT_AGENTREFRESHRATE = 60;
  int DEFAULT_SERVICESTATEDATAREFRESHRATE = 60;
  int DEFAULT_STORAGEREFRESHRATE = 86400;
  int DEFAULT_INVENTORYREFRESHRATE = 300;
  /**
   * The connect timeout of 5 is shorter than the read timeout of 15; both are seconds per their
   * getters.
   */
  int DEFAULT_MONITORING_CONNECTION_TIMEOUT = 5;
  int DEFAULT_MONITORING_SOCKET_TIMEOUT = 15;
  /**
   * An error is signaled only once the error counter exceeds this count, so with 3 the fourth
   * failure is the first one reported.
   */
  int DEFAULT_MONITORING_CONN_RETRIES_BEFORE_ERROR = 3;
  int DEFAULT_MONITORING_INTERVAL = 10;
  /**
   * getValidationInterval returns seconds, so this default of 86400 is one day.
   */
  int DEFAULT_VALIDATION_INTERVAL = 86400;
  int DEFAULT_VALIDATION_CONNECTION_TIMEOUT = 30;
  int DEFAULT_VALIDATION_SOCKET_TIMEOUT = 60;
  int DEFAULT_VALIDATION_FS_FREE_SPACE_RELATIVE_THRESHOLD = 10;
  int DEFAULT_VALIDATION_FS_FREE_SPACE_ABSOLUTE_THRESHOLD = 1000;
  String DEFAULT_VALIDATION_FS_EXCLUDE_EXPRESSION = "*cdrom*;*media*";
  String DEFAULT_VALIDATION_FSTYPE_EXCLUDE_EXPRESSION = "iso9660;tmpfs;proc;sysfs";
  /**
   * Entries are separated by ";", and each entry here joins two mount options with "!".
   */
  String DEFAULT_VALIDATION_MOUNTOPTION_EXCLUDE_EXPRESSION = "suid!nosuid;nosuid!suid";
  /**
   * 500 * 1024 * 1024 = 524,288,000. Long arithmetic leaves room if the 500 grows to 2048 or more,
   * where an int product would overflow.
   */
  long DEFAULT_MAX_CACHE_SIZE = 1024L * 1024L * 500L;
  boolean DEFAULT_FLUSH_ASYNCH = true;
  int DEFAULT_FLUSH_INTERVAL = 0;
  boolean DEFAULT_FLUSH_RAW_DATA = false;
  boolean DEFAULT_COLLECT_ASYNCH = false;
  int DEFAULT_PURGE_MINUTELY_DAYS = 7;
  int DEFAULT_PURGE_HOURLY_DAYS = 90;
  /**
   * 2555 days is seven 365-day years; minutely data is kept 7 days and hourly data 90.
   */
  int DEFAULT_PURGE_DAILY_DAYS = 2555;

  int getRefreshIntervalForPrefetchServiceHostAgentDataProvider();

  int getRefreshIntervalForServiceStateDataProvider();

  /**
   * Returns refresh interval for inventory monitoring
   * 
   * @return time in seconds
   */
  int getRefreshIntervalForInventoryMonitoring();

  /**
   * Returns the time limit for establishing the HTTP connection to NetWeaver. This method is used by the
   * Monitoring, i.e. the retrieval of service status data. In addition the time limit for reading data
   * from NetWeaver is retrieved (see {@link IMonitoringConfigData#getMonitoringSocketTimeout}). The HTTP
   * connection to NetWeaver can result in errors which are reported by the error counters in the Monitoring.
   * 
   * @return time in seconds
   */
  int getMonitoringConnectionTimeout();

  /**
   * Returns the time limit for reading data from NetWeaver. This method is used by the Monitoring, i.e. the
   * retrieval of service status data. In addition the time limit for establishing the HTTP connection to
   * NetWeaver is retrieved (see {@link IMonitoringConfigData#getMonitoringConnectionTimeout}). The reading
   * of data from NetWeaver can result in errors which are reported by the error counters in the Monitoring.
   * 
   * @return time in seconds
   */
  int getMonitoringSocketTimeout();

  /**
   * Returns the number of retries before a connection error is signaled to the wall boards and logs. This
   * value is used by the Monitoring when the number of retries comes to an end at error counter >
   * monitoringConnRetriesBeforeError.
   * 
   * @return retry-count
   */
  int getMonitoringConnectionRetriesBeforeError();

  /**
   * Returns the time interval for the Monitoring to retrieve monitoring data from NetWeaver.
   * 
   * @return time in seconds
   */
  int getMonitoringInterval();

  /**
   * Returns a list of processes which should be ignored w/o warning or having impact on the instance status
   * in case of a GRAY state. The list is separated by ";" and "*"s are used as wildcards
   */
  String getMonitoringInstanceProcessesIgnore();

  /**
   * Blue lights expected values
   * 
   * @return a list of processes which will raise a warning in the Monitoring but not an alert. The list is
   *         separated by ";" and "*"s are used as wildcards
   */
  String getMonitoringInstanceProcessesWarning();

  /**
   * Returns the time limit for establishing the HTTP connection to a managed client in seconds. The reading
   * of data from the managed client can result in errors which are reported by the error counters in the
   * Monitoring.
   * 
   * @return time in seconds
   */
  int getValidationConnectionTimeout();

  /**
   * Returns the time limit for reading data from the managed client in seconds. The reading of data from
   * the managed client can result in errors which are reported by the error counters in the Monitoring.
   * 
   * @return time in seconds
   */
  int getValidationSocketTimeout();

  /**
   * Returns the time interval after which the validation of managed client assets should be triggered. Used
   * by the periodical validation scheduler.
   * 
   * @return time in seconds
   */
  int getValidationInterval();

  /**
   * Returns long although DEFAULT_VALIDATION_FS_FREE_SPACE_ABSOLUTE_THRESHOLD is an int, so the
   * default widens without loss.
   */
  long getValidationFSFreeSpaceThresholdAbs();

  int getValidationFSFreeSpaceThresholdRel();

  String getValidationFSExcludeExpr();

  String getValidationFSTypeExcludeExpr();

  String getValidationMountOptionExcludeExpr();

  Collection<IReleaseVersion> getMinHostAgentVersions();

  Collection<IReleaseVersion> getMinInstanceAgentVersions();

  boolean isHostnameLookupExcluded(String hostname);

  public String getExcludeHostnamelookup();

  public String getDefaultAllowedHostnames();

  public String getDefaultAllowedProtocols();

  long getMaxCacheSize();

  boolean isFlushAsynch();

  int getFlushInterval();

  boolean isFlushRawData();

  boolean isCollectAsynch();

  int getPurgeMinutelyDataAfterDays();

  int getPurgeHourlyDataAfterDays();

  int getPurgeDailyDataAfterDays();

  Collection<IMetricsUnit> getMetricsUnits();

  Collection<IMetricsSpecConfig> getMetricsSpecs();

  Collection<IMetricsCollectorConfig> getMetricsCollectors();

  Collection<IMetricsMappingConfig> getMetricsMappings();

  Collection<LibraryConfigVersion> getMinStorageLibVersions();

  Collection<IReleaseVersion> getMinHostAgentVersionsSysProv();
  
  int getRefreshIntervalForStorageMonitoring();
  
  boolean isUseOnlyHostnames();
  
  boolean isDetailedMonitoring();
}
