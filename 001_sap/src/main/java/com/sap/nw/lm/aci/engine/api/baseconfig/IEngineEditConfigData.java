/*
 * Adds write access to the engine settings by joining the IEngineConfigData getters with
 * IConfigEditData and declaring setters for their values, so one reference can both read and
 * change the configuration. Setters take the same types the getters return, including the
 * inherited PeriodicOperation enum. No bounds are declared, so callers must keep to the units
 * documented on the getters.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig;

public interface IEngineEditConfigData extends IEngineConfigData, IConfigEditData {
	void setAllowConfigurationOfCredentialsIndividuallyPerHostAgent(
			boolean value);

	void setAllowMultipleApplicationServersOnOneHost(boolean value);

	void setAllowMultipleDatabasesOnOneHost(boolean value);

	void setAuthenticationRequiredForInstanceAgents(boolean value);

	void setHostAgentDefaultUserName(String value);

	void setHostAgentDefaultPassword(String value);

	void setExecuteUserExitScripts(boolean value);

	void setAllowIndividualUserExits(boolean value);

	/**
	 * @param wakeupInterval
	 *            the wakeupInterval to set
	 */
	void setWakeupIntervalForProcessManager(int wakeupInterval);

  /**
   * The matching getter documents no unit, but the default constant's comment gives seconds.
   */
  void setProcessStepLogUpdateInterval(int updateInterval);

	/**
	 * @param refreshRate
	 *            the refreshRate to set
	 */
	void setRefreshIntervalForRegistry(int refreshRate);

	void setAutomaticMountPointCreation(boolean automaticMountPointCreation);

	void setAutomaticMountPointDeletion(boolean automaticMountPointDeletion);

	void setProcessCleaningParam(int param);

	void setAdvancedShutdownEnabled(boolean enabled);

	/**
	 * @param shutdownTimeout
	 *            the shutdownTimeout to set
	 */
	void setDefaultShutdownTimeout(int shutdownTimeout);
  
  void setHardShutdownEnabledDefaultForDB(boolean enable);

  void setHardShutdownEnabledDefaultForInstance(boolean enable);

  void setLandscapeWatchDogRunning(boolean isRunning);

  /**
	 * Sets the landscape watch dog period in hours
	 */
	void setLandscapeWatchDogPeriod(int period);

	/**
	 * Sets the landscape watch dog ping period in seconds
	 */
	void setLandscapeWatchDogPingPeriod(int period);

  /**
   * Unlike the two watch-dog period setters above, this setter documents no unit; the default TTL
   * constant is commented in hours.
   */
  void setLandscapeScanResultsTTL(int TTL);

	void setLandscapeScanForServicesOnly(boolean isScanForServices);
	
	void setLandscapeScanUsingHttps(boolean isScanUsingHttps);

	void setLandscapeScanHAClientCertAlias(String haClientCertAlias);

	void setLandscapeScanUsingHttpsForIA(boolean isScanUsingHttps);

	void setLandscapeScanIAClientCertAlias(String iaClientCertAlias);

	/**
	 * 
	 * @param time
	 *            in seconds
	 */
	void setTimeOutforDBinstances(int time);
  
  /**
	 * 
	 * @param time
	 *            in seconds
	 */
	void setTimeOutforApplicationInstances(int time);

  /**
   * Unlike the two timeout setters above, this one documents no unit.
   */
  void setTimeOutforOtherinstance(int time);

	void setTimeOutforSyncOperations(int timeout);
  
  void setDownTimeMonitoringEnabled(boolean isEnabled);
  
  void setJcoDestinationName(String destName);
	
	/**
	 * The getters document both URL timeouts in seconds.
	 */
	void setURLSingleOpTimeout(int intimeout);  
	
	void setURLMassOpTimeout(int intimeout);

  /**
   * This flag has two setters, this one and setIsACCAuthorizationEnabled below. Likewise,
   * setRestrictiveMode pairs with setIsRestrictiveModeEnabled, and
   * setContentRestrictionModeEnabled pairs with setIsContentRestrictionEnabled.
   */
  void setACCAuthorizationEnabled(boolean isEnabled);

	void setRestrictiveMode(boolean newStat);
  
  void setContentRestrictionModeEnabled(boolean newStat);
	
	void setViewRestrictionModeEnabled(boolean newStat);

  void setIsEnableLogArchiving(boolean value);

  void setIsEnableArchiveLogAutomation(boolean value);

  /**
   * PeriodicOperation resolves without qualification because member types of IEngineConfigData are
   * inherited.
   */
  void setPeriodicOperationForArchiveLog(PeriodicOperation value);

  void setArchiveLogOlder(int value);

  void setArchiveLogPath(String value);

  void setIsEnableDeleteNonArchiveLog(boolean value);
	
	void setInstanceAgentUserPattern(String instanceAgentUserPattern);
	void setInstanceAgentDefaultPassword(String instanceAgentPassword);	
	void setIgnoreSSLServerCertForHA(boolean value); 
	void setIgnoreSSLServerCertForIA(boolean value); 
	
	/**
	 * Writes the String form that getHardShutdownDBTypes reads. The per-type check
	 * isHardShutdownForDBType has no setter of its own.
	 */
	void setHardShutdownDBTypes(String hardTypes);

	void setChangeIdMandatory(boolean newStat);	
	
	void setChangeIdEnabled(boolean newStat);
	void setServletSecurityTokenEnabled(boolean newStat);
	
	void setIsACCAuthorizationEnabled(boolean value); 

	void setHostChangeProperties(String value);

	void setIsRestrictiveModeEnabled(boolean value);	
	
	void setIsContentRestrictionEnabled(boolean value);
	void setAllowDisableFencing(boolean value);
	
	void setDebuggingUsers(String value);
	void setDebugUser(String value);
	void setDebugPassword(String value);
	void setDefaultPCAPathUnix(String value);
	void setDefaultPCAPathWin(String value);	
	void setMaxLinesRead(int value);
	void setMaxLogFileRead(int value);
		
	void setIgnoreSSLServerCertForCustomWebservice(boolean value);	
	void setDefaultDownloadEncryptionPassword(String value);
	/**
	 * The value is read back through getDbRefreshWithAppServerBackup, which uses a get prefix
	 * rather than is.
	 */
	void setDbRefreshWithAppServerBackup(boolean value);
}
