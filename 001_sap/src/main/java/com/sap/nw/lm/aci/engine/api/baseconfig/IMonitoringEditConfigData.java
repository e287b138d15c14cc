package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion;
import com.sap.nw.lm.aci.engine.baseconfig.data.LibraryConfigVersion;

import java.util.Collection;

public interface IMonitoringEditConfigData extends IMonitoringConfigData, IConfigEditData {
    
    /**
     * Sets the refresh interval in minutes for the HostAgentDataProvider that prefetches its data.
     * <p>
     * The HostAgentDataProvider's data set is fetched in raw form at a regular interval and then offered to
     * the registered observers.
     *
     * @param refreshIntervalForHostAgentDataProvider the refresh interval in minutes
     */
    void setRefreshIntervalForPrefetchServiceHostAgentDataProvider (int refreshIntervalForHostAgentDataProvider);
    
    /**
     * Sets the refresh interval(in minutes) for data providers of state information about instances and
     * processes.
     * 
     * @param refreshIntervalForServiceStateDataProvider the refresh interval (in minutes)
     */
    void setRefreshIntervalForServiceStateDataProvider (int refreshIntervalForServiceStateDataProvider);
    
    
    /**
     * Sets the timeout for connect operations during monitoring in seconds.
     * 
     * @param connectionTimeout the timeout in seconds
     */
    void setMonitoringConnectionTimeout (int connectionTimeout);
    
    /**
     * Sets the socket timeout during monitoring in seconds
     * 
     * @param socketTimeout the timeout in seconds
     */
    void setMonitoringSocketTimeout (int socketTimeout);
    
    /**
     * Sets the number of consecutive connection retries before an error is logged.
     * 
     * @param errorThreshold the number of consecutive connection retries before an error is logged
     */
    void setMonitoringConnectionRetriesBeforeError (int errorThreshold);
    
    /**
     * Sets the monitoring interval (in seconds).
     * 
     * @param monitoringInterval the monitoring interval (in seconds)
     */
    void setMonitoringInterval (int monitoringInterval);
    
    /**
     * Sets the process names of an instance whose absence is reported with Warning level. Names are comma
     * separated lists of single processes, or ranges of processes (by prefix). A name ending with '>' matches
     * every process starting with that prefix.
     * 
     * @param processNamesString the process names to monitor
     */
    void setMonitoringInstanceProcessesWarning (String processNamesString);
    
    /**
     * Sets the process names of an instance which are ignored by the monitoring. Names are comma separated
     * lists of single processes, or ranges of processes (by prefix). A name ending with '>' matches every
     * process starting with that prefix.
     * 
     * @param processNamesString the process names to ignore
     */
    void setMonitoringInstanceProcessesIgnore (String processNamesString);
    
    /**
     * Sets the connect timeout used for internal host agent validations in seconds.
     * 
     * @param connectionTimeout the timeout in seconds
     */
    void setValidationConnectionTimeout (int connectionTimeout);
    
    /**
     * Sets the socket (read) timeout used for internal host agent validations in seconds
     * 
     * @param socketTimeout the timeout in seconds
     */
    void setValidationSocketTimeout (int socketTimeout);
    
    /**
     * Sets the interval between internal host agent validation runs (in milliseconds)
     * 
     * @param validationInterval the interval between internal host agent validation runs (in milliseconds)
     */
    void setValidationInterval (int validationInterval);
    
    
    /**
     * Sets the absolute free space threshold of the disk usage validation in KB
     * 
     * @param threshold the Disk usage threshold in KB
     */
    void setValidationFSFreeSpaceThresholdAbs (long threshold);
    
    /**
     * Sets the relative free space threshold of the disk usage validation in %
     * 
     * @param threshold the Disk usage threshold in %
     */
    void setValidationFSFreeSpaceThresholdRel (int threshold);
    
    /**
     * Sets the expressions describing which filesystems should be excluded from the disk space validation. The expression is checked via string 'contains' comparison with the mount name.
     * 
     * @param excludeExpr the expressions describing which filesystems should be excluded from the disk space validation
     */
    void setValidationFSExcludeExpr (String excludeExpr);
    
    /**
     * Sets the expressions describing which filesystem types should be excluded from the disk space validation based on the filesystem type name as provided by the host agents. The expression is checked via string 'contains' comparison with the mount type. If you want to get specific filesystem types on particular OS excluded from the disk space validation, then please provide the <i>OS name</i> and the <i>filesystem type name</i> separated by "<code>::</code>".
     * 
     * @param excludeExpr the expressions describing which filesystem types should be excluded from the disk space validation
     */
    void setValidationFSTypeExcludeExpr (String excludeExpr);
    
    /**
     * Sets the expressions describing which filesystems should be excluded from the disk space validation based on the filesystem mount options as provided by the host agents. The expression is checked via string 'contains' comparison with the mount options. If you want to get specific filesystem types on particular OS excluded from the disk space validation, then please provide the <i>OS name</i> and the <i>filesystem mount options</i> separated by "<code>::</code>".
     * 
     * @param excludeExpr the expressions describing which filesystems should be excluded from the disk space validation
     */
    void setValidationMountOptionExcludeExpr (String excludeExpr);
    
    /**
     * Sets a semicolon ";" separated lists of wildcard expressions of host names which might not be looked up
     * via DNS in case the host is unknown to any local DNS server and is checked for provisioning.
     * 
     * @param excludeHostnamelookup a semicolon ";" separated lists of wildcard expressions of host names
     */
    void setExcludeHostnamelookup (String excludeHostnamelookup);
    
    /**
     * Sets the minimum library versions required by different host agent types.
     * 
     * @param minVersions the minimum versions to set
     */
    void setMinHostAgentVersions(Collection<IReleaseVersion> minVersions);

    /**
     * Sets the minimum library versions required for using access points of the corresponding instance agent
     * libraries.
     * 
     * @param minInstVersions the minimum versions to set
     */
    void setMinInstanceAgentVersions(Collection<IReleaseVersion> minInstVersions);
    
    /**
     * Creates a new release version object. This represents a release and SP-level.
     * 
     * @return the new release version object
     */
    IReleaseVersion createNewReleaseVersion (String release, String patchLevel, int minor, int major);
    
    /**
     * Sets the comma separated list of allowed host names for host agents.
     * 
     * @param allowedHostnames comma separated list of allowed host names
     */
    void setDefaultAllowedHostnames (String allowedHostnames);
    
    /**
     * Sets the comma separated list of allowed protocols to use for communicating with host agents.
     * 
     * @param allowedProtocols comma separated list of allowed protocols
     */
    void setDefaultAllowedProtocols (String allowedProtocols);
    
    /**
     * Sets the metric unit definition objects.
     * 
     * @param metricsUnits the metric unit definition objects
     */
    void setMetricsUnits (Collection<IMetricsUnit> metricsUnits);
    
    /**
     * Creates a new metrics unit definition object.
     * 
     * @param unitID unique ID of the unit
     * @param displayName human-readable name for the unit
     * @param scalar factor to convert from a real measured value to a
     *            &quot;base unit&quot; value
     * @return the new metrics unit definition object
     */
    IMetricsUnit createNewMetricsUnit (String unitID, String displayName, double scalar);
    
    /**
     * Creates a new metrics specification of the system.
     * 
     * @param metricNumber unique ID of the new metric
     * @param metricsName the name of the metric
     * @param metricsDescription the description of the metric
     * @param unitID ID of the metrics Unit
     * @param aggregation the aggregation (AVG, MAX, etc.)
     * @param alertLevelAggregationCount aggregation count to trigger alert
     * @return the new metrics specification of the system
     */
    IMetricsSpecConfig createNewMetricsSpec (int metricNumber, String metricsName, String metricsDescription,
            String unitID, IMetricsSpecConfig.Aggregation aggregation, long alertLevelAggregationCount,
            boolean failureRate);
    
    /**
     * Sets the metric specification objects of the system.
     * 
     * @param metricsSpecs the metric specification objects of the system
     */
    void setMetricsSpecs (Collection<IMetricsSpecConfig> metricsSpecs);
    
    /**
     * Creates a new metrics collector.
     * 
     * @param collectorID unique ID (address) of the collector
     * @param collectorName the technical name of the collector
     * @param className class name of the collector implementation class
     * @param queue name of the collector queue
     * @param configurationParameters configuration parameters of the collector
     * @param enabled whether the collector is enabled
     * @return new metric collector configuration data
     */
    IMetricsCollectorConfig createNewMetricsCollector(short collectorID, String collectorName, String className,
            String queue, String configurationParameters, boolean enabled);
    
    /**
     * Sets the metric collector objects of the system.
     * 
     * @param metricsCollectors the metric collectors
     */
    void setMetricsCollectors(Collection<IMetricsCollectorConfig> metricsCollectors);
    
    /**
     * Creates a new metrics mapping object for the given parameters.
     * 
     * @param collectorID unique ID (address) of the collector
     * @param metricsID ID of the mapped metric
     * @param alertLevelAggregationCount aggregation count to trigger alert
     * @param metricsName the name of the collected metric
     * @param scalar factor applied to the collected values
     * @param correctScalarWhenCollectorChanged whether the scalar is corrected when the collector changes
     * @param enabled whether the mapping is enabled
     * @return new metric mapping configuration data
     */
    IMetricsMappingConfig createNewMetricsMapping(short collectorID, short metricsID, int alertLevelAggregationCount,
            String metricsName, Float scalar, boolean correctScalarWhenCollectorChanged, boolean enabled);
    
    /**
     * Sets the metric mapping objects of the system.
     * 
     * @param metricsMappings the metric mappings
     */
    void setMetricsMappings (Collection<IMetricsMappingConfig> metricsMappings);
    
    
    /**
     * This application level property contains a configuration value for the maximum cache size.
     * 
     * @param MetricsHistoryManagementMaxCacheSize value of the max cache size
     */
    void setMaxCacheSize (long MetricsHistoryManagementMaxCacheSize);
    
    /**
     * This application level property contains the number of days after which minutely history data will be
     * purged.
     * 
     * @param MetricsHistoryManagementPurgeMinutelyDataAfterDays value of the days after history data will be
     *            purged
     */
    void setPurgeMinutelyDataAfterDays (int MetricsHistoryManagementPurgeMinutelyDataAfterDays);
    
    /**
     * This application level property contains the number of days after which hourly history data will be
     * purged.
     * 
     * @param MetricsHistoryManagementPurgeHourlyDataAfterDays value of the days after history data will be
     *            purged
     */
    void setPurgeHourlyDataAfterDays (int MetricsHistoryManagementPurgeHourlyDataAfterDays);
    
    /**
     * This application level property contains the number of days after which daily history data will be
     * purged.
     * 
     * @param MetricsHistoryManagementPurgeDailyDataAfterDays value of the days after history data will be
     *            purged
     */
    void setPurgeDailyDataAfterDays (int MetricsHistoryManagementPurgeDailyDataAfterDays);
    
    /**
     * This application level property describes whether collecting history data should be done asynchronously.
     * 
     * @param MetricsHistoryManagementCollectAsynch true to collect asynchronously
     */
    void setCollectAsynch (boolean MetricsHistoryManagementCollectAsynch);
    
    /**
     * This application level property describes whether flushing history data should be done asynchronously.
     * 
     * @param MetricsHistoryManagementFlushAsynch true to flush asynchronously
     */
    void setFlushAsynch (boolean MetricsHistoryManagementFlushAsynch);
    
    /**
     * This application level property contains the interval in minutes between flushes for history data.
     * 
     * @param MetricsHistoryManagementFlushIntervalInMin value of the flush interval in minutes
     */
    void setFlushInterval (int MetricsHistoryManagementFlushIntervalInMin);
    
    /** 
     * This application level property describes whether raw metrics data is flushed, similar to a
     * replication log, to prevent data loss if the server is aborted.
     * 
     * @param MetricsHistoryManagementFlushRawData set replication log or not
     */
    void setFlushRawData (boolean MetricsHistoryManagementFlushRawData);
    
    
    /**
     * Creates and adds a new MetricsCollectorConfig object. You can edit the object as long as the overall
     * edit operation is not finished. When the operation is performed, the edit data objects are passed to
     * the CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return the MetricsCollectorConfig object
     */
    public IMetricsCollectorEditConfig createAndAddMetricsCollectorConfig();
    
    /**
     * Creates and adds a new MetricsSpecConfig object. You can edit the object as long as the overall edit
     * operation is not finished. When the operation is performed, the edit data objects are passed to the
     * CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return the MetricsSpecConfig object
     */
    public IMetricsSpecEditConfig createAndAddMetricsSpecConfig();
    
    
     /**
     * Creates and adds a new MetricsMappingConfig object. You can edit the object as long as the overall edit
     * operation is not finished. When the operation is performed, the edit data objects are passed to the
     * CMS, which then applies the values to the corresponding internal objects.
     * 
     * @return new metric mapping configuration data
     */
    public IMetricsMappingEditConfig createAndAddMetricsMappingConfig();
    
    /**
     * Set the minimum required Storage version for different library IDs
     * 
     * @param minStorageLibVersions The minimum required versions
     */
    public void setMinStorageLibVersions (Collection<LibraryConfigVersion> minStorageLibVersions);
    
    /**
     * Sets the minimum library versions required by different host agent types for system provisioning.
     * 
     * @param minVersionsSysProv the minimum versions to set
     */
    
     public void setMinHostAgentVersionsSysProv(Collection<IReleaseVersion> minVersionsSysProv);
    
    /**
     * Sets the refresh interval(in minutes) for storage monitoring
     * 
     * @param refreshIntervalForStorageMonitoring the refresh interval (in minutes)
     */
     public void setRefreshIntervalForStorageMonitoring(int refreshIntervalForStorageMonitoring);
    
     /**
      * Sets whether to use only host names during discovery. Setting this flag might increase discovery speed,
      * but some information, like aliases, cannot be retrieved anymore.
      * 
      * @param useOnlyHostnames true, only host names will be used, false both names and aliases are used
      */
     void setUseOnlyHostnames (boolean useOnlyHostnames);
    
     /**
      * Sets a flag to set the detailed monitoring.
      * @param detailedMonitoring the detailedMonitoring to set
      */
      void setDetailedMonitoring(boolean detailedMonitoring);
}
