/*
 * Holds the engine's editable base configuration as one flat bean: each public field is a setting
 * tagged with ConfigDataValue (group, label, position, optional min/max, secure, readOnly and
 * edition flags), and the class-level ConfigDataSheet binds the bean to a configuration sheet. The
 * static key list is built once from this class through initConfigValueKeys, so any new tagged
 * field is picked up there. The interface getters and setters read and write the fields directly
 * with no range or null checks. There are two exceptions: the hard-shutdown database type string,
 * which is parsed into a lazily cached transient set, and setACCAuthorizationEnabled, which clears
 * the dependent restriction flags when authorization is switched off.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.IEngineEditConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * initialField and timestampField name the fields isInital and lastUpdateTimestamp as plain
 * strings, so renaming either field also means changing these strings; the compiler will not catch
 * a mismatch.
 */
@ConfigDataSheet(path = "EngineConfiguration", sheetName = "EngineSettings", label = "Engine Settings", initialField="isInital", timestampField="lastUpdateTimestamp")
public final class EngineConfigData extends ConfigData implements IEngineEditConfigData {

	/**
	 * Passes ConfigData.USE_SHEET to the base constructor; all setting defaults come from the
	 * field initializers below, which run after this super call.
	 */
	public EngineConfigData() {
		super(ConfigData.USE_SHEET);
	}

	/**
	 * Computed once when the class is initialized, from the ConfigDataValue-tagged fields of
	 * EngineConfigData.class, and shared by every instance.
	 */
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(EngineConfigData.class);

	/**
	 * Returns the same static collection object for every instance rather than a per-instance
	 * list.
	 */
	@Override
	public Collection<String> getAllConfigValueKeys() {
		return CONFIG_VALUE_KEYS;
	}

	/**
	 * The default user is "sapadm"; getHostAgentDefaultUserName and setHostAgentDefaultUserName
	 * read and write this field.
	 */
	@ConfigDataValue(position = 0, group = "Security Settings", label = "Default host agent user")
	public String defaultHAUserName = "sapadm";

	/**
	 * Flagged secure in its annotation and starts as an empty string, not null, so callers reading
	 * it before any value is set get "".
	 */
	@ConfigDataValue(position = 1, group = "Security Settings", label = "Default host agent password", secure = true)
	public String defaultHAPassword = "";

	/**
	 * Read and written through isAllowConfigurationOfCredentialsIndividuallyPerHostAgent and its
	 * setter; defaults to false.
	 */
	@ConfigDataValue(position = 2, group = "Security Settings", label = "Allow individual configuration of host agent credentials")
	public boolean allowConfigurationOfCredentialsIndividuallyPerHostAgent = false;

	/**
	 * Kept as a pattern containing the literal placeholder "<sid>"; nothing in this class
	 * substitutes the placeholder.
	 */
	@ConfigDataValue(position = 3, group = "Security Settings", label = "Instance agent user pattern <sid> or <SID>, only used via https port 5<instnr>14")
	public String defaultIAUserPattern = "<sid>adm";

	@ConfigDataValue(position = 4, group = "Security Settings", label = "Default instance agent password for detection, only used via https port 5<instnr>14", secure = true)
	public String defaultIAPassword = "";

	/**
	 * Defaults to false; toggled through setAuthenticationRequiredForInstanceAgents, whose
	 * parameter name differs slightly from the field name.
	 */
	@ConfigDataValue(position = 5, group = "Security Settings", label = "Authentication required for Instance Agents")
	public boolean authenticationRequiredForInstanceAgents = false;

	/**
	 * Master switch for the three restriction flags that follow: switching it off through
	 * setACCAuthorizationEnabled also resets those flags to false.
	 */
	@ConfigDataValue(position = 6, group = "Security Settings", label = "Enable advanced authroization capability with in LVM")
	public boolean isACCAuthorizationEnabled = false;
	
	/**
	 * Depends on isACCAuthorizationEnabled; setRestrictiveMode and setIsRestrictiveModeEnabled
	 * both write this same field.
	 */
	@ConfigDataValue(position = 7, group = "Security Settings", label = "Enable restrictive behaviour of advanced LVM authorization")
	public boolean isRestrictiveModeEnabled = false;
	
	/**
	 * Tagged isEnterpriseEditionOnly; setContentRestrictionModeEnabled and
	 * setIsContentRestrictionEnabled both write this field.
	 */
	@ConfigDataValue(position = 7, group = "Security Settings", label = "Enable Content restriction of advanced LVM authorization",isEnterpriseEditionOnly = true)
	public boolean isContentRestrictionModeEnabled = false;
	
	/**
	 * Tagged isEnterpriseEditionOnly; reset to false when authorization is switched off through
	 * setACCAuthorizationEnabled.
	 */
	@ConfigDataValue(position = 7, group = "Security Settings", label = "Enable View restriction of advanced LVM authorization",isEnterpriseEditionOnly = true)
	public boolean isViewRestrictionModeEnabled = false;
	
	/**
	 * Per the help text, leaving this false means the certificate has to be present in the
	 * keystore for the handshake to pass.
	 */
	@ConfigDataValue(position = 8, group = "Security Settings", label = "Ignore host agent server certificate during SSL handshake", help = "If set to false, the server certificate or the certificate of the CA must be imported in the LVMView of the keystore.")
	public boolean isIgnoreSSLServerCertForHA = false;
	
	/**
	 * Same rule as the host agent flag above, applied to instance agent connections.
	 */
	@ConfigDataValue(position = 9, group = "Security Settings", label = "Ignore instance agent server certificate during SSL handshake", help = "If set to false, the server certificate or the certificate of the CA must be imported in the LVMView of the keystore.")
	public boolean isIgnoreSSLServerCertForIA = false;
	
	/**
	 * Same rule again, applied to custom webservice operation calls; its accessors sit at the end
	 * of the class.
	 */
	@ConfigDataValue(position = 9, group = "Security Settings", label = "Ignore custom webservice operation server certificate during SSL handshake", help = "If set to false, the server certificate or the certificate of the CA must be imported in the LVMView of the keystore.")
	public boolean isIgnoreSSLServerCertForCustomWebservice = false;
	
	/**
	 * Unlike most security flags here, this one defaults to true.
	 */
	@ConfigDataValue(position = 10, group = "Security Settings", label = "Require additional security token for automated configuration", help = "If checked, a special security token needs to be requested from the automation servlets to authenticate in case that no browser is used. See Note 1752385")
	public boolean servletSecurityTokenEnabled = true;
	
	/**
	 * Flagged secure and starts as an empty string; the getter returns whatever was last set,
	 * including null.
	 */
	@ConfigDataValue(position = 10, group = "Security Settings", label = "Default encryption password for Download servlet and Synchronization", help = "Default password used for encryption of exports triggered via Download servlet and Automatic Synchronization", secure = true)
	public String defaultDownloadEncryptionPassword = "";

	@ConfigDataValue(position = 10, group = "Operations Settings", label = "Allow Multiple Application Servers on one host")
	public boolean allowMultipleApplicationServersOnOneHost = false;

	@ConfigDataValue(position = 11, group = "Operations Settings", label = "Allow multiple databases on one host")
	public boolean allowMultipleDatabasesOnOneHost = false;

	@ConfigDataValue(position = 12, group = "Operations Settings", label = "Allow individual user exits")
	public boolean individualUserExits = true;

	@ConfigDataValue(position = 13, group = "Operations Settings", label = "Show advanced shutdown options during stop operations")
	public boolean advancedShutdownEnabled = false;

	@ConfigDataValue(position = 14, group = "Operations Settings", label = "Perform hard shutdown as default stop operation for databases")
	public boolean hardShutdownEnabledDefaultForDB = false;

	/**
	 * Stored as one ';'-separated string; setHardShutdownDBTypes also parses it into the transient
	 * set hardShutdownDbTypes used by isHardShutdownForDBType.
	 */
	@ConfigDataValue(position = 15, group = "Operations Settings", label = "Perform hard shutdown for non SAP databases of types (separated by ';' ) see SAP Note 1663409")
	public String hardShutdownDBTypes = "";

	/**
	 * Defaults to true, unlike the database variant above, which defaults to false.
	 */
	@ConfigDataValue(position = 16, group = "Operations Settings", label = "Perform hard shutdown as default stop operation for instances")
	public boolean hardShutdownEnabledDefaultForInstance = true;
	
	@ConfigDataValue(position = 20, group = "Operation Execution Settings", label = "Execute user exit scripts")
	public boolean executeUserExitScripts = false;

	/**
	 * Default comes from the inherited DEFAULT_SHUTDOWN_TIMEOUT constant; the 0..3600 second range
	 * lives only in the annotation, and setDefaultShutdownTimeout stores any int.
	 */
	@ConfigDataValue(position = 21, group = "Operation Execution Settings", label = "Default soft shutdown timeout [seconds]", min = 0, max = 3600)
	public int defaultShutdownTimeout = DEFAULT_SHUTDOWN_TIMEOUT;

	@ConfigDataValue(position = 22, group = "Operation Execution Settings", label = "Automatic mount point creation")
	public boolean automaticMountPointCreation = false;
	
	@ConfigDataValue(position = 23, group = "Operation Execution Settings", label = "Automatic mount point deletion")
	public boolean automaticMountPointDeletion = false;
	
	/**
	 * Unit is seconds, while the three instance timeouts below are in minutes, so keep units in
	 * mind when comparing values.
	 */
	@ConfigDataValue(position = 24, group = "Operation Execution Settings", label = "Timeout for url and webservice (single operations) [seconds]", min = 0, max = 3600)
	public int urlSingleOpTimeout = DEFAULT_URL_OPERATION_TIMEOUT_SINGLE;
	
	@ConfigDataValue(position = 25, group = "Operation Execution Settings", label = "Timeout for url and webservice (mass operations/hooks) [seconds]", min = 0, max = 3600)
	public int urlMassOpTimeout = DEFAULT_URL_OPERATION_TIMEOUT_MASS;

	/**
	 * Minutes, range 0..120 in the annotation; readOnly = false is stated explicitly but matches
	 * the other editable fields.
	 */
	@ConfigDataValue(position = 26, group = "Operation Execution Settings", label = "Timeout for DB Instances in [min]", readOnly = false, help = "System database instance, LiveCache database", min = 0, max = 120)
	public int timeOutforDBinstances = DEFAULT_TIMEOUT_FOR_DBSERVICES;
	
	@ConfigDataValue(position = 27, group = "Operation Execution Settings", label = "Timeout for Application Servers(CI,DI) in [min]", readOnly = false, min = 0, max = 120)
	public int timeOutforApplicationInstances = DEFAULT_TIMEOUT_FOR_APPLICATION_INSTANCES;

	@ConfigDataValue(position = 28, group = "Operation Execution Settings", label = "Timeout for TREX,ERS,WDI,SCS in [min]", readOnly = false, help = "ERS = Enqueue Replication Server,SCS = single central instance,WDI = Web Dispatcher instance", min = 0, max = 120)
	public int timeOutforOtherinstance = DEFAULT_TIMEOUT_FOR_OTHER_INSTANCES;
	
	/**
	 * Seconds, with a lower bound of 5 rather than 0; per the help text, after this time the
	 * result goes to the log instead of a popup.
	 */
	@ConfigDataValue(position = 29, group = "Operation Execution Settings", label = "Timeout for synchronous operations in [seconds]", readOnly = false, help = "Maximum time UI is blocked waiting for  synchronous operation execution. Afterwards, result will not be displayed in popup but in log only.", min = 5, max = 120)
	public int timeOutforSyncOperations = DEFAULT_TIMEOUT_FOR_SYNC_OPERATIONS;
	
	/**
	 * Seconds between Process Manager wakeups, range 2..120; the log update interval below is
	 * counted in multiples of this value.
	 */
	@ConfigDataValue(position = 30, group = "Timer Settings", label = "Wakeup interval for Process Manager [seconds]", min = 2, max = 120)
	public int wakeupIntervalForProcessManager = DEFAULT_WAKEUPINTERVAL;

	/**
	 * A multiplier, not a time: per the label, a wakeup interval of 10 seconds with a value of 3
	 * gives an operation log update every 30 seconds.
	 */
	@ConfigDataValue(position = 31, group = "Timer Settings", label = "Update Interval of Operation Log [times](*wakeup interval of Process Manager)", min = 1, max = 10)
	public int intervalForProcessStepLogUpdate = DEFAULT_OP_LOG_UPDATE_INTERVAL;

	/**
	 * Seconds between registry refreshes, range 2..300; read through
	 * getRefreshIntervalForRegistry.
	 */
	@ConfigDataValue(position = 32, group = "Timer Settings", label = "Refresh Interval for registry refresh [seconds]", min = 2, max = 300)
	public int refreshIntervalForRegistryRefresh = DEFAULT_REGISTRYREFRESHRATE;

	/**
	 * Hours, range 24..8760 in the annotation; setProcessCleaningParam takes the value in hours as
	 * well.
	 */
	@ConfigDataValue(position = 33, group = "Timer Settings", label = "Time to keep process information in DB [hours]", min = 24, max = 8760)
	public int processCleaningParam = DEFAULT_PROCESS_CLEANING_PARAM; // Default 30 days

	/**
	 * Exposed through isLandscapeWatchDogRunning and setLandscapeWatchDogRunning, whose names
	 * differ from the field name.
	 */
	@ConfigDataValue(position = 40, group = "Landscape Watch Dog", label = "Run landscape watch dog job")
	public boolean runLandscapeWatchDog = false;

	/**
	 * Hours, range 1..720; the ping period below is in seconds, not hours.
	 */
	@ConfigDataValue(position = 41, group = "Landscape Watch Dog", label = "Landscape watch dog total scan period [hours]", min = 1, max = 720)
	public int landscapeWatchDogPeriod = DEFAULT_LANDSCAPE_WATCH_DOG_PERIOD; // Default 24 hours

	/**
	 * Seconds, range 60..3600.
	 */
	@ConfigDataValue(position = 42, group = "Landscape Watch Dog", label = "Landscape watch dog ping job period [seconds]", min = 60, max = 3600)
	public int landscapeWatchDogPingPeriod = DEFAULT_LANDSCAPE_WATCH_DOG_PING_PERIOD; // 5 minutes ping job. 

	/**
	 * Hours, range 1..720; note that the setter is declared before the getter.
	 */
	@ConfigDataValue(position = 43, group = "Landscape Watch Dog", label = "Landscape watch dog scan results time to live [hours]", min = 1, max = 720)
	public int landscapeScanResultsTTL = DEFAULT_LANDSCAPE_WATCH_DOG_SCAN_RESULTS_TIME_TO_LIVE; // Default 24 hours

	/**
	 * Defaults to false, so a scan is not restricted to instances unless this is set.
	 */
	@ConfigDataValue(position = 44, group = "Landscape Watch Dog", label = "Landscape watch dog scan is for instances only!")
	public boolean landscapeScanForServicesOnly = false;

	@ConfigDataValue(position = 45, group = "Landscape Watch Dog", label = "Landscape is using https for HA!")
	public boolean landscapeScanUsingHttps = false;

	/**
	 * Starts as null rather than an empty string; per the label it only applies together with
	 * landscapeScanUsingHttps.
	 */
	@ConfigDataValue(position = 46, group = "Landscape Watch Dog", label = "Landscape client cert alias for HA (requires https)!")
	public String landscapeScanHAClientCertAlias = null;

	/**
	 * Instance agent counterpart of landscapeScanUsingHttps, with its own alias field below.
	 */
	@ConfigDataValue(position = 47, group = "Landscape Watch Dog", label = "Landscape is using https for IA!")
	public boolean landscapeScanUsingHttpsForIA = false;

	/**
	 * Null by default, like the host agent alias.
	 */
	@ConfigDataValue(position = 48, group = "Landscape Watch Dog", label = "Landscape client cert alias for IA (requires https)!")
	public String landscapeScanIAClientCertAlias = null;

	/**
	 * Read-only in the sheet and referenced by name from ConfigDataSheet; isInitial returns it,
	 * and this class has no setter for it.
	 */
	@ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
	public boolean isInital = true;

	/**
	 * Rendered as a timestamp and read through getBaseConfigUpdateTimestamp; it starts at 0 and
	 * this class never writes it.
	 */
	@ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0L;
	
	/**
	 * Exposed as setDownTimeMonitoringEnabled and isDownTimeMonitoringEnabled, whose names differ
	 * from this field's name.
	 */
	@ConfigDataValue(position = 52, group = "General", label = "Is Downtime Management Integration enabled", readOnly = false)
	public boolean isDownTimeManagementEnabled = false;

	/**
	 * Marked readOnly in its annotation, but setJcoDestinationName still writes it; the Java
	 * setter does not check that flag.
	 */
	@ConfigDataValue(position = 53, group = "General", label = "JCo RFC destination name", readOnly = true)
	public String jcoDestinationName = "ACC_SOL_MAN_RFC";

	@ConfigDataValue(position = 60, group = "Archive Log Setting", label = "Enable log archiving", readOnly = false)
	public boolean isEnableLogArchiving = false;

	@ConfigDataValue(position = 61, group = "Archive Log Setting", label = "Enable automatic log archiving", readOnly = false)
	public boolean isEnableArchiveLogAutomation = false;

	/**
	 * Typed by the PeriodicOperation enum of IEngineConfigData and defaulted from an inherited
	 * constant.
	 */
	@ConfigDataValue(position = 62, group = "Archive Log Setting", label = "Periodic Operation", readOnly = false)
	public IEngineConfigData.PeriodicOperation periodicOperationForArchiveLog = DEFAULT_PERIODIC_OPERATION_ARCHIVE_LOG;

	/**
	 * Days, range 1..500 in the annotation.
	 */
	@ConfigDataValue(position = 63, group = "Archive Log Setting", label = "Archive logs Older than [days]", readOnly = false, min = 1, max = 500)
	public int archiveLogOlder = DEFAULT_ARCHIVE_LOG_OLDER;
	
	/**
	 * Empty string by default; this class does not check the path in any way.
	 */
	@ConfigDataValue(position = 64, group = "Archive Log Setting", label = "Archive Log Path", readOnly = false)
	public String archiveLogPath="";

	@ConfigDataValue(position = 65, group = "Archive Log Setting", label = "Enable deletion of non archived logs", readOnly = false)
	public boolean isEnableDeleteNonArchiveLog = false;

	@ConfigDataValue(position = 66, group = "Confirm Popup setting", label = "Enable confirmation popup in instances", readOnly = false)
	public boolean isConfPopupServicesEnabled = false;

	@ConfigDataValue(position = 67, group = "Confirm Popup setting", label = "Enable confirmation popup in hosts", readOnly = false)
	public boolean isConfPopupResourcesEnabled = false;

	@ConfigDataValue(position = 68, group = "Confirm Popup setting", label = "Enable confirmation popup in virtualisation", readOnly = false)
	public boolean isConfPopupVirtualisationEnabled = false;

	/**
	 * Tagged both ctcOnly and isEnterpriseEditionOnly, as is the mandatory flag that follows it.
	 */
	@ConfigDataValue(position = 69, group = "Change ID", label = "Enable change ID", ctcOnly = true,isEnterpriseEditionOnly = true)
	public boolean changeIdEnabled = false;

	@ConfigDataValue(position = 70, group = "Change ID", label = "Set change ID mandatory",  ctcOnly = true,isEnterpriseEditionOnly = true)
	public boolean changeIdMandatory = false;

	/**
	 * Kept as the raw "srcProp=tarProp;srcProp2=tarProp2" string; this class never splits it into
	 * pairs.
	 */
	@ConfigDataValue(position = 71, group = "Provisioning", label = "Custom Property mapping for hostname changes, srcProp=tarProp;srcProp2=tarProp2",readOnly = false,isEnterpriseEditionOnly = true)
	public String hostChangeProperties = null;
	
	@ConfigDataValue(position = 72, group = "Provisioning", label = "Allow the disabling of fencing for DB,ASCS,ERS service types",readOnly = false,isEnterpriseEditionOnly = true)
	public boolean allowDisableFencing = false;
	
	/**
	 * The placeholder "<TARGET_SID>" is kept literally; nothing here replaces it.
	 */
	@ConfigDataValue(position = 73, group = "Provisioning", label = "default pca export path for linux",readOnly = false,isEnterpriseEditionOnly = true)
	public String defaultPCAPathUnix = "/tmp/VCM_pca/<TARGET_SID>/";

	/**
	 * The Java escapes "\\" each yield one backslash, so the stored value is
	 * c:\temp\VCM_pca\<TARGET_SID>\ including the trailing separator.
	 */
	@ConfigDataValue(position = 74, group = "Provisioning", label = "default pca export path for windows",readOnly = false,isEnterpriseEditionOnly = true)
	public String defaultPCAPathWin = "c:\\temp\\VCM_pca\\<TARGET_SID>\\";
	
	@ConfigDataValue(position = 75, group = "Provisioning", label = "Backup Application Server during Database Refresh",readOnly = false,isEnterpriseEditionOnly = true)
	public boolean dbRefreshWithAppServerBackup = true;
	
	/**
	 * Kept as one comma-separated string; unlike hardShutdownDBTypes, it is not parsed into a set
	 * here.
	 */
	@ConfigDataValue(position = 83, group = "Custom Operation", label = "Users, which will use debug user for webservice and url calls, separated by \",\"")
	public String debuggingUsers = null;

	@ConfigDataValue(position = 84, group = "Custom Operation", label = "Debug user for webservice and url calls")
	public String debugUser = null;
	
	/**
	 * Flagged secure and null by default, so getDebugPassword returns null until a value is set.
	 */
	@ConfigDataValue(position = 85, group = "Custom Operation", label = "Password for debug user for webservice and url calls", secure = true)
	public String debugPassword = null;

	/**
	 * Kilobytes, default 512; this field and the next have no min or max in their annotations.
	 */
	@ConfigDataValue(position = 86, group = "Log File Download", label = "Maximum Size to read from log Files in KB")
	public int maxLogFileRead = 512;

	@ConfigDataValue(position = 87, group = "Log File Download", label = "Maximum Lines to read from log file at once")
	public int maxLinesRead = 200;


	
	/**
	 * The accessors from here on implement IEngineEditConfigData by reading or writing one field
	 * each, unless a comment says otherwise; none of them validate against the annotation ranges.
	 */
	@Override
	public boolean isAllowConfigurationOfCredentialsIndividuallyPerHostAgent() {
		return allowConfigurationOfCredentialsIndividuallyPerHostAgent;
	}

	@Override
	public void setAllowConfigurationOfCredentialsIndividuallyPerHostAgent(boolean allowConfigurationOfCredentialsIndividuallyPerHostAgent) {
		this.allowConfigurationOfCredentialsIndividuallyPerHostAgent = allowConfigurationOfCredentialsIndividuallyPerHostAgent;
	}

	@Override
	public boolean isAllowMultipleApplicationServersOnOneHost() {
		return allowMultipleApplicationServersOnOneHost;
	}

	@Override
	public void setAllowMultipleApplicationServersOnOneHost(boolean allowMultipleApplicationServersOnOneHost) {
		this.allowMultipleApplicationServersOnOneHost = allowMultipleApplicationServersOnOneHost;
	}

	@Override
	public boolean isAllowMultipleDatabasesOnOneHost() {
		return allowMultipleDatabasesOnOneHost;
	}

	/**
	 * The parameter name differs from the field name, but it writes the same field read by
	 * isAllowMultipleDatabasesOnOneHost.
	 */
	@Override
	public void setAllowMultipleDatabasesOnOneHost(boolean allowMultipleDBsOnOneHost) {
		this.allowMultipleDatabasesOnOneHost = allowMultipleDBsOnOneHost;
	}

	@Override
	public boolean isAuthenticationRequiredForInstanceAgents() {
		return authenticationRequiredForInstanceAgents;
	}
	
	@Override
	public void setAuthenticationRequiredForInstanceAgents(boolean authenticationRequireForInstanceAgents) {
		this.authenticationRequiredForInstanceAgents = authenticationRequireForInstanceAgents;
	}

	/**
	 * Interface name and field name differ: this pair reads and writes defaultIAPassword.
	 */
	@Override
	public String getInstanceAgentDefaultPassword() {
		return defaultIAPassword;
	}

	@Override
	public void setInstanceAgentDefaultPassword(String password) {
		this.defaultIAPassword = password;
	}

	@Override
	public String getInstanceAgentUserPattern() {
		return defaultIAUserPattern;
	}

	@Override
	public void setInstanceAgentUserPattern(String userpattern) {
		this.defaultIAUserPattern = userpattern;
	}

	/**
	 * Reads defaultHAUserName, which starts as "sapadm" unless it is overwritten.
	 */
	@Override
	public String getHostAgentDefaultUserName() {
		return defaultHAUserName;
	}

	@Override
	public void setHostAgentDefaultUserName(String userName) {
		this.defaultHAUserName = userName;
	}

	@Override
	public String getHostAgentDefaultPassword() {
		return defaultHAPassword;
	}

	@Override
	public void setHostAgentDefaultPassword(String password) {
		this.defaultHAPassword = password;
	}

	@Override
	public boolean isExecuteUserExitScripts() {
		return executeUserExitScripts;
	}

	@Override
	public void setExecuteUserExitScripts(boolean executeUserExitScripts) {
		this.executeUserExitScripts = executeUserExitScripts;
	}

	@Override
	public boolean isAllowIndividualUserExits() {
		return individualUserExits;
	}

	@Override
	public void setAllowIndividualUserExits(boolean individualUserExits) {
		this.individualUserExits = individualUserExits;
	}

	/**
	 * Returns the multiplier described on the field, not a duration.
	 */
	@Override
	public int getProcessStepLogUpdateInterval() {
		return intervalForProcessStepLogUpdate;
	}

	@Override
	public void setProcessStepLogUpdateInterval(int intervalForProcessStepLogUpdate) {
		this.intervalForProcessStepLogUpdate = intervalForProcessStepLogUpdate;
	}

	@Override
	public int getWakeupIntervalForProcessManager() {
		return wakeupIntervalForProcessManager;
	}

	@Override
	public void setWakeupIntervalForProcessManager(int wakeupIntervalForProcessManager) {
		this.wakeupIntervalForProcessManager = wakeupIntervalForProcessManager;
	}

	@Override
	public int getRefreshIntervalForRegistry() {
		return refreshIntervalForRegistryRefresh;
	}

	@Override
	public void setRefreshIntervalForRegistry(int refreshIntervalForRegistryRefresh) {
		this.refreshIntervalForRegistryRefresh = refreshIntervalForRegistryRefresh;
	}

	/**
	 * The only accessor for isInital; the initial flag cannot be changed through this interface.
	 */
	@Override
	public boolean isInitial() {
		return isInital;
	}

	@Override
	public boolean isAutomaticMountPointCreation() {
		return automaticMountPointCreation;
	}

	@Override
	public void setAutomaticMountPointCreation(boolean automaticMountPointCreation) {
		this.automaticMountPointCreation = automaticMountPointCreation;
	}

	@Override
	public boolean isAutomaticMountPointDeletion() {
		return automaticMountPointDeletion;
	}

	@Override
	public void setAutomaticMountPointDeletion(boolean automaticMountPointDeletion) {
		this.automaticMountPointDeletion = automaticMountPointDeletion;
	}

	@Override
	public int getProcessCleaningParam() {
		return processCleaningParam;
	}

	/**
	 * The parameter is in hours, matching the field's annotation.
	 */
	@Override
	public void setProcessCleaningParam(int hours) {
		this.processCleaningParam = hours;
	}

	@Override
	public int getDefaultShutdownTimeout() {
		return defaultShutdownTimeout;
	}

	/**
	 * The parameter is in seconds; values outside 0..3600 are stored as given.
	 */
	@Override
	public void setDefaultShutdownTimeout(int secs) {
		this.defaultShutdownTimeout = secs;
	}
	
	@Override
	public boolean isAdvancedShutdownEnabled() {
		return advancedShutdownEnabled;
	}

	@Override
	public void setAdvancedShutdownEnabled(boolean enabled) {
		this.advancedShutdownEnabled = enabled;
	}
	
	@Override
	public boolean isHardShutdownEnabledDefaultForDB() {
		return hardShutdownEnabledDefaultForDB;
	}

	@Override
	public void setHardShutdownEnabledDefaultForDB(boolean enabled) {
		this.hardShutdownEnabledDefaultForDB = enabled;
	}

	/**
	 * Returns the raw ';'-separated string, not the parsed set; use isHardShutdownForDBType for
	 * membership checks.
	 */
	@Override
	public String getHardShutdownDBTypes() {
		return hardShutdownDBTypes;
	}
	
	/**
	 * Transient cache of the parsed database types; null means not built yet, and it is rebuilt
	 * only by setHardShutdownDBTypes or by the first isHardShutdownForDBType call that finds it
	 * null.
	 */
	transient private Set<DbTypeForSAP> hardShutdownDbTypes = null;

	/**
	 * Stores the string and then rebuilds the cache right away, so later lookups match the new
	 * value; writing the public field directly skips this rebuild.
	 */
	@Override
	public void setHardShutdownDBTypes(String hardShutdownDBTypes) {
		this.hardShutdownDBTypes = hardShutdownDBTypes;
		initHardShutdownDbTypes();
	}
	
	/**
	 * Rebuilds the whole set from the current string, replacing any earlier set rather than adding
	 * to it.
	 */
	private void initHardShutdownDbTypes() {
		// Whatever MiscUtil.notNullAndEmpty rejects leads to the else branch, which leaves an
		// empty set, so no database type matches.
		if (MiscUtil.notNullAndEmpty(hardShutdownDBTypes)) {
			// String.split drops trailing empty tokens, so "A;B;" yields two tokens; a leading or
			// doubled ';' still produces an empty token, and tokens are not trimmed.
			String[] dbTypes = hardShutdownDBTypes.split(";");
			if (dbTypes != null) {
				// Presized to the token count; a repeated type such as "A;A" is stored once,
				// because this is a HashSet.
				hardShutdownDbTypes = new HashSet<DbTypeForSAP>(dbTypes.length);
				for (String dbType : dbTypes) {
					if (dbType != null) {
						// Each token is mapped through DbTypeForSAP.getDbType and the result is
						// added as returned.
						hardShutdownDbTypes.add(DbTypeForSAP.getDbType(dbType));	
					}
				}
			}
		} else {
			// An empty set rather than null, which is what stops the recursion in
			// isHardShutdownForDBType.
			hardShutdownDbTypes = new HashSet<DbTypeForSAP>();
		}
	}
	
	/**
	 * Lazily builds the cache on first use, then answers by set membership.
	 */
	@Override
	public boolean isHardShutdownForDBType(DbTypeForSAP dbType) {
		// Fast path: once the cache exists, later calls are plain contains lookups.
		if (hardShutdownDbTypes != null) {
			return hardShutdownDbTypes.contains(dbType);
		}
		// Both branches of initHardShutdownDbTypes assign a non-null set, so the recursive call
		// below takes the fast path and recurses only one level.
		initHardShutdownDbTypes();
		return isHardShutdownForDBType(dbType);
	}
	
	@Override
	public boolean isHardShutdownEnabledDefaultForInstance() {
		return hardShutdownEnabledDefaultForInstance;
	}

	@Override
	public void setHardShutdownEnabledDefaultForInstance(boolean enabled) {
		this.hardShutdownEnabledDefaultForInstance = enabled;
	}

	@Override
	public boolean isLandscapeWatchDogRunning() {
		return runLandscapeWatchDog;
	}

	/**
	 * The parameter carries a "p" prefix; it writes runLandscapeWatchDog.
	 */
	@Override
	public void setLandscapeWatchDogRunning(boolean pRunLandscapewatchDog) {
		runLandscapeWatchDog = pRunLandscapewatchDog;
	}

	@Override
	public int getLandscapeWatchDogPeriod() {
		return landscapeWatchDogPeriod;
	}

	@Override
	public void setLandscapeWatchDogPeriod(int pLandscapeWatchDogPeriod) {
		this.landscapeWatchDogPeriod = pLandscapeWatchDogPeriod;
	}

	@Override
	public int getLandscapeWatchDogPingPeriod() {
		return landscapeWatchDogPingPeriod;
	}

	@Override
	public void setLandscapeWatchDogPingPeriod(int pLandscapeWatchDogPingPeriod) {
		this.landscapeWatchDogPingPeriod = pLandscapeWatchDogPingPeriod;
	}

	/**
	 * Hours, as on the field; stored without a check against 1..720.
	 */
	@Override
	public void setLandscapeScanResultsTTL(int pTTL) {
		this.landscapeScanResultsTTL = pTTL;
	}

	@Override
	public int getLandscapeScanResultsTTL() {
		return landscapeScanResultsTTL;
	}

	@Override
	public boolean isLandscapeScanForServicesOnly() {
		return landscapeScanForServicesOnly;
	}

	@Override
	public void setLandscapeScanForServicesOnly(boolean pLandscapeScanForServicesOnly) {
		this.landscapeScanForServicesOnly = pLandscapeScanForServicesOnly;
	}

	@Override
	public boolean isLandscapeScanUsingHttps() {
		return landscapeScanUsingHttps;
	}

	@Override
	public void setLandscapeScanUsingHttps(boolean pLandscapeScanUsingHttps) {
		this.landscapeScanUsingHttps = pLandscapeScanUsingHttps;
	}

	@Override
	public String getLandscapeScanHAClientCertAlias() {
		return landscapeScanHAClientCertAlias;
	}

	/**
	 * Accepts null, which is also the field's default.
	 */
	@Override
	public void setLandscapeScanHAClientCertAlias(String certAlias) {
		this.landscapeScanHAClientCertAlias = certAlias;

	}

	@Override
	public boolean isLandscapeScanUsingHttpsForIA() {
		return landscapeScanUsingHttpsForIA;
	}

	@Override
	public void setLandscapeScanUsingHttpsForIA(boolean useHttps) {
		this.landscapeScanUsingHttpsForIA = useHttps;
	}

	@Override
	public String getLandscapeScanIAClientCertAlias() {
		return landscapeScanIAClientCertAlias;
	}

	@Override
	public void setLandscapeScanIAClientCertAlias(String certAlias) {
		this.landscapeScanIAClientCertAlias = certAlias;
	}

	/**
	 * Interface name differs from the field name; it returns lastUpdateTimestamp, which is 0
	 * unless set outside these setters.
	 */
	@Override
	public long getBaseConfigUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	/**
	 * Minutes; the three instance timeout setters here store values without checking the 0..120
	 * range.
	 */
	@Override
	public void setTimeOutforApplicationInstances(int timeout) {
		this.timeOutforApplicationInstances = timeout;
		
	}

	@Override
	public void setTimeOutforDBinstances(int timeout) {
		this.timeOutforDBinstances = timeout;
		
	}

	@Override
	public void setTimeOutforOtherinstance(int timeout) {
		this.timeOutforOtherinstance = timeout;
		
	}

	@Override
	public int getTimeOutforApplicationInstances() {
		return timeOutforApplicationInstances;
	}

	@Override
	public int getTimeOutforDBinstances() {
		return timeOutforDBinstances;
	}

	@Override
	public int getTimeOutforOtherinstance() {
		return timeOutforOtherinstance;
	}
	
	/**
	 * Seconds; values below the annotation minimum of 5 are stored as given.
	 */
	@Override
	public void setTimeOutforSyncOperations(int timeout) {
		this.timeOutforSyncOperations = timeout;
	}

	@Override
	public int getTimeOutforSyncOperations() {
		return timeOutforSyncOperations;
	}

	/**
	 * Writes the field even though its annotation marks it readOnly.
	 */
	@Override
	public void setJcoDestinationName(String jcoDestinationName) {
		this.jcoDestinationName = jcoDestinationName;
	}

	@Override
	public String getJcoDestinationName() {
		return jcoDestinationName;
	}
	
	/**
	 * Writes isDownTimeManagementEnabled; the "Monitoring" in the method name and "Management" in
	 * the field name refer to the same flag.
	 */
	@Override
	public void setDownTimeMonitoringEnabled(boolean isDownTimeMonitoringEnabled) {
		this.isDownTimeManagementEnabled = isDownTimeMonitoringEnabled;
	}

	@Override
	public boolean isDownTimeMonitoringEnabled() {
		return this.isDownTimeManagementEnabled;
	}

	/**
	 * Seconds, mass operations and hooks; the single-operation setter follows.
	 */
	@Override
	public void setURLMassOpTimeout(int timeout) {
		urlMassOpTimeout = timeout;
	}

	@Override
	public void setURLSingleOpTimeout(int timeout) {
		urlSingleOpTimeout = timeout;
	}

	@Override
	public int getURLMassOpTimeout() {
		return urlMassOpTimeout;
	}

	@Override
	public int getURLSingleOpTimeout() {
		return urlSingleOpTimeout;
	}

	
	/**
	 * Same field as setIsRestrictiveModeEnabled; neither of them checks the master authorization
	 * flag.
	 */
	@Override
	public void setRestrictiveMode(boolean isRestrictiveAccAuthorization) {
		this.isRestrictiveModeEnabled = isRestrictiveAccAuthorization;
	}
	
	/**
	 * Turning authorization on leaves the three dependent flags unchanged; turning it off forces
	 * them all to false, so that no restriction stays active without the master switch.
	 */
	@Override
	public void setACCAuthorizationEnabled(boolean isACCAuthorizationEnabled) {
		this.isACCAuthorizationEnabled = isACCAuthorizationEnabled;
		// Only the false case clears the dependents; for example, calling this with false after
		// content restriction was enabled leaves isContentRestrictionModeEnabled false.
		if (!isACCAuthorizationEnabled) {
			isViewRestrictionModeEnabled = false;
			isContentRestrictionModeEnabled = false;
			isRestrictiveModeEnabled = false;
		}
	}

	
	@Override
	public boolean isACCAuthorizationEnabled() {
		return isACCAuthorizationEnabled;
	}

	
	@Override
	public boolean isRestrictiveModeEnabled() {
		return isRestrictiveModeEnabled;
	}

	
	/**
	 * The archive accessors use a getIs prefix in their names but return plain booleans.
	 */
	@Override
	public boolean getIsEnableLogArchiving() {
		return isEnableLogArchiving;
	}

	
	@Override
	public void setIsEnableLogArchiving(boolean isEnableLogArchiving) {
		this.isEnableLogArchiving = isEnableLogArchiving;
	}

	
	@Override
	public boolean getIsEnableArchiveLogAutomation() {
		return isEnableArchiveLogAutomation;
	}

	
	@Override
	public void setIsEnableArchiveLogAutomation(boolean isEnableArchiveLogAutomation) {
		this.isEnableArchiveLogAutomation = isEnableArchiveLogAutomation;
	}

	
	@Override
	public IEngineConfigData.PeriodicOperation getPeriodicOperationForArchiveLog() {
		return periodicOperationForArchiveLog;
	}

	
	/**
	 * Accepts any PeriodicOperation value, including null.
	 */
	@Override
	public void setPeriodicOperationForArchiveLog(IEngineConfigData.PeriodicOperation periodicOperationForArchiveLog) {
		this.periodicOperationForArchiveLog = periodicOperationForArchiveLog;
	}

	
	@Override
	public int getArchiveLogOlder() {
		return archiveLogOlder;
	}

	
	/**
	 * Days; values outside 1..500 are stored as given.
	 */
	@Override
	public void setArchiveLogOlder(int archiveLogOlder) {
		this.archiveLogOlder = archiveLogOlder;
	}

	
	@Override
	public String getArchiveLogPath() {
		return archiveLogPath;
	}

	
	@Override
	public void setArchiveLogPath(String archiveLogPath) {
		this.archiveLogPath = archiveLogPath;
	}

	
	@Override
	public boolean getIsEnableDeleteNonArchiveLog() {
		return isEnableDeleteNonArchiveLog;
	}

	
	@Override
	public void setIsEnableDeleteNonArchiveLog(boolean isEnableDeleteNonArchiveLog) {
		this.isEnableDeleteNonArchiveLog = isEnableDeleteNonArchiveLog;
	}

	
	/**
	 * The SSL ignore accessors here write the flags that decide whether server certificates are
	 * checked.
	 */
	@Override
	public boolean isIgnoreSSLServerCertForHA() {
		return isIgnoreSSLServerCertForHA;
	}

	
	@Override
	public void setIgnoreSSLServerCertForHA(boolean ignoreServerCert) {
		this.isIgnoreSSLServerCertForHA = ignoreServerCert;

	}

	
	@Override
	public boolean isIgnoreSSLServerCertForIA() {
		return isIgnoreSSLServerCertForIA;
	}

	
	@Override
	public void setIgnoreSSLServerCertForIA(boolean ignoreServerCert) {
		this.isIgnoreSSLServerCertForIA = ignoreServerCert;
	}
	
	@Override
	public boolean isServletSecurityTokenEnabled() {
		return servletSecurityTokenEnabled;
	}
	
	@Override
	public void setServletSecurityTokenEnabled(boolean tokenEnabled) {
		this.servletSecurityTokenEnabled = tokenEnabled;
	}
	
	/**
	 * Returns the secure-flagged password as stored, possibly "" or null.
	 */
	@Override
	public String getDefaultDownloadEncryptionPassword() {
		return defaultDownloadEncryptionPassword;
	}

	
	@Override
	public void setDefaultDownloadEncryptionPassword(String defaultDownloadEncryptionPassword) {
		this.defaultDownloadEncryptionPassword = defaultDownloadEncryptionPassword;
	}

	
	/**
	 * The three popup flags (services, virtualisation, resources) each have their own getter and
	 * setter; the resources pair follows further down.
	 */
	@Override
	public boolean getIsConfPopupServicesEnabled() {
		return isConfPopupServicesEnabled;
	}

	
	@Override
	public boolean getIsConfPopupVirtualisationEnabled() {
		return isConfPopupVirtualisationEnabled;
	}

	
	/**
	 * Writes without the this prefix; the parameter name does not shadow the field.
	 */
	@Override
	public void setIsConfPopupServicesEnabled(boolean isEnabled) {
		isConfPopupServicesEnabled = isEnabled;
	}

	
	@Override
	public void setIsConfPopupVirtualisationEnabled(boolean isEnabled) {
		isConfPopupVirtualisationEnabled = isEnabled;
	}
	@Override
	public boolean getIsConfPopupResourcesEnabled() {
		return isConfPopupResourcesEnabled;
	}
	@Override
	public void setIsConfPopupResourcesEnabled(boolean isEnabled) {
		isConfPopupResourcesEnabled = isEnabled;
	}
	
	/**
	 * Mandatory and enabled are stored independently; setting one does not change the other.
	 */
	@Override
	public boolean isChangeIdMandatory() {
		return changeIdMandatory;
	}
	@Override
	public void setChangeIdMandatory(boolean changeIdMandatory) {
		this.changeIdMandatory = changeIdMandatory;
	}
	@Override
	public boolean isChangeIdEnabled() {
		return changeIdEnabled;
	}
	@Override
	public void setChangeIdEnabled(boolean changeIdEnabled) {
		this.changeIdEnabled = changeIdEnabled;
	}
	
	/**
	 * Stores the raw mapping string; null is accepted and is also the default.
	 */
	@Override
	public void setHostChangeProperties(String hostChangeProperties) {
		this.hostChangeProperties = hostChangeProperties;
	}

	@Override
	public String getHostChangeProperties() {
		return hostChangeProperties;
	}



	
	/**
	 * Same field as setIsContentRestrictionEnabled below.
	 */
	@Override
	public void setContentRestrictionModeEnabled(boolean isContentRestrictionEnabled) {
		this.isContentRestrictionModeEnabled = isContentRestrictionEnabled;		
	}
	
	@Override
	public boolean isContentRestrictionModeEnabled() {
		return isContentRestrictionModeEnabled;
	}
	

	/**
	 * Sets only the master flag; unlike setACCAuthorizationEnabled, passing false here leaves the
	 * three restriction flags as they are.
	 */
	@Override
	public void setIsACCAuthorizationEnabled(boolean enabled) {
		this.isACCAuthorizationEnabled = enabled;
	}
	/**
	 * Alias of setContentRestrictionModeEnabled; both write isContentRestrictionModeEnabled.
	 */
	@Override
	public void setIsContentRestrictionEnabled(boolean enabled) {
		this.isContentRestrictionModeEnabled = enabled;
	}
	/**
	 * Alias of setRestrictiveMode; both write isRestrictiveModeEnabled.
	 */
	@Override
	public void setIsRestrictiveModeEnabled(boolean enabled) {
		this.isRestrictiveModeEnabled = enabled;
	}

	
	/**
	 * Writes only the view restriction flag; it does not check isACCAuthorizationEnabled.
	 */
	@Override
	public void setViewRestrictionModeEnabled(boolean isViewRestrictionEnabled) {
		this.isViewRestrictionModeEnabled = isViewRestrictionEnabled;
	}

	
	@Override
	public boolean isViewRestrictionModeEnabled() {
		return this.isViewRestrictionModeEnabled;
	}

	@Override
	public void setAllowDisableFencing(boolean allowDisableFencing) {
		this.allowDisableFencing = allowDisableFencing;
	}

	@Override
	public boolean isAllowDisableFencing() {
		return allowDisableFencing;
	}

	/**
	 * Stores the secure-flagged debug password as given, null included.
	 */
	@Override
	public void setDebugPassword(String debugPassword) {
		this.debugPassword = debugPassword;
	}

	@Override
	public String getDebugPassword() {
		return this.debugPassword;
	}

	@Override
	public void setDebugUser(String debugUser) {
		this.debugUser = debugUser;
	}

	@Override
	public String getDebugUser() {
		return this.debugUser;
	}

	/**
	 * Stores the comma-separated list unparsed.
	 */
	@Override
	public void setDebuggingUsers(String debuggingUsers) {
		this.debuggingUsers = debuggingUsers;
	}

	@Override
	public String getDebuggingUsers() {
		return this.debuggingUsers;
	}

	/**
	 * Stores the path with any placeholder left as given.
	 */
	@Override
	public void setDefaultPCAPathUnix(String defaultPCAPathUnix) {
		this.defaultPCAPathUnix = defaultPCAPathUnix;
	}

	@Override
	public String getDefaultPCAPathUnix() {
		return this.defaultPCAPathUnix;
	}

	@Override
	public void setDefaultPCAPathWin(String defaultPCAPathWin) {
		this.defaultPCAPathWin = defaultPCAPathWin;
	}

	@Override
	public String getDefaultPCAPathWin() {
		return this.defaultPCAPathWin;
	}

	/**
	 * Defaults to true via the field initializer.
	 */
	@Override
	public boolean getDbRefreshWithAppServerBackup() {
		return this.dbRefreshWithAppServerBackup;
	}

	@Override
	public void setDbRefreshWithAppServerBackup(boolean dbRefreshWithAppServerBackup) {
		this.dbRefreshWithAppServerBackup = dbRefreshWithAppServerBackup;
		
	}

	/**
	 * Lines per read, stored without bounds.
	 */
	@Override
	public void setMaxLinesRead(int maxLinesRead) {
		this.maxLinesRead = maxLinesRead;
	}

	@Override
	public int getMaxLinesRead() {
		return this.maxLinesRead;
	}

	/**
	 * Kilobytes, stored without bounds.
	 */
	@Override
	public void setMaxLogFileRead(int maxLogFileRead) {
		this.maxLogFileRead = maxLogFileRead;
	}

	@Override
	public int getMaxLogFileRead() {
		return this.maxLogFileRead;
	}
	
	/**
	 * The parameter name spells "WebService" while the field spells "Webservice"; both refer to
	 * the same flag.
	 */
	@Override
	public void setIgnoreSSLServerCertForCustomWebservice(boolean isIgnoreSSLServerCertForCustomWebService) {
		this.isIgnoreSSLServerCertForCustomWebservice = isIgnoreSSLServerCertForCustomWebService;
	}
	
	@Override
	public boolean isIgnoreSSLServerCertForCustomWebservice() {
		return this.isIgnoreSSLServerCertForCustomWebservice;
	}



	
}
