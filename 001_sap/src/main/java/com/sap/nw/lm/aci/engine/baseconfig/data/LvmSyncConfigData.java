/*
 * Holds the LVM synchronization settings: standby mode with per-category job stops, the source and
 * schedule of automatic synchronization, import options, notification and hook options, and an
 * initial flag with an update timestamp. Each setting is a public field whose ConfigDataValue
 * annotation gives its position, group and label. The class-level ConfigDataSheet annotation names
 * the sheet and refers to isInitial and lastUpdateTimestamp by field name. The list of value keys
 * is computed once from the class by the inherited initConfigValueKeys. isJobCategoryStopped
 * combines the standby switch with the per-category stop flags to give the effective decision for
 * a job category.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.ILvmSyncEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

/**
 * LVM Synchronisation Configuration.
 */
@ConfigDataSheet(
		path = "LVMSynchronization",
		sheetName = "LVMSyncSettings",
		label = "LVM Synchronization Settings",
		initialField = "isInitial",
		timestampField = "lastUpdateTimestamp")
public class LvmSyncConfigData extends ConfigData implements ILvmSyncEditConfigData {

    /**
     * Static, so all instances share it. getAllConfigValueKeys returns this same collection on
     * every call, which means the keys depend only on the class and not on any instance's values.
     */
    private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(LvmSyncConfigData.class);

    // *** Standby Mode Settings ***

    @ConfigDataValue(
    		position = 0,
    		group = "Standby Mode Settings",
    		label = "Enable LVM Standby Mode",
    		isEnterpriseEditionOnly = true)
    public boolean isStandbyModeActive = false;

    /**
     * Every setting in this class carries isEnterpriseEditionOnly = true except the two General
     * fields, isInitial and lastUpdateTimestamp.
     */
    @ConfigDataValue(
    		position = 1,
    		group = "Standby Mode Settings",
    		label = "Use Custom Standby Mode Message",
    		isEnterpriseEditionOnly = true)
    public boolean isCustomStandbyModeMessageUsed = false;

    @ConfigDataValue(
    		position = 2,
    		group = "Standby Mode Settings",
    		label = "Custom Standby Mode Message",
    		isEnterpriseEditionOnly = true)
    public String customStandbyModeMessage = "";

    /**
     * This flag and the four stop flags after it default to true. They take effect through
     * isJobCategoryStopped only while isStandbyModeActive is true, and that field defaults to
     * false.
     */
    @ConfigDataValue(
    		position = 3,
    		group = "Standby Mode Settings",
    		label = "Stop Monitoring Jobs (LVM_Job_Monitoring, LVM_Job_Monitoring_Flush)",
    		isEnterpriseEditionOnly = true)
    public boolean isMonitoringJobsStopped = true;

    @ConfigDataValue(
    		position = 4,
    		group = "Standby Mode Settings",
    		label = "Stop Activity Jobs (LVM_Job_ProcessExecutor, LVM_Job_ProcessCleaner, LVM_Job_LogArchiving)",
    		isEnterpriseEditionOnly = true)
    public boolean isActivityJobsStopped = true;

    @ConfigDataValue(
    		position = 5,
    		group = "Standby Mode Settings",
    		label = "Stop Task Planner Jobs (LVM_Job_ScheduleTask, LVM_Job_TaskPlanner)",
    		isEnterpriseEditionOnly = true)
    public boolean isTaskPlannerJobsStopped = true;

    @ConfigDataValue(
    		position = 6,
    		group = "Standby Mode Settings",
    		label = "Stop Landscape Scanner Jobs (LVM_Job_LandscapeWatchDog, LVM_Job_LandscapeWatchDogWorker)",
    		isEnterpriseEditionOnly = true)
    public boolean isLandscapeScannerJobsStopped = true;

    @ConfigDataValue(
    		position = 7,
    		group = "Standby Mode Settings",
    		label = "Stop ACM Jobs (LVM_Job_WLMController, LVM_Job_WLMProcessController, LVM_Job_WLMProposalArchiveManager)",
    		isEnterpriseEditionOnly = true)
    public boolean isACMJobsStopped = true;

    // *** Synchronization Settings ***

    @ConfigDataValue(
    		position = 10,
    		group = "Synchronization Settings",
    		label = "Enable Automatic Synchronization",
    		isEnterpriseEditionOnly = true)
    public boolean isSynchronizationActive = false;

    /**
     * Positions run 0-7, 10-18, 20-27, 30-35 and 50-51 and are distinct across the class; a new
     * field should keep its number distinct as well.
     */
    @ConfigDataValue(
    		position = 11,
    		group = "Synchronization Settings",
    		label = "Synchronization Execution Type",
    		isEnterpriseEditionOnly = true)
    public String syncExecType = "Daily";

    /**
     * Read in the Year:Month:DoM:DoW:Hour:Min order from the help text, the default "*:*:*:*:3:0"
     * means any year, month and day at hour 3, minute 0. The field is a plain string, and nothing
     * in this class checks its format.
     */
    @ConfigDataValue(
    		position = 12,
    		group = "Synchronization Settings",
    		label = "Synchronization Cron Entry [Year:Month:DoM:DoW:Hour:Min]",
    		help = "A cron entry defining the schedule of the synchronization. Format: com.sap.scheduler.api.CronEntry.persistableValue(): [Year:Month(0-11:0 is Jan):DoM(1-31):DoW(1-7:1 is Sunday):Hour(0-23):Min(0-59)]",
    		isEnterpriseEditionOnly = true)
    public String syncCronEntry = "*:*:*:*:3:0";

    /**
     * DEFAULT_SYNC_TYPE is not declared here and there is no static import, so it is inherited
     * from the superclass or one of the implemented interfaces.
     */
    @ConfigDataValue(
    		position = 13,
    		group = "Synchronization Settings",
    		label = "Synchronization Type",
    		isEnterpriseEditionOnly = true)
    public String syncType = DEFAULT_SYNC_TYPE;

    @ConfigDataValue(
    		position = 14,
    		group = "Synchronization Settings",
    		label = "Path to Export XML used for synchronization",
    		isEnterpriseEditionOnly = true)
    public String syncExportFilePath = "";

    @ConfigDataValue(
    		position = 15,
    		group = "Synchronization Settings",
    		label = "URL of LVM to sync from (http(s)://<host>:<port>)",
    		isEnterpriseEditionOnly = true)
    public String syncLVMUrl = "https://<host>:<port>/";

    @ConfigDataValue(
    		position = 16,
    		group = "Synchronization Settings",
    		label = "Username used to authenticate at LVM to sync from",
    		isEnterpriseEditionOnly = true)
    public String syncLVMUser = "";

    /**
     * This password and syncEncryptionPassword are marked secure = true in the annotation, but
     * their getters still return the stored string unchanged.
     */
    @ConfigDataValue(
    		position = 17,
    		group = "Synchronization Settings",
    		label = "Password used to authenticate at LVM to sync from",
    		isEnterpriseEditionOnly = true,
    		secure = true)
    public String syncLVMPassword = "";

    @ConfigDataValue(
    		position = 18,
    		group = "Synchronization Settings",
    		label = "Password used for de-/encryption of XML import/export files",
    		isEnterpriseEditionOnly = true,
    		secure = true)
    public String syncEncryptionPassword = "";

    // *** Synchronization Options ***

    @ConfigDataValue(
    		position = 20,
    		group = "Synchronization Options",
    		label = "Enable Reset Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionResetActive = false;

    /**
     * DEFAULT_OPTION_RESET, like DEFAULT_SYNC_TYPE, comes from a supertype. The label gives None
     * and All as example values, but any string can be stored.
     */
    @ConfigDataValue(
    		position = 21,
    		group = "Synchronization Options",
    		label = "Type of reset to be triggered before import (e.g. None, All)",
    		isEnterpriseEditionOnly = true)
    public String optionResetType = DEFAULT_OPTION_RESET;

    @ConfigDataValue(
    		position = 22,
    		group = "Synchronization Options",
    		label = "Enable XSLT Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionXsltActive = false;

    /**
     * Each option here is a pair of an enable flag and a value. The class stores the two
     * independently and does not clear the value when the flag is false.
     */
    @ConfigDataValue(
    		position = 23,
    		group = "Synchronization Options",
    		label = "XSLT used to transform XML before import",
    		isEnterpriseEditionOnly = true)
    public String optionXslt = "";

    @ConfigDataValue(
    		position = 24,
    		group = "Synchronization Options",
    		label = "Enable Backup Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionBackupActive = false;

    @ConfigDataValue(
    		position = 25,
    		group = "Synchronization Options",
    		label = "Location to store XML backups",
    		isEnterpriseEditionOnly = true)
    public String optionBackupFileLocation = "";

    @ConfigDataValue(
    		position = 26,
    		group = "Synchronization Options",
    		label = "Enable Static Import Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionStaticImportActive = false;

    @ConfigDataValue(
    		position = 27,
    		group = "Synchronization Options",
    		label = "Path to static import file, imported after sync",
    		isEnterpriseEditionOnly = true)
    public String optionStaticImportPath = "";

    // *** Extensibility Options ***

    @ConfigDataValue(
    		position = 30,
    		group = "Extensibility Options",
    		label = "Enable Mail Notification Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionNotificationActive = false;

    /**
     * A plain string: no address format is checked here, and the empty default stays even if
     * notification is enabled.
     */
    @ConfigDataValue(
    		position = 31,
    		group = "Extensibility Options",
    		label = "Mail address to notify",
    		isEnterpriseEditionOnly = true)
    public String optionNotificationAddress = "";

    @ConfigDataValue(
    		position = 32,
    		group = "Extensibility Options",
    		label = "Enable Pre Hook Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionPreHookActive = false;

    @ConfigDataValue(
    		position = 33,
    		group = "Extensibility Options",
    		label = "ID of pre hook/defintion",
    		isEnterpriseEditionOnly = true)
    public String optionPreHookId = "";

    @ConfigDataValue(
    		position = 34,
    		group = "Extensibility Options",
    		label = "Enable Post Hook Option",
    		isEnterpriseEditionOnly = true)
    public boolean isOptionPostHookActive = false;

    @ConfigDataValue(
    		position = 35,
    		group = "Extensibility Options",
    		label = "ID of post hook/defintion",
    		isEnterpriseEditionOnly = true)
    public String optionPostHookId = "";

    // *** General ***

    @ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
    public boolean isInitial = true;

    /**
     * Read-only in the annotation and without a setter in this class. It starts at 0, is named as
     * the sheet's timestampField, and is what getBaseConfigUpdateTimestamp returns.
     */
    @ConfigDataValue(
    		position = 51,
    		group = "General",
    		label = "Time Stamp",
    		readOnly = true,
    		format = ConfigDataValue.RenderFormat.TIMESTAMP)
    public long lastUpdateTimestamp = 0l;

    /**
     * Constructor for the BaseConfiguration object
     */
    public LvmSyncConfigData() {
        // Passes USE_SHEET, inherited like the defaults above, to the ConfigData constructor.
        // Every setting's starting value comes from its field initializer.
        super(USE_SHEET);
    }

    public Collection<String> getAllConfigValueKeys() {
        // Returns the shared static collection, not a per-instance copy.
        return CONFIG_VALUE_KEYS;
    }

    @Override
    public long getBaseConfigUpdateTimestamp() {
        // Returns the public field directly, so any code that writes lastUpdateTimestamp changes
        // this result.
        return this.lastUpdateTimestamp;
    }

    @Override
    public boolean isInitial() {
        // Starts true; there is no setter here, so the value changes only through the public field
        // or the framework named by the sheet annotation.
        return this.isInitial;
    }

    public boolean isStandbyModeActive() {
        // Acts as the master switch in isJobCategoryStopped: while this is false, no category is
        // reported as stopped.
        return isStandbyModeActive;
    }

    public void setStandbyModeActive(boolean standbyModeActive) {
        this.isStandbyModeActive = standbyModeActive;
    }

    public boolean isCustomStandbyModeMessageUsed() {
        return isCustomStandbyModeMessageUsed;
    }

    public void setCustomStandbyModeMessageUsed(boolean customStandbyModeMessageUsed) {
        this.isCustomStandbyModeMessageUsed = customStandbyModeMessageUsed;
    }

    public String getCustomStandbyModeMessage() {
        return customStandbyModeMessage;
    }

    public void setCustomStandbyModeMessage(String customStandbyModeMessage) {
        this.customStandbyModeMessage = customStandbyModeMessage;
    }

    public boolean isMonitoringJobsStopped() {
        // Returns the raw flag even when standby mode is off. isJobCategoryStopped gives the
        // effective decision.
        return isMonitoringJobsStopped;
    }

    public void setMonitoringJobsStopped(boolean monitoringJobsStopped) {
        this.isMonitoringJobsStopped = monitoringJobsStopped;
    }

    public boolean isActivityJobsStopped() {
        return isActivityJobsStopped;
    }

    public void setActivityJobsStopped(boolean activityJobsStopped) {
        this.isActivityJobsStopped = activityJobsStopped;
    }

    public boolean isTaskPlannerJobsStopped() {
        return isTaskPlannerJobsStopped;
    }

    public void setTaskPlannerJobsStopped(boolean taskPlannerJobsStopped) {
        this.isTaskPlannerJobsStopped = taskPlannerJobsStopped;
    }

    public boolean isLandscapeScannerJobsStopped() {
        return isLandscapeScannerJobsStopped;
    }

    public void setLandscapeScannerJobsStopped(boolean landscapeScannerJobsStopped) {
        this.isLandscapeScannerJobsStopped = landscapeScannerJobsStopped;
    }

    public boolean isACMJobsStopped() {
        return isACMJobsStopped;
    }

    public void setACMJobsStopped(boolean acmJobsStopped) {
        this.isACMJobsStopped = acmJobsStopped;
    }

    public boolean isSynchronizationActive() {
        return isSynchronizationActive;
    }

    /**
     * This and the setters below assign their argument without validation or null checks, so a
     * null string is stored as it is.
     */
    public void setSynchronizationActive(boolean synchronizationActive) {
        this.isSynchronizationActive = synchronizationActive;
    }

    public String getSyncExecType() {
        return syncExecType;
    }

    public void setSyncExecType(String syncExecType) {
        this.syncExecType = syncExecType;
    }

    public String getSyncCronEntry() {
        return syncCronEntry;
    }

    public void setSyncCronEntry(String syncCronEntry) {
        // Stores the schedule string as given; the Year:Month:DoM:DoW:Hour:Min format from the
        // field's help text is not enforced.
        this.syncCronEntry = syncCronEntry;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public String getSyncExportFilePath() {
        return syncExportFilePath;
    }

    public void setSyncExportFilePath(String syncExportFilePath) {
        this.syncExportFilePath = syncExportFilePath;
    }

    public String getSyncLVMUrl() {
        return syncLVMUrl;
    }

    public void setSyncLVMUrl(String syncLVMUrl) {
        this.syncLVMUrl = syncLVMUrl;
    }

    public String getSyncLVMUser() {
        return syncLVMUser;
    }

    public void setSyncLVMUser(String syncLVMUser) {
        this.syncLVMUser = syncLVMUser;
    }

    public String getSyncLVMPassword() {
        return syncLVMPassword;
    }

    public void setSyncLVMPassword(String syncLVMPassword) {
        // Stores the password as plain text in the public field, like every other setting.
        this.syncLVMPassword = syncLVMPassword;
    }

    public String getSyncEncryptionPassword() {
        return syncEncryptionPassword;
    }

    public void setSyncEncryptionPassword(String syncEncryptionPassword) {
        this.syncEncryptionPassword = syncEncryptionPassword;
    }

    public boolean isOptionResetActive() {
        return isOptionResetActive;
    }

    public void setOptionResetActive(boolean optionResetActive) {
        this.isOptionResetActive = optionResetActive;
    }

    public String getOptionResetType() {
        return optionResetType;
    }

    public void setOptionResetType(String optionResetType) {
        this.optionResetType = optionResetType;
    }

    public boolean isOptionXsltActive() {
        return isOptionXsltActive;
    }

    public void setOptionXsltActive(boolean optionXsltActive) {
        this.isOptionXsltActive = optionXsltActive;
    }

    public String getOptionXslt() {
        return optionXslt;
    }

    public void setOptionXslt(String optionXslt) {
        this.optionXslt = optionXslt;
    }

    public boolean isOptionBackupActive() {
        return isOptionBackupActive;
    }

    public void setOptionBackupActive(boolean optionBackupActive) {
        this.isOptionBackupActive = optionBackupActive;
    }

    public String getOptionBackupFileLocation() {
        return optionBackupFileLocation;
    }

    public void setOptionBackupFileLocation(String optionBackupFileLocation) {
        this.optionBackupFileLocation = optionBackupFileLocation;
    }

    public boolean isOptionStaticImportActive() {
        return isOptionStaticImportActive;
    }

    public void setOptionStaticImportActive(boolean optionStaticImportActive) {
        this.isOptionStaticImportActive = optionStaticImportActive;
    }

    public String getOptionStaticImportPath() {
        return optionStaticImportPath;
    }

    public void setOptionStaticImportPath(String optionStaticImportPath) {
        this.optionStaticImportPath = optionStaticImportPath;
    }

    public boolean isOptionNotificationActive() {
        return isOptionNotificationActive;
    }

    public void setOptionNotificationActive(boolean optionNotificationActive) {
        this.isOptionNotificationActive = optionNotificationActive;
    }

    public String getOptionNotificationAddress() {
        return optionNotificationAddress;
    }

    public void setOptionNotificationAddress(String optionNotificationAddress) {
        this.optionNotificationAddress = optionNotificationAddress;
    }

    public boolean isOptionPreHookActive() {
        return isOptionPreHookActive;
    }

    /**
     * The parameter name matches the field name, so the explicit this. is what makes the
     * assignment reach the field.
     */
    public void setOptionPreHookActive(boolean isOptionPreHookActive) {
        this.isOptionPreHookActive = isOptionPreHookActive;
    }

    public String getOptionPreHookId() {
        return optionPreHookId;
    }

    public void setOptionPreHookId(String optionPreHookId) {
        this.optionPreHookId = optionPreHookId;
    }

    public boolean isOptionPostHookActive() {
        return isOptionPostHookActive;
    }

    /**
     * Same shadowing as setOptionPreHookActive: the explicit this. is required here too.
     */
    public void setOptionPostHookActive(boolean isOptionPostHookActive) {
        this.isOptionPostHookActive = isOptionPostHookActive;
    }

    public String getOptionPostHookId() {
        return optionPostHookId;
    }

    public void setOptionPostHookId(String optionPostHookId) {
        this.optionPostHookId = optionPostHookId;
    }

    /**
     * Returns whether the provided job category shall be stopped or not.
     * 
     * @param jobCategory the job category to be checked
     * @return <code>true</code> if the provided job category shall be stopped, <code>false</code> otherwise
     */
    public boolean isJobCategoryStopped(final ILvmSyncConfigData.JobCategory jobCategory) {
        // No jobs get stopped if lvm standby mode is deactivated
        if (!isStandbyModeActive()) {
            // Standby off short-circuits: even with all five stop flags at their default true,
            // every category returns false.
            return false;
        }
        // Going through the provided job category and returning whether the appropriate job category attribute is true or
        // false
        switch (jobCategory) {
            // Each listed enum constant maps to exactly one flag. For example, with standby on and
            // isActivityJobsStopped true, Activity returns true. A null jobCategory makes the
            // switch throw NullPointerException before any case runs.
            case Monitoring:
                return isMonitoringJobsStopped();
            case Activity:
                return isActivityJobsStopped();
            case TaskPlanner:
                return isTaskPlannerJobsStopped();
            case LandscapeScanner:
                return isLandscapeScannerJobsStopped();
            case ACM:
                return isACMJobsStopped();
            default:
                // Reached by any JobCategory value not listed above, so such categories are never
                // stopped, even in standby mode.
                return false;
        }
    }
}
