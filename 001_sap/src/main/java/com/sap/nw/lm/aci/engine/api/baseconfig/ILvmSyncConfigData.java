package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Read-only standby and synchronization settings. With the defaults, standby mode is off while
 * every job category is marked stopped.
 */
public interface ILvmSyncConfigData extends IConfigData {
	static final boolean DEFAULT_STANDBY_MODE_ACTIVE = false;
	static final boolean DEFAULT_USE_CUSTOM_STANDBY_MODE_MESSAGE = false;
	static final String DEFAULT_CUSTOM_STANDBY_MODE_MESSAGE = "";
	static final boolean DEFAULT_MONITORING_JOBS_STOPPED = true;
	static final boolean DEFAULT_ACTIVITY_JOBS_STOPPED = true;
	static final boolean DEFAULT_TASK_PLANNER_JOBS_STOPPED = true;
	static final boolean DEFAULT_LANDSCAPE_SCANNER_JOBS_STOPPED = true;
	static final boolean DEFAULT_ACM_JOBS_STOPPED = true;
	//--- (begin) Synchronization
	static final boolean DEFAULT_SYNC_ACTIVE = false;
	static final String DEFAULT_SYNC_EXEC_TYPE = "Daily";
	static final String DEFAULT_SYNC_CRON_ENTRY = "*:*:*:*:3:0";
	/**
	 * Stored as the enum constant's name, "Direct", and read back through a String getter;
	 * renaming a SyncType constant changes the stored value.
	 */
	static final String DEFAULT_SYNC_TYPE = SyncType.Direct.name();
	static final String DEFAULT_SYNC_EXPORT_FILE = "";
	/**
	 * Placeholder URL in which <host> and <port> are literal text.
	 */
	static final String DEFAULT_SYNC_LVM_URL = "https://<host>:<port>/";
	static final String DEFAULT_SYNC_LVM_USER = "";
	static final String DEFAULT_SYNC_PW = "";
	//--- (begin) Reset
	static final boolean DEFAULT_OPTION_RESET_ACTIVE = false;
	/**
	 * Reset defaults to ResetType.None and is stored by name, like the sync type.
	 */
	static final String DEFAULT_OPTION_RESET = ILvmSyncConfigData.ResetType.None.name();
	//--- (end) Reset
	//--- (begin) Xslt
	static final boolean DEFAULT_OPTION_XSLT_ACTIVE = false;
	static final String DEFAULT_OPTION_XSLT = "";
	//--- (end) Xslt
	//--- (begin) Backup
	static final boolean DEFAULT_OPTION_BACKUP_ACTIVE = false;
	static final String DEFAULT_OPTION_BACKUP = "";
	//--- (end) Backup
	//--- (begin) StaticImport
	static final boolean DEFAULT_OPTION_STATIC_IMPORT_ACTIVE = false;
	static final String DEFAULT_OPTION_STATIC_IMPORT = "";
	//--- (end) StaticImport
	//--- (begin) PreHook
	static final boolean DEFAULT_OPTION_PRE_HOOK_ACTIVE = false;
	static final String DEFAULT_OPTION_PRE_HOOK_ID = "";
	//--- (end) PreHook
	//--- (begin) PostHook
	static final boolean DEFAULT_OPTION_POST_HOOK_ACTIVE = false;
	static final String DEFAULT_OPTION_POST_HOOK_ID = "";
	//--- (end) PostHook
	//--- (begin) Notification
	static final boolean DEFAULT_OPTION_NOTIFICATION_ACTIVE = false;
	static final String DEFAULT_OPTION_NOTIFICATION_ADDRESS = "";
	//--- (end) Notification
	//--- (end) Synchronization
	
	static enum JobCategory {
		Monitoring, Activity, TaskPlanner, LandscapeScanner, ACM
	}
	static enum SyncType {
		Direct, Upload
	}
	static enum ResetType {
		None, All
	}
	
	boolean isStandbyModeActive();
	boolean isCustomStandbyModeMessageUsed();
	String getCustomStandbyModeMessage();

	boolean isMonitoringJobsStopped();
	boolean isActivityJobsStopped();
	boolean isTaskPlannerJobsStopped();
	boolean isLandscapeScannerJobsStopped();
	boolean isACMJobsStopped();
	
	boolean isJobCategoryStopped(JobCategory jobCategory);
	
	//--- (begin) Synchronization
	boolean isSynchronizationActive();
	String getSyncExecType(); // value from ExecutionTypeEnum
	String getSyncCronEntry();
	String getSyncType(); // value from SyncType
	String getSyncExportFilePath();
	String getSyncLVMUrl();
	String getSyncLVMUser();
	String getSyncLVMPassword();
	String getSyncEncryptionPassword();
	//--- (begin) Reset
	boolean isOptionResetActive();
	String getOptionResetType(); // value from ResetType
	//--- (end) Reset
	//--- (begin) Xslt
	boolean isOptionXsltActive();
	String getOptionXslt();
	//--- (end) Xslt
	//--- (begin) Backup
	boolean isOptionBackupActive();
	String getOptionBackupFileLocation();	
	//--- (end) Backup
	//--- (begin) Import
	boolean isOptionStaticImportActive();
	String getOptionStaticImportPath();
	//--- (end) Import
	//--- (begin) Notification
	boolean isOptionNotificationActive();
	String getOptionNotificationAddress();
	//--- (end) Notification
	//--- (begin) PreHook
	boolean isOptionPreHookActive();
	String getOptionPreHookId();
	//--- (end) PreHook
	//--- (begin) PostHook
	boolean isOptionPostHookActive();
	String getOptionPostHookId();
	//--- (end) PostHook
	//--- (end) Synchronization
}
