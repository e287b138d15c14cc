/*
 * Declares fixed string values that other code shares by name. Fields in an interface are
 * implicitly public static final, so the explicit modifiers here add nothing. IServiceConverter
 * extends this interface, which makes every value usable unqualified in its implementations. Every
 * value is a string literal except two, which are computed from SAPProfileParameter when the
 * interface is initialized.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPProfileParameter;

public interface IExtendedServiceConstants {
	/**
	 * Each value is matched as an exact string, so the mixed spellings (camelCase such as
	 * installedAsLocalhost, snake_case such as diag_sid) must stay exactly as written. If a value
	 * is changed, anything stored under the old string can no longer be found under the new one.
	 */
	public static final String EXT_KEY_IS_SIMULATED = "simulated";
	public static final String EXT_KEY_INSTALLED_AS_LOCALHOST = "installedAsLocalhost";
	public static final String EXT_KEY_ADDITIONAL_DB_PROPS = "additionalDBProps";
	public static final String EXT_KEY_DB_INSTANCE_NAME = "dbInstanceName";
	public static final String EXT_KEY_COMMUNICATION_HOSTNAME = "commHost";
	public static final String EXT_KEY_CI_AS_APPL_SERVER = "ciAsApplSrv";
	public static final String EXT_KEY_CI_DEPENDS_WD = "ciDependsWD";
	public static final String EXT_KEY_TREX_WO_DB = "trexDB";
	public static final String EXT_KEY_DIAG_SID = "diag_sid";
	public static final String EXT_KEY_DIAG_SYSNO = "diag_sysno";
	public static final String EXT_KEY_DIAG_INST_PROF_PATH = "diag_profpath";

	/**
	 * These form two parallel groups of three, one email and one custom. Each group has an enabled
	 * flag, an activity-options entry and a target entry (an address or a notification). The email
	 * values share the prefix email_notify_, while the custom values use custom_.
	 */
	public static final String EXT_KEY_EMAIL_NOTIFY_ADDRESS = "email_notify_address";
	public static final String EXT_KEY_EMAIL_NOTIFY_ACTIVITY_OPTIONS = "email_notify_activity_options";
	public static final String EXT_KEY_EMAIL_NOTIFY_ENABLED = "email_notify_enabled";
	public static final String EXT_KEY_CUSTOM_NOTIFICATION = "custom_notification";
	public static final String EXT_KEY_CUSTOM_NOTIFY_ACTIVITY_OPTIONS = "custom_notify_activity_options";
	public static final String EXT_KEY_CUSTOM_NOTIFY_ENABLED = "custom_notify_enabled";
	
	/**
	 * Two spellings sit side by side in this group and the SM group below: snake_case solman_...
	 * (for example solman_port) and camelCase solMan... (for example solManPort). They are
	 * different strings, so an entry written under one is never read under the other.
	 */
	public static final String EXT_KEY_SOLUTION_MANAGER_SYSTEM = "solution_manager_system";
	public static final String EXT_KEY_SOLMAN_EXT_ID = "solman_ext_id";
	public static final String EXT_KEY_SOLMAN_SYSTEM_SP_VERSION = "solution_manager_system_SP_version";
	public static final String EXT_KEY_SOLMAN_SYSTEM_REL_VERSION = "solution_manager_system_REL_version";
	public static final String EXT_KEY_SOLMAN_MSG_SERVER = "solman_msg_server";
	public static final String EXT_KEY_SOLMAN_MSG_PORT = "solman_port";
	public static final String EXT_KEY_SOLMAN_IS_SECURED = "solman_is_secured";
	
	/**
	 * The values here are plain sld... strings with no solMan part, even though the constant names
	 * contain SOLMAN. Code that reads the entries directly must use these values rather than
	 * assume a value from the constant's name.
	 */
	public static final String EXT_KEY_SOLMAN_SLDHOST = "sldHost";
	public static final String EXT_KEY_SOLMAN_SLDPORT = "sldPort";
	public static final String EXT_KEY_SOLMAN_SLDUSER = "sldUser";
	public static final String EXT_KEY_SOLMAN_SLDPW = "sldPw";
	public static final String EXT_KEY_SOLMAN_SLDUSEHTTPS = "sldUseHttps";
	
	public static final String EXT_KEY_SOLMAN_SM_CONNECTIONTYPE = "solManConnectionType";
	public static final String EXT_KEY_SOLMAN_SM_USESSL = "solManUseSsl";
	public static final String EXT_KEY_SOLMAN_SM_HOST = "solManHost";
	public static final String EXT_KEY_SOLMAN_SM_PORT = "solManPort";
	public static final String EXT_KEY_SOLMAN_SM_USER = "solManUser";
	public static final String EXT_KEY_SOLMAN_SM_PW = "solManPw";
	public static final String EXT_KEY_SOLMAN_SM_SAPROUTE = "solManSapRoute";
	public static final String EXT_KEY_SOLMAN_SM_SAPROUTER_PW = "solManSapRouterPw";
	
	/**
	 * These two are not compile-time constants, because their values come from a toString() call.
	 * So they are evaluated when the interface is initialized, are not inlined into classes that
	 * use them, and cannot serve as case labels in a switch on String.
	 */
	public static final String EXT_KEY_SYS_UUID = SAPProfileParameter.SYSTEM_UUID.toString();
	public static final String EXT_KEY_SYS_DESCRIPTION = SAPProfileParameter.SYSTEM_DESCRIPTION.toString();
	/**
	 * Every literal value in this interface is distinct. A new constant that reused an existing
	 * literal would make two names refer to the same entry, so each addition needs a string not
	 * already used above or below.
	 */
	public static final String EXT_KEY_SOURCE_SYSTEM_ID = "srcSystemId";
	public static final String EXT_KEY_SOURCE_SERVICE_ID = "srcServiceId";
	public static final String EXT_KEY_RENAMED_SYSTEM_SERVICE_ID = "renamedSysId";
	public static final String EXT_KEY_ALLOWED_FW_PORTS = "allowedFWPorts";
	public static final String EXT_KEY_ALLOWED_FW_HOSTS = "allowedFWHosts";
	public static final String EXT_KEY_CHANGED_HOSTNAMES = "changedHostnames";
	public static final String EXT_KEY_FENCING_TYPE = "fenceType";
	public static final String EXT_KEY_PROVISION_TYPE = "provType";
	public static final String EXT_KEY_PROVISION_ENABLEMENT = "provEnable";
	public static final String EXT_KEY_PROVISION_TIME_STAMP = "provTime";
	public static final String EXT_KEY_ETC_SERVICE_MAPPINGS = "srvPorts";
	public static final String EXT_KEY_nZDM_CLONE = "nZDMClone";
	public static final String EXT_KEY_PARAM_START_INDEX = "startIdx";
	public static final String EXT_KEY_PROVISIONING_IN_PROGRESS = "provisioning";

	public static final String EXT_KEY_CLUSTER_TYPE = "clusterType";

	public static final String EXT_KEY_CUST_CLONE_PROCESS = "custCloneProcess";

	public static final String EXT_KEY_REDO_LOG_DIR = "redoLogDir";
	public static final String EXT_KEY_REDO_LOG_MNT = "redoLogMnt";

	public static final String EXT_KEY_SOURCE_APPLIANCE_NAME = "srcApplianceName";
	public static final String EXT_KEY_SOURCE_APPLIANCE_VERSION = "srcApplianceVersion";

	public static final String EXT_KEY_SRV_SYS_PROV_ENABLEMENT = "srvSysProvEnablement";


	
	public static final String EXT_KEY_DB_SUSPEND_TIMEOUT = "suspendTimeout";

	public static final String EXT_KEY_LIVECACHE_CONN_NAME = "lcConn";
    
	public static final String EXT_KEY_TARGET_STATE = "targetState";
	
	public static final String EXT_KEY_DB_TIER_NAME = "dbTierName";
	
	public static final String EXT_KEY_DB_TIER_ID = "dbTierId";
	
	public static final String EXT_KEY_DB_TIER_PRIMARY_SITE = "dbTierPrimarySite";
	
	public static final String EXT_KEY_HOSTNAME_FOR_CLIENT = "hostnameForClient";
	
	/**
	 * The actual and original replication modes use separate keys, so both values can be held at
	 * once. Keep the pair distinct.
	 */
	public static final String EXT_KEY_DB_REPLICATION_MODE_ACT = "dbReplicationModeActual";
	
	public static final String EXT_KEY_DB_REPLICATION_MODE_ORG = "dbReplicationModeOriginal";
	
	public static final String EXT_KEY_DB_TIER_PUBLIC_HOSTNAMES = "dbTierPublicHostnames";
	
	public static final String EXT_KEY_DB_TIER_SR_HOSTNAMES = "dbTierSRHostnames";
	
	public static final String EXT_KEY_REP_FULL_SYNC = "full_sync";
	
	public static final String EXT_KEY_REP_PRIMARY_HOST = "dbPrimaryHost";
	
	public static final String EXT_KEY_REP_SECONDARY_HOST = "dbSecondaryHost";

	public static final String EXT_KEY_REP_PRELOAD_TABLES = "preloadTables";
	
	public static final String EXT_KEY_HDB_LANDSCAPE_ID = "hdbLandscapeId";
	
	public static final String EXT_KEY_HDB_REPL_STATUS_PRIMARY = "replStatusPrimary";
	
	public static final String EXT_KEY_HDB_REPL_STATUS_SECONDARY = "replStatusSecondary";

	/**
	 * The three values dbRole, usage and dbRoleConfig are unrelated strings. The constant named
	 * SYSTEM_USAGE maps to the short unprefixed value usage.
	 */
	public static final String EXT_KEY_DB_ROLE = "dbRole";
	public static final String EXT_KEY_SYSTEM_USAGE = "usage";
	public static final String EXT_KEY_DB_CONFIG_ROLE = "dbRoleConfig";
	
	public static final String EXT_KEY_DB_FAILOVER_GROUP = "dbFailOverGroup";
	public static final String EXT_KEY_DB_FAILOVER_STATUS = "dbFailOverStatus";
	public static final String EXT_KEY_DB_STORAGE_PART = "dbStoragePartition";
	
	public static final String EXT_KEY_IS_DR_REPLICATED = "isDRReplicated";
	
	public static final String EXT_KEY_DISABLE_FENCING_INSTANCE = "disableFencingInstance";
	
	public static final String EXT_KEY_MONITOR_DETAILS = "monitorDetails";
}
