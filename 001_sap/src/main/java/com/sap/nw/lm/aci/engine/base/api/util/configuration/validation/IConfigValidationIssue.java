package com.sap.nw.lm.aci.engine.base.api.util.configuration.validation;

import com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatableWArgs;

/**
 * Data interface for all the information and meta-information on a validation issue. Every issue must be instantiable
 * on the backend and shipped to the browser client, hence it must be static and contain only information.
 */
public interface IConfigValidationIssue extends ITranslatableWArgs
{

    /*
     * ======================================== Issue IDs ========================================
     */

    /** @see ConfigConstants.ConfigIDs#getID(ConfigIDs#ENTITY_SYSTEM, String) */
    static final String VALIDATION_ISSUE_INVALID_SERVICE_ID_FORMAT = "VALIDATION_ISSUE_INVALID_SERVICE_ID_FORMAT";

    /** @see ConfigConstants.ConfigIDs#getID(ConfigIDs#ENTITY_DATABASE, String) */
    static final String VALIDATION_ISSUE_INVALID_SID = "VALIDATION_ISSUE_INVALID_SID";
    /**
     * Valid SID types are ORACLE and LINUX/UNIX. Type <code>Other</code> is not valid.
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_SID = "VALIDATION_ISSUE_INCOMPATIBLE_SID";
    /** @see ConfigConstants.ConfigIDs#getID(ConfigIDs#ENTITY_DATABASE, String) */
    static final String VALIDATION_ISSUE_INVALID_DATABASE_NAME = "VALIDATION_ISSUE_INVALID_DATABASE_NAME";
    /** Name exists already. */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_DATABASE_NAME = "VALIDATION_ISSUE_INCOMPATIBLE_DATABASE_NAME";

    /** Unknown/U is currently not a valid System Type. */
    static final String VALIDATION_ISSUE_INVALID_DATABASE_TYPE = "VALIDATION_ISSUE_INVALID_DATABASE_TYPE";
    /** Only homogeneous Databases (all Databases within a System have same Type) allowed. */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_DATABASE_TYPE = "VALIDATION_ISSUE_INCOMPATIBLE_DATABASE_TYPE";

    /**
     * Two Systems have the same UUID. Not allowed.
     */
    static final String VALIDATION_ISSUE_DUPLICATED_SYSTEM_UUID = "VALIDATION_ISSUE_DUPLICATED_SYSTEM_UUID";

    /** Currently the AS Java SID MUST be the same as the HANA SID. */
    static final String VALIDATION_ISSUE_HDB_NO_INSTANCE_NAME = "VALIDATION_ISSUE_HDB_NO_INSTANCE_NAME";

    /**
     * Interface fields are implicitly public static final. The value equals the constant's name
     * and serves as the issue ID, which ConfigValidationIssue also returns as its translation key.
     * Renaming the string therefore requires a matching key in the translation domain.
     */
    static final String VALIDATION_ISSUE_HDB_NO_INSTANCE_NAME_SERVICEID = "VALIDATION_ISSUE_HDB_NO_INSTANCE_NAME_SERVICEID";

    /**
     * <code>[ident]</code> not allowed.
     */
    static final String VALIDATION_ISSUE_CHECK_FAILED = "VALIDATION_ISSUE_CHECK_FAILED";

    /**
     * Same instance within the same System, not allowed.<br>
     * Note: same number for instances separated by system is not allowed either.
     */
    static final String VALIDATION_ISSUE_DUPLICATED_INSTANCE = "VALIDATION_ISSUE_DUPLICATED_INSTANCE";

    /** Not a valid Landscape host name, i.e. no viable IP, or no resolvable FQDN. */
    static final String VALIDATION_ISSUE_INVALID_HOSTNAME = "VALIDATION_ISSUE_INVALID_HOSTNAME";

    /**
     * As with the other IDs, this string is the translation key, so it must stay unique among the
     * issue IDs here and present in the text domain.
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_PARENTID = "VALIDATION_ISSUE_INCOMPATIBLE_PARENTID";

    /** Not allowed for Landscape components. */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_SERVICE_TYPE = "VALIDATION_ISSUE_INCOMPATIBLE_SERVICE_TYPE";

    /**
     * Host name is not a FQDN.
     */
    static final String VALIDATION_ISSUE_NON_FQDN_HOST = "VALIDATION_ISSUE_NON_FQDN_HOST";

    /**
     * Systems with the same ID violate the Landscape uniqueness constraint, and are not allowed.
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_SYSTEMID = "VALIDATION_ISSUE_INCOMPATIBLE_SYSTEMID";

    /**
     * Instances with the same number violate the Landscape uniqueness constraint, and are not allowed.
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_SYSTEMNUMBER = "VALIDATION_ISSUE_INCOMPATIBLE_SYSTEMNUMBER";

    /**
     * Databases with the same DB name violate the Landscape uniqueness constraint, and are not allowed.
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_DBNAME = "VALIDATION_ISSUE_INCOMPATIBLE_DBNAME";

    /**
     * This IP Address or Host name (ADDRESSID) is not unique.
     */
    static final String VALIDATION_ISSUE_MULTI_PRIMARY_NETWORK_ADDR = "VALIDATION_ISSUE_MULTI_PRIMARY_NETWORK_ADDR";

    /**
     * Multiple Nics active in a Cluster, not allowed.
     */
    static final String VALIDATION_ISSUE_MULTI_ACTIVE_CLUSTER_VHOST = "VALIDATION_ISSUE_MULTI_ACTIVE_CLUSTER_VHOST";

    /**
     * Type <code>HANAHOST</code> is not supported for Cluster.
     */
    static final String VALIDATION_ISSUE_CLUSTER_VHOST_SUPPORTED_FOR_HANA = "VALIDATION_ISSUE_CLUSTER_VHOST_SUPPORTED_FOR_HANA";

    /**
     * The <code>PassiveInstanceDefaultCfg</code> in a Host service element of a HANA service cannot be set if none of
     * its related HANA instances has type <code>STANDBY</code>.
     */
    static final String VALIDATION_ISSUE_HDB_ROLE_INST_CFG_FOR_STDBY_ONLY = "VALIDATION_ISSUE_HDB_ROLE_INST_CFG_FOR_STDBY_ONLY";

    /**
     * No valid Username for Windows Registry, i.e. <code>NULL</code> or empty.
     */
    static final String VALIDATION_ISSUE_WIN_NO_REG_USER = "VALIDATION_ISSUE_WIN_NO_REG_USER";

    /**
     * No valid password for Windows Registry, i.e. <code>NULL</code> or empty.
     */
    static final String VALIDATION_ISSUE_WIN_NO_REG_PWD = "VALIDATION_ISSUE_WIN_NO_REG_PWD";

    /**
     * No valid Hostname, i.e. not equal to other hosts with the same Instance Number within the same Landscape.
     * To avoid confusion among Instance Numbers SAP systems require that there is a single host name for a dedicated
     * Instance Number in a Landscape.
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_HOSTNAME = "VALIDATION_ISSUE_INCOMPATIBLE_HOSTNAME";

    /**
     * No valid instance number, i.e. not equal to other numbers with the same VHOST within the same Landscape.
     * To avoid confusion among Instance Numbers SAP systems require that there is a single Instance Number for a
     * dedicated Host name within a Landscape  (e.g. instance numbers of Virtual Hosts have to be unique within the same
     * landscape)
     */
    static final String VALIDATION_ISSUE_INCOMPATIBLE_INSTANCE_NUMBER = "VALIDATION_ISSUE_INCOMPATIBLE_INSTANCE_NUMBER";
    
    /**
     * {@link ISystem} must have a display name to be cloned.
     */
    static final String VALIDATION_ISSUE_EMPTY_DISPLAY_NAME = "VALIDATION_ISSUE_EMPTY_DISPLAY_NAME";

    /** @see {@link ConfigIDs#getID(ConfigIDs#REQUIRED_FOR_CLONING, String)} */
    static final String VALIDATION_ISSUE_EMPTY_SERVICE_TYPE = "VALIDATION_ISSUE_EMPTY_SERVICE_TYPE";

    /**
     * {@link ISystem} must have a Pool.
     */
    static final String VALIDATION_ISSUE_SYSTEM_MISSING_POOL = "VALIDATION_ISSUE_SYSTEM_MISSING_POOL";

    /** Service Type is not a valid value according to the Enum defined in {@link ISystem}. */
    static final String VALIDATION_ISSUE_INVALID_SERVICE_TYPE = "VALIDATION_ISSUE_INVALID_SERVICE_TYPE";

    /** Resource requirements must contain OS destination (oscopy). */
    static final String VALIDATION_ISSUE_EMPTY_RESOURCE_REQ = "VALIDATION_ISSUE_EMPTY_RESOURCE_REQ";

    /**
     * Service Element must contain at least specific other Service Elements in its Sub-Level. <br>
     * <ul>
     * <li>Where a Dialog Instance is listed, there must be a System Service (backend), too.</li>
     * <li>Where an HDB Service is listed, there must be at least one HDB Service Host Element</li>
     * <li>A HANA Instance Element must have at least one HANA System Element.</li>
     * <li>A System Service must have at least one Host Element sub-element.</li>
     * <li>A Service Host must have at least one Network Address sub-element.</li>
     * <li>A Service Host-Database must have at least one Instance Host-Database sub-element.</li>
     * <li>A Service Host-Database must have at least one DB name sub-element.</li>
     * </ul> 
     */
    static final String VALIDATION_ISSUE_INVALID_SERVICE_ELEMENT = "VALIDATION_ISSUE_INVALID_SERVICE_ELEMENT";

    /** the system number contained in an Instance is null or empty ("") */
    static final String VALIDATION_ISSUE_EMPTY_SYSTEM_NUMBER = "VALIDATION_ISSUE_EMPTY_SYSTEM_NUMBER";

    /** the system number contained in an Instance is not a valid number 0-99) */
    static final String VALIDATION_ISSUE_INVALID_SYSTEM_NUMBER = "VALIDATION_ISSUE_INVALID_SYSTEM_NUMBER";

    /** the value stored for the SID is <code>null</code> or empty (""). */
    static final String VALIDATION_ISSUE_EMPTY_SID = "VALIDATION_ISSUE_EMPTY_SID";

    /** the SID does not follow the SAP naming convention: Must be a 3 character alpha-numeric string. */
    static final String VALIDATION_ISSUE_INVALID_SID_FORMAT = "VALIDATION_ISSUE_INVALID_SID_FORMAT";

    /** the SID length is not exactly 3 characters long. */
    static final String VALIDATION_ISSUE_INVALID_SID_LENGTH = "VALIDATION_ISSUE_INVALID_SID_LENGTH";

    /** the SID uses a reserved string. */
    static final String VALIDATION_ISSUE_INVALID_SID_RESERVED = "VALIDATION_ISSUE_INVALID_SID_RESERVED";

    /**
     * No Mount Data in Collection.
     */
    static final String VALIDATION_ISSUE_EMPTY_MOUNT_DATA_COLLECTION = "VALIDATION_ISSUE_EMPTY_MOUNT_DATA_COLLECTION";

    /**
     * Mount order number must be smaller or equal to number of types required for the resource.
     * {@link ResourceService#getNumServicesByType(ServiceType)}
     */
    static final String VALIDATION_ISSUE_INVALID_MOUNT_ORDER_NUMBER = "VALIDATION_ISSUE_INVALID_MOUNT_ORDER_NUMBER";

    /**
     * Specify unique mount order numbers for multi-mounts.
     */
    static final String VALIDATION_ISSUE_DUPLICATE_MOUNT_ORDER_NUMBER = "VALIDATION_ISSUE_DUPLICATE_MOUNT_ORDER_NUMBER";

    /** Invalid Storage Type in MountData. */
    static final String VALIDATION_ISSUE_INVALID_STORAGE_TYPE = "VALIDATION_ISSUE_INVALID_STORAGE_TYPE";
    
    /** SR Mount required for all 'Storage Required' resources. */
    static final String VALIDATION_ISSUE_SR_STORAGE_TYPE = "VALIDATION_ISSUE_SR_STORAGE_TYPE";
    
    /** NetFS Mount required for all 'NetFS Required' resources. */
    static final String VALIDATION_ISSUE_NETFS_STORAGE_TYPE = "VALIDATION_ISSUE_NETFS_STORAGE_TYPE";
    
    /** DFS Mount required for all 'DFS Required' resources. */
    static final String VALIDATION_ISSUE_DFS_STORAGE_TYPE = "VALIDATION_ISSUE_DFS_STORAGE_TYPE";

    /** VirtualNetworkAddress Collection is null or empty. */
    static final String VALIDATION_ISSUE_EMPTY_VIRTUAL_NETWORK_ADDR_COL = "VALIDATION_ISSUE_EMPTY_VIRTUAL_NETWORK_ADDR_COL";

    /** Address of the IP Entity or Host Name Entity is null or empty string (""). */
    static final String VALIDATION_ISSUE_EMPTY_ADDRESS = "VALIDATION_ISSUE_EMPTY_ADDRESS";
    
    /** Address does not resolve to an IP Address. */
    static final String VALIDATION_ISSUE_INVALID_ADDRESS = "VALIDATION_ISSUE_INVALID_ADDRESS";

    /** Invalid characters in Network ID. */
    static final String VALIDATION_ISSUE_INVALID_NETWORKID = "VALIDATION_ISSUE_INVALID_NETWORKID";

    /** Network ID is not set for this Entity. */
    static final String VALIDATION_ISSUE_EMPTY_NETWORKID = "VALIDATION_ISSUE_EMPTY_NETWORKID";

    /** Invalid format in ADDRESSID field of Address Host service. */
    static final String VALIDATION_ISSUE_INVALID_ADDRESS_FORMAT = "VALIDATION_ISSUE_INVALID_ADDRESS_FORMAT";
    
    /** the name of the database contained in a Database is null or empty (""). */
    static final String VALIDATION_ISSUE_EMPTY_DB_NAME = "VALIDATION_ISSUE_EMPTY_DB_NAME";
    
    /** the type of the System database is null or empty (""). */
    static final String VALIDATION_ISSUE_EMPTY_DB_TYPE = "VALIDATION_ISSUE_EMPTY_DB_TYPE";

    /** the type of the System database contains an invalid value. */
    static final String VALIDATION_ISSUE_INVALID_DB_TYPE = "VALIDATION_ISSUE_INVALID_DB_TYPE";
    
    /**
     * no database found
     */
    static final String VALIDATION_ISSUE_MISSING_DATABASE = "VALIDATION_ISSUE_MISSING_DATABASE";

    /**
     * more than one kind of database
     */
    static final String VALIDATION_ISSUE_INCONSISTENT_DATABASES = "VALIDATION_ISSUE_INCONSISTENT_DATABASES";
    
    /**
     * no central instance found
     */
    static final String VALIDATION_ISSUE_MISSING_CENTRAL_INSTANCE = "VALIDATION_ISSUE_MISSING_CENTRAL_INSTANCE";
    
    /**
     * more than one central instance of the same type
     */
    static final String VALIDATION_ISSUE_INCONSISTENT_CENTRAL_INSTANCE = "VALIDATION_ISSUE_INCONSISTENT_CENTRAL_INSTANCE";
    
    /**
     * no central service instances found
     */
    static final String VALIDATION_ISSUE_MISSING_CENTRAL_SERVICE_INSTANCE = "VALIDATION_ISSUE_MISSING_CENTRAL_SERVICE_INSTANCE";
    
    /**
     * no unit server / application server found. No ABAP or Java application server
     */
    static final String VALIDATION_ISSUE_MISSING_APPL_SERVER = "VALIDATION_ISSUE_MISSING_APPL_SERVER";

    /** the OS Type is not set in the OS Information of the Host Entity. */
    static final String VALIDATION_ISSUE_EMPTY_OS_TYPE = "VALIDATION_ISSUE_EMPTY_OS_TYPE";

    /** the CPU Type is not set in the OS Information of the Host Entity. */
    static final String VALIDATION_ISSUE_EMPTY_CPU_TYPE = "VALIDATION_ISSUE_EMPTY_CPU_TYPE";

    /** the OS Version is not set in the OS Information of the Host Entity. */
    static final String VALIDATION_ISSUE_EMPTY_OS_VERSION = "VALIDATION_ISSUE_EMPTY_OS_VERSION";
    
    /** the Address Space is not set in the OS Information of the Host Entity. */
    static final String VALIDATION_ISSUE_EMPTY_ADDR_SPACE = "VALIDATION_ISSUE_EMPTY_ADDR_SPACE";

    /** the Nic Collection is empty for the Host. */
    static final String VALIDATION_ISSUE_EMPTY_NIC_COL = "VALIDATION_ISSUE_EMPTY_NIC_COL";
    
    /** the Network ID is not set for one or more Nics. */
    static final String VALIDATION_ISSUE_INVALID_NETWORK_ID = "VALIDATION_ISSUE_INVALID_NETWORK_ID";
    
    /**
     * Only one resource per IP/Hostname
     */
    static final String VALIDATION_ISSUE_DUPLICATED_RESOURCE = "VALIDATION_ISSUE_DUPLICATED_RESOURCE";

    /**
     * All System-related Resources require a pool.
     */
    static final String VALIDATION_ISSUE_RESOURCE_MISSING_POOL = "VALIDATION_ISSUE_RESOURCE_MISSING_POOL";

    /** Only one Service Entity per Host allowed. */
    static final String VALIDATION_ISSUE_DUPLICATED_SERVICE = "VALIDATION_ISSUE_DUPLICATED_SERVICE";
    
    /** {@link ISystem} is flagged as {@link SystemFlag#acacpyq} but does not have a Source System UUID. */
    static final String VALIDATION_ISSUE_CLONE_WO_UUID = "VALIDATION_ISSUE_CLONE_WO_UUID";

    /** {@link ISystem} contains Source System UUID, but is not flagged as {@link SystemFlag#acacpyq}. */
    static final String VALIDATION_ISSUE_SOURCE_WO_UUID = "VALIDATION_ISSUE_SOURCE_WO_UUID";
    
    /** {@link Cluster}-related resources of the same {@link ISystem} must all have the same {@link ClusterType}. */
    static final String VALIDATION_ISSUE_MIX_CLUSTER_TYPES = "VALIDATION_ISSUE_MIX_CLUSTER_TYPES";
    
    /**
     * Source system for ISD not found or not ARCHIVED
     */
    static final String VALIDATION_ISSUE_ISD_INVALID_SOURCE = "VALIDATION_ISSUE_ISD_INVALID_SOURCE";
    
    /**
     * Target system for ISD can't be found or is same as source
     */
    static final String VALIDATION_ISSUE_ISD_INVALID_TARGET_SYSTEM = "VALIDATION_ISSUE_ISD_INVALID_TARGET_SYSTEM";
    
    /**
     * Target system for ISD does not contain required service type
     */
    static final String VALIDATION_ISSUE_ISD_INVALID_TARGET_SERVICE_TYPE = "VALIDATION_ISSUE_ISD_INVALID_TARGET_SERVICE_TYPE";
    
    /**
     * A target system for ISD depends on this system as well.
     */
    static final String VALIDATION_ISSUE_ISD_INVALID_DEP_TARGET_SYSTEM = "VALIDATION_ISSUE_ISD_INVALID_DEP_TARGET_SYSTEM";
    
    /**
     * ISD systems introduce a dependency cycle. Not supported by ISD.
     */
    static final String VALIDATION_ISSUE_ISD_CYCLE = "VALIDATION_ISSUE_ISD_CYCLE";
    
    /**
     * Two Filesystems mounted for Oracle Redo Logs, where the mount options do not match. Mount options are mandatory
     * in order for {@code mount -a} to successfully re-mounts them.
     */
    static final String VALIDATION_ISSUE_ORA_REDO_MNT_OPTIONS = "VALIDATION_ISSUE_ORA_REDO_MNT_OPTIONS";
    
    /**
     * ACI System Provisioning has reported an error from the Preinstalled Systems Preprocessor.
     */
    static final String VALIDATION_ISSUE_SYS_PROV_CHECK_FAILED = "VALIDATION_ISSUE_SYS_PROV_CHECK_FAILED";
    
    /**
     * We cannot send the System XML to ACI System Provisioning.
     */
    static final String VALIDATION_ISSUE_SYS_PROV_PRE_PROCESS_FAILED = "VALIDATION_ISSUE_SYS_PROV_PRE_PROCESS_FAILED";
    
    /**
     * No Solution Manager ID found for the AS Java cluster during ECC Preinstalled Systems handling
     */
    static final String VALIDATION_ISSUE_SOL_MAN_ID_NOT_FOUND = "VALIDATION_ISSUE_SOL_MAN_ID_NOT_FOUND";
    
    /**
     * The SolMan version has returned a value lower than {@value IProvModel#ATLEAST_CPQ_SOL_MAN_VERSION}
     */
    static final String VALIDATION_ISSUE_SOL_MAN_VERSION_LOW = "VALIDATION_ISSUE_SOL_MAN_VERSION_LOW";
    
    /**
     * <code>[HDB-SID]adm</code> password validation is stored
     */
    static final String VALIDATION_ISSUE_HDB_SID_ADM_PWD = "VALIDATION_ISSUE_HDB_SID_ADM_PWD";

    /**
     * LC RFC or LC Endpoint is missing; Jobs cannot run. Only flagged during IGlobalParameters post-load process.
     */
    static final String VALIDATION_ISSUE_LC_RFC_MISSING = "VALIDATION_ISSUE_LC_RFC_MISSING";
    /**
     * The value equals the constant's name and is used as both the issue ID and the translation
     * key; keep the two in step.
     */
    static final String VALIDATION_ISSUE_LC_DESTINATION_MISSING = "VALIDATION_ISSUE_LC_DESTINATION_MISSING";

    /**
     * Logon via <code>IProvisioningSystemAdapter#getTestConnectionInfo(...)</code> works for Base Release 7.4 and
     * higher.
     */
    static final String VALIDATION_ISSUE_RKS_SYS_VERSION_TOO_LOW = "VALIDATION_ISSUE_RKS_SYS_VERSION_TOO_LOW";
    
    /**
     * Logon via <code>IProvisioningSystemAdapter#getTestConnectionInfo(...)</code> failed.
     */
    static final String VALIDATION_ISSUE_RKS_CHECK_FAILED = "VALIDATION_ISSUE_RKS_CHECK_FAILED";

    /**
     * Logon via <code>IProvisioningSystemAdapter#getTestConnectionInfo(...)</code> failed with details in the log.
     */
    static final String VALIDATION_ISSUE_RKS_CHECK_FAILED_LOG = "VALIDATION_ISSUE_RKS_CHECK_FAILED_LOG";

    /**
     * ABAP System has NOCI, NetWeaver Cloud Appliance Library does not support installation on Instantiated Systems with
     * NOCI.
     */
    static final String VALIDATION_ISSUE_RKS_SYS_HAS_NOCI = "VALIDATION_ISSUE_RKS_SYS_HAS_NOCI";
    
    /**
     * PCAI cannot be enabled, as this NetWeaver System is already enabled with PCAE.
     */
    static final String VALIDATION_ISSUE_PCAI_ENT_ALREADY_INSTALLED = "VALIDATION_ISSUE_PCAI_ENT_ALREADY_INSTALLED";
    
    /**
     * PCAI cannot be enabled, as the tasklist-id from the {@link NwApplianceModel} is not available
     */
    static final String VALIDATION_ISSUE_PCAI_ENT_TASKLIST_NOT_AVAILABLE = "VALIDATION_ISSUE_PCAI_ENT_TASKLIST_NOT_AVAILABLE";
    
    /**
     * More than one appliance provisioning model(s) are found. We only support for one appliance provisioning model for
     * each file.
     */
    static final String VALIDATION_ISSUE_MORE_THAN_ONE_APPLIANCE_PROV_MODEL_FOUND = "VALIDATION_ISSUE_MORE_THAN_ONE_APPLIANCE_PROV_MODEL_FOUND";
    
    /**
     * Repository does not exist.
     */
    static final String VALIDATION_ISSUE_REPOSITORY_DOES_NOT_EXIST = "VALIDATION_ISSUE_REPOSITORY_DOES_NOT_EXIST";
    
    /**
     * Appliance archive is corrupted or has invalid file format when user try to upload a file to analyze.
     */
    static final String VALIDATION_ISSUE_CORRUPTED_APPLIANCE_ARCHIVE = "VALIDATION_ISSUE_CORRUPTED_APPLIANCE_ARCHIVE";
    
    /**
     * Appliance archive does not exist on the system. 
     */
    static final String VALIDATION_ISSUE_MISSING_APPLIANCE_ARCHIVE = "VALIDATION_ISSUE_MISSING_APPLIANCE_ARCHIVE";
    
    /*
     * ======================================== Public Methods ========================================
     */

    /**
     * ID of the issue. Must be unique, IDs of issues on all entities can be equal however.
     * 
     * @return the ID of the issue.
     */
    String getValidationIssueId();

    /**
     * The severity of the issue.
     * 
     * @return the issue's severity
     */
    int getValidationSeverity();

    /**
     * Set the severity of the issue.
     * 
     * @param severityCode
     *            the severity code
     */
    void setValidationSeverity(int severityCode);

    /**
     * An array of Objects that replace certain placeholders in the message text.
     * 
     * @return the message arguments
     */
    Object[] getMessageArguments();

    /**
     * Sets the issue arguments.
     * 
     * @param messages
     *            arguments that replace placeholders in the message.
     */
    void setMessageArguments(Object[] messages);

}
