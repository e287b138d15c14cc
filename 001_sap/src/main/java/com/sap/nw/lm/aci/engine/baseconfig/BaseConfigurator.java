/*
 * Keeps the engine's base configuration sections in memory and in the store behind
 * ConfigDataManager, and exposes each section in two forms: a shared read-only object that is
 * cached with a timestamp, and a freshly loaded editable object. Read-only getters reuse the
 * cached object until it is older than the TTL and then reload it. Some loads also run upgrade
 * steps that rewrite older data. Update methods check the caller's authorization, reschedule
 * scheduler jobs for some sections, save the object under a change id, replace the cache and
 * broadcast the config class name. A node receiving that broadcast zeroes the matching timestamp
 * in reloadRegistry, so its next read-only call reloads from the store. Engine settings are copied
 * into static switches of the connectors, change-id handling, servlets and authorization whenever
 * the engine cache is refreshed, and createDefaultCustomLinks writes a fixed set of link
 * operations built from constraint trees.
 */
package com.sap.nw.lm.aci.engine.baseconfig;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.IHostAgentConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceEditConfig;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.AuthorizationValidationFacade;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IPermissions;
import com.sap.nw.lm.aci.engine.api.baseconfig.IAppsConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IAppsEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IBaseConfigurator;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomOpNotificationConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomOpNotificationEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ICustomTabEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEmailNotificationConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEmailNotificationEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IMonitoringConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IMonitoringEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsCollectorEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsMappingEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsSpecEditConfig;
import com.sap.nw.lm.aci.engine.api.data.converter.CustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.CustomOperationDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.SAPGuiHelper;
import com.sap.nw.lm.aci.engine.base.api.util.SchedulerUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ServletHelper;
import com.sap.nw.lm.aci.engine.base.api.util.VCMLogArchivingUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigDataManager;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ConnectionDataImpl;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IConnectionData;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.InstanceAgentConnector;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.LogicalPortUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp.CustomOperationWSConnector;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomOpDefinitionConfig;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.classification.CharacteristicValue;
import com.sap.nw.lm.aci.engine.base.classification.Characterization;
import com.sap.nw.lm.aci.engine.base.constraint.AbstractConstraint;
import com.sap.nw.lm.aci.engine.base.constraint.ConstraintTypeRegistry;
import com.sap.nw.lm.aci.engine.base.constraint.ConstraintUtil;
import com.sap.nw.lm.aci.engine.base.constraint.types.AbstractConstraintType;
import com.sap.nw.lm.aci.engine.base.customop.CustomOperation;
import com.sap.nw.lm.aci.engine.base.customop.CustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.customop.CustomOperationDefinitionRegistry;
import com.sap.nw.lm.aci.engine.base.customop.CustomOperationRegistry;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationManager;
import com.sap.nw.lm.aci.engine.baseconfig.data.AppsConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.CustomOpNotificationConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.CustomTabConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.EmailNotificationConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.EngineConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.LvmSyncConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.MetricsCollectorConfig;
import com.sap.nw.lm.aci.engine.baseconfig.data.MetricsMappingConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.MetricsSpecConfig;
import com.sap.nw.lm.aci.engine.baseconfig.data.MonitoringConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.SystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.data.WLMConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.exception.BaseConfigurationException;
import com.sap.nw.lm.aci.engine.baseconfig.provisioning.AbstractHAConfig;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.scheduler.api.CronEntry;
import com.sap.scheduler.api.SchedulerTask;
import com.sap.scheduler.runtime.JobParameter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.ChangeIdUtil;
import com.sap.tc.vcm.base.util.IllegitimateChangeIdUsageException;
import com.sap.tc.vcm.base.util.LicenseCheck;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Singleton class which handles the base system configuration.
 */
public final class BaseConfigurator extends AbstractMessageRegistry implements IBaseConfigurator {
    
    /**
     * Compared as a double against whatever number is stored under CONFIG_ENTRY; setConfigVersion
     * writes it only when the stored value is lower.
     */
    private static final double CONFIG_VERSION = 210;
    private static final String CONFIG_ENTRY = "ConfigVersion";

    /**
     * Category, location and log are shared by every instance method for error and trace output;
     * failures in loads and migrations are logged here rather than thrown.
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(BaseConfigurator.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * Must stay volatile for the double-checked locking in getInstance, so that a thread skipping
     * the synchronized block sees a fully constructed object.
     */
    private static volatile BaseConfigurator INSTANCE = null;

    /**
     * 1 * 100 * 60000 = 6,000,000 ms, i.e. 100 minutes; a cached read-only config older than this
     * is reloaded on its next read.
     */
    private static final long CACHED_CONFIG_TTL = 1 * 100 * 60000;

    /**
     * One timestamp per cached section, set when the cache is filled by a read or an update;
     * reloadRegistry sets it to 0, which makes the age larger than the TTL and forces a reload.
     */
    private long appsCfgRefreshTimestamp;
    private long engineCfgRefreshTimestamp;
    private long monitoringCfgRefreshTimestamp;
    private long wlmCfgRefreshTimestamp;
    private long emailCfgRefreshTimestamp;
    private long sysProvCfgRefreshTimestamp;
    private long customOpCfgRefreshTimestamp;
    private long customTabCfgRefreshTimestamp;
    private long lvmSyncCfgRefreshTimestamp;

    // the cached configs (read only)
    private AppsConfigData cachedAppsCfg;
    /**
     * Each cached object is returned as-is to every read-only caller until its TTL runs out;
     * update methods replace it with the object that was just saved.
     */
    private EngineConfigData cachedEngineCfg;
    private MonitoringConfigData cachedMonitoringCfg;
    private WLMConfigData cachedWlmCfg;
    private EmailNotificationConfigData cachedEmailCfg;
    private SystemProvisioningConfigData cachedSysProvCfg;
    private CustomOpNotificationConfigData cachedCustomOpCfg;
    private CustomTabConfigData cachedCustomTabCfg;
    private LvmSyncConfigData cachedLvmSyncCfg;

    // Config class name
    private static final String CONFIG_CLASS_NAME = "CONFIG_CLASS_NAME";    

    /**
     * Lazily creates the single instance; the null check is repeated inside the class lock so two
     * racing threads cannot both construct it. The method is package-private, so only code in this
     * package obtains it this way.
     */
    static IBaseConfigurator getInstance() {
        if (INSTANCE == null) {
            synchronized (BaseConfigurator.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BaseConfigurator();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Passes the base-config event id and captions to the message-registry superclass, whose
     * createMapMessage, propagateUpdate and reloadRegistry hooks this class uses to keep nodes'
     * caches in step.
     */
    private BaseConfigurator() {
        super(MessageFactory.CONFIG_EVENT_BASE_CONFIG, "Base Configuration", "Base Configuration");
    }

    /**
     * Called by updateEngineConfigData before the new config is saved; any scheduler exception
     * propagates and makes that update fail before saveConfigData runs.
     */
    private void publishEngineConfigurationUpdate(IEngineConfigData engCfgData) throws EngineBaseException {

        // Activity scheduler jobs
        scheduleActivityJobs(engCfgData);

        // Landscape scanner job
        scheduleLandscapeScannerJob(engCfgData);
    }

    /**
     * Reschedules the three activity-related jobs in a fixed order: execution, clean-up, then log
     * archiving; an exception in one skips the jobs after it.
     */
    private void scheduleActivityJobs(IEngineConfigData engCfgData) throws EngineBaseException {
        scheduleActivityExecutionJob(engCfgData);
        scheduleActivityCleanUpJob(engCfgData);
        scheduleLogArchivingJob(engCfgData);
    }

    private void scheduleActivityExecutionJob(IEngineConfigData engCfgData) throws EngineBaseException {
        // Schedule the Activity Execution Job with new schedule
        long interval = engCfgData.getWakeupIntervalForProcessManager() * 1000;
        // Re-registers the recurring process executor job under its fixed name with the new
        // period.
        SchedulerUtil.scheduleRecurringTask("LVM_Job_ProcessExecutor", interval, true);
    }

    private void scheduleActivityCleanUpJob(IEngineConfigData engCfgData) throws EngineBaseException {
        // Schedule the Activity Cleaning Job with new schedule
        Integer processCleaningParam = engCfgData.getProcessCleaningParam();
        // The clean-up parameter is passed through unchanged, including a null Integer if the
        // config holds none.
        SchedulerUtil.scheduleEngineCleanJob(processCleaningParam);
    }

    private void scheduleLogArchivingJob(IEngineConfigData engCfgData) throws EngineBaseException {

        // Archiving is scheduled only when both flags are set; clearing either flag lands in the
        // else branch and cancels the task.
        if (engCfgData.getIsEnableLogArchiving() && engCfgData.getIsEnableArchiveLogAutomation()) {
            // cancel the job first
            VCMLogArchivingUtil.cancelArchivingTask();

            // then re-schedule the job
            String criteria = engCfgData.getPeriodicOperationForArchiveLog().toString();

            // Cancelling before scheduling means only the schedule built from the current criteria
            // string remains.
            VCMLogArchivingUtil.scheduleArchivingTask(criteria);
        } else {
            VCMLogArchivingUtil.cancelArchivingTask();
        }
    }

    private void scheduleLandscapeScannerJob(IEngineConfigData engCfgData) throws EngineBaseException {
        // Running watchdog: reschedule with the ping period converted from seconds to ms, e.g. 60
        // becomes 60,000 ms; otherwise every task under that name is cancelled.
        if (engCfgData.isLandscapeWatchDogRunning()) {
            long watchDogInterval = engCfgData.getLandscapeWatchDogPingPeriod() * 1000;
            SchedulerUtil.scheduleRecurringTask("LVM_Job_LandscapeWatchDog", watchDogInterval, true);
        } else {
            SchedulerUtil.cancelAllScheduledTasks("LVM_Job_LandscapeWatchDog");
        }
    }

    private void scheduleSynchronizationJob(ILvmSyncConfigData lvmSyncData) throws EngineBaseException {
        if (lvmSyncData.isSynchronizationActive()) {
            // The stored cron string is parsed into a CronEntry; if that constructor throws, the
            // exception reaches updateLvmSyncConfigData before saveConfigData, so nothing is
            // saved.
            CronEntry cronEntry = new CronEntry(lvmSyncData.getSyncCronEntry());
            // Schedules with no job parameters and exactly one cron entry; an inactive sync
            // cancels all tasks with this job name instead.
            SchedulerUtil.scheduleCronTask("LVM_Job_Synchronization", new JobParameter[0], new CronEntry[] { cronEntry }, true);
        } else {
            SchedulerUtil.cancelAllScheduledTasks("LVM_Job_Synchronization");
        }
    }

    private void publishMonitoringConfigurationUpdate(IMonitoringConfigData monCfgData) throws EngineBaseException {

        // Looks up the currently scheduled monitoring tasks so their hold state can be carried
        // over to the new schedule.
        Collection<SchedulerTask> scheduledMonitoringTasks = SchedulerUtil.getScheduledTasks("LVM_Job_Monitoring");
        boolean onHold = false;
        // The hold flag is copied only when exactly one task exists; with zero or several tasks
        // onHold stays false and the rescheduled task is not held.
        if (scheduledMonitoringTasks.size() == 1) {
            SchedulerTask task = scheduledMonitoringTasks.iterator().next();
            // onHold can only be used if  all states are the same currently
            onHold = task.getTaskStatus().isHold();
        }
        // Monitoring interval is in seconds and converted to ms, e.g. 10 becomes 10,000 ms, and
        // the previous hold state is passed along.
        SchedulerUtil.scheduleRecurringTask("LVM_Job_Monitoring", monCfgData.getMonitoringInterval() * 1000, true, onHold);
    }

    @Override
    public Class<?>[] getConfigDataClasses() {
        // The nine config classes handled by getConfigData, updateConfigData and reloadRegistry; a
        // class added here needs a branch in each of those three methods.
        return new Class<?>[] { AppsConfigData.class, EngineConfigData.class, MonitoringConfigData.class,
                WLMConfigData.class, SystemProvisioningConfigData.class, EmailNotificationConfigData.class,
                CustomOpNotificationConfigData.class, CustomTabConfigData.class, LvmSyncConfigData.class };
    }

    /**
     * Dispatches on exact class equality and returns the editable (freshly loaded, uncached) form
     * so a caller can change it and pass it to updateConfigData; any other class, including a
     * subclass, throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getConfigData(Class<T> cl) throws BaseConfigurationException {
        if (cl.equals(AppsConfigData.class)) { return (T) getAppsEditConfigData(); }
        if (cl.equals(EngineConfigData.class)) { return (T) getEngineEditConfigData(); }
        if (cl.equals(EmailNotificationConfigData.class)) { return (T) getEmailNotificationEditConfigData(); }
        if (cl.equals(MonitoringConfigData.class)) { return (T) getMonitoringEditConfigData(); }
        if (cl.equals(WLMConfigData.class)) { return (T) getWlmEditConfigData(); }
        if (cl.equals(SystemProvisioningConfigData.class)) { return (T) getSystemProvisioningEditConfigData(); }
        if (cl.equals(CustomOpNotificationConfigData.class)) { return (T) getCustomOpNotificationEditConfigData(); }
        if (cl.equals(CustomTabConfigData.class)) { return (T) getCustomTabEditConfigData(); }
        if (cl.equals(LvmSyncConfigData.class)) { return (T) getLvmSyncEditConfigData(); }

        throw new BaseConfigurationException("Unsupported config data class: " + cl.getName());
    }

    /**
     * Generic entry point for saving any of the nine sections: the change id is checked first,
     * then the object is routed by its runtime class to the matching typed update method.
     */
    @Override
    public void updateConfigData(Object cfgObj, String changeId) throws BaseConfigurationException {
        try {
            // An illegitimate change id stops the update before any authorization, scheduling or
            // saving happens; its message is kept in the wrapping exception.
            ChangeIdUtil.checkChangeIdUsage(changeId);
        } catch (IllegitimateChangeIdUsageException e) {
            throw new BaseConfigurationException(e.getMessage(), e);
        }

        // Calling getClass on a null cfgObj throws NullPointerException; exact equality means a
        // subclass of a config class falls through to the unsupported-class exception.
        Class<?> cl = cfgObj.getClass();
        if (cl.equals(AppsConfigData.class)) {
            updateAppsConfigData((AppsConfigData)cfgObj, changeId);
        } else if (cl.equals(EngineConfigData.class)) {
            updateEngineConfigData((EngineConfigData)cfgObj, changeId);
        } else if (cl.equals(EmailNotificationConfigData.class)) {
            updateEmailNotificationConfigData((EmailNotificationConfigData)cfgObj, changeId);
        } else if (cl.equals(MonitoringConfigData.class)) {
            updateMonitoringConfigData((MonitoringConfigData)cfgObj, changeId);
        } else if (cl.equals(WLMConfigData.class)) {
            updateWlmConfigData((WLMConfigData)cfgObj, changeId);
        } else if (cl.equals(SystemProvisioningConfigData.class)) {
            updateSystemProvisioningConfigData((SystemProvisioningConfigData)cfgObj, changeId);
        } else if (cl.equals(CustomOpNotificationConfigData.class)) {
            updateCustomOpNotificationConfigData((CustomOpNotificationConfigData)cfgObj, changeId);
        } else if (cl.equals(CustomTabConfigData.class)) {
            updateCustomTabConfigData((CustomTabConfigData)cfgObj, changeId);
        } else if (cl.equals(LvmSyncConfigData.class)) {
            updateLvmSyncConfigData((LvmSyncConfigData)cfgObj, changeId);
        } else {
            throw new BaseConfigurationException("Unsupported config data class: " + cl.getName());
        }
        
    }
    
    // Apps configurations
    @Override
    public IAppsEditConfigData getDefaultAppsConfigData() {
        // Returns a new object with the class's built-in defaults; nothing is loaded, saved or
        // cached.
        return new AppsConfigData();
    }

    @Override
    public IAppsConfigData getAppsConfigData() {
        // Read-only path: may return the shared cached object.
        return getAppsConfig(true);
    }

    @Override
    public IAppsEditConfigData getAppsEditConfigData() {
        // Editable path: always loads from the store (or falls back to a default) and never
        // touches the cache.
        return getAppsConfig(false);
    }

    /**
     * Shared pattern for every section: a read-only call returns the cache while it exists and is
     * younger than the TTL; otherwise the config is loaded, a failed or empty load is replaced by
     * defaults, and a read-only result becomes the new cache with a fresh timestamp. Example:
     * cached at time 0, a read at 5,999,999 ms hits the cache, at 6,000,000 ms it reloads.
     */
    private AppsConfigData getAppsConfig(boolean readOnly) {
        AppsConfigData appsCfg = null;
        if (readOnly && cachedAppsCfg != null && (System.currentTimeMillis() - appsCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
            return cachedAppsCfg;
        }
        try {
            appsCfg = ConfigDataManager.loadConfigData(AppsConfigData.class);
            // Help-path upgrade runs on every load; its changes stay in the returned object and
            // reach the store only when a caller saves that object.
            upgradeAppsConfig(appsCfg);
        } catch (Exception e) {
            // Any load or upgrade exception is only logged, so callers always get an object,
            // possibly defaults instead of the stored values.
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getAppsConfigData", "Failed to get apps config data", null, e);
        }
        // Null means the load failed or found nothing stored; a default object is used so callers
        // never receive null.
        if (appsCfg == null) {
            // Create default one
            appsCfg = new AppsConfigData();
        }
        // Only read-only loads update the cache; editable copies stay private to their caller.
        if (readOnly) {
            cachedAppsCfg = appsCfg;
            appsCfgRefreshTimestamp = System.currentTimeMillis();
        }
        return appsCfg;
    }

    // Engine configurations
    @Override
    public IEngineEditConfigData getDefaultEngineConfigData() {
        return new EngineConfigData();
    }

    @Override
    public IEngineConfigData getEngineConfigData() {
        return getEngineConfig(true);
    }

    @Override
    public IEngineEditConfigData getEngineEditConfigData() {
        return getEngineConfig(false);
    }

    /**
     * Same load-or-default pattern as the apps config, without an upgrade step, but a read-only
     * refresh also pushes engine values into static settings.
     */
    private EngineConfigData getEngineConfig(boolean readOnly) {
        EngineConfigData engCfg = null;
        if (readOnly && cachedEngineCfg != null && (System.currentTimeMillis() - engineCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
            return cachedEngineCfg;
        }
        try {
            engCfg = ConfigDataManager.loadConfigData(EngineConfigData.class);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getEngineConfigData", "Failed to get engine config data", null, e);
        }
        if (engCfg == null) {
            // Create default one
            engCfg = new EngineConfigData();
        }
        // Only read-only refreshes push engine values into static settings, because
        // propagateEngineConfigChange_LOCAL reads cachedEngineCfg; after another node's update
        // zeroes the timestamp, the next read here reloads and re-applies them.
        if (readOnly) {
            cachedEngineCfg = engCfg;
            engineCfgRefreshTimestamp = System.currentTimeMillis();

            // propagate changes (if any)
            propagateEngineConfigChange_LOCAL();
        }
        return engCfg;
    }
    
	// Custom operation notification configurations
    @Override
    public ICustomOpNotificationEditConfigData getDefaultCustomOpNotificationConfigData() {
        return new CustomOpNotificationConfigData();
    }
    
    @Override
    public ICustomOpNotificationConfigData getCustomOpNotificationConfigData() {
    	return getCustomOpNotificationConfig(true);
    }

    @Override
    public ICustomOpNotificationEditConfigData getCustomOpNotificationEditConfigData() {
    	return getCustomOpNotificationConfig(false);
    }

     /**
      * Same cache, TTL and default fallback pattern for the custom-operation notification section.
      */
     private CustomOpNotificationConfigData getCustomOpNotificationConfig(boolean readOnly) {
    	CustomOpNotificationConfigData customCfg = null;
		if (readOnly && (cachedCustomOpCfg != null) && (System.currentTimeMillis() - customOpCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
    	    return cachedCustomOpCfg;
    	}
    	try {
    		customCfg = ConfigDataManager.loadConfigData(CustomOpNotificationConfigData.class);
    	} catch (Exception e) {
    	    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getCustomOpNotificationConfig", "Failed to get custom operation config data", null, e);
    	}
    	if (customCfg == null) {
    		// Create default one
    		customCfg = new CustomOpNotificationConfigData();
    	}
    	if (readOnly) {
			cachedCustomOpCfg = customCfg;
	    	customOpCfgRefreshTimestamp = System.currentTimeMillis();
    	}
        return customCfg;
    }

    // Custom tab configurations
    @Override
    public ICustomTabConfigData getCustomTabConfigData() {
        return getCustomTabConfig(true);
    }

    @Override
    public ICustomTabEditConfigData getCustomTabEditConfigData() {
        return getCustomTabConfig(false);
    }
    
    /**
     * Same cache, TTL and default fallback pattern for the custom tab section; a failed load
     * yields a default CustomTabConfigData.
     */
    private CustomTabConfigData getCustomTabConfig(boolean readOnly) {
        CustomTabConfigData customTabCfg = null;
		if (readOnly && (cachedCustomTabCfg != null) && (System.currentTimeMillis() - customTabCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
    	    return cachedCustomTabCfg;
    	}
    	try {
    		customTabCfg = ConfigDataManager.loadConfigData(CustomTabConfigData.class);
    	} catch (Exception e) {
    	    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getCustomOpNotificationConfig", "Failed to get custom operation config data", null, e);
    	}
    	if (customTabCfg == null) {
    		// Create default one
    		customTabCfg = new CustomTabConfigData();
    	}
    	if (readOnly) {
			cachedCustomTabCfg = customTabCfg;
	    	customTabCfgRefreshTimestamp = System.currentTimeMillis();
    	}
        return customTabCfg;
    }

	// email notification configurations
    @Override
    public IEmailNotificationEditConfigData getDefaultEmailNotificationConfigData() {
        return new EmailNotificationConfigData();
    }
    
    @Override
    public IEmailNotificationConfigData getEmailNotificationConfigData() {
    	return getEmailNotificationConfig(true);
    }

    @Override
    public IEmailNotificationEditConfigData getEmailNotificationEditConfigData() {
    	return getEmailNotificationConfig(false);
    }

    /**
     * Same cache, TTL and default fallback pattern for the email notification section.
     */
    private EmailNotificationConfigData getEmailNotificationConfig(boolean readOnly) {
    	EmailNotificationConfigData emailCfg = null;
    	if (readOnly && (cachedEmailCfg != null) && (System.currentTimeMillis() - emailCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
    	    return cachedEmailCfg;
    	}
    	try {
    		emailCfg = ConfigDataManager.loadConfigData(EmailNotificationConfigData.class);
    	} catch (Exception e) {
    	    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getEngineConfigData", "Failed to get engine config data", null, e);
    	}
    	if (emailCfg == null) {
    		// Create default one
    		emailCfg = new EmailNotificationConfigData();
    	}
    	if (readOnly) {
			cachedEmailCfg = emailCfg;
	    	emailCfgRefreshTimestamp = System.currentTimeMillis();
    	}
        return emailCfg;
    }


    // Monitoring configurations
    @Override
    public IMonitoringEditConfigData getDefaultMonitoringConfigData() {
        return new MonitoringConfigData();
    }

    @Override
    public IMetricsSpecEditConfig[] getDefaultMetricsSpecConfigData() {
        // Returns the static array itself, not a copy, so writing into it changes what later calls
        // return.
        return MetricsSpecConfig.DEFAULT_METRICS_SPECS;
    }

    @Override
    public IMetricsCollectorEditConfig[] getDefaultMetricsCollectorConfigData() {
        // Same shared static array as the default collectors constant; callers must not write into
        // it.
        return MetricsCollectorConfig.DEFAULT_METRICS_COLLECTOR_CONFIG;
    }

    @Override
    public IMetricsMappingEditConfig[] getDefaultMetricsMappingConfigData() {
        // Same shared static array as the default mappings constant; callers must not write into
        // it.
        return MetricsMappingConfigData.DEFAULT_METRICS_MAPPING;
    }

    public ISystemProvisioningConfigData getDefaultSystemProvisioningConfigData() {
        // Returns a new default object; nothing is loaded, saved or cached.
        return new SystemProvisioningConfigData();
    }

    @Override
    public IMonitoringConfigData getMonitoringConfigData() {
        return getMonitoringConfig(true);
    }

    @Override
    public IMonitoringEditConfigData getMonitoringEditConfigData() {
        return getMonitoringConfig(false);
    }

    @Override
    public ISystemProvisioningEditConfigData getSystemProvisioningConfigData() {
        // Uses the read-only cached path, so the returned object is the same instance later
        // read-only calls get within the TTL.
        return getSystemProvisioningConfig(true);
    }

    @Override
    public ISystemProvisioningEditConfigData getSystemProvisioningEditConfigData() {
        return getSystemProvisioningConfig(false);
    }
    
    /**
     * Unlike the other loaders, only EngineBaseException from the load is caught. The upgrade step
     * may save the config itself through updateSystemProvisioningConfigData, which needs
     * authorization, so an upgrade failure is logged and the unmigrated data is still returned.
     */
    private SystemProvisioningConfigData getSystemProvisioningConfig(boolean readonly) {
        SystemProvisioningConfigData sysProvCfg = null;
        if (readonly && cachedSysProvCfg != null && System.currentTimeMillis() - sysProvCfgRefreshTimestamp < CACHED_CONFIG_TTL) {
            return cachedSysProvCfg;
        }
        
        try {
            sysProvCfg = ConfigDataManager.loadConfigData(SystemProvisioningConfigData.class);
        } catch (EngineBaseException e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getSystemProvisioningConfig", "Failed to get System Provisioning config data", null, e);
        }
        
        try {
            // A null sysProvCfg is accepted here; the upgrade returns at once and the default
            // object is created below.
            upgradeSystemProvisioningConfig(sysProvCfg);
        } catch (BaseConfigurationException e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getSystemProvisioningConfig", "Failed to upgrade System Provisioning config data", null, e);
        }
        
        if (sysProvCfg == null) {
            // create default
            sysProvCfg = new SystemProvisioningConfigData();
        }

        if (readonly) {
            cachedSysProvCfg = sysProvCfg;
            sysProvCfgRefreshTimestamp = System.currentTimeMillis();
        }

        return sysProvCfg;
    }

    /**
     * Same load-or-default pattern; a freshly loaded config also has its metric keys, collector
     * names and mapping sources rewritten by upgradeMonitoringSpecConfig before use.
     */
    private MonitoringConfigData getMonitoringConfig(boolean readOnly) {
        MonitoringConfigData monCfg = null;
        if (readOnly && (cachedMonitoringCfg != null) && (System.currentTimeMillis() - monitoringCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
            return cachedMonitoringCfg;
        }
        try {
            monCfg = ConfigDataManager.loadConfigData(MonitoringConfigData.class);
            // If the upgrade throws, the exception is logged and the loaded object is still used,
            // possibly with some collections not yet replaced.
            upgradeMonitoringSpecConfig(monCfg);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getMonitoringConfigData", "Failed to get monitoring config data", null, e);
        }
        if (monCfg == null) {
            // Create default one
            monCfg = new MonitoringConfigData();
        }
        if(readOnly) {
            cachedMonitoringCfg = monCfg;
            monitoringCfgRefreshTimestamp = System.currentTimeMillis();
        }
        // updateData runs only on freshly loaded or default objects, since a cache hit returns
        // earlier; it also runs on the object just placed in the cache.
        monCfg.updateData();
        return monCfg;
    }

    // WLM configurations
    @Override
    public IWLMEditConfigData getDefaultWlmConfigData() {
        return new WLMConfigData();
    }

    @Override
    public IWLMConfigData getWlmConfigData() {
        return getWLMConfig(true);
    }

    @Override
    public IWLMEditConfigData getWlmEditConfigData() {
        return getWLMConfig(false);
    }

    /**
     * Same cache, TTL and default fallback pattern for the WLM section.
     */
    private WLMConfigData getWLMConfig(boolean readOnly) {
        WLMConfigData wlmCfg = null;
        if (readOnly && (cachedWlmCfg != null) && (System.currentTimeMillis() - wlmCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
            return cachedWlmCfg;
        }

        try {
            wlmCfg = ConfigDataManager.loadConfigData(WLMConfigData.class);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getWLMConfig", "Failed to get wlm config data", null, e);
        }
        if (wlmCfg == null) {
            // Create default one
            wlmCfg = new WLMConfigData();
        }

        if (readOnly) {
            cachedWlmCfg = wlmCfg;
            wlmCfgRefreshTimestamp = System.currentTimeMillis();
        }
        return wlmCfg;
    }

    // LVM synchronization configurations
    @Override
    public ILvmSyncEditConfigData getDefaultLvmSyncConfigData() {
        return new LvmSyncConfigData();
    }

    @Override
    public ILvmSyncConfigData getLvmSyncConfigData() {
        return getLvmSyncConfig(true);
    }

    @Override
    public ILvmSyncEditConfigData getLvmSyncEditConfigData() {
        return getLvmSyncConfig(false);
    }

    /**
     * Same cache, TTL and default fallback pattern for the LVM synchronization section.
     */
    private LvmSyncConfigData getLvmSyncConfig(boolean readOnly) {
        LvmSyncConfigData lvmSyncCfg = null;
        if (readOnly && (cachedLvmSyncCfg != null) && (System.currentTimeMillis() - lvmSyncCfgRefreshTimestamp < CACHED_CONFIG_TTL)) {
            return cachedLvmSyncCfg;
        }

        try {
            lvmSyncCfg = ConfigDataManager.loadConfigData(LvmSyncConfigData.class);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getLvmSyncConfig", "Failed to get LVM synchronization config data", null, e);
        }
        if (lvmSyncCfg == null) {
            // Create default one
            lvmSyncCfg = new LvmSyncConfigData();
        }

        if (readOnly) {
            cachedLvmSyncCfg = lvmSyncCfg;
            lvmSyncCfgRefreshTimestamp = System.currentTimeMillis();
        }
        return lvmSyncCfg;
    }

    // Updates
    @Override
    public synchronized void updateAppsConfigData(IAppsEditConfigData appsCfg, String changeId) throws BaseConfigurationException {
        // Authorization is checked before anything is written; a failure leaves the store and
        // cache untouched.
        validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        // The cast below requires the concrete AppsConfigData class; another implementation would
        // throw after the save, and the exception would be wrapped.
        try {
            // Persist this change into DB
            ConfigDataManager.saveConfigData(appsCfg, changeId);
            
            // Only cache the apps configuration after successful persisting
            cachedAppsCfg = (AppsConfigData) appsCfg;
            appsCfgRefreshTimestamp = System.currentTimeMillis();
            // Broadcasts the class name so that receiving nodes zero their apps timestamp in
            // reloadRegistry.
            sendUpdate(AppsConfigData.class);
        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update apps config data", e);
        }
    }

    @Override
    public synchronized void updateEngineConfigData(IEngineEditConfigData engCfg, String changeId) throws BaseConfigurationException {
        // The default user name must be non-null and not blank after trimming, e.g. "  " is
        // rejected; the password only has to be non-null, so an empty password passes.
        if (engCfg.getHostAgentDefaultUserName() == null || engCfg.getHostAgentDefaultUserName().trim().equalsIgnoreCase("")) {
            throw new BaseConfigurationException("Username argument required for IBaseConfigData is null or empty");
        }
        if (engCfg.getHostAgentDefaultPassword() == null) {
            throw new BaseConfigurationException("Password argument required for IBaseConfigData is null");
        }
        
        // Raises the stored ConfigVersion entry to CONFIG_VERSION if it is lower or missing; a
        // failure aborts the engine update.
        setConfigVersion();
        
        validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        try {
            // The currently stored config is read before saving so the old and new default
            // credentials can be compared below.
            EngineConfigData oldEngCfg = ConfigDataManager.loadConfigData(EngineConfigData.class);
            // Schedule the activity execution, cleanup and landscape scan jobs with new schedule
            publishEngineConfigurationUpdate(engCfg);
            
            // Persist this change into DB
            ConfigDataManager.saveConfigData(engCfg, changeId);
            
            // Change Agent default config. Abort in case of exception.
            if (!oldEngCfg.getHostAgentDefaultUserName().equals(engCfg.getHostAgentDefaultUserName()) ||
                !oldEngCfg.getHostAgentDefaultPassword().equals(engCfg.getHostAgentDefaultPassword())) {
                // When the user name or password changed, every host returned as using the default
                // agent credentials gets its destinations rewritten with the new pair.
                String [] csWithDefaultCredentials = AppConfigUtil.getHostWithDefaultAgentCredentials();
                AppConfigUtil.modifyDestinationsForHosts(null, csWithDefaultCredentials, engCfg.getHostAgentDefaultUserName(), engCfg.getHostAgentDefaultPassword());
            }
            
            // With per-host credentials disallowed, hosts with individual credentials are also
            // switched to the new defaults and flagged as using default credentials.
            if (!engCfg.isAllowConfigurationOfCredentialsIndividuallyPerHostAgent()) {
                // Runs on every engine update while the option is off, not only when the option
                // was just turned off.
                String [] csWithIndividiualCredentials = AppConfigUtil.getHostWithCustomAgentCredentials();
                AppConfigUtil.modifyDestinationsForHosts(null, csWithIndividiualCredentials, engCfg.getHostAgentDefaultUserName(), engCfg.getHostAgentDefaultPassword());
                // If "allow individual setting per host" is deactivated all custom setting should be reset to default.
                AppConfigUtil.setDefaultCredentialsFlag(csWithIndividiualCredentials);
            }

            // Only cache the engine configuration after successful persisting
            cachedEngineCfg = (EngineConfigData) engCfg;
            // Scheduling runs before the save, so if saving throws, the new job schedules stay
            // active while the store and cache keep the old values.
            engineCfgRefreshTimestamp = System.currentTimeMillis();

            // Publish the change of the new configuration
            sendUpdate(EngineConfigData.class);
            
            // propagate changes (if any)
            propagateEngineConfigChange_LOCAL();

        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update engine config data", e);
        }
    }

    @Override
    public synchronized void updateCustomOpNotificationConfigData(ICustomOpNotificationEditConfigData custCfg, String changeId) throws BaseConfigurationException {

        // Guarded by the SETTINGS_ENTERPRISE_LVM permission, not the basic settings permission
        // used by most other sections.
        validateAuthorization(IAuthorizationRequestType.RequestType.SETTINGS_ENTERPRISE_LVM);
        try {
            // Persist this change into DB
            ConfigDataManager.saveConfigData(custCfg, changeId);

            // Only cache the custom operation notification configuration after successful persisting
    		cachedCustomOpCfg = (CustomOpNotificationConfigData) custCfg;
    	    // Cache and timestamp are set only after saveConfigData returned normally.
    	    customOpCfgRefreshTimestamp = System.currentTimeMillis();
            sendUpdate(CustomOpNotificationConfigData.class);
            
        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update custom operation notification config data", e);
        }
    }

    @Override
    public synchronized void updateCustomTabConfigData(ICustomTabEditConfigData custTabCfg, String changeId) throws BaseConfigurationException {
    	// Guarded by the CONFIGURE_CUSTOM_OPERATION permission.
    	validateAuthorization(IAuthorizationRequestType.RequestType.CONFIGURE_CUSTOM_OPERATION);
        try {
			// Persist this change into DB
			ConfigDataManager.saveConfigData(custTabCfg, changeId);

			// Only cache the custom tab configuration after successful persisting
			cachedCustomTabCfg = (CustomTabConfigData) custTabCfg;
			// Timestamp refresh keeps the newly saved object in the cache for a full TTL on this
			// node.
			customTabCfgRefreshTimestamp = System.currentTimeMillis();
            sendUpdate(CustomTabConfigData.class);
            
        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update custom tab config data", e);
        }
    }

    @Override
    public synchronized void updateEmailNotificationConfigData(IEmailNotificationEditConfigData emailCfg, String changeId) throws BaseConfigurationException {
    
    	// Guarded by the basic settings permission, like apps, engine, provisioning, monitoring,
    	// WLM and sync.
    	validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        try {
			// Persist this change into DB
			ConfigDataManager.saveConfigData(emailCfg, changeId);

			// Only cache the email notification configuration after successful persisting
			cachedEmailCfg = (EmailNotificationConfigData) emailCfg;
			// Timestamp refresh keeps the saved email config in the cache for a full TTL on this
			// node.
			emailCfgRefreshTimestamp = System.currentTimeMillis();
            sendUpdate(EmailNotificationConfigData.class);
            
        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update email notification config data", e);
        }
    }

    @Override
    public synchronized void updateSystemProvisioningConfigData(ISystemProvisioningEditConfigData sysProvCfgObj, String changeId)
            throws BaseConfigurationException {

        // Also reached from upgradeSystemProvisioningConfig during a load, so an automatic
        // migration needs the caller to hold this permission to be saved.
        validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        try {

            // Persist this change into DB
            ConfigDataManager.saveConfigData(sysProvCfgObj, changeId);

            // Only cache the system provisioning configuration after successful persisting
            cachedSysProvCfg = (SystemProvisioningConfigData) sysProvCfgObj;
            // Timestamp refresh keeps the saved provisioning config cached for a full TTL on this
            // node.
            sysProvCfgRefreshTimestamp = System.currentTimeMillis();
            sendUpdate(SystemProvisioningConfigData.class);
            
        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update System Provisioning config data", e);
        }
    }

    @Override
    public synchronized void updateMonitoringConfigData(IMonitoringEditConfigData monCfg, String changeId) throws BaseConfigurationException {

        // The monitoring interval must be at least 3 seconds and no greater than each of the three
        // refresh intervals. Example: interval 5 with refreshes 10, 60 and 5 passes, since
        // equality is allowed; interval 11 with an instance refresh of 10 is rejected.
        int srvRefresh = monCfg.getRefreshIntervalForServiceStateDataProvider();
        int csRefresh = monCfg.getRefreshIntervalForPrefetchServiceHostAgentDataProvider();
        int invRefresh = monCfg.getRefreshIntervalForInventoryMonitoring();
        int monitoringInterval = monCfg.getMonitoringInterval();

        // These range checks run before the authorization check and before any scheduling or
        // saving.
        if (monitoringInterval < 3) { throw new BaseConfigurationException("Monitoring interval cannot be less than 3 seconds"); }

        if (monitoringInterval > srvRefresh) { throw new BaseConfigurationException(
                "Monitoring interval cannot be greater than the instance refresh interval"); }

        if (monitoringInterval > csRefresh) { throw new BaseConfigurationException(
                "Monitoring interval cannot be greater than the computer system refresh interval"); }

        if (monitoringInterval > invRefresh) { throw new BaseConfigurationException(
                "Monitoring interval cannot be greater than the inventory refresh interval"); }

        // Authorization is checked only after the values passed validation.
        validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        // updateData is applied to the edited object first, then the monitoring job is
        // rescheduled, then the data is saved; a failing reschedule prevents the save.
        try {
            ((MonitoringConfigData)monCfg).updateData();
            // Reschedule monitoring
            publishMonitoringConfigurationUpdate(monCfg);

            // Persist this change into DB
            ConfigDataManager.saveConfigData(monCfg, changeId);
            
            // Only cache the monitoring configuration after successful persisting
            cachedMonitoringCfg = (MonitoringConfigData) monCfg;
            // Timestamp refresh keeps the saved monitoring config cached for a full TTL on this
            // node.
            monitoringCfgRefreshTimestamp = System.currentTimeMillis();
            sendUpdate(MonitoringConfigData.class);

        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update monitoring config data", e);
        }
    }

    @Override
    public synchronized void updateWlmConfigData(IWLMEditConfigData wlmCfg, String changeId) throws BaseConfigurationException {
        // The per-system automation level must be set; a null value is rejected before
        // authorization.
        WLMSystemConfigAutoLevel autoLevel = wlmCfg.getPerSystemAutomationLevel();

        if (null == autoLevel) {
            throw new BaseConfigurationException("Per system automation level cannot be null or empty");
        }

        validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        try {
            // WLM jobs are rescheduled or cancelled before saving, so a scheduler exception stops
            // the save.
            scheduleWLMJobs(wlmCfg);

            // Persist this change into DB
            ConfigDataManager.saveConfigData(wlmCfg, changeId);
            
            // Only cache the WLM configuration after successful persisting
            cachedWlmCfg = (WLMConfigData) wlmCfg;
            // Broadcasts the class name so other nodes zero their WLM timestamp and reload.
            sendUpdate(WLMConfigData.class);

        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update wlm config data", e);
        }
    }
    
    /**
     * With WLM enabled, both controller jobs are rescheduled from their wake-up intervals in
     * seconds, e.g. 60 becomes 60,000 ms; with WLM disabled, each is cancelled only if tasks under
     * its name exist. The archive manager job is handled separately from the WLM flag.
     */
    private void scheduleWLMJobs(IWLMEditConfigData wlmCfg) throws EngineBaseException {
        if (wlmCfg.isWlmEnabled()) {
            long interval;

            // Schedule the wlm process controller job with new schedule
            interval = wlmCfg.getWakeupIntervalForProcessController() * 1000;
            // Re-registers the process controller job with the new period.
            SchedulerUtil.scheduleRecurringTask("LVM_Job_WLMProcessController", interval, true);

            // Schedule the wlm controller job with new schedule
            interval = wlmCfg.getWakeupIntervalForController() * 1000;
            // Re-registers the controller job with its own, separately configured period.
            SchedulerUtil.scheduleRecurringTask("LVM_Job_WLMController", interval, true);

        } else {

            // Cancelling is skipped when no task exists under the name.
            if (!SchedulerUtil.getScheduledTasks("LVM_Job_WLMProcessController").isEmpty()) {
                // cancel the wlm process controller job
                SchedulerUtil.cancelAllScheduledTasks("LVM_Job_WLMProcessController");
            }

            if (!SchedulerUtil.getScheduledTasks("LVM_Job_WLMController").isEmpty()) {
                // cancel the wlm controller job
                SchedulerUtil.cancelAllScheduledTasks("LVM_Job_WLMController");
            }
        }

        if (wlmCfg.isWLMProposalArchiveEnabled()) {
            // The archive manager is scheduled only when no task exists yet, every 1 * 1000 * 60 *
            // 60 = 3,600,000 ms (one hour); an existing task is left as it is, so saving again
            // does not restart its period.
            if (SchedulerUtil.getScheduledTasks("LVM_Job_WLMProposalArchiveManager").isEmpty()) {
                SchedulerUtil.scheduleRecurringTask("LVM_Job_WLMProposalArchiveManager", 1l * 1000l * 60l * 60l, true);
            }
        } else if (!SchedulerUtil.getScheduledTasks("LVM_Job_WLMProposalArchiveManager").isEmpty()) {
            // Disabling archiving cancels the job only when tasks under that name exist.
            SchedulerUtil.cancelAllScheduledTasks("LVM_Job_WLMProposalArchiveManager");
        }
    }

    @Override
    public synchronized void updateLvmSyncConfigData(ILvmSyncEditConfigData lvmSyncCfg, String changeId)
            throws BaseConfigurationException {
        // Authorization is checked before the sync job is touched.
        validateAuthorization(IAuthorizationRequestType.RequestType.BASICSETTINGS_CONFIGURE);
        try {
            // Schedule the synchronization job and persist this change into DB
            scheduleSynchronizationJob(lvmSyncCfg);
            // Saved only after scheduling succeeded, so a bad cron string leaves the stored config
            // unchanged.
            ConfigDataManager.saveConfigData(lvmSyncCfg, changeId);

            // Only cache the LVM synchronization configuration after successful persisting
            cachedLvmSyncCfg = (LvmSyncConfigData) lvmSyncCfg;
            // Timestamp refresh keeps the saved sync config cached for a full TTL on this node.
            lvmSyncCfgRefreshTimestamp = System.currentTimeMillis();
            sendUpdate(LvmSyncConfigData.class);
        } catch (Exception e) {
            throw new BaseConfigurationException("Failed to update LVM synchronization config data", e);
        }
    }

    /**
     * Converts authorization failures into BaseConfigurationException: an AuthorizationException
     * keeps its localized message, any other exception is wrapped as the cause.
     */
    private void validateAuthorization(IAuthorizationRequestType.RequestType requestType) throws BaseConfigurationException {
        try {
            AuthorizationValidationFacade.validateAuthorization(requestType);
        } catch (AuthorizationException ae) {
            throw new BaseConfigurationException(ae.getLocalizedMessage(), ae);
        } catch (Exception e) {
            throw new BaseConfigurationException(e);
        }
    }
    
    /**
     * A missing or non-numeric entry counts as 0. Example: a stored 200 is replaced by 210, while
     * a stored 210 or higher is left unchanged, so the entry is never lowered.
     */
    private void setConfigVersion() throws BaseConfigurationException {
        try {
            double vOld = 0;
            // The null first argument is passed through unchanged to ConfigurationUtil for both
            // the read and the write.
            Object obj = ConfigurationUtil.getConfigEntry(null, CONFIG_ENTRY);
            if (obj instanceof Number) { 
                vOld = ((Number)obj).doubleValue();
            }
            if (vOld < CONFIG_VERSION) {
                ConfigurationUtil.setConfigEntry(null, CONFIG_ENTRY, new Double(CONFIG_VERSION));
            }
         } catch (Exception e) {
            // Any failure, read or write, aborts the calling engine update with this message.
            throw new BaseConfigurationException("Failed to set configuration version to " + CONFIG_VERSION, e);
        }
    }
    
    /**
     * Performs configuration upgrade for older system versions. Works currently only
     * for host agent configs. In older system versions there was only the concept
     * of the combined hostname + port, not of the host name qualified with the
     * resource, i.e. machine entity. Upgrade procedure creates the machine if
     * necessary and configures host+port as the logical port of this machine.
     * 
     * @param cfgData The configuration.
     * @throws BaseConfigurationException If persisting fails.
     */
    private void upgradeSystemProvisioningConfig(ISystemProvisioningEditConfigData cfgData) throws BaseConfigurationException {
        // safety first
        if (cfgData == null) {
            // A null config, e.g. after a failed load, is left for the caller to replace with
            // defaults.
            return;
        }

        // The |= operator evaluates the migration call for every config even after one returned
        // true, so all entries are migrated in one pass.
        boolean migrationPerformed = false;
        
        // DNS, NIS name and NIS user editors are the three host-agent config lists checked; each
        // is skipped when the MiscUtil.notNullAndEmpty guard is false.
        Collection<INameServiceEditConfig> dnsManagerEditConfigs = cfgData.getDNSManagerEditConfigs();
        Collection<INISNameEditConfig> nisNameManagerEditConfigs = cfgData.getNISNameManagerEditConfigs();
        Collection<INISUserEditConfig> nisUserManagerEditConfigs = cfgData.getNISUserManagerEditConfigs();
        
        if (MiscUtil.notNullAndEmpty(dnsManagerEditConfigs)) {
            for (INameServiceEditConfig config : dnsManagerEditConfigs) {
                migrationPerformed |= migrateHostAgentConfigIfNecessary(config, config.getName());
            }
        }
        if (MiscUtil.notNullAndEmpty(nisNameManagerEditConfigs)) {
            for (INISNameEditConfig config : nisNameManagerEditConfigs) {
                migrationPerformed |= migrateHostAgentConfigIfNecessary(config, config.getName());
            }
        }
        if (MiscUtil.notNullAndEmpty(nisUserManagerEditConfigs)) {
            for (INISUserEditConfig config : nisUserManagerEditConfigs) {
                migrationPerformed |= migrateHostAgentConfigIfNecessary(config, config.getName());
            }
        }
        
        if (migrationPerformed) {
            // Saves the migrated config through the normal update path with an internal change id;
            // that path checks authorization and re-enters the synchronized update method, and its
            // exception reaches getSystemProvisioningConfig, which logs it.
            updateSystemProvisioningConfigData(cfgData, ChangeIdUtil.getInternalChangeId("AUTOMATIC_MIGRATION_INFRASTRUCTURE"));
            // reload classification
            try {
                // The classification registry is reloaded because migration may have added pool
                // values and host characterizations; a failure here is only traced.
                BaseClassificationRegistry.getInstance().propagateUpdate(true);
            } catch (Exception e) {
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "upgradeSystemProvisioningConfig()", "failed to update classification registry.", null,
                        e);
            }
        }
    }

    /**
     * A config needs migration when it has a legacy hostname and an empty host. The cast requires
     * an AbstractHAConfig. Missing host resources are created with a logical port and put into the
     * "Unassigned" pool, and the config itself is then migrated to the stripped hostname. The
     * return value reports that migration was needed, not that resource creation succeeded.
     */
    private boolean migrateHostAgentConfigIfNecessary(IHostAgentConfig cfg, String name) {
        AbstractHAConfig config = (AbstractHAConfig)cfg;
        boolean needsMigration = config.getHostname() != null && MiscUtil.nullOrEmpty(config.getHost());
        if (needsMigration) {
            // Strips the optional "detect@" prefix, e.g. "detect@hostA" becomes "hostA".
            String hostname = getHAHostname(config.getHostname());
            try {
                IDBConfigAdapter dbConfigAdapter = DBConfigAdapter.getInstance();
                // An existing resource is reused as-is; only the config is rewritten below.
                if (!dbConfigAdapter.existsResource(hostname)) {
                    // Each migrated config gets its own change id built from its name.
                    String changeId = ChangeIdUtil.getInternalChangeId("AUTOMATIC_MIGRATION_" + name);
                    // create machine
                    dbConfigAdapter.createResourceBasicData(hostname, changeId);
                    // configure logical port
                    IConnectionData cData = new ConnectionDataImpl(hostname, config.getHaProt(), hostname, config.getHaPort(), config.getSapadm(), config.getSapadmpasswd(), null, null);
                    // The logical port is built from the config's protocol, port and agent
                    // credentials with the stripped hostname as both host entries.
                    LogicalPortUtil.createOrUpdateLogicalPortForComputerSystem(cData);
                    
                    // classify new host in unassigned pool
                    String poolName = "Unassigned";
                    BaseClassificationRegistry classRegistry = BaseClassificationRegistry.getInstance();
                    // The pool value is looked up by caption; if none exists a new one is added
                    // under the same change id, so later migrations in the same pass find and
                    // reuse it.
                    ICharacteristicValue pool = classRegistry.getCharacteristicValueByCaption(ICharacteristic.CHARACTERISTIC_ID_POOL, poolName);
                    if (pool == null) {
                        pool = new CharacteristicValue(ICharacteristic.CHARACTERISTIC_ID_POOL, "Unassigned",
                                "Unassigned migration");
                        classRegistry.addCharacteristicValue(pool, changeId);
                    }
                    // Links the new computer-system entry named by the hostname to the pool value.
                    Characterization characterization = new Characterization(ICharacterization.OBJECT_TYPE_COMPUTER_SYSTEM, hostname, pool);
                    classRegistry.addCharacterization(characterization, changeId);
                }
            } catch (Exception e) {
                // Creation failures are only traced; execution continues and the config is still
                // migrated, so the host may need manual setup as the message says.
                String msg = "failed to check existence of / create host '" + hostname + "' for migration of user manager / name server '" + name + "'! Configure host manually.";
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "migrateHostAgentConfigIfNecessary()", msg, null, e);
            }
            // modify config
            config.migrateConfig(hostname);
        }
        return needsMigration;
    }

    /**
     * Returns the hostname without the "detect@" prefix; null, empty, or unprefixed values are
     * returned unchanged.
     */
    private String getHAHostname(String hostname) {
        final String DETECT = "detect@";
        if (MiscUtil.notNullAndEmpty(hostname)) {
            if (hostname.startsWith(DETECT)) {
                return hostname.substring(DETECT.length());
            }
        }
        return hostname;
    }
    
    
    /**
     * Checks the apps URLs for release strings corresponding to older releases
     * and replaces them with the current release. Must be enhanced if URL format changes!
     * @param cfgData The apps configuration to upgrade.
     */
    private void upgradeAppsConfig(IAppsEditConfigData cfgData) {
        // Both help paths are checked against the old release string "20" and replaced by the
        // current-release path constants when they match.
        String entPath = cfgData.getHelpPathEnt();
        String stdPath = cfgData.getHelpPathStd();

        if (isHelpPathMigrationNeeded(entPath, "20", true)) {
            entPath = "http://help.sap.com/saphelp_lvment21/helpdata";
        }

        if (isHelpPathMigrationNeeded(stdPath, "20", false)) {
            stdPath = "http://help.sap.com/saphelp_lvmstd21/helpdata";
        }
        
        // The setters are called even when nothing matched, writing back the unchanged values.
        cfgData.setHelpPathEnt(entPath);
        cfgData.setHelpPathStd(stdPath);
    }

    /**
     * @param currentPath The current path its form is checked.
     * @param oldRelString The old release. Maybe "20" for "2.0".
     * @param enterprise Whether the enterprise edition path is checked.
     * @return whether a migration is necessary, i.e., it matches the respective current path.
     */
    protected static boolean isHelpPathMigrationNeeded(String currentPath, String oldRelString, boolean enterprise) {
        // Null path or release string means no migration.
        if (currentPath == null || oldRelString == null) {
            return false;
        }

        // The edition token picks which path family is matched, "ent" or "std".
        String edition = enterprise ? "ent" : "std";
        // Pattern.matches needs the whole string to match, so a path with an extra trailing slash
        // or another scheme is not migrated; the "raw/" segment is optional.
        String pattern = "http:\\/\\/help\\.sap\\.com\\/(raw\\/)?saphelp_lvm" + edition + oldRelString + "\\/helpdata";
        return Pattern.matches(pattern, currentPath);
    }

    /**
     * Rebuilds the metric specs, collectors and mappings as new objects with renamed keys, names
     * and sources while keeping every other field. Because it runs on every load, the renaming
     * must be repeatable: the replacement texts do not contain the searched texts, so a second run
     * changes nothing.
     */
    private void upgradeMonitoringSpecConfig(IMonitoringEditConfigData mecd) throws BaseConfigurationException
    {
        // migrate metrics specs
        {
            Collection<IMetricsSpecConfig> msList = mecd.getMetricsSpecs();
            // The new list is sized to the old one since each old spec yields exactly one new
            // spec.
            Collection<IMetricsSpecConfig> newSpecList = new ArrayList<IMetricsSpecConfig>(msList.size());
            for(IMetricsSpecConfig msc :msList){
                // String.replace is literal, case-sensitive and replaces every occurrence, e.g.
                // "serviceCpu" becomes "instanceCpu" and "resourceMem" becomes "hostMem";
                // "Service" with a capital letter is not changed.
                String newKey = msc.getKey().replace("service", "instance").replace("resource", "host");
                IMetricsSpecConfig newSpecCfg = mecd.createNewMetricsSpec(msc.getId(), newKey, msc.getDescription(), msc.getUnit(), msc.getAggregation(), msc.getFrequency(), msc.isDiscrete());
                newSpecList.add(newSpecCfg);
            }
            // migrate Metric collectors
            Collection<IMetricsCollectorConfig> mColList =  mecd.getMetricsCollectors();
            Collection<IMetricsCollectorConfig> newMetricColList = new ArrayList<IMetricsCollectorConfig>(mColList.size());
            for(IMetricsCollectorConfig mCol : mColList) {
                // Collector names get the same two replacements as spec keys.
                String colName = mCol.getName().replace("service", "instance").replace("resource", "host");
                IMetricsCollectorConfig  newCol = mecd.createNewMetricsCollector(mCol.getId(), colName, mCol.getDescription(), mCol.getImplName(), mCol.getTargets(), mCol.isActive() );
                newMetricColList.add(newCol);
            }
            // migrate Metric mappings
            Collection<IMetricsMappingConfig> mMappingList = mecd.getMetricsMappings();
            Collection<IMetricsMappingConfig> newMetricMappingList = new ArrayList<IMetricsMappingConfig>(mMappingList.size());
            for(IMetricsMappingConfig mMapping : mMappingList) {
                // Mapping sources have "R3Instances" replaced by "R3Services"; ids, multiplier and
                // flags are copied.
                String mapSource = mMapping.getSource().replace("R3Instances", "R3Services");
                // The mapping id is cast to short to match createNewMetricsMapping's parameter.
                IMetricsMappingConfig newMapping = mecd.createNewMetricsMapping((short) mMapping.getId(), mMapping.getCollectorId(), mMapping.getSpecId(), mapSource, mMapping.getMultiplier(), mMapping.isActive(), mMapping.isPersisted());
                newMetricMappingList.add(newMapping);
            }
            // The three collections are replaced only after all loops finished, so an exception in
            // any loop leaves the original collections in place.
            mecd.setMetricsCollectors(newMetricColList);
            mecd.setMetricsSpecs(newSpecList);
            mecd.setMetricsMappings(newMetricMappingList);
        }
    }

    /**
     * Constraint type used for the built-in link conditions: static nature, all comparison
     * operators allowed, string values, and the service validate parameter. The domain and
     * attribute name given to the constructor identify which property each constraint tests.
     */
    private static class DBServiceConstraintType extends AbstractConstraintType {
        protected DBServiceConstraintType(String domain, String name) {
            super(domain, name, IConstraintType.Nature.STATIC, IConstraintType.ComparisonOperator.values());
        }

        @Override
        public IConstraint createNewConstraint(String value, IConstraintType.ComparisonOperator operator) {
            // Each constraint keeps its value, this type and the operator chosen by the caller.
            return new DBServiceConstraint(value, this, operator);
        }

        @Override
        public Collection<IConstraintType.TranslatableValue> getSetValues() throws EngineException {
            // No enumerated value set is offered for these constraints; callers receive null.
            return null;
        }

        @Override
        public IConstraintType.ValidateParameter getValidateParameter() {
            return IConstraintType.ValidateParameter.PARAM_SERVICE;
        }

        @Override
        public IConstraintType.ValueType getValueType() {
            return IConstraintType.ValueType.VALUE_TYPE_STRING;
        }
    }

    /**
     * Plain holder of value, type and operator for a DBServiceConstraintType; it is used only as
     * part of stored link condition trees.
     */
    private static class DBServiceConstraint extends AbstractConstraint {
        public DBServiceConstraint(String value, IConstraintType contraintType, IConstraintType.ComparisonOperator comparisonOperator) {
            super(value, contraintType, comparisonOperator);
        }

        /**
         * Not evaluated; always returns null.
         */
        @Override
        public IConstraintCheckResult checkValidity(Object arg) throws EngineException {
            return null;
        }
    }

    /**
     * Builds the built-in link operations: constraint trees first, then one definition and one
     * hook per link for services and hosts, all saved with a single internal change id. Build or
     * save failures throw; the registry refresh afterwards is best-effort and only traced on
     * failure.
     */
    @Override
    public synchronized void createDefaultCustomLinks() throws BaseConfigurationException {

        try {
            // One change id covers all four writes below.
            String changeId = ChangeIdUtil.getInternalChangeId("CreateDefaultCustomLinks");

            Collection<ICustomCommonOpConfig> srvCustomLinks = new ArrayList<ICustomCommonOpConfig>();
            Collection<ICustomCommonOpConfig> resCustomLinks = new ArrayList<ICustomCommonOpConfig>();
            Collection<ICustomOpDefinitionConfig> srvDefs = new ArrayList<ICustomOpDefinitionConfig>();
            Collection<ICustomOpDefinitionConfig> resDefs = new ArrayList<ICustomOpDefinitionConfig>();

            IConstraintTypeRegistry ctReg = ConstraintTypeRegistry.getInstance();
            // Registering the common constraint types is needed before the AND/OR helpers, because
            // they look up the "common" container types in this registry.
            ConstraintUtil.registerAllCommonConstraintTypes(ctReg, true);

            // create constraints
            IConstraint stateNotInitial = createServiceConstraint("state", "notPrepared", IConstraintType.ComparisonOperator.NOT_EQUAL);
            // Leaf conditions compare one service attribute against a fixed value with the given
            // operator.
            IConstraint stateNotPartPrep = createServiceConstraint("state", "preparationIntermediate", IConstraintType.ComparisonOperator.NOT_EQUAL);
            IConstraint stateIntermediate = createServiceConstraint("state", "yellow", IConstraintType.ComparisonOperator.EQUAL);
            IConstraint stateRunning = createServiceConstraint("state", "running", IConstraintType.ComparisonOperator.EQUAL);
            // OR container: running or intermediate state, reused by several link conditions.
            IConstraint stateRunningOrYellow = createOrConstraint(ctReg, stateIntermediate, stateRunning);

            IConstraint srvClassInstance = createServiceConstraint("class", "Instance", IConstraintType.ComparisonOperator.EQUAL);

            IConstraint srvTypeDI = createServiceConstraint("serviceType", "Instance_Application_Server", IConstraintType.ComparisonOperator.EQUAL);
            IConstraint srvTypeCI = createServiceConstraint("serviceType", "Instance_Central_Application_Server", IConstraintType.ComparisonOperator.EQUAL);
            // The value "msg*" is stored as given with the EQUAL operator.
            IConstraint msgProcess = createServiceConstraint("hasProcess", "msg*", IConstraintType.ComparisonOperator.EQUAL);
            createServiceConstraint("serviceType", "Instance_SCS", IConstraintType.ComparisonOperator.EQUAL);

            IConstraint subTypeJava = createServiceConstraint("subType", "J2EE", IConstraintType.ComparisonOperator.EQUAL);
            IConstraint typeCIorDI = createOrConstraint(ctReg, srvTypeCI, srvTypeDI);

            IConstraint subTypeABAP = createServiceConstraint("subType", "ABAP", IConstraintType.ComparisonOperator.EQUAL);
            IConstraint subTypeShared = createServiceConstraint("subType", "Shared", IConstraintType.ComparisonOperator.EQUAL);

            IConstraint hasDiagAgent = createServiceConstraint("hasDiagAgent", Boolean.TRUE.toString(), IConstraintType.ComparisonOperator.EQUAL);

            IConstraint isCopyEnabled = createServiceConstraint("sysEnableCopy", Boolean.TRUE.toString(), IConstraintType.ComparisonOperator.EQUAL);
            IConstraint isCopiedSystem = createServiceConstraint("provType", "COPY", IConstraintType.ComparisonOperator.EQUAL);

            // Uses the "commonResourceService" domain so the same OS condition applies in service
            // and host context.
            IConstraint isOSWindows = createServiceResourceConstraint("osType", OpSysInfo.OpSysCategory.WINDOWS_NT.toString(), IConstraintType.ComparisonOperator.EQUAL);
            
            // Compared with GREATER_OR_EQUAL against the fixed release value, combined below with
            // the database type in hdbCockpitConst.
            IConstraint systemReleaseHanaCockpit = createServiceConstraint("systemRelease", "100090000000000000", IConstraintType.ComparisonOperator.GREATER_OR_EQUAL);
            IConstraint dbTypeHana = createServiceConstraint("databaseType", "HDB", IConstraintType.ComparisonOperator.EQUAL);

            // The composite conditions combine leaves, e.g. javaAppConst = AND(running or yellow,
            // central or dialog instance type, J2EE or Shared subtype).
            IConstraint sapMcStateConst = createOrConstraint(ctReg, stateNotInitial, stateNotPartPrep);
            IConstraint sapMcConst = createAndConstraint(ctReg, srvClassInstance, sapMcStateConst);
            IConstraint sapDiagMcConst = createAndConstraint(ctReg, sapMcStateConst, hasDiagAgent);
            IConstraint typeJava = createOrConstraint(ctReg, subTypeJava, subTypeShared);
            // The same OR nodes are shared as children by several composite trees.
            IConstraint javaAppConst = createAndConstraint(ctReg, stateRunningOrYellow, typeCIorDI, typeJava);

            IConstraint msgSrvTypeConst = msgProcess;
            // Message server link condition: running or yellow state AND the process pattern leaf.
            IConstraint msgSrvConst = createAndConstraint(ctReg, stateRunningOrYellow, msgSrvTypeConst);

            IConstraint typeABAP = createOrConstraint(ctReg, subTypeABAP, subTypeShared);
            // ABAP link condition mirrors the Java one with the ABAP or Shared subtype.
            IConstraint ababAppConst = createAndConstraint(ctReg, stateRunningOrYellow, typeCIorDI, typeABAP);

            // Both copy-related conditions add one extra leaf to the ABAP application condition.
            IConstraint stc01AppConst = createAndConstraint(ctReg, isCopyEnabled, stateRunningOrYellow, typeCIorDI, typeABAP);
            IConstraint stc02AppConst = createAndConstraint(ctReg, isCopiedSystem, stateRunningOrYellow, typeCIorDI, typeABAP);

            // A single-child AND container wraps the OS check for the host link.
            IConstraint rdpConst = createAndConstraint(ctReg, isOSWindows);
            IConstraint rdpSrvConst = createAndConstraint(ctReg, stateNotInitial, isOSWindows);
            // Release AND database type must both hold for this link.
            IConstraint hdbCockpitConst = createAndConstraint(ctReg, systemReleaseHanaCockpit, dbTypeHana);

            // create resource links
            addResourceCustomLink(resDefs, resCustomLinks, rdpConst, "Remote Desktop", "/lvm/rdp?host=<hostPhys>");

            // create service links
            addServiceCustomLink(srvDefs, srvCustomLinks, ababAppConst, "SAP Logon", SAPGuiHelper.getSAPGuiTemplateURL(null));
            // URL templates carry angle-bracket placeholders such as <hostCom> and <instanceno>;
            // they are stored as the operation target exactly as written.
            addServiceCustomLink(srvDefs, srvCustomLinks, sapMcConst, "SAP MC", "<instanceAgentUrl>");
            addServiceCustomLink(srvDefs, srvCustomLinks, javaAppConst, "NWA", "http://<hostCom>:5<instanceno>00/nwa");
            addServiceCustomLink(srvDefs, srvCustomLinks, msgSrvConst, "Message Server", "http://<hostCom>:81<instanceno>/msgserver");
            addServiceCustomLink(srvDefs, srvCustomLinks, rdpSrvConst, "Remote Desktop", "/lvm/rdp?host=<hostCom>");
	    addServiceCustomLink(srvDefs, srvCustomLinks, sapDiagMcConst, "Diagnostic Agent SAP MC", "http://<hostCom>:5<smd_instanceno>13/sapmc/sapmc.html?SID=<smd_sid>&NR=<smd_instanceno>&HOST=<hostCom>");
	    addServiceCustomLink(srvDefs, srvCustomLinks, hdbCockpitConst, "HANA Cockpit", "http://<hostCom>:80<instanceno>/sap/hana/admin/cockpit");

            // The two additional links are added only with an enterprise license, so their index
            // numbers follow the unconditional ones.
            if (LicenseCheck.hasEnterpriseLicense()) {
                addServiceCustomLink(srvDefs, srvCustomLinks, stc01AppConst, "PCA Design Time", SAPGuiHelper.getSAPGuiTemplateURL("stc01"));
                addServiceCustomLink(srvDefs, srvCustomLinks, stc02AppConst, "PCA Run Time", SAPGuiHelper.getSAPGuiTemplateURL("stc02"));
            }
            // The two converters turn the collected definitions and hooks into the form
            // DBConfigAdapter writes.
            CustomOperationDefinitionConverter defConverter = new CustomOperationDefinitionConverter();
            CustomOpHookConverter converter = new CustomOpHookConverter();
            // Service definitions are written before the hooks that refer to them; host entries
            // follow in the same order.
            DBConfigAdapter.getInstance().updateCustomOpDefinitions(defConverter, srvDefs, changeId);
            DBConfigAdapter.getInstance().updateCustomOpHooks(converter, srvCustomLinks, changeId);

            DBConfigAdapter.getInstance().updateCustomOpDefinitions(defConverter, resDefs, changeId);
            DBConfigAdapter.getInstance().updateCustomOpHooks(converter, resCustomLinks, changeId);

        } catch (Exception e) {
            throw new BaseConfigurationException("An error occured creating the default custom links.", e);
        }

        // force recreate of registry
        try {
            // Both registries are refreshed with the force flag so the newly written links become
            // visible.
            CustomOperationDefinitionRegistry.getInstance().refreshRegistry(true);
            CustomOperationRegistry.getInstance().refreshRegistry(true);
        } catch (Exception e) {
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "createDefaultCustomLinks()", "failed to refresh custom op registry", null, e);
        }

    }

    /**
     * A new constraint type instance is created per call in the "service" domain.
     */
    private static IConstraint createServiceConstraint(String name, String value, IConstraintType.ComparisonOperator operator) {
        return new DBServiceConstraintType("service", name).createNewConstraint(value, operator);
    }

    /**
     * Same as createServiceConstraint but in the "commonResourceService" domain.
     */
    private static IConstraint createServiceResourceConstraint(String name, String value, IConstraintType.ComparisonOperator operator) {
        return new DBServiceConstraintType("commonResourceService", name).createNewConstraint(value, operator);
    }

    /**
     * Creates a link definition and the hook that shows it on services, both non-internal,
     * executed synchronously without locks and guarded by the SAFE_CUSTOM_OPS permission group.
     * The index is the list size plus one, so the first link gets 1 and the n-th gets n in
     * insertion order.
     */
    private void addServiceCustomLink(Collection<ICustomOpDefinitionConfig> defs, Collection<ICustomCommonOpConfig> links,
            IConstraint constr, String name, String url) {

        // The operation id is the caption with the "instance " prefix, so two service links with
        // the same caption would share an id.
        String opId = "instance " + name;
        CustomOperationDefinition def = new CustomOperationDefinition(opId);
        def.setCaption(name);
        def.setOperationTarget(url);
        def.setOperationEntityTypes(ICustomOpDefinitionConfig.OperationEntityType.SERVICE_OP);
        def.setOperationExecutionType(ICustomOperationDefinition.OperationExecutionType.LINK);
        def.setInternal(false);

        // Hooks are grouped under the fixed built-in service links group name.
        CustomOperation op = new CustomOperation("BUILT_IN_CUSTOM_LINKS_SERVICE", opId);
        op.setCaption(name);
        op.setEntityType(ICustomCommonOpConfig.EntityType.SERVICE);
        op.setOperationDefinition(def);
        op.setUseLocks(false);
        op.setExecSync(true);
        op.setInternal(false);
        op.setRootConstraint(constr);
        op.setOperationPermission(IPermissions.GroupPermissions.SAFE_CUSTOM_OPS.toString());
        // Index is taken before adding, so it counts this link itself.
        op.setIndex(links.size() + 1);

        defs.add(def);
        links.add(op);
    }

    /**
     * Host counterpart of addServiceCustomLink: the id prefix "resouce " and the RESOURCE entity
     * types keep it apart from a service link with the same caption, such as the two remote
     * desktop links.
     */
    private void addResourceCustomLink(Collection<ICustomOpDefinitionConfig> defs,
            Collection<ICustomCommonOpConfig> links, IConstraint constr, String name, String url) {

        String opId = "resouce " + name;
        CustomOperationDefinition def = new CustomOperationDefinition(opId);
        def.setCaption(name);
        def.setOperationTarget(url);
        def.setOperationEntityTypes(ICustomOpDefinitionConfig.OperationEntityType.RESOURCE_OP);
        def.setOperationExecutionType(ICustomOperationDefinition.OperationExecutionType.LINK);
        def.setInternal(false);

        // Hooks are grouped under the fixed built-in resource links group name.
        CustomOperation op = new CustomOperation("BUILT_IN_CUSTOM_LINKS_RESOURCE", opId);
        op.setCaption(name);
        op.setEntityType(ICustomCommonOpConfig.EntityType.RESOURCE);
        op.setOperationDefinition(def);
        op.setUseLocks(false);
        op.setExecSync(true);
        op.setInternal(false);
        op.setRootConstraint(constr);
        op.setOperationPermission(IPermissions.GroupPermissions.SAFE_CUSTOM_OPS.toString());
        op.setIndex(links.size() + 1);

        defs.add(def);
        links.add(op);
    }

    /**
     * Creates a "common" AND container with value "true" and EQUAL and adds the children in
     * argument order; with no children the container stays empty.
     */
    private static IConstraint createAndConstraint(IConstraintTypeRegistry ctReg, IConstraint ... children) {
        IConstraint andCt = ctReg.getConstraintType("common", "andContainer").createNewConstraint("true", IConstraintType.ComparisonOperator.EQUAL);
        for(IConstraint ict : children){
            andCt.addChildConstraint(ict);
        }
        return andCt;
    }

    /**
     * Creates a "common" OR container the same way; children are added in argument order.
     */
    private static IConstraint createOrConstraint(IConstraintTypeRegistry ctReg, IConstraint ... children) {
        IConstraint orCt = ctReg.getConstraintType("common", "orContainer").createNewConstraint("true", IConstraintType.ComparisonOperator.EQUAL);
        for(IConstraint ict : children){
            orCt.addChildConstraint(ict);
        }
        return orCt;
    }
    
    /**
     * Handles another node's update broadcast: the class name in the message selects which
     * timestamp is set to 0, forcing the next read-only getter to reload. The cached object itself
     * stays until then. A missing, unknown or unloadable class name ends in an EngineException.
     */
    @Override
    protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
        try {
            // Class.forName throws for a name that cannot be loaded; the catch below wraps it.
            Class<?> cl = Class.forName(mapMessage.getString(CONFIG_CLASS_NAME));
            if (cl.equals(AppsConfigData.class)) {
                appsCfgRefreshTimestamp = 0;
            } else if (cl.equals(EngineConfigData.class)) {
                engineCfgRefreshTimestamp = 0;
            } else if (cl.equals(EmailNotificationConfigData.class)) {
                emailCfgRefreshTimestamp = 0;
            } else if (cl.equals(MonitoringConfigData.class)) {
                monitoringCfgRefreshTimestamp = 0;
            } else if (cl.equals(WLMConfigData.class)) {
                wlmCfgRefreshTimestamp = 0;
            } else if (cl.equals(SystemProvisioningConfigData.class)) {
                 sysProvCfgRefreshTimestamp = 0;   
            } else if (cl.equals(CustomOpNotificationConfigData.class)) {
                customOpCfgRefreshTimestamp =0;
            } else if (cl.equals(CustomTabConfigData.class)) {
                customTabCfgRefreshTimestamp =0;
            } else if (cl.equals(LvmSyncConfigData.class)) {
                lvmSyncCfgRefreshTimestamp =0;
            } else {
                // Thrown inside the try, so it is also rewrapped as EngineException by the catch
                // below.
                throw new EngineBaseException("unknown config data class: " + cl.getName());
            }
        } catch (Exception e) {
            throw new EngineException("failed to reload base config registry", e);
        }
    }

    /**
     * Publishes the config class name under CONFIG_CLASS_NAME, the key reloadRegistry reads back
     * on receiving nodes.
     */
    private void sendUpdate(Class<?> configClass) throws EngineException {
        IMapMessage mapMessage = createMapMessage();
        mapMessage.setString(CONFIG_CLASS_NAME, configClass.getName());
        // Exceptions from propagation reach the update method's catch after the data was saved and
        // cached.
        propagateUpdate(false, true, mapMessage);
    }

    /**
     * Copies engine settings from cachedEngineCfg into static switches, so it must run after the
     * cache is filled; both callers set the cache first. Covered are certificate handling for the
     * three connectors, change-id mode, servlet token checks and both authorization restriction
     * modes.
     */
    private void propagateEngineConfigChange_LOCAL() {
        // set config values of global static variables

        // ignore not trusted server cert
        HostAgentConnector.setIgnoreServerCertificateHA_ONLY_TO_BE_CALLED_BY_BASECONFIG(cachedEngineCfg.isIgnoreSSLServerCertForHA());
        InstanceAgentConnector.setIgnoreServerCertificateIA_ONLY_TO_BE_CALLED_BY_BASECONFIG(cachedEngineCfg.isIgnoreSSLServerCertForIA());
        CustomOperationWSConnector.setIgnoreServerCertificateWS_ONLY_TO_BE_CALLED_BY_BASECONFIG(cachedEngineCfg.isIgnoreSSLServerCertForCustomWebservice());

        // Change ID related configuration
        ChangeIdUtil.ChangeIdMode changeIdMode = ChangeIdUtil.ChangeIdMode.DISABLED;
        // Change ids default to DISABLED; when enabled, the mandatory flag picks MANDATORY over
        // OPTIONAL.
        if(cachedEngineCfg.isChangeIdEnabled()){
            changeIdMode = cachedEngineCfg.isChangeIdMandatory()
                ? ChangeIdUtil.ChangeIdMode.MANDATORY : ChangeIdUtil.ChangeIdMode.OPTIONAL;
        }
        // The chosen mode is applied globally through ChangeIdUtil.
        ChangeIdUtil.setChangeIdMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(changeIdMode);

        // enable/disable security token in engine servlets
        ServletHelper.setEnableSecurityTokenValidationONLY_TO_BE_CALLED_BY_BASECONFIG(cachedEngineCfg.isServletSecurityTokenEnabled());

        // Update of restriction modes in authorization manager
        AuthorizationManager.setRestrictiveContentMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(cachedEngineCfg.isContentRestrictionModeEnabled());
        // Content and view restriction modes are set independently from their own flags.
        AuthorizationManager.setRestrictiveViewMode_ONLY_TO_BE_CALLED_BY_BASECONFIG(cachedEngineCfg.isViewRestrictionModeEnabled());
    }

}
