/*
 * Shared string constants for HANA database handling: property keys for system replication, host
 * roles and multitenant state, section and parameter names, and the suffix for saved previous
 * values. HDBConstants implements this interface and uses these keys in handleProperty. Fields
 * declared only public final are still static, as all interface fields are.
 */
package com.sap.nw.lm.aci.engine.base.types;

import com.sap.nw.lm.aci.engine.base.types.replication.DBReplicationMode;

/**
 * Contains HDB constants.
 * 
 */
public interface IHDBConstants {

	/** Suffix for a HANA DB naming (with underscore as prefix) */
	public final String PREVIOUS_SUFFIX = "_PREVIOUS";

	public static final String HDB_GLOBAL_SYSTEM_REPLICATION_SITE_MASTERS = "system_replication_site_masters";
	public static final String HDB_GLOBAL_SYSTEM_REPLICATION_HOSTNAME_RESOLUTION = "system_replication_hostname_resolution";
	public static final String HDB_GLOBAL_PUBLIC_HOSTNAME_RESOLUTION = "public_hostname_resolution";
	public static final String HDB_GLOBAL_SYSTEM_INFORMATION = "system_information";

	/** Section system_information */
	public final String SYSTEM_INFORMATION_USAGE = "usage";

	/** system replication modes with values see {@link DBReplicationMode} */
	public final static String REP_MODE_ASYNC = DBReplicationMode.ASYNC.toString();
	/**
	 * These are computed from DBReplicationMode.toString when the interface is initialised, so
	 * their text follows that enum rather than a literal here.
	 */
	public final static String REP_MODE_SYNC = DBReplicationMode.SYNC.toString();
	public final static String REP_MODE_SYNCMEM = DBReplicationMode.SYNCMEM.toString();
	public final static String REP_MODE_PRIMARY = DBReplicationMode.PRIMARY.toString();

	/** system replication properties for the secondary */
	public static final String DB_TIER_ID = "dbTierId";
	/**
	 * DB_TIER_NAME, DB_REPLICATION_MODE_ACTUAL and DB_TIER_PRIMARY_SITE are among the keys
	 * HDBConstants.previousValues tracks, so changing them through handleProperty also writes e.g.
	 * dbTierName_PREVIOUS; DB_TIER_ID is not tracked.
	 */
	public static final String DB_TIER_NAME = "dbTierName";
	public static final String DB_REPLICATION_MODE_ACTUAL = "dbReplicationModeActual";
	public static final String DB_TIER_PRIMARY_SITE = "dbTierPrimarySite";

	/** further system replication properties */
	public static final String DB_TIER_SYSTEM_REPLICATION_HOSTNAMES = "dbTierSRHostnames";
	/**
	 * Both host keys are likewise tracked for previous values.
	 */
	public static final String REP_SECONDARY_HOST = "dbSecondaryHost";
	public static final String REP_PRIMARY_HOST = "dbPrimaryHost";
	public static final String REP_FULL_SYNC = "full_sync";
	public static final String REP_PRELOAD_TABLES = "preloadTables";
	public static final String REPLICATION_STATUS_PRIMARY = "replStatusPrimary";
	public static final String REPLICATION_STATUS_SECONDARY = "replStatusSecondary";
	public static final String REPLICATION_STATUS_DETAILS_PRIMARY = "replStatusDetailsPrimary";
	public static final String REPLICATION_STATUS_DETAILS_SECONDARY = "replStatusDetailsSecondary";

	/** system representation of db tier properties */
	public static final String DB_TIER_PUBLIC_HOSTNAMES = "dbTierPublicHostnames";
	public static final String DB_REPLICATION_MODE_ORIGINAL = "dbReplicationModeOriginal";

	/** physical properties for the secondary*/
	public static final String DB_ROLE_CONFIG = "dbRoleConfig";
	/**
	 * DB_ROLE is the only tracked key in this group; DB_ROLE_CONFIG is a separate key without that
	 * history.
	 */
	public static final String DB_ROLE = "dbRole";
	public static final String DB_FAILOVER_STATUS = "dbFailOverStatus";
	public static final String DB_FAILOVER_GROUP = "dbFailOverGroup";
	public static final String DB_STORAGE_PARTITION = "dbStoragePartition";
	public static final String DB_HOSTNAME = "dbHostname";
	public static final String DB_HOST_ACTIVE = "dbHostActive";
	public static final String DB_HOST_STATUS = "dbHostStatus";

	/**
	 * The mdc keys below mix camel case (mdcIsTenant) with upper-case suffixes (mdcACTIVE_STATUS);
	 * lookups must use these exact strings.
	 */
	public static final String LANDSCAPE_ID = "hdbLandscapeId";
	public static final String HDB_MDC_PEER_INSTANCE_ID = "mdcPeerInstanceId";
	public static final String HDB_MDC_ISOLATION_LEVEL = "mdcIsolationLevel";
	public static final String HDB_MDC_MODE = "mdcMode";
	public static final String HDB_MDC_TENANT_ACTIVE = "mdcACTIVE_STATUS";
	
	public static final String HDB_MDC_TENANT_OS_USER = "mdcOS_USER";
	public static final String HDB_MDC_TENANT_OS_GROUP = "mdcOS_GROUP";
	public static final String HDB_MDC_IS_TENANT = "mdcIsTenant";
	public static final String HDB_MDC_IS_SYSTEMDB = "mdcIsSystemDB";
	public static final String HDB_MDC_IS_MDC = "mdcIsMDC";
	public static final String HDB_MDC_SID = "mdcSID";
	
	/**
	 * MODE holds "mode" in lower case, while PARAM_REP_MODE below holds "MODE"; the two are
	 * distinct keys.
	 */
	public static final String MULTIDB_MODE = "multidb";
	public static final String MODE = "mode";
	public static final String MULTIDB_ISOLATION = "database_isolation";
	public static final String MULTIDB_ISOLATION_LOW = "low";
	public static final String MULTIDB_ISOLATION_HIGH = "high";
	
	/**
	 * Holds the same text as SYSTEM_INFORMATION_USAGE, so either constant reads the same key.
	 */
	public static final String HDB_USAGE = "usage";

	/** parameter names for the configuration of the replication */
	public final static String PARAM_REP_MODE = "MODE";
	public final static String PARAM_REP_OPERATION_MODE = "OPERATION_MODE";
	public final static String PARAM_REP_SITE_NAME = "SITE_NAME";
	public final static String PARAM_REP_REMOTE_HOST = "REMOTEHOST";

}
