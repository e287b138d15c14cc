package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.tc.vcm.persistence.types.WLMProposalArchiveCycle;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigSvcType;
import com.sap.tc.vcm.persistence.types.WLMVMStandbyPoolEnablementLevel;

/**
 * LM WLM configuration getter data interface.
 * This interface provide access to all WLM configuration
 */
public interface IWLMConfigData extends IConfigData {

    // default value for is WLM enabled
    public final boolean DEFAULT_WLM_ENABLED = true;
    // default value for controller wake up interval(in second)
    public final int DEFAULT_WAKEUP_CONTROLLER_INTERVAL = 60;
    // default value for process controller wake up interval(in second)
    public final int DEFAULT_WAKEUP_PROCESS_CONTROLLER_INTERVAL = 60;
    // default proposal expiration interval(in minutes)
    public final int DEFAULT_PROPOSAL_EXPIRATION_INTERVAL = 120;
    // default system automation level
    public final WLMSystemConfigAutoLevel DEFAULT_SYSTEM_WLM_AUTOMATION_LEVEL = WLMSystemConfigAutoLevel.APPROVAL_BASED;
    // default activation time out waiting for resource to launch (in sec)
    public final int DEFAULT_ACTIVATE_WAIT_FOR_RESOURCE_TIMEOUT = 600;
    // default activation time out waiting for service YELLOW(in sec)
    public final int DEFAULT_ACTIVATE_WAIT_FOR_SERVICE_YELLOW_TIMEOUT = 300;
    // default activation time out waiting for service GREEN(in sec)
    public final int DEFAULT_ACTIVATE_WAIT_FOR_SERVICE_GREEN_TIMEOUT = 1200;
    // default deactivation time out waiting for resource shut down(in sec)
    public final int DEFAULT_DEACTIVATE_WAIT_FOR_RESOURCE_TIMEOUT = 300;
    // default time out waiting for service NOT RUNNING(in sec)
    public final int DEFAULT_ACTIVATE_WAIT_FOR_SERVICE_NOT_RUNNING_TIMEOUT = 300;

    // default resource selection SAPS lower tollerance(percentage)
    public final float DEFAULT_RESOURCE_SELECTION_SAPS_LOWER_TOLLERANCE_PCT = 5f;
    // default resource selection SAPS upper tollerance(percentage)
    public final float DEFAULT_RESOURCE_SELECTION_SAPS_UPPER_TOLLERANCE_PCT = 50f;
    // default resource response time range factor
    public final float DEFAULT_SLA_RANGE_FACTOR = 20f / 30f;
    // default resource response time moving average half time
    public final int DEFAULT_MOVING_AVE_HALFTIME = 0;
    
    // default active virtual resource pool CPU utilization minimal percent
    public final float DEFAULT_ACTIVE_VIRTUAL_RESOURCE_POOL_MIN_PCT = 50f;
    
    // default active virtual resource pool CPU utilization maximal percent
    public final float DEFAULT_ACTIVE_VIRTUAL_RESOURCE_POOL_MAX_PCT = 100f;
    
    // default Data integration service graceful shutdown 
    // time out waiting for shutdown completion (in sec)
    public final int DEFAULT_DI_GRACEFUL_SHUTDOWN_TIMEOUT = 600;
    
    // default Data integration service graceful just-in-time shortNotification threshold in (sec)
    public final int DEFAULT_DI_GRACEFUL_SHORT_NOTIFICATION_THRESHOLD = 300;
    
    // default Data integration service soft shutdown 
    // time out waiting for shutdown completion (in sec)
    public final int DEFAULT_DI_SOFT_SHUTDOWN_TIMEOUT = 300;
    
    // default VM standby pool enablement level
    public final WLMVMStandbyPoolEnablementLevel DEFAULT_VM_STANDBY_POOL_ENABLEMENT_LEVEL = WLMVMStandbyPoolEnablementLevel.NOT_ENABLED;
    
    // Default WLM proposal archive cycle(ARCHIVE weekly)
    public final WLMProposalArchiveCycle DEFAULT_WLM_PROPOSAL_ARCHIVE_CYCLE = WLMProposalArchiveCycle.WEEKLY;
    
    // Default WLM proposal archive directory
    public final String DEFAULT_WLM_PROPOSAL_ARCHIVE_DIRECTORY = "";
    
    // default WLM proposal archive enablement (DISABLE ARCHIVE)
    public final boolean DEFAULT_WLM_PROPOSAL_ARCHIVE_ENABLED = false;
    
    // default WLM proposal deletion without archive (DISABLE DELETION)
    public final boolean DEFAULT_WLM_PROPOSAL_DELETION_WITHOUT_ARCHIVE = false;
    
    // default WLM proposal customized archive cycle (in days)
    public final int DEFAULT_WLM_PROPOSAL_CUSTOMERIZED_ARCHIVE_CYCLE = 14;
    
    /**
     * @return true if WLM is enabled
     */
    public boolean isWlmEnabled();
    
    /**
     * @return Controller wake up interval (in sec)
     */
    public int getWakeupIntervalForController();
    
    /**
     * @return Process level controller wake up interval (in sec)
     */
    public int getWakeupIntervalForProcessController();
    
    /**
     * @return proposal expiration interval(in minutes)
     */
    public int getProposalExpirationInterval();
    
    /**
     * @return WLM automation level
     */
    public WLMSystemConfigAutoLevel getPerSystemAutomationLevel();
    
    /**
     * @return Mapping of DI config service type to WLM service type.
     */
    public String getDiConfigServiceTypeMapping(); 
    
    /**
     * Utility method to test if a service type or version name is a given WLM type
     * @param type the expected type
     * @param versionName version name
     * @return true if the service version/type matches the WLM type given 
     */
    public boolean isSystemConfigWLMType(WLMSystemConfigSvcType type,
            String versionName);
    
    /**
     * Utility method to find the system configured service type for a version name
     * @param versionName expected version name
     * @return WLM system config service type
     */
    public WLMSystemConfigSvcType findSystemConfigWLMType(
            String versionName);

    /**
     * @return activation time out waiting for resource to launch (in sec)
     */
    public int getActivateWaitForResourceTimeout();

    /**
     * @return activation time out waiting for service green (in sec)
     */
    public int getActivateWaitForServiceGreenTimeout();

    /**
     * @return deactivation time out waiting for resource to shut down (in sec)
     */
    public int getDeactivateWaitForResourceTimeout();

    /**
     * @return deactivation time out waiting for service down (in sec)
     */
    public int getDeactivateWaitForServiceNotRunningTimeout();

    /**
     * @return the SAPS lower tollerance in percentage for resource selection
     */
    public float getResourceSelectionSAPLowerTollerancePct();

    /**
     * @return the SAPS upper tollerance in percentage for resource selection
     */
    public float getResourceSelectionSAPUpperTollerancePct();

    /**
     * @return The SLA response time range factor for resource selection
     */
    public float getSLARangeFactor();

    /**
     * @return The moving average half time in seconds for resource selection
     */
    public int getMovingAveHalfTime();
    
    /**
     * @return The active virtual resource pool cpu utilization minimal percent
     */
    public float getActiveVirtualResourcePoolMinPct();
    
    /**
     * @return The active virtual resource pool cpu utilization maximal percent
     */
    public float getActiveVirtualResourcePoolMaxPct();
    
    /**
     * @return Data integration service graceful shutdown time out waiting 
     * for shutdown completion (in sec)
     */
    public int getDiGracefulShutdownTimeout();
    
    /**
     * @return Data integration graceful shut down just-in-time short notification threshold (in sec)
     */
    public int getDiGracefulShortNotificationThreshold();
    
    /**
     * @return Data integration soft shutdown time out 
     * waiting for service shutdown completion (in sec)
     */
    public int getDiSoftShutdownTimeout();
    
    /**
     * @return VM standby pool enablement level
     */
    public WLMVMStandbyPoolEnablementLevel getVmStandbyPoolEnablementLevel();
    
    /**
     * @return WLM proposal archive cycle
     */
    public WLMProposalArchiveCycle getWLMProposalArchiveCycle();
    
    /**
     * @return WLM proposal archive Directory
     */
    public String getWLMProposalArchiveDirectory();
    
    /**
     * @return true if WLM proposal archiving is enabled
     */
    public boolean isWLMProposalArchiveEnabled();
    
    /**
     * @return true if WLM proposals are deleted without archive
     */
    public boolean isWLMProposalDeletionWithoutArchive();
    
    /**
     * @return WLM proposal customized archive cycle
     */
    public int getCustomizedArchiveCycle();
    
}
