/*
 * Declares read access to the engine's global settings. Constants supply default values for many
 * of them, getters return the current values, and the nested PeriodicOperation enum types the
 * archive-log schedule. Three setters for the configuration popup flags are also declared here, so
 * a holder of this type can change those flags without the edit interface. Units appear only in
 * some comments; where none is stated, this interface fixes none.
 */
package com.sap.nw.lm.aci.engine.api.baseconfig;

import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

public interface IEngineConfigData extends IConfigData {
	
	String DEFAULT_USERNAME = "sapadm";
  String DEFAULT_PASSWORD = "";
  /**
   * The value holds the literal token <sid> followed by adm, and nothing in this interface
   * replaces that token.
   */
  String DEFAULT_IAUSERPATTERN = "<sid>adm";
  boolean DEFAULT_MULTIPLEAPPLSERVER = false;
  boolean DEFAULT_MULTIPLEDBS = false;
  boolean DEFAULT_CREDENTIALSCFG = false;
  boolean DEFAULT_AUTHENTICATIONREQ = false;
  boolean DEFAULT_USEREXITSCRIPTS = false;
  boolean DEFAULT_INDIVIDUALUSEREXITS = true;
  int DEFAULT_WAKEUPINTERVAL = 20; // in seconds
  int DEFAULT_OP_LOG_UPDATE_INTERVAL = 3; // in seconds
  int DEFAULT_REGISTRYREFRESHRATE = 60; // in minutes
  boolean DEFAULT_AUTOMATICMOUNTPOINTCREATION = false;
  boolean DEFAULT_AUTOMATICMOUNTPOINTDELETION = false;
  int DEFAULT_PROCESS_CLEANING_PARAM = 720; // 12 hours in minutes
  boolean DEFAULT_ADVANCED_SHUTDOWN_ENABLED = false;
  /**
   * No unit is stated for this value, unlike the interval constants around it.
   */
  int DEFAULT_SHUTDOWN_TIMEOUT = 300;
  /**
   * The defaults differ by target: hard shutdown starts disabled for databases but enabled for
   * instances, which is set by the next constant.
   */
  boolean DEFAULT_DB_HARD_SHUTDOWN_ENABLED_BY_DEFAULT = false;
  boolean DEFAULT_INSTANCE_HARD_SHUTDOWN_ENABLED_BY_DEFAULT = true;
  /**
   * The getter docs below give the URL timeouts in seconds. A single-data request therefore waits
   * up to 100 s, while a mass-operation request waits up to 30 s.
   */
  int DEFAULT_URL_OPERATION_TIMEOUT_SINGLE = 100;
  int DEFAULT_URL_OPERATION_TIMEOUT_MASS = 30;
  boolean DEFAULT_RUN_LANDSCAPE_WATCH_DOG = false;
  int DEFAULT_LANDSCAPE_WATCH_DOG_PERIOD = 24; //24 hours
  int DEFAULT_LANDSCAPE_WATCH_DOG_PING_PERIOD = 300; //inseconds
  int DEFAULT_LANDSCAPE_WATCH_DOG_SCAN_RESULTS_TIME_TO_LIVE = 24; //inhrs
  boolean DEFAULT_LANDSCAPE_WATCH_DOG_SCAN_FOR_SEVICES_ONLY = false;
  String DEFAULT_RFC_JCO_DESTINATION_NAME = "ACC_SOL_MAN_RFC";
  /**
   * All three instance-kind timeouts default to 0 seconds, while synchronous operations default to
   * 20. This interface gives 0 no special meaning.
   */
  int DEFAULT_TIMEOUT_FOR_DBSERVICES = 0; // seconds
  int DEFAULT_TIMEOUT_FOR_APPLICATION_INSTANCES = 0; // seconds
  int DEFAULT_TIMEOUT_FOR_OTHER_INSTANCES = 0; // seconds
  int DEFAULT_TIMEOUT_FOR_SYNC_OPERATIONS = 20; // seconds
  boolean DEFAULT_LANDSCAPE_SCAN_USING_HTTPS = false;
  boolean DEFAULT_ENABLE_LOG_ARCHIVING = false;
  boolean DEFAULT_ENABLE_ARCHIVE_LOG_AUTOMATION = false;
  /**
   * Monthly is the default of the two schedules that PeriodicOperation offers, and both archiving
   * flags above default to off.
   */
  PeriodicOperation DEFAULT_PERIODIC_OPERATION_ARCHIVE_LOG = PeriodicOperation.MONTHLY;
  int DEFAULT_ARCHIVE_LOG_OLDER = 30;
  String DEFAULT_ARCHIVE_LOG_PATH = "";
  boolean DEFAULT_ENABLE_DELETE_NON_ARCHIVE_LOG = false;
    
  /**
   * The enum has two schedule values. It is the return type of getPeriodicOperationForArchiveLog
   * and the type of DEFAULT_PERIODIC_OPERATION_ARCHIVE_LOG.
   */
  static enum PeriodicOperation {
      MONTHLY, YEARLY
  }  
    
  boolean isAllowConfigurationOfCredentialsIndividuallyPerHostAgent();

  boolean isAllowMultipleApplicationServersOnOneHost();

  boolean isAllowMultipleDatabasesOnOneHost();

  boolean isAuthenticationRequiredForInstanceAgents();

  String getHostAgentDefaultUserName();

  String getHostAgentDefaultPassword();

  boolean isExecuteUserExitScripts();

  boolean isAllowIndividualUserExits();
  
  /**
	 * Returns interval for wake up process manager
	 * 
	 * @return time in seconds
	 */
	int getWakeupIntervalForProcessManager();

  int getProcessStepLogUpdateInterval();

	/**
	 * Returns refresh interval for registry
	 * 
	 * @return time in minutes
	 */
	int getRefreshIntervalForRegistry();

	/**
	 * If the flag is true, mount point is automatically created if one or
	 * more mount points do not exist. Otherwise no mount point is created.
	 */
	boolean isAutomaticMountPointCreation();

	/**
	 * If the flag is true, mount points are automatically deleted.
	 * Otherwise no mount point is deleted.
	 */
	boolean isAutomaticMountPointDeletion();

	int getProcessCleaningParam();

	boolean isAdvancedShutdownEnabled();
  
  int getDefaultShutdownTimeout();
  
  boolean isHardShutdownEnabledDefaultForDB();
  
  boolean isHardShutdownEnabledDefaultForInstance();

  boolean isLandscapeWatchDogRunning();

  int getLandscapeWatchDogPeriod();

	int getLandscapeWatchDogPingPeriod();

	boolean isLandscapeScanForServicesOnly();
	
  /**
   * For both agent kinds the landscape scan has an HTTPS flag and a client certificate alias. The
   * alias getters return a String and have no default declared here.
   */
  int getLandscapeScanResultsTTL();
  boolean isLandscapeScanUsingHttps();
  String getLandscapeScanHAClientCertAlias();
  boolean isLandscapeScanUsingHttpsForIA();
  String getLandscapeScanIAClientCertAlias();  
  
  boolean isDownTimeMonitoringEnabled();
  
  String getJcoDestinationName();
  
  int getTimeOutforDBinstances();
  
  int getTimeOutforApplicationInstances();

  int getTimeOutforOtherinstance();

	int getTimeOutforSyncOperations();  
	
	/**
	 * Returns timeout for URL Connection to Host agent when retrieving single data in seconds
	 */
	int getURLSingleOpTimeout();
	
	/**
	 * Returns timeout for URL Connection to Host agent when retrieving mass operation data in seconds
	 */
	int getURLMassOpTimeout();

  boolean isACCAuthorizationEnabled();
  
  boolean isRestrictiveModeEnabled();
  
  boolean isContentRestrictionModeEnabled();

  boolean isViewRestrictionModeEnabled();

  /**
   * These boolean getters use the getIs prefix rather than is, and the edit interface pairs them
   * with setIs setters.
   */
  boolean getIsEnableLogArchiving();

  boolean getIsEnableArchiveLogAutomation();

  PeriodicOperation getPeriodicOperationForArchiveLog();

  int getArchiveLogOlder();

  String getArchiveLogPath();

  boolean getIsEnableDeleteNonArchiveLog();
	
	String getInstanceAgentUserPattern();
	
	String getInstanceAgentDefaultPassword();
	
	boolean isIgnoreSSLServerCertForHA(); 
	
	boolean isIgnoreSSLServerCertForIA(); 	
	
	/**
	 * These setters sit in a read interface, so each of the three popup flags can be changed
	 * through this type alone. Each flag is read back by the getIs getter of the same name.
	 */
	void setIsConfPopupServicesEnabled(boolean value);
	
	void setIsConfPopupResourcesEnabled(boolean value);

	void setIsConfPopupVirtualisationEnabled(boolean value);
	
	boolean getIsConfPopupServicesEnabled(); 
	
	boolean getIsConfPopupVirtualisationEnabled();
	
	boolean isChangeIdMandatory();	
  
  boolean isChangeIdEnabled();

	boolean getIsConfPopupResourcesEnabled();
	
  /**
   * The hard-shutdown database types are exposed in two forms: as one String here, and as a
   * per-type boolean check that takes a DbTypeForSAP. This interface fixes no format for the
   * string.
   */
  String getHardShutdownDBTypes();
	
	boolean isHardShutdownForDBType(DbTypeForSAP dbType);
	boolean isServletSecurityTokenEnabled();	
		
	String getHostChangeProperties();

  boolean isAllowDisableFencing();
	
	String getDebuggingUsers();

	String getDebugUser();

  String getDebugPassword();

	String getDefaultPCAPathWin();

	String getDefaultPCAPathUnix();	

	/**
	 * Both limits are ints with no default constant in this interface.
	 */
	int getMaxLinesRead();

	int getMaxLogFileRead();	
		
	boolean isIgnoreSSLServerCertForCustomWebservice();		
	
	String getDefaultDownloadEncryptionPassword();
	
	boolean getDbRefreshWithAppServerBackup();
}
