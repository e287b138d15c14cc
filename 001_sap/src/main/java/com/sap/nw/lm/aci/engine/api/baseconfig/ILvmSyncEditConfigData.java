package com.sap.nw.lm.aci.engine.api.baseconfig;

/**
 * Writable sync settings. Execution type, sync type and reset type are set as plain Strings, so
 * nothing at this interface limits them to ExecutionTypeEnum, SyncType or ResetType names.
 */
public interface ILvmSyncEditConfigData extends ILvmSyncConfigData, IConfigEditData {
	void setStandbyModeActive(boolean state);
	void setCustomStandbyModeMessageUsed(boolean state);
	void setCustomStandbyModeMessage(String msg);

	void setMonitoringJobsStopped(boolean state);
	void setActivityJobsStopped(boolean state);
	void setTaskPlannerJobsStopped(boolean state);
	void setLandscapeScannerJobsStopped(boolean state);
	void setACMJobsStopped(boolean state);

	//--- (begin) Synchronization
	void setSynchronizationActive(boolean state);
	void setSyncExecType(String state); // value from ExecutionTypeEnum
	void setSyncCronEntry(String state);
	void setSyncType(String state); // value from SyncType
	void setSyncExportFilePath(String state);
	void setSyncLVMUrl(String state);
	void setSyncLVMUser(String state);
	void setSyncLVMPassword(String state);
	void setSyncEncryptionPassword(String state);
	//--- (begin) Reset
	void setOptionResetActive(boolean state);
	/**
	 * Takes a ResetType name such as "None" or "All", in the same form as DEFAULT_OPTION_RESET.
	 */
	void setOptionResetType(String state);
	//--- (end) Reset
	//--- (begin) Xslt
	void setOptionXsltActive(boolean state);
	void setOptionXslt(String state);
	//--- (end) Xslt
	//--- (begin) Backup
	void setOptionBackupActive(boolean state);
	void setOptionBackupFileLocation(String msg);
	//--- (end) Backup
	//--- (begin) Import
	void setOptionStaticImportActive(boolean state);
	void setOptionStaticImportPath(String msg);
	//--- (end) Import
	//--- (begin) Notification
	void setOptionNotificationActive(boolean state);
	void setOptionNotificationAddress(String msg);
	//--- (end) Notification
	//--- (begin) PreHook
	void setOptionPreHookActive(boolean state);
	void setOptionPreHookId(String state);
	//--- (end) PreHook
	//--- (begin) PostHook
	void setOptionPostHookActive(boolean state);
	void setOptionPostHookId(String state);
	//--- (end) PostHook
	//--- (end) Synchronization
}
