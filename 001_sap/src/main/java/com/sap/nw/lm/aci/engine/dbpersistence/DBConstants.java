package com.sap.nw.lm.aci.engine.dbpersistence;

/**
 * Class defines Constants used for the database communication in the subpackages of this class for consistent access. The names of the stored statements where dynamic or static parameters are
 * used are prefixed with "STMT_", the names of tables are prefixed with "TAB_" and the names of columns are prefixed with "COL_".
 * Tables for Virtualization/AppInstances use prefix BC_VC_
 */
public class DBConstants {
	// *******************************************************************
	// *** common definitions
	// *******************************************************************
	private static final String VALUE_DIVIDER = ", ";
	/** prefix for common use in tables */
	public static final String TAB_PREFIX = "BC_VC_";
	// *******************************************************************
	// *** table names
	// *******************************************************************
	/** table name managed and all unmanaged services */
	public static final String TAB_SERVICES = TAB_PREFIX + "SERVICES";
	/** table name for the virtual hosts which are assigned via service binding */
	public static final String TAB_VHOSTS = TAB_PREFIX + "VHOSTNAMES";
	/** table name for the networks assigned to components over the resource */
	public static final String TAB_NETWORKS = TAB_PREFIX + "NETWORKS";
	/** table name for the mounts on the systems/installations */
	public static final String TAB_MOUNTS = TAB_PREFIX + "MOUNTS";
	/** table name for the possible resource support (OSes) for systems/installations */
	public static final String TAB_REQ_RES_TYPE = TAB_PREFIX + "REQ_RES_TYPE";
	/** table name for the resources managed */
	public static final String TAB_RESOURCES = TAB_PREFIX + "RESOURCES";
	/** table name for the nics assigned to networks over the resource */
	public static final String TAB_NICS = TAB_PREFIX + "NICS";
	/** table name for the extensions on service, system and installation level */
	public static final String TAB_SERVICE_EXT_PROP = TAB_PREFIX + "SRV_EXT_PROP";
	/** table name for the extensions on resource level */
	public static final String TAB_RESOURCE_EXT_PROP = TAB_PREFIX + "RES_EXT_PROP";
	/** table name for the splitted extensions on service, system and installation level */
	public static final String TAB_EXT_PROP_SPLIT = TAB_PREFIX + "EXT_PROP_SPL";
	/** table name for the system dependencies */
	public static final String TAB_SYS_DEP = TAB_PREFIX + "SYS_DEP";
	/** table name for the customization deployment details */
	public static final String TAB_CUST_DEP = TAB_PREFIX + "CUST_DEP";
	/** table name for the lastly used host for a component on a given system */
	public static final String TAB_LAST_USED_HOST = TAB_PREFIX + "LASTHOST";
	/** table name for the customize operation definitions */
	public static final String TAB_CUST_OP_DEF = TAB_PREFIX + "CUST_OP_DEF";
	/** table name for the customize operation hooks */
	public static final String TAB_CUST_OP_HOOK = TAB_PREFIX + "CUST_OP_HOOK";
	/** table name for the customize operation hooks properties */
	public static final String TAB_CUST_OP_PROP = TAB_PREFIX + "CUST_OP_PROP";
	/** table name for the customize operation parameters */
	public static final String TAB_CUST_OP_PARA = TAB_PREFIX + "CUST_PARAM";
	/** table name for the customize operation parameter default values */
	public static final String TAB_CUST_OP_DEFAULT_VAL = TAB_PREFIX + "CUST_OP_VAL";
	/** table name (for the cached values for permissions of the controlled by provisioning operations */
	public static final String TAB_PERM_CACHE = TAB_PREFIX + "PERM_CACHE";
	/** table name for the provisioning history */
	public static final String TAB_PROVISION_HISTORY = TAB_PREFIX + "PROV_HIST";
	/** table name for services of types LMR, IMR, KM, Patch Repository */
	public static final String TAB_REPOSITORIES = TAB_PREFIX + "REPOSITORIES";
	// *******************************************************************
	// *** columns
	// *******************************************************************
	/** common column name of IDs for services */
	public static final String COL_SERVICEID = "SERVICE_ID";
	/** common column name of IDs for networks */
	public static final String COL_NETWORKID = "NETWORK_ID";
	/** common column name for deletion flag (to avoid immidiate deletion) */
	public static final String COL_IS_DELETED = "IS_DELETED";
	/** common column name for last update timestamp */
	public static final String COL_LASTUPDATED = "LAST_UPDATED";
	/** common column name for caption (name) of object */
	public static final String COL_CAPTION = "CAPTION";
	/** common column name for domain name */
	public static final String COL_DOMAIN_NAME = "DOMAIN_NAME";
	// resources
	/** column name for resource id */
	public static final String COL_RESOURCE_ID = "RESOURCE_ID";
	/** common column name for description/comment */
	public static final String COL_DESCRIPTION = "DESCRIPTION";
	/** column "is AC managed" for resource */
	public static final String COL_AC_MANAGED = "IS_AC_MANAGED";
	/** column "is AC enabled" for resource */
	public static final String COL_AC_ENABLED = "IS_AC_ENABLED";
	/** column "is AC peer instance auto discovered" for resource */
	public static final String COL_AUTO_DIPED = "IS_AUTO_DIPED";
	/** column "is ACC connected" for resource */
	public static final String COL_AC_OPERATIONAL = "IS_AC_OPERATIONAL";
	//resource requirements (OS properties)
	/** common column for CPU architecture */
	public static final String COL_CPU_ARCH = "CPU_ARCHITECTURE";
	/** columns for OS address space (32/64 bit) */
	public static final String COL_OPSYS_ADDRESS_SPACE = "OPSYS_ADDRESSSPACE";
	/** columns for OS name */
	public static final String COL_OPSYS = "OPSYS";
	/** columns for OS release */
	public static final String COL_OPSYS_REL = "OPSYS_RELEASE";
	// extension properties
	/** common column name for extension properties internal ID */
	public static final String COL_EXT_PROP_ID = "ID";
	/** helper column name for the part count of extension properties */
	public static final String COL_EXT_PROP_PARTS = "PARTS";
	/** column name for value of ext prop part */
	public static final String COL_EXT_PROP_PART_VALUE = "PART_VALUE";
	/** column name for index of ext prop part */
	public static final String COL_EXT_PROP_PART_IDX = "PART_IDX";
	/** column name for the id of the referenced parent element, which is a NODE in the hierarchy tree */
	public static final String COL_SRV_PARENT_ID = "PARENT_ID";
	// service specific properties
	/** common column name for service category (e.g. MDM_NODE) */
	public static final String COL_SRV_CLASS = "SERVICE_CLASS";
	/** common column name for service type (e.g. JAVA_INSTANCE) */
	public static final String COL_SRV_TYPE = "SERVICE_TYPE";
	/** column name to store the database sub type for a service */
	public static final String COL_SRV_DBTYPE = "DB_TYPE";
	/** common column name for instance number */
	public static final String COL_SRV_INSTANCE_NO = "INSTANCE_NO";
	/** common column name for system id */
	public static final String COL_SRV_SYSTEMID = "SYSTEM_ID";
	/** common column name for installation id */
	public static final String COL_SRV_INSTALLATION_HOST = "INSTALLATION_HOST";
	/** common column name for automount flag */
	public static final String COL_SRV_AUTOMOUNTED = "IS_AUTOMOUNTED";
	/** common column name for release */
	public static final String COL_SRV_RELEASE = "RELEASE";
	/** common column name for profile filesystem path */
	public static final String COL_SRV_PATH = "SERVICE_PATH";
	/** common column name for required memory */
	public static final String COL_SRV_REQ_MEM = "REQ_MEM";
	/** common column name for required saps*/
	public static final String COL_SRV_REQ_SAPS = "REQ_SAPS";
	// vhosts
	/** common column name for virtual host assigned to a service (component) */
	public static final String COL_VH_HOSTNAME = "VHOSTNAME";
	/** common column name for primary virtual hostflag */
	public static final String COL_VH_IS_PRIMARY = "IS_PRIMARY";
	/** common column name for virtual host type (physical/logical) */
	public static final String COL_VH_TYPE = "VHOST_TYPE";
	// networks
	/** common column name for network name */
	public static final String COL_NW_CAPTION = "CAPTION";
	/** common column name for network subnet mask */
	public static final String COL_NW_SUBNET = "SUBNET_MASK";
	/** common column name for network broadcast address */
	public static final String COL_NW_BROADCAST = "BROADCAST_ADDR";
	/** common column name for network gateway IP  */
	public static final String COL_NW_GATEWAY_SERVER = "GATEWAY_SERVER";
	/** common column name for DNS zone for networks */
	public static final String COL_NW_ZONE = "DNS_ZONE";
	/** common column name for DNS reverse zone for networks */
	public static final String COL_NW_REV_ZONE = "REV_ZONE";
	/** common column name for network time to live */
	public static final String COL_NW_TTL = "TTL";
	/** common column name for network IP range  */
	public static final String COL_NW_RANGE = "IP_RANGE";
	// mounts
	/** common column name for mount's order no */
	public static final String COL_MNT_ORDERNO = "ORDER_NO";
	/** common column name for mount's local path */
	public static final String COL_MNT_LOCAL = "LOCAL_PATH";
	/** common column name for mount's remote path */
	public static final String COL_MNT_REMOTE = "REMOTE_PATH";
	/** common column name for mount's fs type */
	public static final String COL_MNT_FSTYPE = "FS_TYPE";
	/** common column name for mount's storage type */
	public static final String COL_MNT_STORAGETYPE = "STORAGE_TYPE";
	/** common column name for mount's options */
	public static final String COL_MNT_OPTIONS = "OPTIONS";
	/** common column name for mount's storage vendor id */
	public static final String COL_MNT_VENDOR = "VENDOR";
	/** common column name for mount's usage e.g. normal, patch or kmreposiory */
	public static final String COL_MNT_USAGE = "MNT_USAGE";
	/** common column name for mount's first options */
	public static final String COL_MNT_FIRST_OPT = "FIRST_OPTIONS";
	// common usages
	/** common column name for hostname */
	public static final String COL_HOSTNAME = "HOSTNAME";
	// resources
	/** column name for resource using default HostAgent credentials */
	public static final String COL_RES_USE_DEF_HA_CREDS = "USE_DEF_AGNTCREDS";
	/** column name for resource physical RAM */
	public static final String COL_RES_PHYS_RAM = "PHYSICAL_RAM";
	/** column name for resource SAP perf */
	public static final String COL_RES_PERF_IN_SAPS = "PERF_IN_SAPS";
	// NICs
	/** column name for NIC id */
	public static final String COL_NIC_ID = "NIC_ID";
	// extension properties
	/** column name for extension domain (repository) */
	public static final String COL_EXT_PROP_DOMAIN = "PROP_DOMAIN";
	/** column name for extension property name  */
	public static final String COL_EXT_PROP_NAME = "PROP_NAME";
	/** column name for extension property value */
	public static final String COL_EXT_PROP_VALUE = "PROP_VALUE";
	// system dependencies
	/** column name for source system service id */
	public static final String COL_ISD_SRC_SYS_SERVICE_ID = "SRC_SYS_SERVICE_ID";
	/** column name for service type (e.g. Dispatcher, SCS, ASCS, etc.) */
	public static final String COL_ISD_SRC_SERVICE_TYPE = "SRC_SERVICE_TYPE";
	/** column name for target system service id */
	public static final String COL_ISD_TGT_SYS_SERVICE_ID = "TGT_SYS_SERVICE_ID";
	/** column name for service type (e.g. Dispatcher, SCS, ASCS, etc.) */
	public static final String COL_ISD_TGT_SERVICE_TYPE = "TGT_SERVICE_TYPE";
	// customization deployment
	/** column name for the parent system service id */
	public static final String COL_CD_SYSTEM_SERVICE_ID = "PARENT_SERVICE_ID";
	/** column name for component id of the source component */
	public static final String COL_CD_SOURCE_SERVICE_ID = "SOURCE_SERVICE_ID";
	/** column name for component id of the target component */
	public static final String COL_CD_TARGET_SERVICE_ID = "TARGET_SERVICE_ID";
	// lasthost
	/** column name for computer system id */
	public static final String COL_LH_COMPUTER_SYSTEM_ID = "COMPUTER_SYSTEM_ID";
	/** column name for preferred computer system id */
	public static final String COL_LH_PREFERRED_COMPUTER_SYSTEM_ID = "PREFERRED_CS_ID";
	/** column name for Java AS aliases */
	public static final String COL_LH_JAVA_AS_ALIASES = "JAVA_AS_ALIASES";
	// Custom Operation
	/** column name for custom operation's (internal) id */
	public static final String COL_CUST_ID = "ID";
	/** column name for custom operation's caption (text) */
	public static final String COL_CUST_CAPTION = "CAPTION";
	/** column name for custom op's target component (entity) */
	public static final String COL_CUST_DEF_OP_TARGET = "OP_TARGET";
	/** column name for custom op's target entity (type) */
	public static final String COL_CUST_DEF_OP_TYPE = "OP_TYPE";
	/** column name for custom op's class (script) reference name */
	public static final String COL_CUST_DEF_CONFIG_TYPE = "CONFIG_TYPE";
	/** column name for custom op's options */
	public static final String COL_CUST_DEF_OPTIONS = "OPTIONS";
	public static final String COL_CUST_DEF_USED_PROPS = "USED_PROPS";
	// Custom Operation Definitionn
	public static final String COL_CUST_OP_DEF_ID = "DEFINITION_ID";
	/** column name for custom operation group (e.g. JAVA_INSTANCE or KERNEL) */
	public static final String COL_CUST_OP_GROUP_HOOK = "GROUP_HOOK";
	/** column name for custom operation's type (e.g. SERVICE_OPERATION) */
	public static final String COL_CUST_OP_TYPE = "OP_TYPE";
	/** column name for target entity type  */
	public static final String COL_CUST_OP_ENTITY_TYPE = "ENTITY_TYPE";
	/** column name for operation constraints */
	public static final String COL_CUST_OP_CONSTRAINTS = "OP_CONSTRAINTS";
	/** column name for options like MULTI_TARGET */
	public static final String COL_CUST_OP_OPTIONS = "OPTIONS";
	/** column name for index of operation in lists */
	public static final String COL_CUST_OP_INDEX = "INDEX";
	/** column name for permission */
	public static final String COL_CUST_OP_PERMISSION = "PERMISSION";
	/** column name for DynamicCaption */
	public static final String COL_CUST_OP_DYN_CAPTION = "DYN_CAPTION";
	/** column name for the docu */
	public static final String COL_CUST_OP_DOCUMENATION = "DOCU";
	/** column name for the provider id*/
	public static final String COL_CUST_OP_DEF_PROVIDER_ID = "DEF_PROVIDER_ID";
	// Permission Cache
	/** column name for key in cache */
	public static final String COL_CACHE_KEY = "CACHE_KEY";
	/** column name for index of cache */
	public static final String COL_CACHE_IDX = "CACHE_IDX";
	/** column name for value in cache */
	public static final String COL_CACHE_VALUE = "CACHE_VALUE";
	// Custom Operation Parameters
	/** column name for operation parameter assignment to customop */
	public static final String COL_CUST_OP_CUST_OP_ID = "CUST_OP_ID";
	/** column name for operation parameter name */
	public static final String COL_CUST_OP_PARAM_NAME = "PARAM_NAME";
	/** column name for operation parameter label */
	public static final String COL_CUST_OP_PARAM_LABEL = "PARAM_LABEL";
	/** column name for operation parameter description */
	public static final String COL_CUST_OP_PARAM_DESC = "PARAM_DESC";
	/** column name for operation parameter type e.g. PROPERTY, PPMS, PROFILE */
	public static final String COL_CUST_OP_PARAM_TYPE = "PARAM_TYPE";
	/** column name for operation parameter type value */
	public static final String COL_CUST_OP_TYPE_VALUE = "TYPE_VALUE";
	/** column name for operation parameter option */
	public static final String COL_CUST_OP_PARAM_OPTIONS = "PARAM_OPTION";
	/** column index value for operation parameter sort (list) */
	public static final String COL_CUST_OP_PARAM_INDEX = "INDEX";
	// Custom Operation Parameter Default Values
	/** column name for operation parameters values operation id */
	public static final String COL_CUST_OP_OPERATION_ID = "OPERATION_ID";
	/** column name for operation parameter default value content*/
	public static final String COL_CUST_OP_DEFAULT_VALUE = "DEFAULT_VALUE";
	//Repositories
	/** column name for repository service id */
	public static final String COL_REPO_ID = "ID";
	// *******************************************************************
	// *** static statements
	// *******************************************************************
	// services / systems
	public static final String STMT_GET_ALL_SERVICES = "SELECT * FROM " + TAB_SERVICES + " WHERE " + COL_IS_DELETED + " = 0";
	public static final String STMT_GET_ALL_SYSTEMS = "SELECT * FROM " + TAB_SERVICES + " WHERE " + COL_SRV_PARENT_ID +" IS NULL "
			+ " AND " + COL_IS_DELETED +"=0";
	public static final String STMT_GET_SYSTEM_WITH_CHILDREN = "SELECT * FROM " + TAB_SERVICES 
			+ " WHERE ("  + COL_SRV_PARENT_ID +" = ? OR " + COL_SERVICEID + " =?) AND " + COL_IS_DELETED +" =0 ";
	public static final String STMT_GET_SERVICEIDS_FOR_SYSTEM = "SELECT " + COL_SERVICEID + " FROM " + TAB_SERVICES 
			+ " WHERE "  + COL_SRV_PARENT_ID +" = ? AND " + COL_IS_DELETED +" =0 ";
	public static final String STMT_GET_SYSTEM_FOR_SERVICE = "SELECT " + COL_SRV_PARENT_ID + " FROM " + TAB_SERVICES 
			+ " WHERE "  + COL_SERVICEID  + " = ? AND " + COL_IS_DELETED +" =0 ";
	public static final String STMT_GET_SERVICES_COUNT = " SELECT COUNT(DISTINCT " + COL_SERVICEID + ") FROM " + TAB_SERVICES
			+ " WHERE "  + COL_SRV_PARENT_ID +" IS NOT NULL "  + " AND " + COL_IS_DELETED +" =0 ";
	public static final String STMT_INSERT_SERVICE = "INSERT INTO " + TAB_SERVICES + " (" + COL_SERVICEID + ", " + COL_SRV_PARENT_ID
			+ ", " + COL_CAPTION + ", " + COL_DESCRIPTION + ", " + COL_SRV_CLASS + ", " + COL_SRV_TYPE
			+ ", " + COL_SRV_DBTYPE + ", " + COL_SRV_INSTANCE_NO + ", " + COL_SRV_SYSTEMID + ", " + COL_SRV_INSTALLATION_HOST
			+ ", " + COL_AC_MANAGED + ", " + COL_AC_ENABLED + ", " + COL_AUTO_DIPED + ", " + COL_AC_OPERATIONAL
			+ ", " + COL_SRV_AUTOMOUNTED + ", " + COL_SRV_RELEASE + ", " + COL_SRV_PATH 
			+ ", " + COL_SRV_REQ_MEM + ", " + COL_SRV_REQ_SAPS 
			+ ", " + COL_IS_DELETED + ", " + COL_LASTUPDATED
			+ ") "
			+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String STMT_UPDATE_SERVICE = "UPDATE " + TAB_SERVICES 
			+ " SET " + COL_SRV_PARENT_ID + "=?, " + COL_CAPTION + "=?, " + COL_DESCRIPTION + "=?, " + COL_SRV_CLASS + "=?, " + COL_SRV_TYPE + "=?, "
			+ COL_SRV_DBTYPE + "=?, " + COL_SRV_INSTANCE_NO + "=?, "
			+ COL_SRV_SYSTEMID + "=?, " + COL_SRV_INSTALLATION_HOST + "=?, "
			+ COL_AC_MANAGED + "=?, " + COL_AC_ENABLED + "=?, " + COL_AUTO_DIPED + "=?, " + COL_AC_OPERATIONAL + "=?, " + COL_SRV_AUTOMOUNTED + "=?, " 
			+	COL_SRV_RELEASE + "=?, " + COL_SRV_PATH + "=?, " + COL_SRV_REQ_MEM + "=?, " + COL_SRV_REQ_SAPS + "=?, "
			+ COL_IS_DELETED + "=?, " + COL_LASTUPDATED + "=? "
			+ " WHERE " + COL_SERVICEID + "=?";
	public static final String STMT_UPDATE_SERVICE_PROF_PATH =  
		       "UPDATE " + TAB_SERVICES + 
		       " SET " + COL_SRV_PATH + "=?, " + COL_LASTUPDATED + "=? " + 
		       " WHERE " + COL_SERVICEID + "=?"; 
	public static final String STMT_UPDATE_SERVICE_RELEASE =  
		       "UPDATE " + TAB_SERVICES + 
		       " SET " + COL_SRV_RELEASE + "=?, " + COL_LASTUPDATED + "=? " + 
		       " WHERE " + COL_SERVICEID + "=?"; 
	public static final String STMT_SET_SERVICE_DIRTY = 
			"UPDATE " + TAB_SERVICES
			+ " SET " + COL_LASTUPDATED + "=? "
			+ " WHERE " + COL_SERVICEID + "=?"; 

	public static final String STMT_SET_SYSTEM_DIRTY = 
			"UPDATE " + TAB_SERVICES
			+ " SET " + COL_LASTUPDATED + "=? "
			+ " WHERE " + COL_SERVICEID + "=? OR " + COL_SRV_PARENT_ID + "=?"; 

	public static final String STMT_SET_RESOURCE_DIRTY = 
			"UPDATE " + TAB_RESOURCES
			+ " SET " + COL_LASTUPDATED + "=? "
			+ " WHERE " + COL_HOSTNAME + "=? AND " + COL_DOMAIN_NAME + "=?"; 

	public static final String STMT_GET_SERVICE_PROF_PATH = 
			"SELECT " + COL_SRV_PATH
			+ " FROM " + TAB_SERVICES 
			+ " WHERE " + COL_SERVICEID + "=?"
			+ " AND " + COL_IS_DELETED + "=0";
	// networks
	public static final String STMT_INSERT_NETWORK = "INSERT INTO " + TAB_NETWORKS + " (" + COL_NETWORKID + ", " + COL_CAPTION
			+ ", " + COL_NW_SUBNET + ", " + COL_NW_BROADCAST + ", " + COL_NW_GATEWAY_SERVER + ", " + COL_NW_ZONE
			+ ", " + COL_NW_REV_ZONE + ", " + COL_NW_TTL + ", " + COL_NW_RANGE
			+ ", " + COL_IS_DELETED + ", " + COL_LASTUPDATED
			+ ") "
			+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	public static final String STMT_GET_ALL_NETWORKS = "SELECT * FROM " + TAB_NETWORKS + " WHERE " + COL_IS_DELETED + " = 0";
	public static final String STMT_DELETE_NETWORK = "DELETE FROM " + TAB_NETWORKS + " WHERE " + COL_NETWORKID + " =?";
	// virtual hostnames
	public static final String STMT_INSERT_VHOST = "INSERT INTO " + TAB_VHOSTS + " (" + COL_SERVICEID + ", " + COL_NETWORKID
			+ ", " + COL_VH_HOSTNAME + ", " + COL_DOMAIN_NAME + ", " + COL_VH_IS_PRIMARY + ", " + COL_VH_TYPE
			+ ") "
			+ " VALUES (?,?,?,?,?,?)";
	public static final String STMT_GET_ALL_VHOSTS = "SELECT * FROM " + TAB_VHOSTS;
	public static final String STMT_GET_VHOSTS_FOR_SERVICE = "SELECT * FROM " + TAB_VHOSTS + " WHERE " + COL_SERVICEID + "=?";
	public static final String STMT_DELETE_VHOSTS_FOR_SERVICE = "DELETE FROM " + TAB_VHOSTS + " WHERE " + COL_SERVICEID + " = ?";
	public static final String STMT_DELETE_REQ_OS_TYPES_FOR_SERVICE = "DELETE FROM " + TAB_REQ_RES_TYPE + " WHERE " + COL_SERVICEID + " = ?";
	// mountlist
	public static final String STMT_GET_ALL_MOUNTS = "SELECT * FROM " + TAB_MOUNTS;
	public static final String STMT_GET_MOUNTS_FOR_SERVICE = "SELECT * FROM " + TAB_MOUNTS + " WHERE " + COL_SERVICEID + "=?";
	// OS Requirement for systems/installations
	public static final String STMT_INSERT_RES_REQ = "INSERT INTO " + TAB_REQ_RES_TYPE + " (" + COL_SERVICEID + ", " + COL_CPU_ARCH
			+ ", " + COL_OPSYS_ADDRESS_SPACE + ", " + COL_OPSYS + ", " + COL_OPSYS_REL
			+ ") "
			+ " VALUES (?,?,?,?,?)";
	public static final String STMT_DEL_RES_REQ_FOR_SERVICE = "DELETE FROM " + TAB_REQ_RES_TYPE + " WHERE " + COL_SERVICEID + " = ? ";
	public static final String STMT_GET_REQ_RES_TYPES_FOR_SERVICE = "SELECT * FROM " + TAB_REQ_RES_TYPE + " WHERE " + COL_SERVICEID + " = ?";
	public static final String STMT_GET_REQ_RES_TYPES = "SELECT * FROM " + TAB_REQ_RES_TYPE;
	//resources
	public static final String STMT_GET_ALL_RESOURCES = "SELECT * FROM " + TAB_RESOURCES + " WHERE " + COL_IS_DELETED + " = 0";
	public static final String STMT_GET_ALL_RESOURCES_MANAGED = STMT_GET_ALL_RESOURCES + " AND " + COL_AC_MANAGED + " =1";
	public static final String STMT_GET_ALL_RESOURCES_UNMANAGED = STMT_GET_ALL_RESOURCES + " AND " + COL_AC_MANAGED + " =0";
	public static final String STMT_GET_ALL_RESOURCES_HOSTNAMES_MANAGED = "SELECT " + COL_HOSTNAME + "," + COL_DOMAIN_NAME + " FROM " + TAB_RESOURCES + " WHERE " + COL_IS_DELETED + " = 0" + " AND " + COL_AC_MANAGED + " =1";
	public static final String STMT_GET_ALL_RESOURCES_USING_HA_CRED_FLAG = "SELECT * FROM " + TAB_RESOURCES + " WHERE " + COL_IS_DELETED + " = 0" 
		+ " AND " + COL_AC_MANAGED + " = 1" + " AND " + COL_RES_USE_DEF_HA_CREDS + "=?";
	// nics
	public static final String STMT_GET_ALL_NICS = "SELECT * FROM " + TAB_NICS;
	public static final String STMT_DELETE_NICS_FOR_RESOURCE = "DELETE FROM " + TAB_NICS + " WHERE " + COL_HOSTNAME + " = ?";
	public static final String STMT_INSERT_NIC = "INSERT INTO " + TAB_NICS + " (" + COL_NETWORKID + ", " + COL_HOSTNAME
			+ ", " + COL_NIC_ID + ", " + COL_CAPTION
			+ ") "
			+ " VALUES (?,?,?,?)";
	//resource
	public static final String STMT_INSERT_RESOURCE = "INSERT INTO " + TAB_RESOURCES + " (" + COL_HOSTNAME + ", " + COL_DOMAIN_NAME
	+ ", " + COL_DESCRIPTION + ", " + COL_AC_MANAGED + ", " + COL_AC_OPERATIONAL + ", " + COL_AC_ENABLED
	+ ", " + COL_RES_PHYS_RAM + ", " + COL_RES_PERF_IN_SAPS + ", " + COL_CPU_ARCH + ", " + COL_OPSYS_ADDRESS_SPACE + ", " + COL_OPSYS 
	+ ", " + COL_OPSYS_REL + ", " + COL_RES_USE_DEF_HA_CREDS + ", " + COL_IS_DELETED + ", " + COL_LASTUPDATED
	+ ") "
	+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String STMT_INSERT_RESOURCE_BASIC_DATA = "INSERT INTO " + TAB_RESOURCES + " (" + COL_HOSTNAME + ", " + COL_DOMAIN_NAME
	+ ", "	+ COL_AC_MANAGED +  ", " + COL_LASTUPDATED
			+ ") "	+ " VALUES (?,?,?,?)";
	public static final String STMT_UPDATE_RESOURCE = "UPDATE " + TAB_RESOURCES 
	+ " SET " + COL_DESCRIPTION + "=?, "
	+ COL_AC_MANAGED + "=?, "
	+ COL_AC_OPERATIONAL + "=?, "
	+ COL_AC_ENABLED + "=?, "
	+ COL_RES_PHYS_RAM + "=?, "
	+ COL_RES_PERF_IN_SAPS + "=?, "
	+ COL_CPU_ARCH + "=?, "
	+ COL_OPSYS_ADDRESS_SPACE + "=?, "
	+ COL_OPSYS + "=?, "
	+ COL_OPSYS_REL + "=?, "
	+ COL_RES_USE_DEF_HA_CREDS + "=?, "
	+ COL_IS_DELETED + "=?, "
	+ COL_LASTUPDATED + "=? "
	+ " WHERE " + COL_HOSTNAME + "=? AND " + COL_DOMAIN_NAME +  " =?";
	// extension properties
	public static final String STMT_GET_ALL_SERVICE_EXT = "SELECT * FROM " + TAB_SERVICE_EXT_PROP;
	public static final String STMT_GET_ALL_CUST_OP_PROP = "SELECT * FROM " + TAB_CUST_OP_PROP;
	public static final String STMT_GET_ALL_EXT_PROP_SPLIT_FOR_DOMAIN = "SELECT * FROM " + TAB_EXT_PROP_SPLIT + " WHERE " + COL_EXT_PROP_DOMAIN + "=?";
	public static final String STMT_GET_ALL_EXT_PROP_SPLIT = "SELECT * FROM " + TAB_EXT_PROP_SPLIT;
	public static final String STMT_GET_ALL_SERVICE_EXT_FOR_PROP_NAME = "SELECT * FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_EXT_PROP_DOMAIN + "=? AND " + COL_EXT_PROP_NAME + "=?";
	protected static final String STMT_GET_ALL_RESOURCE_EXT_FOR_DOMAIN = "SELECT * FROM " + TAB_RESOURCE_EXT_PROP + " WHERE " + COL_EXT_PROP_DOMAIN + "=?";
	protected static final String STMT_GET_ALL_RESOURCE_EXT_PROPS = "SELECT * FROM " + TAB_RESOURCE_EXT_PROP;
	public static final String STMT_GET_ALL_EXT_FOR_DOMAIN_BY_SERVICE = "SELECT * FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_SERVICEID + "=? AND " + COL_EXT_PROP_DOMAIN + "=?";
	public static final String STMT_GET_ALL_EXT_FOR_DOMAIN_BY_RESOURCE = "SELECT * FROM " + TAB_RESOURCE_EXT_PROP + " WHERE " + COL_RESOURCE_ID + "=? AND " + COL_EXT_PROP_DOMAIN + "=?";
	public static final String STMT_GET_ALL_PROP_NAMES_EXT_FOR_DOMAIN = "SELECT " + COL_EXT_PROP_NAME  + " FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_EXT_PROP_DOMAIN + "=? GROUP BY " + COL_EXT_PROP_NAME;
	public static final String STMT_GET_ALL_PROP_VALUES_EXT_FOR_DOMAIN_AND_NAME = "SELECT " + COL_SERVICEID  + "," + COL_EXT_PROP_VALUE + "," + COL_EXT_PROP_PARTS + " FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_EXT_PROP_DOMAIN + "=? "
		+ " AND " + COL_EXT_PROP_NAME + "=?";
	public static final String STMT_GET_PROP_VALUE_EXT_FOR_SERVICE_AND_NAME = "SELECT " + COL_EXT_PROP_VALUE + "," + COL_EXT_PROP_PARTS + " FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_EXT_PROP_DOMAIN + "=? "
	+ " AND " + COL_EXT_PROP_NAME + "=? AND " + COL_SERVICEID + "=?";
	// observers
	public static final String STMT_GET_SERVICE_ID_FOR_CUST_NOTIFICATION = "SELECT " + COL_SERVICEID  + " FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_EXT_PROP_NAME + "=? AND " + COL_EXT_PROP_VALUE + "=?";
	public static final String STMT_GET_PROP_VALUE_EXT_FOR_RESOURCE_AND_NAME = "SELECT " + COL_EXT_PROP_VALUE + " FROM " + TAB_RESOURCE_EXT_PROP + " WHERE " + COL_EXT_PROP_DOMAIN + "=? "
	+ " AND " + COL_EXT_PROP_NAME + "=? AND " + COL_RESOURCE_ID + "=?";
	public static final String STMT_INSERT_CUST_OP_PROP = "INSERT INTO " + TAB_CUST_OP_PROP + " (" + COL_CUST_ID + ", " + COL_EXT_PROP_DOMAIN
			+ ", " + COL_EXT_PROP_NAME + ", " + COL_EXT_PROP_VALUE
			+ ") "
			+ " VALUES (?,?,?,?)";
	public static final String STMT_INSERT_SERVICE_EXT = "INSERT INTO " + TAB_SERVICE_EXT_PROP + " (" + COL_SERVICEID + ", " + COL_EXT_PROP_DOMAIN
	+ ", " + COL_EXT_PROP_NAME + ", " + COL_EXT_PROP_VALUE + ", " + COL_EXT_PROP_PARTS 
			+ ") "
			+ " VALUES (?,?,?,?, ?)";
	public static final String STMT_INSERT_RESOURCE_EXT = "INSERT INTO " + TAB_RESOURCE_EXT_PROP + " (" + COL_RESOURCE_ID + ", " + COL_EXT_PROP_DOMAIN
	+ ", " + COL_EXT_PROP_NAME + ", " + COL_EXT_PROP_VALUE + ", " + COL_EXT_PROP_PARTS
			+ ") "
			+ " VALUES (?,?,?,?,?)";
	public static final String STMT_INSERT_EXT_PROP_SPLITTED = "INSERT INTO " + TAB_EXT_PROP_SPLIT + " (" + COL_EXT_PROP_ID + ", " + COL_EXT_PROP_DOMAIN
	+ ", " + COL_EXT_PROP_NAME + ", " + COL_EXT_PROP_PART_IDX + ", " + COL_EXT_PROP_PART_VALUE
			+ ") "
			+ " VALUES (?,?,?,?,?)";
	public static final String STMT_UPDATE_SERVICE_EXT = 
			"UPDATE " + TAB_SERVICE_EXT_PROP + " SET "  
			+ COL_EXT_PROP_VALUE + "=? , " + COL_EXT_PROP_PARTS + "=? "
			+ " WHERE " + COL_SERVICEID + "=? AND  "  
			+ COL_EXT_PROP_DOMAIN + "=? AND " 
			+ COL_EXT_PROP_NAME + "=?";
	public static final String STMT_UPDATE_RESOURCE_EXT = 
			"UPDATE " + TAB_RESOURCE_EXT_PROP + " SET "  
			+ COL_EXT_PROP_VALUE + "=? , " + COL_EXT_PROP_PARTS + "=? "
			+ " WHERE " + COL_RESOURCE_ID + "=? AND  "  
			+ COL_EXT_PROP_DOMAIN + "=? AND " 
			+ COL_EXT_PROP_NAME + "=?";
	public static final String STMT_UPDATE_SERVICE_EXT_VAL = "UPDATE " + TAB_SERVICE_EXT_PROP + " SET " + COL_EXT_PROP_VALUE + "=? ," + COL_EXT_PROP_PARTS + "=? " 
			+ " WHERE  "  +  COL_SERVICEID + "=? AND " + COL_EXT_PROP_DOMAIN + "=? AND " + COL_EXT_PROP_NAME + "=? ";
	public static final String STMT_DELETE_SERVICE_EXT_VAL = "DELETE FROM " + TAB_SERVICE_EXT_PROP + " WHERE  " +  COL_SERVICEID + "=? AND " + COL_EXT_PROP_DOMAIN + "=? AND " + COL_EXT_PROP_NAME + "=? ";
	public static final String STMT_DELETE_CUST_OP_PROP = "DELETE FROM " + TAB_CUST_OP_PROP + " WHERE  " +  COL_CUST_ID + "=? ";
	public static final String STMT_DELETE_SERVICE_EXT_FOR_DOMAIN = "DELETE FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_SERVICEID + "=? AND " + COL_EXT_PROP_DOMAIN + "=?";
	public static final String STMT_DELETE_SERVICE_EXT_FOR_DOMAIN_AND_NAME = "DELETE FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_SERVICEID + "=? AND " + COL_EXT_PROP_DOMAIN + "=? AND " 
			+ COL_EXT_PROP_NAME + "=?";
	public static final String STMT_DELETE_RESOURCE_EXT_FOR_DOMAIN = "DELETE FROM " + TAB_RESOURCE_EXT_PROP + " WHERE " + COL_RESOURCE_ID + "=? AND " + COL_EXT_PROP_DOMAIN + "=?";
	public static final String STMT_DELETE_EXT_PROP_SPL_FOR_DOMAIN = "DELETE FROM " + TAB_EXT_PROP_SPLIT + " WHERE " + COL_EXT_PROP_ID + "=? AND " + COL_EXT_PROP_DOMAIN + "=?";
	public static final String STMT_DELETE_RESOURCE_EXT_FOR_DOMAIN_AND_NAME = "DELETE FROM " + TAB_RESOURCE_EXT_PROP + " WHERE " + COL_RESOURCE_ID + "=? AND " + COL_EXT_PROP_DOMAIN + "=? AND " 
			+ COL_EXT_PROP_NAME + "=?";
	public static final String STMT_DELETE_EXT_PROP_SPLIT_FOR_DOMAIN_AND_NAME = "DELETE FROM " + TAB_EXT_PROP_SPLIT + " WHERE " + COL_EXT_PROP_ID + "=? AND " + COL_EXT_PROP_DOMAIN + "=? AND " 
			+ COL_EXT_PROP_NAME + "=?";
	public static final String STMT_DELETE_SERVICE_EXT_FOR_SERVICE = "DELETE FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_SERVICEID + "=?";
	public static final String STMT_DELETE_SERVICE_EXT_FOR_CUST_NOTI = "DELETE FROM " + TAB_SERVICE_EXT_PROP + " WHERE " + COL_SERVICEID + "=? AND (" + COL_EXT_PROP_NAME + " =? OR " 
			+ COL_EXT_PROP_NAME + " =? OR "+ COL_EXT_PROP_NAME + " =?)";
	public static final String STMT_DELETE_RESOURCE_EXT_FOR_RESOURCE = "DELETE FROM " + TAB_RESOURCE_EXT_PROP + " WHERE " +  COL_RESOURCE_ID + "=?";
	// customization deployment
	public static final String STMT_GET_ALL_CUST_DEPS = "SELECT * FROM " + TAB_CUST_DEP
			+ " ORDER BY " + COL_CD_SYSTEM_SERVICE_ID + ", " + COL_CD_SOURCE_SERVICE_ID;
	public static final String STMT_GET_ALL_CUST_DEF_REFERENCES = "SELECT " + COL_CUST_ID + " FROM " + TAB_CUST_OP_HOOK 
			+ " WHERE " + COL_CUST_OP_DEF_ID +"=? AND " + COL_IS_DELETED + "=0";
	public static final String STMT_GET_ALL_CUST_DEF_PARAM_REFERS = "SELECT " + COL_CUST_OP_CUST_OP_ID + ", " + COL_CUST_OP_TYPE_VALUE + " FROM " + TAB_CUST_OP_PARA 
			+ " WHERE " + COL_CUST_OP_PARAM_TYPE + " = 'CUST_OP'";
	public static final String STMT_INSERT_CUST_DEP = "INSERT INTO " + TAB_CUST_DEP + " (" + COL_CD_SYSTEM_SERVICE_ID + ", " + COL_CD_SOURCE_SERVICE_ID
			+ ", " + COL_CD_TARGET_SERVICE_ID + ") "
			+ " VALUES (?,?,?)";
	public static final String STMT_DELETE_CUST_DEP = "DELETE FROM " + TAB_CUST_DEP + " WHERE " + COL_CD_SYSTEM_SERVICE_ID + "=?";
	// system dependencies
	public static final String STMT_GET_ALL_SYS_DEP = "SELECT * FROM " + TAB_SYS_DEP 
			+ " ORDER BY " + COL_ISD_SRC_SYS_SERVICE_ID;
	public static final String STMT_INSERT_SYS_ISD = "INSERT INTO " + TAB_SYS_DEP + " (" + COL_ISD_SRC_SYS_SERVICE_ID + ", " + COL_ISD_SRC_SERVICE_TYPE
			+ ", " + COL_ISD_TGT_SYS_SERVICE_ID + ", " + COL_ISD_TGT_SERVICE_TYPE + ") "
			+ " VALUES (?,?,?,?)";
	public static final String STMT_DELETE_SYS_ISD = "DELETE FROM " + TAB_SYS_DEP + " WHERE " + COL_ISD_SRC_SYS_SERVICE_ID + "=?";
	// last modification timestamps
	public static final String STMT_GET_LAST_MODIFICATION_WO_TABLENAME = "SELECT max(" + COL_LASTUPDATED + ") FROM ";
	public static final String STMT_GET_LAST_MODIFICATION_WO_OP_HOOK = "SELECT max(" + COL_LASTUPDATED + ") FROM " + TAB_CUST_OP_HOOK + " WHERE " + COL_CUST_OP_TYPE + "=? ";
	public static final String STMT_GET_LAST_MODIFICATION_WO_OP_HOOK_EXCLUDING = "SELECT max(" + COL_LASTUPDATED + ") FROM " + TAB_CUST_OP_HOOK + " WHERE NOT " + COL_CUST_OP_TYPE + "=? ";
	// mark entry as deleted (for later cleanup)
	public static final String STMT_SET_SERVICE_DELETED = "UPDATE " + TAB_SERVICES
			+ " SET " + COL_IS_DELETED + "=1, " + COL_LASTUPDATED + "=?"
			+ " WHERE " + COL_SERVICEID + "=?";
	public static final String STMT_SET_RESOURCE_DELETED = "UPDATE " + TAB_RESOURCES
			+ " SET " + COL_IS_DELETED + "=1, " + COL_LASTUPDATED + "=?"
			+ " WHERE " + COL_HOSTNAME + "=? AND " + COL_DOMAIN_NAME + "=?";
	public static final String STMT_SET_NETWORK_DELETED = "UPDATE " + TAB_NETWORKS
			+ " SET " + COL_IS_DELETED + "=1, " + COL_LASTUPDATED + "=?"
			+ " WHERE " + COL_NETWORKID + "=?";
	public static final String STMT_SET_CUST_DEF_DELETED = "UPDATE " + TAB_CUST_OP_DEF
			+ " SET " + COL_IS_DELETED + "=1, " + COL_LASTUPDATED + "=?"
			+ " WHERE " + COL_CUST_ID + "=?";
	public static final String STMT_SET_CUST_HOOK_DELETED = "UPDATE " + TAB_CUST_OP_HOOK
			+ " SET " + COL_IS_DELETED + "=1, " + COL_LASTUPDATED + "=?"
			+ " WHERE " + COL_CUST_ID + "=?";
	// mounts
	public static final String STMT_INSERT_MOUNT = "INSERT INTO " + TAB_MOUNTS
			+ " (" + COL_SERVICEID + ", " + COL_MNT_ORDERNO + ", " + COL_MNT_LOCAL + "," + COL_MNT_REMOTE + ", "
			+ COL_MNT_STORAGETYPE + ", " + COL_MNT_FSTYPE + ","
			+ COL_MNT_OPTIONS + "," +	COL_MNT_VENDOR 
			+ "," + COL_MNT_USAGE + "," + COL_MNT_FIRST_OPT			
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public static final String STMT_DELETE_MOUNTS_FOR_SERVICE = "DELETE FROM " + TAB_MOUNTS + " WHERE " + COL_SERVICEID + "=?";
	public static final String STMT_DELETE_MOUNT_FOR_SERVICE = "DELETE FROM " + TAB_MOUNTS + " WHERE " 
				+ COL_SERVICEID + "=? AND " + COL_MNT_LOCAL + " =? ";
	// where clauses
	public static final String managedWhereClause = COL_AC_MANAGED + " = ?";	
	public static final String parentWhereClause = COL_SRV_PARENT_ID + " = ?";
	public static final String parentNotEmpty = COL_SRV_PARENT_ID + " IS NOT NULL";
	//resource specific
	public static final String STMT_GET_RESOURCE_PROPS = "SELECT * FROM " + TAB_RESOURCES + " WHERE " + COL_HOSTNAME + "=? AND " + COL_DOMAIN_NAME + "=?";
	public static final String STMT_UPDATE_RESOURCE_PROPS = "UPDATE " + TAB_RESOURCES 
	+ " SET " + COL_CPU_ARCH + "=?, " + COL_OPSYS_ADDRESS_SPACE + "=?, "
	+ COL_OPSYS + "=?, " + COL_OPSYS_REL + "=?, "
	+ COL_LASTUPDATED + "=? "
	+ " WHERE " + COL_HOSTNAME +"=? AND " + COL_DOMAIN_NAME + "=?"; 
	public static final String STMT_UPDATE_RESOURCE_DEF_CREDS = 
		       "UPDATE " + TAB_RESOURCES + 
		       " SET " + COL_RES_USE_DEF_HA_CREDS + "=? " + 
		       " WHERE " + COL_HOSTNAME + "=? AND "  + COL_DOMAIN_NAME + "=?" ; 
	public static final String STMT_UPDATE_SERVICE_OPERATIONAL_FLAG = 
		       "UPDATE " + TAB_SERVICES + 
		       " SET " + COL_AC_OPERATIONAL + "=? ," + COL_LASTUPDATED + "=? " + 
		       " WHERE "  + COL_SERVICEID + "=?"; 
	public static final String STMT_UPDATE_SERVICE_AUTOMOUNT_FLAG = 
		       "UPDATE " + TAB_SERVICES
		       + " SET " + COL_SRV_AUTOMOUNTED + "=? ," + COL_LASTUPDATED +"=? " + 
		       " WHERE "  + COL_SERVICEID + "=?"; 
	public static final String STMT_CLEAN_RESOURCES = "DELETE FROM " + TAB_RESOURCES + " WHERE " + COL_IS_DELETED + "=1";
	public static final String STMT_CLEAN_SERVICES = "DELETE FROM " + TAB_SERVICES + " WHERE " + COL_IS_DELETED + "=1";
	public static final String STMT_CLEAN_NETWORKS = "DELETE FROM " + TAB_NETWORKS + " WHERE " + COL_IS_DELETED + "=1";
	public static final String STMT_CLEAN_CUST_DEFS = "DELETE FROM " + TAB_CUST_OP_DEF + " WHERE " + COL_IS_DELETED + "=1";
	public static final String STMT_CLEAN_CUST_OPS = "DELETE FROM " + TAB_CUST_OP_HOOK + " WHERE " + COL_IS_DELETED + "=1";
	public static final String STMT_GET_UNMANAGED_DELETED_RESOURCE_IDS = "SELECT " + COL_HOSTNAME + "," + COL_DOMAIN_NAME 
		+ " FROM " + TAB_RESOURCES + " WHERE (" + COL_IS_DELETED + "=1 OR " + COL_AC_MANAGED + "=0) AND " + COL_LASTUPDATED + ">?";
	public static final String STMT_GET_UNMANAGED_DELETED_SERVICE_IDS = "SELECT " + COL_SERVICEID 
		+ " FROM " + TAB_SERVICES + " WHERE (" + COL_IS_DELETED + "=1 OR " + COL_AC_MANAGED + "=0) AND " + COL_LASTUPDATED + ">?";
	public static final String STMT_GET_MODIFIED_SERVICES = "SELECT * FROM " + TAB_SERVICES 
	+ " WHERE " + COL_AC_MANAGED + "=1 AND " + COL_LASTUPDATED + ">?";
	public static final String STMT_GET_MODIFIED_RESOURCES = "SELECT * FROM " + TAB_RESOURCES 
			+ " WHERE " + COL_IS_DELETED + "=0 AND " + COL_AC_MANAGED + "=1 AND " + COL_LASTUPDATED + ">?";
	public static final String STMT_GET_MODIFIED_CUST_DEFINITIONS = "SELECT * FROM " + TAB_CUST_OP_DEF 
			+ " WHERE " + COL_LASTUPDATED + ">?";
	public static final String STMT_GET_ALL_CUST_DEFINITIONS = "SELECT * FROM " + TAB_CUST_OP_DEF;
	public static final String STMT_GET_MODIFIED_CUST_OP_HOOKS = "SELECT * FROM " + TAB_CUST_OP_HOOK
			+ " WHERE " + COL_LASTUPDATED + ">?";
	public static final String STMT_GET_MODIFIED_CUST_OP_HOOKS_BY_TYPE = "SELECT * FROM " + TAB_CUST_OP_HOOK
	+ " WHERE " + COL_LASTUPDATED + ">? AND " + COL_CUST_OP_TYPE + "=? ";
	public static final String STMT_GET_MODIFIED_CUST_OP_HOOKS_BY_NOT_TYPE = "SELECT * FROM " + TAB_CUST_OP_HOOK
	+ " WHERE " + COL_LASTUPDATED + ">? AND " + " NOT " + COL_CUST_OP_TYPE + "=? ";
	public static final String STMT_GET_MODIFIED_CUST_OP_HOOKS_BY_NOTIFICATION_TYPE = "SELECT * FROM " + TAB_CUST_OP_HOOK
	+ " WHERE " + COL_LASTUPDATED + ">? AND " + COL_CUST_OP_TYPE + "=? ";
	// definition access and modification
	public static final String STMT_GET_ALL_CUST_DEFS = "SELECT * FROM " + TAB_CUST_OP_DEF;
	public static final String STMT_UPDATE_CUST_OP_DEF = "UPDATE " + TAB_CUST_OP_DEF
			+ " SET " + COL_CAPTION + "=?, " + COL_CUST_DEF_OP_TARGET + "=?, " + COL_CUST_DEF_OP_TYPE + "=?, " 
			+ COL_CUST_DEF_CONFIG_TYPE + "=?, " + COL_IS_DELETED + "=?, " + COL_LASTUPDATED + "=?, " 
			+ COL_CUST_DEF_OPTIONS + "=?, " + COL_CUST_DEF_USED_PROPS + "=? "
			+ " WHERE " + COL_CUST_ID + "=? ";
	public static final String STMT_INSERT_CUST_OP_DEF = "INSERT INTO " + TAB_CUST_OP_DEF + " (" + COL_CUST_ID + ", " + COL_CAPTION 
			+ ", " + COL_CUST_DEF_OP_TARGET + ", " + COL_CUST_DEF_OP_TYPE 
			+ ", " + COL_CUST_DEF_CONFIG_TYPE + ", " + COL_IS_DELETED + ", " + COL_LASTUPDATED 
			+ ", " + COL_CUST_DEF_OPTIONS + ", " + COL_CUST_DEF_USED_PROPS 
			+ ") VALUES (?,?,?,?,?,?,?,?,?)";
	public static final String STMT_GET_CUST_OP_PARAM_BY_DEF_ID = "SELECT " + COL_CUST_OP_CUST_OP_ID 
			+ ", " + COL_CUST_OP_PARAM_NAME + ", " + COL_CUST_OP_PARAM_LABEL + ", " + COL_CUST_OP_PARAM_DESC 
			+ ", " + COL_CUST_OP_PARAM_TYPE + ", " + COL_CUST_OP_TYPE_VALUE + ", " + COL_CUST_OP_PARAM_OPTIONS 
			+ ", " + COL_CUST_OP_PARAM_INDEX 
			+ " FROM " + TAB_CUST_OP_PARA + " WHERE " + COL_CUST_OP_CUST_OP_ID + " = ?";
	public static final String STMT_GET_CUST_OP_PARAM_BY_TYPE_VALUE = "SELECT " + COL_CUST_OP_CUST_OP_ID 
			+ ", " + COL_CUST_OP_PARAM_NAME + " FROM " + TAB_CUST_OP_PARA 
			+ " WHERE " + COL_CUST_OP_PARAM_TYPE + " = ? " + " AND " + COL_CUST_OP_TYPE_VALUE + " = ? ";
	public static final String STMT_INSERT_CUST_OP_PARAM = "INSERT INTO " + TAB_CUST_OP_PARA + " (" + COL_CUST_OP_CUST_OP_ID 
			+ ", " + COL_CUST_OP_PARAM_NAME + ", " + COL_CUST_OP_PARAM_LABEL + ", " + COL_CUST_OP_PARAM_DESC 
			+ ", " + COL_CUST_OP_PARAM_TYPE + ", " + COL_CUST_OP_TYPE_VALUE + ", " + COL_CUST_OP_PARAM_OPTIONS 
			+ ", " + COL_CUST_OP_PARAM_INDEX 
			+ ") VALUES (?,?,?,?,?,?,?,?)";
	public static final String STMT_DELETE_CUST_OP_PARAM = "DELETE FROM " + TAB_CUST_OP_PARA + " WHERE " + COL_CUST_OP_CUST_OP_ID + "=?";
	// default values
	public static final String STMT_GET_CUST_OP_DEFAULT_VALS_BY_OP_ID = "SELECT " + COL_CUST_OP_OPERATION_ID 
			+ ", " + COL_CUST_OP_PARAM_NAME + ", " + COL_CUST_OP_DEFAULT_VALUE
			+ " FROM " + TAB_CUST_OP_DEFAULT_VAL + " WHERE " + COL_CUST_OP_OPERATION_ID + " = ?";
	public static final String STMT_INSERT_CUST_OP_DEFAULT_PARAM = "INSERT INTO " + TAB_CUST_OP_DEFAULT_VAL + " ("
			+ COL_CUST_OP_OPERATION_ID + ", " + COL_CUST_OP_PARAM_NAME + ", " + COL_CUST_OP_DEFAULT_VALUE + ") " 
			+ "VALUES (?,?,?)";
	public static final String STMT_DELETE_CUST_OP_DEFAULT_PARAM = "DELETE FROM " + TAB_CUST_OP_DEFAULT_VAL 
			+ " WHERE " + COL_CUST_OP_OPERATION_ID + "=?";
	public static final String STMT_UPDATE_CUST_OP_HOOK = "UPDATE " + TAB_CUST_OP_HOOK
	+ " SET " + COL_CAPTION + "=?, " + COL_CUST_OP_GROUP_HOOK + "=?" +  "," + COL_CUST_OP_TYPE + "=?, " + COL_CUST_OP_DEF_ID + "=?, " 
	+ COL_CUST_OP_INDEX + "=?, " + COL_CUST_OP_CONSTRAINTS + "=?, "
	+ COL_CUST_OP_OPTIONS + "=?, " + COL_CUST_OP_ENTITY_TYPE + "=?, " + COL_CUST_OP_PERMISSION + "=?, " 
	+ COL_IS_DELETED + "=?, " + COL_LASTUPDATED + "=?, " + COL_CUST_OP_DYN_CAPTION + "=?, " + COL_CUST_OP_DOCUMENATION + "=?, " + COL_CUST_OP_DEF_PROVIDER_ID + "=? "
	+ " WHERE " + COL_CUST_ID + "=? ";
	public static final String STMT_INSERT_CUST_OP_HOOK = "INSERT INTO " + TAB_CUST_OP_HOOK 
	+ " (" + COL_CUST_ID + ", " + COL_CAPTION + ", " + COL_CUST_OP_GROUP_HOOK + ", " + COL_CUST_OP_TYPE  + ", " + COL_CUST_OP_DEF_ID + ", " 
	+ COL_CUST_OP_INDEX + ", " + COL_CUST_OP_CONSTRAINTS + ", " + COL_CUST_OP_OPTIONS + ", " + COL_CUST_OP_ENTITY_TYPE + ", " + COL_CUST_OP_PERMISSION	
	+ ", " + COL_IS_DELETED + ", " + COL_LASTUPDATED + ", " + COL_CUST_OP_DYN_CAPTION + ", " + COL_CUST_OP_DOCUMENATION	
	+ ", " + COL_CUST_OP_DEF_PROVIDER_ID + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String STMT_GET_ALL_CUST_OP_HOOKS = "SELECT * FROM " + TAB_CUST_OP_HOOK;
	public static final String STMT_GET_ALL_CUST_OP_HOOKS_BY_TYPE = "SELECT * FROM " + TAB_CUST_OP_HOOK  + " WHERE " + COL_CUST_OP_TYPE + "=? ";
	public static final String STMT_GET_ALL_CUST_OP_HOOKS_BY_NOT_TYPE = "SELECT * FROM " + TAB_CUST_OP_HOOK 	+ " WHERE NOT " + COL_CUST_OP_TYPE + "=? ";
	public static final String STMT_GET_ALL_CUST_OP_HOOKS_BY_NOTIFICATION_TYPE = "SELECT * FROM " + TAB_CUST_OP_HOOK 	+ " WHERE " + COL_CUST_OP_TYPE + "=? ";
	// winbox IDs
	public static final String WINAME_SYSTEMS_DB_UPDATE = "SystemsUpdate";
	public static final String WINAME_CS_DB_UPDATE = "HostsUpdate";
	public static final String WINAME_NETWORKS_DB_UPDATE = "NetworksUpdate";
	public static final String STMT_GET_ALL_CHILD_SERVICE_ID_FOR_SYSTEM = "SELECT " + COL_SERVICEID + " FROM " + TAB_SERVICES
					+ " WHERE "  + COL_SRV_PARENT_ID +"=?";
	public static final String SERVICE_UUID_DIFFERENT_SYSTEM = "SELECT SERVICE_ID FROM BC_VC_SERVICES WHERE SERVICE_ID IN ( SELECT SERVICE_ID FROM BC_VC_SRV_EXT_PROP WHERE PROP_DOMAIN = '" + DBConfigAdapter.EXT_DOM_DEFAULT + 
			"' AND " +"PROP_NAME"+ " = " + "'system/uuid'" +  " AND " + "PROP_VALUE" + " LIKE ? )" +  " AND  NOT " + "PARENT_ID" + " = ?";
	public static final String STMT_GET_SERVICE_ID = "SELECT " + COL_SERVICEID + " FROM " + TAB_SERVICES
		+ " WHERE "+ COL_SERVICEID + " = ?" + " AND " + COL_IS_DELETED + "= 0 ";

	public static final String STMT_GET_SERVICE_ID_BY_PREFIX = "SELECT " + COL_SERVICEID + " , " + COL_SRV_INSTALLATION_HOST + " FROM " + TAB_SERVICES
	+ " WHERE "+ COL_SERVICEID  + " like ?" + " AND " + COL_IS_DELETED + "= 0 ";

	public static final String STMT_GET_RESOURCE_ID = "SELECT " + COL_HOSTNAME + ", " + COL_DOMAIN_NAME + " FROM " + TAB_RESOURCES 
	+ " WHERE " + COL_HOSTNAME + " =? " + " AND " + COL_DOMAIN_NAME + "=? "
	+ " AND " + COL_IS_DELETED + "= 0 ";

	public static final String STMT_DELETE_ALL = "DELETE FROM ";

	public static final String STMT_DELETE_ALL_SERVICES = "DELETE FROM " + TAB_SERVICES;

	public static final String STMT_DELETE_ALL_CUST_DEP = "DELETE FROM " + TAB_CUST_DEP;

	public static final String STMT_DELETE_ALL_SYS_DEP = "DELETE FROM " + TAB_SYS_DEP;

	public static final String STMT_DELETE_ALL_SERVICE_EXTENSTIONS = "DELETE FROM " + TAB_SERVICE_EXT_PROP;

	public static final String STMT_DELETE_ALL_OS_REQS = "DELETE FROM " + TAB_REQ_RES_TYPE;

	public static final String STMT_DELETE_ALL_VHOSTS = "DELETE FROM " + TAB_VHOSTS;

	public static final String STMT_DELETE_ALL_MOUNTS_FOR_SERVICES = "DELETE FROM " + TAB_MOUNTS + " WHERE " + COL_SERVICEID 
		+ " NOT IN (SELECT DISTINCT " + COL_REPO_ID+ " FROM " + TAB_REPOSITORIES + ")";

	public static final String STMT_DELETE_ALL_RESOURCES = "DELETE FROM " + TAB_RESOURCES;

	public static final String STMT_DELETE_ALL_NICS = "DELETE FROM " + TAB_NICS;

	public static final String STMT_DELETE_ALL_NETWORKS = "DELETE FROM " + TAB_NETWORKS;

	public static final String STMT_GET_ALL_ENTRIES_FOR_CACHE = "SELECT * FROM " + TAB_PERM_CACHE + " WHERE " + COL_CACHE_IDX + "= ?";
	public static final String STMT_GET_ALL_ENTRY_KEYS_FOR_CACHE = "SELECT " + COL_CACHE_KEY + " FROM " + TAB_PERM_CACHE + " WHERE " + COL_CACHE_IDX + "= ?";
	public static final String STMT_INSERT_CACHE_ENTRY = "INSERT INTO " + TAB_PERM_CACHE + " (" + COL_CACHE_IDX + ", " + COL_CACHE_KEY + ", " + COL_CACHE_VALUE 
	+ ") VALUES (?,?,?)";
	public static final String STMT_DELETE_CACHE_ENTRY = "DELETE FROM " + TAB_PERM_CACHE + " WHERE " + COL_CACHE_IDX +" =? AND " 
		+ COL_CACHE_KEY + " =? ";
	public static final String STMT_DELETE_CACHE_ENTRIES = "DELETE FROM " + TAB_PERM_CACHE + " WHERE " + COL_CACHE_IDX +" =?";
	// provision history
	public static final String COL_PROV_PROCESS_ID = "PROCESS_ID";
	public static final String COL_PROV_PARENT_PROCESS_ID = "PARENT_PROCESS_ID";
	public static final String COL_PROV_SRC_SYSID = "SRC_SYSTEMID";
	public static final String COL_PROV_DEST_SYSID = "DEST_SYSTEMID";
	public static final String COL_PROV_OPTYPE = "OP_TYPE";
	public static final String COL_PROV_OP_START ="OP_START";
	public static final String COL_PROV_OP_END = "OP_END";
	public static final String COL_PROV_OP_STATUS = "OP_STATUS";
	public static final String COL_PROV_USERID = "USERID";
	public static final String COL_PROV_IS_RETRY = "IS_RETRY";
	public static final String COL_PROV_BASE = "PROV_BASE";
	public static final String COL_PROV_SNAPSHOTNAME = "SNAPSHOT_NAME";
	public static final String COL_PROV_OS_PROVISIONING = "OS_PROVISIONING";
	public static final String COL_PROV_OTHERS = "OTHERS";
	public static final String STMT_INSERT_PROV_HISTORY = "INSERT INTO " + TAB_PROVISION_HISTORY + " (" 
	+ COL_PROV_PROCESS_ID + ", " + COL_PROV_PARENT_PROCESS_ID + ", " + COL_PROV_SRC_SYSID + ", "
	+ COL_PROV_DEST_SYSID + ", " + COL_PROV_IS_RETRY + ", " + COL_PROV_OPTYPE
	+ ", " + COL_PROV_OP_START + ", " + COL_PROV_OP_END + ", " + COL_PROV_OP_STATUS + ", " + COL_PROV_USERID
	+ ", " + COL_PROV_BASE + ", " + COL_PROV_SNAPSHOTNAME + ", " + COL_PROV_OS_PROVISIONING
	+ ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String STMT_UPDATE_PROV_HISTORY = "UPDATE " + TAB_PROVISION_HISTORY 
	+ " SET " + COL_PROV_PARENT_PROCESS_ID + "=? , " + COL_PROV_SRC_SYSID + "=? , " + COL_PROV_DEST_SYSID + "=? , " 
	+ COL_PROV_IS_RETRY + "=? , " +  COL_PROV_OPTYPE + "=?, " +COL_PROV_OP_START+ "=?, " 
	+ COL_PROV_OP_END + "=? , " + COL_PROV_OP_STATUS+ "=? , " + COL_PROV_USERID + "=? , " + COL_PROV_BASE 
	+ "=? , " + COL_PROV_SNAPSHOTNAME + "=? , " + COL_PROV_OS_PROVISIONING +"=? "
	+ "WHERE " + COL_PROV_PROCESS_ID + " =?";
	public static final String UPDATE_PROV_HIST_STATE = "UPDATE " + TAB_PROVISION_HISTORY 
		+ " SET " + COL_PROV_OP_STATUS + "=? , " + COL_PROV_OP_END + "=? " 
		+ " WHERE " + COL_PROV_PROCESS_ID + "=?";
	public static final String STMT_GET_ALL_PROV_HISTORY_PARENTS = "SELECT " + COL_PROV_PROCESS_ID + ", " + COL_PROV_PARENT_PROCESS_ID + ", " 
	+ COL_PROV_SRC_SYSID + ", " + COL_PROV_DEST_SYSID + ", " + COL_PROV_IS_RETRY + ", " +  COL_PROV_OPTYPE + ", "
	+ COL_PROV_OP_START + ", " + COL_PROV_OP_END + ", " + COL_PROV_OP_STATUS + ", " + COL_PROV_USERID
	+ ", " +COL_PROV_BASE+", " + COL_PROV_SNAPSHOTNAME + ", " + COL_PROV_OS_PROVISIONING
	+ " FROM " + TAB_PROVISION_HISTORY;
	public static final String STMT_GET_ALL_PROV_HISTORY_CHILDREN = "SELECT " + COL_PROV_PROCESS_ID + ", " + COL_PROV_PARENT_PROCESS_ID + ", " 
	+ COL_PROV_SRC_SYSID + ", " + COL_PROV_DEST_SYSID + ", " + COL_PROV_IS_RETRY + ", " +  COL_PROV_OPTYPE  + ", "
	+ COL_PROV_OP_START + ", " + COL_PROV_OP_END + ", " + COL_PROV_OP_STATUS + ", " + COL_PROV_USERID
	+ ", " +COL_PROV_BASE+", " + COL_PROV_SNAPSHOTNAME + ", " + COL_PROV_OS_PROVISIONING
	+ " FROM " + TAB_PROVISION_HISTORY + " WHERE " + COL_PROV_IS_RETRY + "=1";
	public static final String STMT_GET_PROV_HISTORY_BY_SRC = "SELECT " + COL_PROV_PROCESS_ID + ", " + COL_PROV_PARENT_PROCESS_ID + ", " 
	+ COL_PROV_SRC_SYSID + ", " + COL_PROV_DEST_SYSID + ", " + COL_PROV_IS_RETRY + ", " +  COL_PROV_OPTYPE  + ", "
	+ COL_PROV_OP_START + ", " + COL_PROV_OP_END + ", " + COL_PROV_OP_STATUS + ", " + COL_PROV_USERID
	+ ", " +COL_PROV_BASE+", " + COL_PROV_SNAPSHOTNAME + ", " + COL_PROV_OS_PROVISIONING
	+ " FROM " + TAB_PROVISION_HISTORY + " WHERE " + COL_PROV_SRC_SYSID + " =?";
	public static final String STMT_DELETE_PROVISION_HISTORY = "DELETE FROM " + TAB_PROVISION_HISTORY + " "
		+ " WHERE " + COL_PROV_PROCESS_ID + "=?";
}
