/*
 * Holds the monitoring, validation, firewall and metrics settings as public fields, and exposes
 * them through the IMonitoringEditConfigData getters and setters. The config-data annotations
 * describe each field by sheet, position, group, label and bounds. Scalar settings are plain field
 * reads and writes. List settings are stored as typed arrays, handed out as fresh ArrayLists, and
 * taken back by copying a collection into a new array. updateData must run after the fields are
 * loaded or edited: it merges the version lists with built-in minimums, falls back to default
 * metrics tables where a list is null, and compiles the hostname exclude pattern that
 * isHostnameLookupExcluded reads.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IMonitoringEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.RegexHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataList;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Configuration settings for monitoring (this is only a container).
 */
@ConfigDataSheet(path = "MonitoringConfiguration", sheetName = "MonitoringSettings", label = "Monitoring and Validation Settings"

, timestampField = "lastUpdateTimestamp", initialField = "isInital")
public final class MonitoringConfigData extends ConfigData implements IMonitoringEditConfigData {

	/**
	 * Computed once, when the class loads, from this class's annotated fields, then shared by
	 * every instance; getAllConfigValueKeys hands out this same collection rather than a copy.
	 */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(MonitoringConfigData.class);

	/**
	 * Read and written through the PrefetchServiceHostAgentDataProvider accessors, not accessors
	 * named after the field; the annotation bounds it to 2 through 600 seconds.
	 */
	@ConfigDataValue(position = 0, group = "Monitoring Settings", label = "Refresh interval for host monitoring [seconds]", min = 2, max = 600)
	public int refreshIntervalResourceMonitoring = DEFAULT_AGENTREFRESHRATE;

	/**
	 * Backs the ServiceStateDataProvider accessors, with the same 2 to 600 second bounds as the
	 * host refresh.
	 */
	@ConfigDataValue(position = 1, group = "Monitoring Settings", label = "Refresh Interval for instance state monitoring [seconds]", min = 2, max = 600)
	public int refreshIntervalServiceMonitoring = DEFAULT_SERVICESTATEDATAREFRESHRATE;

	/**
	 * Inventory refresh may go six times higher than the host and instance refreshes, up to 3600
	 * seconds.
	 */
	@ConfigDataValue(position = 2, group = "Monitoring Settings", label = "Refresh Interval for inventory monitoring [seconds]", min = 2, max = 3600)
	public int refreshIntervalInventoryMonitoring = DEFAULT_INVENTORYREFRESHRATE;

    /**
     * Bounded far wider than the other refresh intervals, from 60 seconds up to 86400 seconds, one
     * day.
     */
    @ConfigDataValue(position = 1, group = "Monitoring Settings", label = "Refresh Interval for storage mount to volume mapping monitoring [seconds]", min = 60, max = 86400)
    public int refreshIntervalStorageMonitoring = DEFAULT_STORAGEREFRESHRATE;
	
	/**
	 * Read and written through getMonitoringInterval and setMonitoringInterval.
	 */
	@ConfigDataValue(position = 3, group = "Monitoring Settings", label = "Monitoring Wakeup Interval [seconds]", min = 2, max = 30)
	public int monitoringWakeupInterval = DEFAULT_MONITORING_INTERVAL;

	@ConfigDataValue(position = 4, group = "Monitoring Settings", label = "Monitoring Connection Timeout [seconds]", min = 1, max = 30)
	public int monitoringConnectionTimeout = DEFAULT_MONITORING_CONNECTION_TIMEOUT;

	@ConfigDataValue(position = 5, group = "Monitoring Settings", label = "Monitoring Socket Timeout [seconds]", min = 1, max = 120)
	public int monitoringSocketTimeout = DEFAULT_MONITORING_SOCKET_TIMEOUT;

	@ConfigDataValue(position = 6, group = "Monitoring Settings", label = "Monitoring Connection Retries before error reported", min = 1, max = 10)
	public int monitoringConnRetriesBeforeError = DEFAULT_MONITORING_CONN_RETRIES_BEFORE_ERROR;

	/**
	 * Kept as one raw semicolon-separated string; nothing in this class splits or compiles it,
	 * unlike excludeHostnamelookup.
	 */
	@ConfigDataValue(position = 7, group = "Monitoring Settings", label = "Instance Processes ignored for Instance Status[semicolon separated, wildcards allowed]:")
	public String monitoringInstanceProcessesIgnore = "";

	@ConfigDataValue(position = 8, group = "Monitoring Settings", label = "Instance Processes ignored for Instance Status,generating Validation Warnings[semicolon separated, wildcards allowed]:")
	public String monitoringInstanceProcessesWarning = "";

	/**
	 * The only list string this class compiles: updateData turns it into hostnameExcludePattern,
	 * so a new value takes effect only after the next updateData call.
	 */
	@ConfigDataValue(position = 9, group = "Monitoring Settings", label = "Hostnames/IP Addresses excluded from hostname lookup cache [semicolon separated, wildcards allowed]", ctcOnly = true)
	public String excludeHostnamelookup = "loopback;localhost.*";

	/**
	 * A long with only a lower bound of 0 in the annotation, so no upper limit is declared.
	 */
	@ConfigDataValue(position = 10, group = "Monitoring Settings", label = "Maximum size of historical monitoring cache (Bytes)", min = 0)
	public long maxCacheSize = DEFAULT_MAX_CACHE_SIZE;

	/**
	 * The three purge fields differ only in bounds: minutely data up to 365 days, hourly up to
	 * 3650, daily with no declared maximum.
	 */
	@ConfigDataValue(position = 11, group = "Monitoring Settings", label = "Number of days after which the minutely aggregated monitoring data gets purged", min = 0, max = 365)
	public int purgeMinutelyDataAfterDays = DEFAULT_PURGE_MINUTELY_DAYS;

	@ConfigDataValue(position = 12, group = "Monitoring Settings", label = "Number of days after which the hourly aggregated monitoring data gets purged", min = 0, max = 3650)
	public int purgeHourlyDataAfterDays = DEFAULT_PURGE_HOURLY_DAYS;

	@ConfigDataValue(position = 13, group = "Monitoring Settings", label = "Number of days after which the daily aggregated monitoring data gets purged", min = 0)
	public int purgeDailyDataAfterDays = DEFAULT_PURGE_DAILY_DAYS;

	@ConfigDataValue(position = 14, group = "Monitoring Settings", label = "Only use full qualified hostnames")
	public boolean useOnlyHostnames = false;

	@ConfigDataValue(position = 15, group = "Monitoring Settings", label = "Detailed Monitoring")
	public boolean isDetailedMonitoring = true;

    @ConfigDataValue(position = 18, group = "Validation Settings", label = "Validation Interval [seconds]", ctcOnly = true)
	public int validationInterval = DEFAULT_VALIDATION_INTERVAL;

    @ConfigDataValue(position = 19, group = "Validation Settings", label = "Validation Connection Timeout [seconds]", ctcOnly = true)
    public int validationConnectionTimeout = DEFAULT_VALIDATION_CONNECTION_TIMEOUT;

    @ConfigDataValue(position = 20, group = "Validation Settings", label = "Validation Socket Timeout [seconds]", ctcOnly = true)
    public int validationSocketTimeout = DEFAULT_VALIDATION_SOCKET_TIMEOUT;

    @ConfigDataValue(position = 21, group = "Validation Settings", label = "Validation Filesystem free space threshold [percent]", ctcOnly = true)
    public int validationFSFreeSpaceThresholdRel = DEFAULT_VALIDATION_FS_FREE_SPACE_RELATIVE_THRESHOLD;

    @ConfigDataValue(position = 22, group = "Validation Settings", label = "Validation Filesystem don't report if free space bigger than [megabytes]", ctcOnly = true)
    public long validationFSFreeSpaceThresholdAbs = DEFAULT_VALIDATION_FS_FREE_SPACE_ABSOLUTE_THRESHOLD;
        
    @ConfigDataValue(position = 23, group = "Validation Settings", label = "Validation Filesystem Exclude List [semicolon separated, wildcards allowed]", ctcOnly = true)
    public String validationFSExcludeExpression = "*cdrom*;*media*";

    @ConfigDataValue(position = 24, group = "Validation Settings", label = "Validation Filesystem Types Exclude List [semicolon separated, wildcards allowed]", ctcOnly = true)
    public String validationFSTypeExcludeExpression = "iso9660;tmpfs;proc;sysfs";

    @ConfigDataValue(position = 25, group = "Validation Settings", label = "Validation Mount Options ignore List [semicolon separated, if you want to prohibit a negative option, mark with it with '!' e.g. suid!nosuid ]", ctcOnly = true)
    public String validationMountOptionExcludeExpression = "suid!nosuid;nosuid!suid";

    @ConfigDataValue(position = 26, group = "Firewall Settings", label = "Allowed protocols for outgoing connections [semicolon separated, servicenames allowed]:")
    public String defaultAllowedProtocols = "nfs;ldap;ldaps;cifs;microsoft-ds";

    @ConfigDataValue(position = 27, group = "Firewall Settings", label = "Allowed hostnames for outgoing connections [semicolon separated, IP-Addresses and Hostnames allowed]:")
    public String defaultAllowedHostnames = "localhost;";

    /**
     * Starts as the shared static minimum table. updateData merges whatever is configured here
     * with that table, and the setters replace the array rather than writing into it.
     */
    @ConfigDataList(sheetName = "MinInstanceAgentVersions", label = "Validation: Minimum Instance Agent Versions", position = 30)
	public ReleaseVersion[] minInstanceAgentVersions = ReleaseVersion.MINVERSIONS_IA;

    @ConfigDataList(sheetName = "MinHostAgentVersions", label = "Validation: Minimum Host Agent Versions", position = 40)
	public ReleaseVersion[] minHostAgentVersions = ReleaseVersion.MINVERSIONS_HA;

    /**
     * Merged in updateData against its own minimum table, separate from the plain host agent list
     * above.
     */
    @ConfigDataList(sheetName = "MinHostAgentVersionsSysProv", label = "Validation: Minimum Host Agent Versions for system provisioning", position = 44)
    public ReleaseVersion[] minHostAgentVersionsSysProv = ReleaseVersion.MINVERSIONS_HA_SC;

    /**
     * Library versions merge by partner id instead of by release, through the LibraryConfigVersion
     * overloads below.
     */
    @ConfigDataList(sheetName = "MinStorageLibVersions", label = "Validation: Minimum Storage/Plattform library Versions", position = 45)
    public LibraryConfigVersion[] minStorageLibVersions = LibraryConfigVersion.MINVERSIONS_SL;

    /**
     * The class annotation names this field as initialField by this exact spelling, so the field
     * name and that string must change together; isInitial() reads it.
     */
    @ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
    public boolean isInital = true;

    /**
     * Named as timestampField in the class annotation; getBaseConfigUpdateTimestamp returns it,
     * and its initial value is 0.
     */
    @ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0;

    /**
     * Unlike the version lists, the metrics arrays are never merged with defaults: updateData only
     * substitutes the default table when the field is null.
     */
    @ConfigDataList(sheetName = "MetricsSpec", label = "Metrics specifications", position = 60)
    public MetricsSpecConfig[] metricsSpecs = MetricsSpecConfig.DEFAULT_METRICS_SPECS;

    @ConfigDataList(sheetName = "MetricsCollector", label = "Metrics collectors", position = 70)
    public MetricsCollectorConfig[] metricsCollectors = MetricsCollectorConfig.DEFAULT_METRICS_COLLECTOR_CONFIG;

    @ConfigDataList(sheetName = "MetricsMapping", label = "Metrics collection mappings", position = 80)
    public MetricsMappingConfigData[] metricsMappings = MetricsMappingConfigData.DEFAULT_METRICS_MAPPING;
    
    @ConfigDataList(sheetName = "MetricsUnits", label = "Metrics collection units", position = 90, readOnly = true)
    public MetricsUnit[] metricsUnits = MetricsUnit.DEFAULT_METRICS_UNITS;

	/**
	 * Passes USE_SHEET to ConfigData; the field initializers above supply every value until
	 * something overwrites them or updateData runs.
	 */
	public MonitoringConfigData() {
		super(USE_SHEET);
	}

    @Override
    public Collection<String> getAllConfigValueKeys() {
        return CONFIG_VALUE_KEYS;
    }

	@Override
	public int getRefreshIntervalForPrefetchServiceHostAgentDataProvider() {
		return refreshIntervalResourceMonitoring;
	}

	@Override
	public void setRefreshIntervalForPrefetchServiceHostAgentDataProvider(int refreshIntervalForPrefetchServiceHostAgentDataProvider) {
		this.refreshIntervalResourceMonitoring = refreshIntervalForPrefetchServiceHostAgentDataProvider;
	}

	@Override
	public int getRefreshIntervalForServiceStateDataProvider() {
		return refreshIntervalServiceMonitoring;
	}

	@Override
	public void setRefreshIntervalForServiceStateDataProvider(int refreshIntervalForServiceStateDataProvider) {
		this.refreshIntervalServiceMonitoring = refreshIntervalForServiceStateDataProvider;
	}

    @Override
    public int getRefreshIntervalForStorageMonitoring() {
        return this.refreshIntervalStorageMonitoring;
    }
    
    @Override
    public void setRefreshIntervalForStorageMonitoring(int refreshIntervalStorageMonitoring){
        this.refreshIntervalStorageMonitoring = refreshIntervalStorageMonitoring;
    }
    
	@Override
	public int getRefreshIntervalForInventoryMonitoring() {
		return refreshIntervalInventoryMonitoring;
	}

	public void setRefreshIntervalForInventoryMonitoring(int interval) {
		this.refreshIntervalInventoryMonitoring = interval;
	}

	@Override
	public int getMonitoringConnectionTimeout() {
		return monitoringConnectionTimeout;
	}

	/**
	 * Like the other scalar setters here, stores the value as given; the annotation bounds are not
	 * checked in this class.
	 */
	@Override
	public void setMonitoringConnectionTimeout(int connectTimeout) {
		this.monitoringConnectionTimeout = connectTimeout;
	}

	@Override
	public int getMonitoringSocketTimeout() {
		return monitoringSocketTimeout;
	}

	@Override
	public void setMonitoringSocketTimeout(int socketTimeout) {
		this.monitoringSocketTimeout = socketTimeout;
	}

	 
	@Override
	public int getMonitoringConnectionRetriesBeforeError() {
		return monitoringConnRetriesBeforeError;
	}

	
	@Override
	public void setMonitoringConnectionRetriesBeforeError(int retries) {
		this.monitoringConnRetriesBeforeError = retries;
	}

	
	/**
	 * Maps to monitoringWakeupInterval; the accessor name drops the word wakeup.
	 */
	@Override
	public int getMonitoringInterval() {
		return monitoringWakeupInterval;
	}

	@Override
	public void setMonitoringInterval(int interval) {
		this.monitoringWakeupInterval = interval;
	}

	@Override
	public String getMonitoringInstanceProcessesIgnore() {
		return monitoringInstanceProcessesIgnore;
	}

	@Override
	public void setMonitoringInstanceProcessesIgnore(String monitoringInstanceProcessesIgnore) {
		this.monitoringInstanceProcessesIgnore = monitoringInstanceProcessesIgnore;
	}

	@Override
	public String getMonitoringInstanceProcessesWarning() {
		return monitoringInstanceProcessesWarning;
	}

	@Override
	public void setMonitoringInstanceProcessesWarning(String monitoringInstanceProcessesWarning) {
		this.monitoringInstanceProcessesWarning = monitoringInstanceProcessesWarning;
	}

	@Override
	public int getValidationInterval() {
		return validationInterval;
	}

	@Override
	public void setValidationInterval(int interval) {
		this.validationInterval = interval;
	}


	@Override
	public int getValidationConnectionTimeout() {
		return validationConnectionTimeout;
	}

	@Override
	public void setValidationConnectionTimeout(int connectTimeout) {
		this.validationConnectionTimeout = connectTimeout;
	}

	@Override
	public int getValidationSocketTimeout() {
		return validationSocketTimeout;
	}

	@Override
	public void setValidationSocketTimeout(int socketTimeout) {
		this.validationSocketTimeout = socketTimeout;
	}

	@Override
	public int getValidationFSFreeSpaceThresholdRel() {
		return validationFSFreeSpaceThresholdRel;
	}

	@Override
	public void setValidationFSFreeSpaceThresholdRel(int threshold) {
		this.validationFSFreeSpaceThresholdRel = threshold;
	}

	@Override
	public long getValidationFSFreeSpaceThresholdAbs() {
		return validationFSFreeSpaceThresholdAbs;
	}

	@Override
	public void setValidationFSFreeSpaceThresholdAbs(long threshold) {
		this.validationFSFreeSpaceThresholdAbs = threshold;
	}

	@Override
	public String getValidationFSExcludeExpr() {
		return validationFSExcludeExpression;
	}

	@Override
	public void setValidationFSExcludeExpr(String expr) {
		this.validationFSExcludeExpression = expr;
	}

	@Override
	public String getValidationFSTypeExcludeExpr() {
		return this.validationFSTypeExcludeExpression;
	}

	@Override
	public void setValidationFSTypeExcludeExpr(String expr) {
		this.validationFSTypeExcludeExpression = expr;
	}

	@Override
	public void setValidationMountOptionExcludeExpr(String expr) {
		this.validationMountOptionExcludeExpression = expr;
	}

	@Override
	public String getValidationMountOptionExcludeExpr() {
		return this.validationMountOptionExcludeExpression;
	}

	/**
	 * Builds a new ArrayList on each call, so adding or removing entries in the result leaves the
	 * stored array untouched, though the elements are the stored objects themselves. A null array
	 * yields an empty list, so callers cannot tell null from empty through this getter.
	 */
	@Override
	public Collection<IReleaseVersion> getMinHostAgentVersions() {
		ArrayList<IReleaseVersion> al = new ArrayList<IReleaseVersion>();
		if (minHostAgentVersions != null) {
			al.addAll(Arrays.asList(minHostAgentVersions));
		}
		return al;
	}

	  
	@Override
	public Collection<IReleaseVersion> getMinHostAgentVersionsSysProv() {
		ArrayList<IReleaseVersion> al = new ArrayList<IReleaseVersion>();
		if (minHostAgentVersionsSysProv != null) {
			al.addAll(Arrays.asList(minHostAgentVersionsSysProv));
		}
		return al;
	}

	@Override
	public Collection<LibraryConfigVersion> getMinStorageLibVersions() {
		ArrayList<LibraryConfigVersion> al = new ArrayList<LibraryConfigVersion>();
		if (minStorageLibVersions != null) {
			al.addAll(Arrays.asList(minStorageLibVersions));
		}
		return al;
	}

	/**
	 * Null clears the field to null. Otherwise the collection is copied, in iteration order, into
	 * a new array, so later changes to the caller's collection are not seen here.
	 */
	@Override
	public void setMinStorageLibVersions(Collection<LibraryConfigVersion> minStorageLibVersions) {
		if (minStorageLibVersions == null) {
			this.minStorageLibVersions = null;
		} else {
			this.minStorageLibVersions = minStorageLibVersions.toArray(new LibraryConfigVersion[minStorageLibVersions.size()]);
		}
	}

	@Override
	public Collection<IReleaseVersion> getMinInstanceAgentVersions() {
		ArrayList<IReleaseVersion> al = new ArrayList<IReleaseVersion>();
		if (minInstanceAgentVersions != null) {
			al.addAll(Arrays.asList(minInstanceAgentVersions));
		}
		return al;
	}

	/**
	 * Gives callers the concrete ReleaseVersion type that the version setters require.
	 */
	@Override
	public IReleaseVersion createNewReleaseVersion(String rel, String platform, int patch, int changelist) {
		return new ReleaseVersion(rel, platform, patch, changelist);
	}

	/**
	 * toArray into a ReleaseVersion array means every element must be a ReleaseVersion. Any other
	 * IReleaseVersion implementation makes toArray throw ArrayStoreException, so build entries
	 * with createNewReleaseVersion.
	 */
	@Override
	public void setMinHostAgentVersions(Collection<IReleaseVersion> minVers) {
		if (minVers == null) {
			this.minHostAgentVersions = null;
		} else {
			this.minHostAgentVersions = minVers.toArray(new ReleaseVersion[minVers.size()]);
		}
	}

	@Override
	public void setMinHostAgentVersionsSysProv(Collection<IReleaseVersion> minVers) {
		if (minVers == null) {
			this.minHostAgentVersionsSysProv = null;
		} else {
			this.minHostAgentVersionsSysProv = minVers.toArray(new ReleaseVersion[minVers.size()]);
		}
	}

	@Override
	public void setMinInstanceAgentVersions(Collection<IReleaseVersion> minVers) {
		if (minVers == null) {
			this.minInstanceAgentVersions = null;
		} else {
			this.minInstanceAgentVersions = minVers.toArray(new ReleaseVersion[minVers.size()]);
		}
	}

	/**
	 * Same copy-out rule as the version getters: a fresh list over the stored elements, empty when
	 * the array is null.
	 */
	@Override
	public Collection<IMetricsSpecConfig> getMetricsSpecs() {
		ArrayList<IMetricsSpecConfig> specs = new ArrayList<IMetricsSpecConfig>();
		if (metricsSpecs != null) {
			specs.addAll(Arrays.asList(metricsSpecs));
		}
		return specs;
	}

	@Override
	public IMetricsSpecConfig createNewMetricsSpec(int id, String key, String description, String unit, IMetricsSpecConfig.Aggregation aggregation, long frequency, boolean discrete) {
		return new MetricsSpecConfig(id, key, description, unit, aggregation, frequency, discrete);
	}

	/**
	 * Elements must be MetricsSpecConfig instances, for example from createNewMetricsSpec, or the
	 * typed toArray throws ArrayStoreException.
	 */
	@Override
	public void setMetricsSpecs(Collection<IMetricsSpecConfig> specs) {
		if (specs == null) {
			this.metricsSpecs = null;
		} else {
			this.metricsSpecs = specs.toArray(new MetricsSpecConfig[specs.size()]);
		}
	}

	@Override
	public Collection<IMetricsCollectorConfig> getMetricsCollectors() {
		ArrayList<IMetricsCollectorConfig> units = new ArrayList<IMetricsCollectorConfig>();
		if (metricsCollectors != null) {
			units.addAll(Arrays.asList(metricsCollectors));
		}
		return units;
	}

	@Override
	public IMetricsCollectorConfig createNewMetricsCollector(short id, String name, String description, String implName, String targets, boolean active) {
		return new MetricsCollectorConfig(id, name, description, implName, targets, active);
	}

	/**
	 * Elements must be MetricsCollectorConfig instances, as createNewMetricsCollector returns, or
	 * the typed toArray throws ArrayStoreException.
	 */
	@Override
	public void setMetricsCollectors(Collection<IMetricsCollectorConfig> collectors) {
		if (collectors == null) {
			this.metricsCollectors = null;
		} else {
			this.metricsCollectors = collectors.toArray(new MetricsCollectorConfig[collectors.size()]);
		}
	}

	@Override
    public Collection<IMetricsMappingConfig> getMetricsMappings() {
        ArrayList<IMetricsMappingConfig> units = new ArrayList<IMetricsMappingConfig>();
        if (metricsMappings != null) {
            units.addAll(Arrays.asList(metricsMappings));
        }
        return units;
    }

    @Override
    public IMetricsMappingConfig createNewMetricsMapping(short id,
            short collectorId, int specId, String source, Float multiplier,
            boolean isActive, boolean isPersistent) {
        return new MetricsMappingConfigData(id, collectorId, specId, source, multiplier, isActive, isPersistent);
    }

    
    /**
     * Elements must be MetricsMappingConfigData instances, as createNewMetricsMapping returns, for
     * the typed toArray to succeed.
     */
    @Override
    public void setMetricsMappings(Collection<IMetricsMappingConfig> mappings) {
        if (mappings == null) {
            this.metricsMappings = null;
        } else {
            this.metricsMappings = mappings.toArray(new MetricsMappingConfigData[mappings.size()]);
        }
    }

    @Override
    public Collection<IMetricsUnit> getMetricsUnits() {
        ArrayList<IMetricsUnit> units = new ArrayList<IMetricsUnit>();
        if (metricsUnits != null) {
            units.addAll(Arrays.asList(metricsUnits));
        }
        return units;
    }

    @Override
    public IMetricsUnit createNewMetricsUnit(String category, String symbol, double factor) {
        return new MetricsUnit(category, symbol, factor);
    }

	
    /**
     * Elements must be MetricsUnit instances, as createNewMetricsUnit returns; null clears the
     * field.
     */
    @Override
    public void setMetricsUnits(Collection<IMetricsUnit> units) {
        if (units == null) {
            this.metricsUnits = null;
        } else {
            this.metricsUnits = units.toArray(new MetricsUnit[units.size()]);
        }
    }

	@Override
	public long getBaseConfigUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	@Override
	public boolean isInitial() {
		return isInital;
	}

	/**
	 * Transient, so it is not carried along with the settings. It is null until updateData runs,
	 * and null again when the exclude list is null or empty; setExcludeHostnamelookup does not
	 * touch it.
	 */
	private transient Pattern hostnameExcludePattern = null;

	/**
	 * Each statement works on its own field, so their order does not matter. Afterwards all four
	 * version arrays are non-null, possibly empty, and a metrics array stays null only if both the
	 * configured value and its default table are null.
	 */
	public void updateData() {
		minInstanceAgentVersions = updateVersionInfo(minInstanceAgentVersions, ReleaseVersion.MINVERSIONS_IA);
		minHostAgentVersions = updateVersionInfo(minHostAgentVersions, ReleaseVersion.MINVERSIONS_HA);
		minHostAgentVersionsSysProv = updateVersionInfo(minHostAgentVersionsSysProv, ReleaseVersion.MINVERSIONS_HA_SC);
		minStorageLibVersions = updateVersionInfo(minStorageLibVersions, LibraryConfigVersion.MINVERSIONS_SL);
		metricsCollectors = updateMetricsCollectorInfo(metricsCollectors, MetricsCollectorConfig.DEFAULT_METRICS_COLLECTOR_CONFIG);
		metricsSpecs = updateMetricsSpecInfo(metricsSpecs, MetricsSpecConfig.DEFAULT_METRICS_SPECS);
		metricsMappings = updateMetricsMappingInfo(metricsMappings, MetricsMappingConfigData.DEFAULT_METRICS_MAPPING);
        metricsUnits = updateMetricsUnitInfo(metricsUnits, MetricsUnit.DEFAULT_METRICS_UNITS);
		// A null or empty list leaves no pattern, which makes isHostnameLookupExcluded false for
		// every non-null name.
		if (MiscUtil.notNullAndEmpty(excludeHostnamelookup)) {
			// RegexHelper joins the wildcard entries into a single regular expression; an entry
			// that yields invalid regex syntax makes Pattern.compile throw here.
			hostnameExcludePattern = Pattern.compile(RegexHelper.joinWildCardToRegex(excludeHostnamelookup));
		} else {
			hostnameExcludePattern = null;
		}
	}

	/**
	 * Null inputs count as empty, so the result is never null. Configured entries are merged first
	 * and built-in minimums second, all into one map, so a minimum meets any configured entry
	 * already stored for its key.
	 */
	private ReleaseVersion[] updateVersionInfo(ReleaseVersion[] confRVs, ReleaseVersion[] minRVs) {
		HashMap<String, ReleaseVersion> map = new HashMap<String, ReleaseVersion>();

		if (confRVs != null) {
			for (ReleaseVersion rv : confRVs) {
				mergeReleaseVersion(rv, map);
			}
		}
		if (minRVs != null) {
			for (ReleaseVersion rv : minRVs) {
				mergeReleaseVersion(rv, map);
			}
		}
		ArrayList<ReleaseVersion> al = new ArrayList<ReleaseVersion>(map.values());
		// HashMap values come out in no fixed order; sorting by ReleaseVersion's natural order,
		// which Collections.sort needs it to provide, gives a stable array order.
		Collections.sort(al);
		return al.toArray(new ReleaseVersion[al.size()]);
	}

	/**
	 * Looks up an existing entry first by the release-platform key, then by the default
	 * release-platform key. If neither finds one, rv is stored under its release-platform key. If
	 * one is found, the two are combined by taking the larger patch and the larger changelist.
	 */
	private void mergeReleaseVersion(ReleaseVersion rv, Map<String, ReleaseVersion> rvMap) {
		ReleaseVersion oldRv = rvMap.get(rv.getReleasePlatformKey());
		if (oldRv == null) {
			oldRv = rvMap.get(rv.getDefaultReleasePlatformKey());
			if (oldRv == null) {
				rvMap.put(rv.getReleasePlatformKey(), rv);
			}
		}			
		// Runs for every rv, found or not, so any entry held under the bare release key is dropped
		// before a merged one may be stored there.
		rvMap.remove(rv.getRelease());
		if (oldRv != null) {
			int maxP = Math.max(oldRv.getPatch(), rv.getPatch());
			int maxCl = Math.max(oldRv.getChangelist(), rv.getChangelist());
			// A new object is created only when either maximum exceeds the old value. For example,
			// old patch 5 with changelist 100 and incoming patch 7 with changelist 90 give patch 7
			// with changelist 100, stored under rv.getRelease() with rv's platform. If incoming
			// were patch 3 with changelist 50, nothing would be stored.
			if (maxP != oldRv.patch || maxCl != oldRv.changelist) {
				rvMap.put(rv.getRelease(), new ReleaseVersion(rv.getRelease(), rv.getPlatform(), maxP, maxCl));
			}
		}
	}

    /**
     * Library versions are keyed only by partner id. A new id is stored as given. A repeated id is
     * replaced by a fresh object that keeps rv's platform and release with the larger patch and
     * changelist, for example stored 2/10 and incoming 1/20 give 2/20.
     */
    private void mergeReleaseVersion(LibraryConfigVersion rv, Map<String, LibraryConfigVersion> rvMap) {
        LibraryConfigVersion oldRv = rvMap.get(rv.getPartnerId());
        if (oldRv == null) {
            oldRv = rvMap.get(rv.getPartnerId());
            if (oldRv == null) {
                rvMap.put(rv.getPartnerId(), rv);
            }
        }
        if (oldRv != null) {
            int maxP = Math.max(oldRv.getPatch(), rv.getPatch());
            int maxCl = Math.max(oldRv.getChangelist(), rv.getChangelist());
            // When neither maximum beats the stored entry, the stored object stays, including its
            // own platform and release.
            if (maxP != oldRv.patch || maxCl != oldRv.changelist) {
                rvMap.put(rv.getPartnerId(), new LibraryConfigVersion(rv.getPartnerId(), rv.getPlatform(), rv.getRelease(), maxP, maxCl));
            }
        }
    }

    /**
     * Same shape as the ReleaseVersion overload: null inputs count as empty, configured entries
     * merge before minimums, and the map values are sorted by LibraryConfigVersion's natural order
     * into a never-null array.
     */
    private LibraryConfigVersion[] updateVersionInfo(LibraryConfigVersion[] confRVs, LibraryConfigVersion[] minRVs) {
        HashMap<String, LibraryConfigVersion> map = new HashMap<String, LibraryConfigVersion>();

        if (confRVs != null) {
            for (LibraryConfigVersion rv : confRVs) {
                mergeReleaseVersion(rv, map);
            }
        }
        if (minRVs != null) {
            for (LibraryConfigVersion rv : minRVs) {
                mergeReleaseVersion(rv, map);
            }
        }
        ArrayList<LibraryConfigVersion> al = new ArrayList<LibraryConfigVersion>(map.values());
        Collections.sort(al);
        return al.toArray(new LibraryConfigVersion[al.size()]);
    }

    /**
     * No merging: a configured array, even an empty one, replaces the defaults entirely, and only
     * null falls back. A configured array of length 0 therefore stays empty.
     */
    private MetricsSpecConfig[] updateMetricsSpecInfo(MetricsSpecConfig[] confMSpecs, MetricsSpecConfig[] defMSpecs) {
		if (confMSpecs != null) {
			return confMSpecs;
		}
		return defMSpecs;
	}
    
	/**
	 * Same rule as the specs: a non-null configured mapping array is kept as is, and null yields
	 * the default table.
	 */
	private MetricsMappingConfigData[] updateMetricsMappingInfo(
			MetricsMappingConfigData[] confMMappings,
			MetricsMappingConfigData[] defMMappings) {
		if (confMMappings != null) {
            return confMMappings;
        }
        return defMMappings;
	}

	/**
	 * Same rule: a non-null configured collector array wins outright; null yields the default
	 * collectors.
	 */
	private MetricsCollectorConfig[] updateMetricsCollectorInfo(MetricsCollectorConfig[] confMCollectors, MetricsCollectorConfig[] defMCollectors) {
		if (confMCollectors != null) {
			return confMCollectors;
		}
		return defMCollectors;
	}
    
    /**
     * Same rule for units: non-null configured units win; null yields the default units.
     */
    private MetricsUnit[] updateMetricsUnitInfo(MetricsUnit[] confMUnits, MetricsUnit[] defMUnits) {
        if (confMUnits != null) {
            return confMUnits;
        }
        return defMUnits;
    }	

	/**
	 * A null name counts as excluded. Otherwise matches() requires the whole string to match, so
	 * with the default list "localhost.*" excludes "localhost.example" but not "my-localhost".
	 * Before updateData has run there is no pattern, and the answer is false.
	 */
	@Override
	public boolean isHostnameLookupExcluded(String hostnameOrIp) {
		if (hostnameOrIp == null) {
			return true;
		}
		return hostnameExcludePattern != null ? hostnameExcludePattern.matcher(hostnameOrIp).matches() : false;
	}

	@Override
	public void setExcludeHostnamelookup(String excludedHostnameLookup) {
		this.excludeHostnamelookup = excludedHostnameLookup;
	}

	@Override
	public String getExcludeHostnamelookup() {
		return excludeHostnamelookup;
	}

	@Override
	public long getMaxCacheSize() {
		return maxCacheSize;
	}

	@Override
	public void setMaxCacheSize(long cacheSize) {
		this.maxCacheSize = cacheSize;
	}

	@Override
	public boolean isFlushAsynch() {
		return true;
	}

	@Override
	public void setFlushAsynch(boolean flushAsynch) {
	}

	/**
	 * Returns the DEFAULT_FLUSH_INTERVAL constant; no field in this class stores a flush interval.
	 */
	@Override
	public int getFlushInterval() {
		return DEFAULT_FLUSH_INTERVAL;
	}

	@Override
	public void setFlushInterval(int flushInterval) {
	}

	@Override
	public boolean isFlushRawData() {
		return false;
	}

	@Override
	public void setFlushRawData(boolean flushRawData) {
	}

	@Override
	public boolean isCollectAsynch() {
		return false;
	}

	@Override
	public void setCollectAsynch(boolean collectAsynch) {
	}

	@Override
	public int getPurgeMinutelyDataAfterDays() {
		return purgeMinutelyDataAfterDays;
	}

	@Override
	public void setPurgeMinutelyDataAfterDays(int days) {
		this.purgeMinutelyDataAfterDays = days;
	}

	@Override
	public int getPurgeHourlyDataAfterDays() {
		return purgeHourlyDataAfterDays;
	}

	@Override
	public void setPurgeHourlyDataAfterDays(int days) {
		this.purgeHourlyDataAfterDays = days;
	}

	@Override
	public int getPurgeDailyDataAfterDays() {
		return purgeDailyDataAfterDays;
	}

	@Override
	public void setPurgeDailyDataAfterDays(int days) {
		this.purgeDailyDataAfterDays = days;
	}

	@Override
	public String getDefaultAllowedProtocols() {
		return defaultAllowedProtocols;
	}

	@Override
	public void setDefaultAllowedProtocols(String defaultAllowedProtocols) {
		this.defaultAllowedProtocols = defaultAllowedProtocols;
	}

	@Override
	public String getDefaultAllowedHostnames() {
		return defaultAllowedHostnames;
	}

	@Override
	public void setDefaultAllowedHostnames(String defaultAllowedHostnames) {
		this.defaultAllowedHostnames = defaultAllowedHostnames;
	}
	
	/**
	 * Copies the current collectors into a list sized one larger, appends a default-constructed
	 * collector, and replaces the field with a new array. For example, three collectors become a
	 * four-element array with the new one at index 3, and a null field becomes a one-element
	 * array.
	 */
	@Override
	public IMetricsCollectorEditConfig createAndAddMetricsCollectorConfig() {
		int len = 0;
		if (metricsCollectors != null) {
			len = metricsCollectors.length;
		}
		ArrayList<MetricsCollectorConfig> al = new ArrayList<MetricsCollectorConfig>(len + 1);
		for (int i = 0; i < len; i++) {
			al.add(metricsCollectors[i]);
		}
		// The returned object is the same instance stored in the array, so edits the caller makes
		// to it show up in this configuration. Any reference held to the previous array does not
		// see it.
		MetricsCollectorConfig mc = new MetricsCollectorConfig();
		al.add(mc);
		metricsCollectors = al.toArray(new MetricsCollectorConfig[al.size()]);
		return mc;
	}

	/**
	 * Same grow-by-one steps as for collectors, applied to the metrics specs; a null field yields
	 * a one-element array.
	 */
	@Override
	public IMetricsSpecEditConfig createAndAddMetricsSpecConfig() {
		int len = 0;
		if (metricsSpecs != null) {
			len = metricsSpecs.length;
		}
		ArrayList<MetricsSpecConfig> al = new ArrayList<MetricsSpecConfig>(len + 1);
		for (int i = 0; i < len; i++) {
			al.add(metricsSpecs[i]);
		}
		MetricsSpecConfig ms = new MetricsSpecConfig();
		al.add(ms);
		metricsSpecs = al.toArray(new MetricsSpecConfig[al.size()]);
		return ms;
	}

	/**
	 * Same grow-by-one steps for the mappings; the new mapping comes last and is returned for the
	 * caller to fill in.
	 */
	@Override
	public IMetricsMappingEditConfig createAndAddMetricsMappingConfig() {
		int len = 0;
		if (metricsMappings != null) {
			len = metricsMappings.length;
		}
		ArrayList<MetricsMappingConfigData> al = new ArrayList<MetricsMappingConfigData>(len + 1);
		for (int i = 0; i < len; i++) {
			al.add(metricsMappings[i]);
		}
		MetricsMappingConfigData ms = new MetricsMappingConfigData();
		al.add(ms);
		metricsMappings = al.toArray(new MetricsMappingConfigData[al.size()]);
		return ms;
	}

	@Override
	public void setUseOnlyHostnames(boolean useOnlyHostnames) {
		this.useOnlyHostnames = useOnlyHostnames;
		
	}

	@Override
	public boolean isUseOnlyHostnames() {
		return this.useOnlyHostnames;
	}

	@Override
	public void setDetailedMonitoring(boolean isDetailedMonitoring) {
		this.isDetailedMonitoring = isDetailedMonitoring;
	}

	@Override
	public boolean isDetailedMonitoring() {
		return this.isDetailedMonitoring;
	}
}
