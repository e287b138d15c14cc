package com.sap.nw.lm.aci.engine.base.api.i18n;

/**
 * This interface only holds constants, and each one is implicitly public, static and final. Each
 * is a compile-time constant, so the string is copied into every class that uses it. Changing a
 * value needs those classes recompiled, or they keep the old key. The Domain annotation on each
 * field names the text group the key belongs to, and the section banners follow the same groups. A
 * key moved between sections needs its annotation changed as well. Apart from the few fields
 * marked here, the value is identical to the field name.
 */
public interface I18nKeys {

    ////////////////////////////////
    // RuntimeValidationTexts.properties
    ///////////////////////////////

    // The severity levels displayed for validation results
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String NONE = "NONE";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String INFO = "INFO";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String WARNING = "WARNING";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String ERROR = "ERROR";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String SUPPRESSED = "SUPPRESSED";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATED_SERVICE_TYPES = "VALIDATED_SERVICE_TYPES";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String SERVICE = "SERVICE";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String COMPUTERSYSTEM = "COMPUTERSYSTEM";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VIRTUAL_RESOURCE = "VIRTUAL_RESOURCE";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VIRTUAL_RESOURCE_PROVIDER = "VIRTUAL_RESOURCE_PROVIDER";

    // The names of the property within the application properties

    // property name for globale interval
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_RUNTIME_VALIDATION_INTERVAL_GLOBAL = "PROPERTY_RUNTIME_VALIDATION_INTERVAL_GLOBAL";
    /**
     * This key is declared between the global interval key and that key's _DESC entry. The
     * description below belongs to the interval, not to this list. Of the property keys here, only
     * the global interval and the paused flag have _DESC companions.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_RUNTIME_VALIDATION_PROCESS_LIST_IGNORED_PROCESSES = "PROPERTY_RUNTIME_VALIDATION_PROCESS_LIST_IGNORED_PROCESSES";
    // descroption
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_RUNTIME_VALIDATION_INTERVAL_GLOBAL_DESC = "PROPERTY_RUNTIME_VALIDATION_INTERVAL_GLOBAL_DESC";

    // property name for globale paused
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_RUNTIME_VALIDATION_PAUSED = "PROPERTY_RUNTIME_VALIDATION_PAUSED";

    // description
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_RUNTIME_VALIDATION_PAUSED_DESC = "PROPERTY_RUNTIME_VALIDATION_PAUSED_DESC";

    // property name for validation time to live
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_TTL = "PROPERTY_VALIDATION_TTL";

    // connection timeout
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_CONECTION_TIMEOUT = "PROPERTY_CONECTION_TIMEOUT";

    // socket timeout
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_SOCKET_TIMEOUT = "PROPERTY_SOCKET_TIMEOUT";

    // HA connection timeout
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_HA_CONECTION_TIMEOUT = "PROPERTY_HA_CONECTION_TIMEOUT";

    /**
     * The HA connection timeout comment above does not cover this key. It is a separate property
     * with no _DESC companion, placed between the two HA timeout keys.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_CUST_VAL_CHANGEABLE_SERVERITY = "PROPERTY_CUST_VAL_CHANGEABLE_SERVERITY";

    // HA socket timeout
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_HA_SOCKET_TIMEOUT = "PROPERTY_HA_SOCKET_TIMEOUT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_HA_RETRIEVE_CIM_DETAILS = "PROPERTY_HA_RETRIEVE_CIM_DETAILS";
    

    // F_S Expression to exclude mount point that should be ignored
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_F_S_TYPE_EXCLUDE_EXPR = "PROPERTY_VALIDATION_F_S_TYPE_EXCLUDE_EXPR";

    // F_S Expression to exclude mount point that should be ignored
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_F_S_EXCLUDE_EXPR = "PROPERTY_VALIDATION_F_S_EXCLUDE_EXPR";

    // F_S threshold
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_F_S_FREE_SPACE_THRESHOLD_ABS = "PROPERTY_VALIDATION_F_S_FREE_SPACE_THRESHOLD_ABS";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_F_S_FREE_SPACE_THRESHOLD_REL = "PROPERTY_VALIDATION_F_S_FREE_SPACE_THRESHOLD_REL";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_MOUNT_OPTION_EXCLUDE_EXPR = "PROPERTY_VALIDATION_MOUNT_OPTION_EXCLUDE_EXPR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_DIAG_AGENT_USE_HTTPS = "PROPERTY_VALIDATION_DIAG_AGENT_USE_HTTPS";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_DIAG_AGENT_SIDS = "PROPERTY_VALIDATION_DIAG_AGENT_SIDS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VALIDATION_ACEXT_IGNORED_OP = "PROPERTY_VALIDATION_ACEXT_IGNORED_OP";

    // Validate that not more than two db initiated
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_DB_STATUS_INFO = "VALIDATION_DISPLAY_DB_STATUS_INFO";

    // Validation : Compare retrieved DBConfigDir with property
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_COMPARE_CONFIGURED_AND_RETRIVED_DB_CONFIG_DIR = "VALIDATION_COMPARE_CONFIGURED_AND_RETRIVED_DB_CONFIG_DIR";

    // Validation : Compare retrieved DBConfigDir with property
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_COMPARE_CONFIGURED_AND_RETRIVED_DB_CONFIG_DIR_SHORT = "VALIDATION_COMPARE_CONFIGURED_AND_RETRIVED_DB_CONFIG_DIR_SHORT";

    // Validation : Verify that the adaptive interface version is higher than the minimum one
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DB_MAX_ADAPTIVE_VERSION = "VALIDATION_DB_MAX_ADAPTIVE_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ORA_CLONE_LISTENER_IP = "VALIDATION_ORA_CLONE_LISTENER_IP";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ORA_CLONE_LISTENER_IP = "VALIDATION_ISSUE_ORA_CLONE_LISTENER_IP";

    /**
     * This is the first of a base, _DESC and _SHORT triple that share one stem. Each of the three
     * is a separate key, so renaming the stem means renaming all three values.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HAVE_CONFIGURED_DB_CONFIG_DIR = "VALIDATION_HAVE_CONFIGURED_DB_CONFIG_DIR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HAVE_CONFIGURED_DB_CONFIG_DIR_DESC = "VALIDATION_HAVE_CONFIGURED_DB_CONFIG_DIR_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HAVE_CONFIGURED_DB_CONFIG_DIR_SHORT = "VALIDATION_HAVE_CONFIGURED_DB_CONFIG_DIR_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DB_GENERIC_ON_HOST = "VALIDATION_VALIDATE_DB_GENERIC_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DB_GENERIC_ON_HOST_DESC = "VALIDATION_VALIDATE_DB_GENERIC_ON_HOST_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DB_GENERIC_ON_HOST_SHORT = "VALIDATION_VALIDATE_DB_GENERIC_ON_HOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_GENERIC_ON_HOST = "VALIDATION_VALIDATE_INSTANCE_GENERIC_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_GENERIC_ON_HOST_DESC = "VALIDATION_VALIDATE_INSTANCE_GENERIC_ON_HOST_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_GENERIC_ON_HOST_SHORT = "VALIDATION_VALIDATE_INSTANCE_GENERIC_ON_HOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CUSTOM_SERVICE_GENERIC_ON_HOST = "VALIDATION_VALIDATE_CUSTOM_SERVICE_GENERIC_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CUSTOM_SERVICE_GENERIC_ON_HOST_DESC = "VALIDATION_VALIDATE_CUSTOM_SERVICE_GENERIC_ON_HOST_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CUSTOM_SERVICE_GENERIC_ON_HOST_SHORT = "VALIDATION_VALIDATE_CUSTOM_SERVICE_GENERIC_ON_HOST_SHORT";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_RESOURCE_GENERIC = "VALIDATION_VALIDATE_RESOURCE_GENERIC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_RESOURCE_GENERIC_DESC = "VALIDATION_VALIDATE_RESOURCE_GENERIC_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_RESOURCE_GENERIC_SHORT = "VALIDATION_VALIDATE_RESOURCE_GENERIC_SHORT";

    /**
     * This triple is declared in _SHORT, _DESC, base order. Order in this interface has no effect,
     * only the values matter.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_INSTANCE_SHORT = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_INSTANCE_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_INSTANCE_DESC = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_INSTANCE_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_INSTANCE = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_INSTANCE";

    /**
     * This is a base, _SHORT and _DESC triple for the no-DB case. Its issue text is
     * VALIDATION_ISSUE_EXISTS_NO_DB below, which drops VALIDATE_SERVICE_ from the stem.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_DB = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_DB";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_DB_SHORT = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_DB_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_DB_DESC = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_DB_DESC";

    /**
     * This is the issue text for the no-DB service check above. The shorter stem is its own key.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXISTS_NO_DB = "VALIDATION_ISSUE_EXISTS_NO_DB";

    /**
     * This key and the _UPDATED key below are separate texts for the same DB instance case.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXISTS_DB_INSTANCE = "VALIDATION_ISSUE_EXISTS_DB_INSTANCE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXISTS_DB_INSTANCE_UPDATED = "VALIDATION_ISSUE_EXISTS_DB_INSTANCE_UPDATED";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST_SHORT = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST_DESC = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST = "VALIDATION_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST";

    /**
     * The issue text for this triple is VALIDATION_ISSUE_PROFILE_PARAMETER_INSTANCE_NUMBER,
     * declared much later among the issue descriptions. The SID, SAPLOCALHOST, FQDN_SAPLOCALHOST
     * and SYSTEM_UUID triples below have their issue keys in the same later group.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_INSTANCE_NUMBER = "VALIDATION_PROFILE_PARAMETER_INSTANCE_NUMBER";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_INSTANCE_NUMBER_DESC = "VALIDATION_PROFILE_PARAMETER_INSTANCE_NUMBER_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_INSTANCE_NUMBER_SHORT = "VALIDATION_PROFILE_PARAMETER_INSTANCE_NUMBER_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SID = "VALIDATION_PROFILE_PARAMETER_SID";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SID_SHORT = "VALIDATION_PROFILE_PARAMETER_SID_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SID_DESC = "VALIDATION_PROFILE_PARAMETER_SID_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST = "VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST_SHORT = "VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST_DESC = "VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST_DESC";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_FQDN_SAPLOCALHOST = "VALIDATION_PROFILE_PARAMETER_FQDN_SAPLOCALHOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_FQDN_SAPLOCALHOST_SHORT = "VALIDATION_PROFILE_PARAMETER_FQDN_SAPLOCALHOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_FQDN_SAPLOCALHOST_DESC = "VALIDATION_PROFILE_PARAMETER_FQDN_SAPLOCALHOST_DESC";

    
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID = "VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID_SHORT = "VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID_DESC = "VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID_DESC";

    /**
     * This is a single retrieve label with no _SHORT or _DESC companion, unlike the profile
     * parameter triples around it.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_PROFILE_PARAMETER_RETRIEVE = "VALIDATION_PROFILE_PARAMETER_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_RETRIEVE = "VALIDATION_START_PROFILE_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_IS_NOT_START_PROFILE = "VALIDATION_START_PROFILE_IS_NOT_START_PROFILE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_IS_NOT_START_PROFILE_SHORT = "VALIDATION_START_PROFILE_IS_NOT_START_PROFILE_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_IS_NOT_START_PROFILE_DESC = "VALIDATION_START_PROFILE_IS_NOT_START_PROFILE_DESC";

    /**
     * The issue key for this label drops the START_PROFILE_ part of the name and is the next
     * declaration, VALIDATION_ISSUE_AUTO_START_PROV.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_AUTO_START_PROV = "VALIDATION_START_PROFILE_AUTO_START_PROV";

    /**
     * This is the issue text for VALIDATION_START_PROFILE_AUTO_START_PROV above. The shorter stem
     * is its own key string.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_AUTO_START_PROV = "VALIDATION_ISSUE_AUTO_START_PROV";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE = "VALIDATION_START_PROFILE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_SHORT = "VALIDATION_START_PROFILE_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_START_PROFILE_DESC = "VALIDATION_START_PROFILE_DESC";

    /**
     * The DISPLAY triple here and the VALIDATE triple below are separate keys for the instance
     * agent version. Each has its own VALIDATION_ISSUE_ counterpart further down.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_INSTANCE_AGENT_VERSION_SHORT = "VALIDATION_DISPLAY_INSTANCE_AGENT_VERSION_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_INSTANCE_AGENT_VERSION_DESC = "VALIDATION_DISPLAY_INSTANCE_AGENT_VERSION_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_INSTANCE_AGENT_VERSION = "VALIDATION_DISPLAY_INSTANCE_AGENT_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_AGENT_VERSION_SHORT = "VALIDATION_VALIDATE_INSTANCE_AGENT_VERSION_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_AGENT_VERSION_DESC = "VALIDATION_VALIDATE_INSTANCE_AGENT_VERSION_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_AGENT_VERSION = "VALIDATION_VALIDATE_INSTANCE_AGENT_VERSION";

    /**
     * The process version triple and the binary version triple below are separate keys. Their
     * issue texts are declared later under the same stems.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_PROCESS_VERSION_SHORT = "VALIDATION_VALIDATE_PROCESS_VERSION_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_PROCESS_VERSION_DESC = "VALIDATION_VALIDATE_PROCESS_VERSION_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_PROCESS_VERSION = "VALIDATION_VALIDATE_PROCESS_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_BINARY_VERSION_SHORT = "VALIDATION_VALIDATE_BINARY_VERSION_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_BINARY_VERSION_DESC = "VALIDATION_VALIDATE_BINARY_VERSION_DESC";

    // Validation that a instance binary is updated but process not restartet
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_BINARY_VERSION = "VALIDATION_VALIDATE_BINARY_VERSION";

    /**
     * The WARNING and INFO variants each have a full triple and their own VALIDATION_ISSUE_ key
     * further down. Both sets are needed if either severity can be shown.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING = "VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING_SHORT = "VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING_DESC = "VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_INFO = "VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_INFO";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_INFO_SHORT = "VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_INFO_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_INFO_DESC = "VALIDATION_VALIDATE_EXCLUDED_PROCESSES_AS_INFO_DESC";

    /**
     * The issue text and the recommendation for this triple are declared later as
     * VALIDATION_ISSUE_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC and its RECOMMENDATION variant.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC = "VALIDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC_SHORT = "VALIDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC_DESC = "VALIDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC_DESC";

    /**
     * This label has a matching issue key, VALIDATION_ISSUE_VIRT_IP_TO_PHYSICAL_HOSTNAME, declared
     * much later.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VIRT_IP_TO_PHYSICAL_HOSTNAME = "VALIDATION_VIRT_IP_TO_PHYSICAL_HOSTNAME";

    /**
     * This label and the VALIDATION_ISSUE_ key after it form a pair with no _SHORT or _DESC texts.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RES_VIRT_IP_NODE_NAME = "VALIDATION_RES_VIRT_IP_NODE_NAME";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RES_VIRT_IP_NODE_NAME = "VALIDATION_ISSUE_RES_VIRT_IP_NODE_NAME";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC = "VALIDATION_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC";

    /**
     * This is a single key placed inside the name resolution triple. It has no _SHORT or _DESC
     * companion of its own.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOLUTION_ACCIP_LOCALHOST = "VALIDATION_VALIDATE_NAME_RESOLUTION_ACCIP_LOCALHOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC_SHORT = "VALIDATION_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC_DESC = "VALIDATION_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_NOT_BOUND_ON_HOST = "VALIDATION_VALIDATE_NAME_NOT_BOUND_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_NOT_BOUND_ON_HOST_SHORT = "VALIDATION_VALIDATE_NAME_NOT_BOUND_ON_HOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_NOT_BOUND_ON_HOST_DESC = "VALIDATION_VALIDATE_NAME_NOT_BOUND_ON_HOST_DESC";

    /**
     * The stem here is spelled RESOVABLE, in both names and values. The issue keys later keep the
     * same spelling, so a search on RESOLVABLE finds none of them.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOVABLE_FROM_ACC = "VALIDATION_VALIDATE_NAME_RESOVABLE_FROM_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOVABLE_FROM_ACC_SHORT = "VALIDATION_VALIDATE_NAME_RESOVABLE_FROM_ACC_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_NAME_RESOVABLE_FROM_ACC_DESC = "VALIDATION_VALIDATE_NAME_RESOVABLE_FROM_ACC_DESC";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_OPTIONS = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_OPTIONS";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_OPTIONS_SHORT = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_OPTIONS_SHORT";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_OPTIONS_DESC = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_OPTIONS_DESC";
    
    /**
     * The _INFO triple and the plain NEGATIVE_OPTIONS triple below are separate keys. Each needs
     * its own three texts.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO_SHORT = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO_SHORT";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO_DESC = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO_DESC";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_SHORT = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_SHORT";

    // Validate that the configured mount options are used
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_DESC = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_DESC";

    /**
     * The issue text for this triple is VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_MISSING,
     * declared with the issue descriptions.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_MISSING = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_MISSING_SHORT = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_MISSING_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_MISSING_DESC = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_MISSING_DESC";

    /**
     * The issue text for this triple is VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_WRONG, declared
     * with the issue descriptions.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_WRONG = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_WRONG";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_WRONG_SHORT = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_WRONG_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_CONFIGURED_MOUNT_WRONG_DESC = "VALIDATION_VALIDATE_CONFIGURED_MOUNT_WRONG_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String SUCC = "SUCC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String SUPP = "SUPP";

    /**
     * This key has no _SHORT or _DESC companion, unlike the CUSTOM_OPS_ON_SRV triple that follows.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_HOOK_ON_SRV = "VALIDATE_RESOURCE_CUSTOM_HOOK_ON_SRV";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_OPS_ON_SRV = "VALIDATE_RESOURCE_CUSTOM_OPS_ON_SRV";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_OPS_ON_SRV_SHORT = "VALIDATE_RESOURCE_CUSTOM_OPS_ON_SRV_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_OPS_ON_SRV_DESC = "VALIDATE_RESOURCE_CUSTOM_OPS_ON_SRV_DESC";

    
    /**
     * The stem reads USER_EXITS here, in both name and value. It is kept exactly as written, since
     * the value is the key.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_SERVICE_USER_EXITS_ON_HOST = "VALIDATE_SERVICE_USER_EXITS_ON_HOST";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_SERVICE_USER_EXITS_ON_HOST_SHORT = "VALIDATE_SERVICE_USER_EXITS_ON_HOST_SHORT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_SERVICE_USER_EXITS_ON_HOST_DESC = "VALIDATE_SERVICE_USER_EXITS_ON_HOST_DESC";
    
    /**
     * This triple is declared in base, _DESC, _SHORT order. It is a different stem from the
     * VALIDATOR_VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST group key further down.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST = "VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST_DESC = "VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST_SHORT = "VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST_SHORT";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_HOOKS_ON_HOST = "VALIDATE_RESOURCE_HOOKS_ON_HOST";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_HOOKS_ON_HOST_SHORT = "VALIDATE_RESOURCE_HOOKS_ON_HOST_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_RESOURCE_HOOKS_ON_HOST_DESC = "VALIDATE_RESOURCE_HOOKS_ON_HOST_DESC";

    
    /**
     * The prefix here is VALDIATION_, in both the field names and the values of this triple. A
     * search on the usual VALIDATION_ prefix will not find these three keys.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALDIATION_HOSTAGENT_VERSION = "VALDIATION_HOSTAGENT_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALDIATION_HOSTAGENT_VERSION_DESC = "VALDIATION_HOSTAGENT_VERSION_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALDIATION_HOSTAGENT_VERSION_SHORT = "VALDIATION_HOSTAGENT_VERSION_SHORT";

    /**
     * The VALIDATOR_ group key for host agent credentials is declared later, among the message
     * bundle keys.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_HOST_AGENT_CREDENTIALS = "VALIDATE_HOST_AGENT_CREDENTIALS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_HOST_AGENT_CREDENTIALS_DESC = "VALIDATE_HOST_AGENT_CREDENTIALS_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_HOST_AGENT_CREDENTIALS_SHORT = "VALIDATE_HOST_AGENT_CREDENTIALS_SHORT";

    /**
     * VALIDATE_FREE_SPACE_INFO sits between this base key and its _DESC and _SHORT companions, but
     * it is a separate key outside the triple.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_FREE_SPACE_HOST = "VALIDATE_FREE_SPACE_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_FREE_SPACE_INFO = "VALIDATE_FREE_SPACE_INFO";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_FREE_SPACE_HOST_DESC = "VALIDATE_FREE_SPACE_HOST_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_FREE_SPACE_HOST_SHORT = "VALIDATE_FREE_SPACE_HOST_SHORT";

    /**
     * The HN and VHN keys below each come as separate MISSMATCH and FAILED_ACC triples. Their
     * issue counterparts use the same stems with VALIDATION_ISSUE_ in front.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HN_RESOLUTION_MISSMATCH = "VALIDATION_HN_RESOLUTION_MISSMATCH";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HN_RESOLUTION_MISSMATCH_DESC = "VALIDATION_HN_RESOLUTION_MISSMATCH_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HN_RESOLUTION_MISSMATCH_SHORT = "VALIDATION_HN_RESOLUTION_MISSMATCH_SHORT";
    
    /**
     * The issue text for this triple is VALIDATION_ISSUE_HA_TOO_OLD_RETURN_IP, declared with the
     * issue descriptions.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HA_TOO_OLD_RETURN_IP = "VALIDATION_HA_TOO_OLD_RETURN_IP";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HA_TOO_OLD_RETURN_IP_DESC = "VALIDATION_HA_TOO_OLD_RETURN_IP_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HA_TOO_OLD_RETURN_IP_SHORT = "VALIDATION_HA_TOO_OLD_RETURN_IP_SHORT";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HN_RESOLUTION_FAILED_ACC = "VALIDATION_HN_RESOLUTION_FAILED_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HN_RESOLUTION_FAILED_ACC_DESC = "VALIDATION_HN_RESOLUTION_FAILED_ACC_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HN_RESOLUTION_FAILED_ACC_SHORT = "VALIDATION_HN_RESOLUTION_FAILED_ACC_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VHN_RESOLUTION_FAILED_ACC = "VALIDATION_VHN_RESOLUTION_FAILED_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VHN_RESOLUTION_FAILED_ACC_DESC = "VALIDATION_VHN_RESOLUTION_FAILED_ACC_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VHN_RESOLUTION_FAILED_ACC_SHORT = "VALIDATION_VHN_RESOLUTION_FAILED_ACC_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VHN_RESOLUTION_MISSMATCH = "VALIDATION_VHN_RESOLUTION_MISSMATCH";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VHN_RESOLUTION_MISSMATCH_DESC = "VALIDATION_VHN_RESOLUTION_MISSMATCH_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VHN_RESOLUTION_MISSMATCH_SHORT = "VALIDATION_VHN_RESOLUTION_MISSMATCH_SHORT";

    /**
     * No VALIDATION_ISSUE_WRONG_DOMAIN key exists. The only domain issue key declared is
     * VALIDATION_ISSUE_DOMAIN_MISMATCH.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_WRONG_DOMAIN = "VALIDATION_WRONG_DOMAIN";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_WRONG_DOMAIN_SHORT = "VALIDATION_WRONG_DOMAIN_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_WRONG_DOMAIN_DESC = "VALIDATION_WRONG_DOMAIN_DESC";

    /**
     * The issue keys for the physical hostname are VALIDATION_ISSUE_WRONG_PHYSICAL_HOSTNAME and
     * VALIDATION_ISSUE_PHYSICAL_HOSTNAME, declared later.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_PHYSICAL_HOSTNAME = "VALIDATE_PHYSICAL_HOSTNAME";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_PHYSICAL_HOSTNAME_SHORT = "VALIDATE_PHYSICAL_HOSTNAME_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_PHYSICAL_HOSTNAME_DESC = "VALIDATE_PHYSICAL_HOSTNAME_DESC";

    /**
     * Host properties come as separate base, update, retrieve and EXT variants below. The update
     * and retrieve stems each have their own triple.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS = "VALIDATION_HOST_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_SHORT = "VALIDATION_HOST_PROPS_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_DESC = "VALIDATION_HOST_PROPS_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_EXT_PROPS_UPDATE = "VALIDATION_HOST_EXT_PROPS_UPDATE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_UPDATE = "VALIDATION_HOST_PROPS_UPDATE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_UPDATE_SHORT = "VALIDATION_HOST_PROPS_UPDATE_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_UPDATE_DESC = "VALIDATION_HOST_PROPS_UPDATE_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_RETRIEVE = "VALIDATION_HOST_PROPS_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_EXT_PROPS_RETRIEVE = "VALIDATION_HOST_EXT_PROPS_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_RETRIEVE_SHORT = "VALIDATION_HOST_PROPS_RETRIEVE_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_PROPS_RETRIEVE_DESC = "VALIDATION_HOST_PROPS_RETRIEVE_DESC";

    /**
     * The storage keys have no _SHORT or _DESC texts. Each label has a VALIDATION_ISSUE_ key with
     * the matching suffix.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_STORAGE_PROPS = "VALIDATION_HOST_STORAGE_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_STORAGE_PROPS_UPDATE = "VALIDATION_HOST_STORAGE_PROPS_UPDATE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HOST_STORAGE_RETRIEVE = "VALIDATION_HOST_STORAGE_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HOST_STORAGE_PROPS = "VALIDATION_ISSUE_HOST_STORAGE_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HOST_STORAGE_PROPS_RETRIEVE = "VALIDATION_ISSUE_HOST_STORAGE_PROPS_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HOST_STORAGE_PROPS_UPDATE = "VALIDATION_ISSUE_HOST_STORAGE_PROPS_UPDATE";
    

    /**
     * The base key VALIDATION_DISPLAY_DB_STATUS_INFO is declared near the top of this domain.
     * These two keys complete its triple even though they sit far from it.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_DB_STATUS_INFO_SHORT = "VALIDATION_DISPLAY_DB_STATUS_INFO_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_DB_STATUS_INFO_DESC = "VALIDATION_DISPLAY_DB_STATUS_INFO_DESC";

    /**
     * The AVAIL, OPT, WARN, REQ and FOUND_BY_LIST stems each form a full triple. All five are
     * needed for the custom service operation checks.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_AVAIL = "VALIDATE_CUSTOM_SERVICE_OPS_AVAIL";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_AVAIL_SHORT = "VALIDATE_CUSTOM_SERVICE_OPS_AVAIL_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_AVAIL_DESC = "VALIDATE_CUSTOM_SERVICE_OPS_AVAIL_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_OPT = "VALIDATE_CUSTOM_SERVICE_OPS_OPT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_OPT_SHORT = "VALIDATE_CUSTOM_SERVICE_OPS_OPT_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_OPT_DESC = "VALIDATE_CUSTOM_SERVICE_OPS_OPT_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_WARN = "VALIDATE_CUSTOM_SERVICE_OPS_WARN";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_WARN_SHORT = "VALIDATE_CUSTOM_SERVICE_OPS_WARN_SHORT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_WARN_DESC = "VALIDATE_CUSTOM_SERVICE_OPS_WARN_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_REQ = "VALIDATE_CUSTOM_SERVICE_OPS_REQ";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_REQ_SHORT = "VALIDATE_CUSTOM_SERVICE_OPS_REQ_SHORT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_OPS_REQ_DESC = "VALIDATE_CUSTOM_SERVICE_OPS_REQ_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_FOUND_BY_LIST = "VALIDATE_CUSTOM_SERVICE_FOUND_BY_LIST";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_FOUND_BY_LIST_SHORT = "VALIDATE_CUSTOM_SERVICE_FOUND_BY_LIST_SHORT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_CUSTOM_SERVICE_FOUND_BY_LIST_DESC = "VALIDATE_CUSTOM_SERVICE_FOUND_BY_LIST_DESC";

    /**
     * VALIDATION_RETRIEVE_INSTANCE_ACCESS_POINT sits inside this triple but is a separate key with
     * no companions.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_ACCESS_POINT = "VALIDATION_VALIDATE_INSTANCE_ACCESS_POINT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RETRIEVE_INSTANCE_ACCESS_POINT = "VALIDATION_RETRIEVE_INSTANCE_ACCESS_POINT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_ACCESS_POINT_SHORT = "VALIDATION_VALIDATE_INSTANCE_ACCESS_POINT_SHORT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_ACCESS_POINT_DESC = "VALIDATION_VALIDATE_INSTANCE_ACCESS_POINT_DESC";

    /**
     * The detailed process key below is placed inside the diag agent triple but does not belong to
     * it.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_RUNNING = "VALIDATION_VALIDATE_DIAG_AGENT_RUNNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DETAILED_PROCESS_NOT_RUNNING = "VALIDATION_VALIDATE_DETAILED_PROCESS_NOT_RUNNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_RUNNING_SHORT = "VALIDATION_VALIDATE_DIAG_AGENT_RUNNING_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_RUNNING_DESC = "VALIDATION_VALIDATE_DIAG_AGENT_RUNNING_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_NOT_RUNNING = "VALIDATION_VALIDATE_DIAG_AGENT_NOT_RUNNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_NOT_RUNNING_SHORT = "VALIDATION_VALIDATE_DIAG_AGENT_NOT_RUNNING_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_NOT_RUNNING_DESC = "VALIDATION_VALIDATE_DIAG_AGENT_NOT_RUNNING_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_REMOTE_EX = "VALIDATION_VALIDATE_DIAG_AGENT_REMOTE_EX";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_REMOTE_EX_SHORT = "VALIDATION_VALIDATE_DIAG_AGENT_REMOTE_EX_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_REMOTE_EX_DESC = "VALIDATION_VALIDATE_DIAG_AGENT_REMOTE_EX_DESC";

    /**
     * The START_PROFILE triple for the diag agent has its issue text under the name
     * VALIDATION_ISSUE_DIAG_AGENT_START_PROFILE_MISMATCH, which adds _MISMATCH.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_START_PROFILE= "VALIDATION_VALIDATE_DIAG_AGENT_START_PROFILE";


    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_START_PROFILE_SHORT= "VALIDATION_VALIDATE_DIAG_AGENT_START_PROFILE_SHORT";


    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_DIAG_AGENT_START_PROFILE_DESC = "VALIDATION_VALIDATE_DIAG_AGENT_START_PROFILE_DESC";

    /**
     * The matching VALIDATOR_ group key further down spells UNKNOWN differently. A search on one
     * stem will not find the other.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_SYSTEM_UNKNONW_INSTANCE = "VALIDATION_SYSTEM_UNKNONW_INSTANCE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_SYSTEM_UNKNONW_INSTANCE_SHORT = "VALIDATION_SYSTEM_UNKNONW_INSTANCE_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_SYSTEM_UNKNONW_INSTANCE_DESC = "VALIDATION_SYSTEM_UNKNONW_INSTANCE_DESC";

    /**
     * The issue text is VALIDATION_ISSUE_DEPENDENT_SERVICE_STATUS. The group key is
     * VALIDATOR_VALIDATE_DEPENDENT_SERVICE_STATUS, declared later.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DEPENDENT_SERVICE_STATUS = "VALIDATION_DEPENDENT_SERVICE_STATUS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DEPENDENT_SERVICE_STATUS_SHORT = "VALIDATION_DEPENDENT_SERVICE_STATUS_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DEPENDENT_SERVICE_STATUS_DESC = "VALIDATION_DEPENDENT_SERVICE_STATUS_DESC";

    // Validate that all hosts used within a scale out setup are na the same
    // physical domain
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_PHYSICAL_DOMAIN = "VALIDATE_PHYSICAL_DOMAIN";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_PHYSICAL_DOMAIN_SHORT = "VALIDATE_PHYSICAL_DOMAIN_SHORT";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_PHYSICAL_DOMAIN_DESC = "VALIDATE_PHYSICAL_DOMAIN_DESC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_INSTANCE_STATUS = "VALIDATOR_VALIDATE_INSTANCE_STATUS";

    // Validation resutl if a virtual resource is running in expected HA mode
    // only run if still HA Up
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INSTANCE_TARGET_STATUS = "VALIDATION_VALIDATE_INSTANCE_TARGET_STATUS";

    // Validation resulte if visibility is different between ITM and an internal
    // agent
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_DATABASE_STATUS = "VALIDATOR_VALIDATE_DATABASE_STATUS";

    // List of services that are requested within ITM but not found on the
    // target host
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_MISSING_SERVICES = "VALIDATOR_MISSING_SERVICES";

    // list of instances that are requested within ITM but are not found on the DB or are running in right mode
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MISSING_INSTANCES = "VALIDATION_MISSING_INSTANCES";

    // list of instances that are requested within ITM but are not found on the
    // DB
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_MISSING_INSTANCES = "VALIDATOR_MISSING_INSTANCES";

    // List of instances that are requested within ITM but not yet available in
    // the database (non is expected routine if the database is not hosted by
    // ITM)
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_MISSING_INSTANCE = "VALIDATION_ISSUE_MISSING_INSTANCE";

    /**
     * This is a single hint key with no VALIDATION_ or VALIDATOR_ counterpart under the same stem.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_MISSING_HINT = "VALIDATION_ISSUE_MISSING_HINT";

    /**
     * This is the DB counterpart of the missing instances keys above. Its issue text is the next
     * declaration.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MISSING_DBS = "VALIDATION_MISSING_DBS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_MISSING_DB = "VALIDATION_ISSUE_MISSING_DB";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_SERVICE_EXISTS_NO_INSTANCE = "VALIDATION_ISSUE_VALIDATE_SERVICE_EXISTS_NO_INSTANCE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST = "VALIDATION_ISSUE_VALIDATE_SERVICE_EXISTS_NO_SAPLOCALHOST";

    // Validate the hostname within ITM and within the host macht to
    // prereqisite for service update
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HOST_HOSTNAME_RESOLUTION = "VALIDATOR_VALIDATE_HOST_HOSTNAME_RESOLUTION";

    // retrive the environment variableset for our ia credentials
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_IA_ENV_RETRIEVE = "VALIDATION_IA_ENV_RETRIEVE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_IA_VERSION_RETRIEVE = "VALIDATION_IA_VERSION_RETRIEVE";

    // Validate that the remotely included useres in ITM equal to the IDs used
    // within installation prep
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_REGISTERED_USER = "VALIDATOR_VALIDATE_REGISTERED_USER";

    // Validate that the instance profile did not changecompared to ITM
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_INSTANCE_PROFILE = "VALIDATOR_VALIDATE_INSTANCE_PROFILE";

    // Validate that the instance agent version is up to date
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_INSTANCE_AGENT_VERSION = "VALIDATOR_VALIDATE_INSTANCE_AGENT_VERSION";

    // Validate that the remotely included credentials in ITM eqaul to the
    // restored
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS = "VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS";

    // Validate resource custom validation
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_CUSTOM_VALIDATION_RES = "VALIDATOR_VALIDATE_CUSTOM_VALIDATION_RES";

    // Validate DB custom validation
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_CUSTOM_VALIDATION_DB = "VALIDATOR_VALIDATE_CUSTOM_VALIDATION_DB";

    // Validate instance custom validation
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_CUSTOM_VALIDATION_INSTANCE = "VALIDATOR_VALIDATE_CUSTOM_VALIDATION_INSTANCE";

    // Validate custom service custom validation
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_CUSTOM_VALIDATION_CUST_SRV = "VALIDATOR_VALIDATE_CUSTOM_VALIDATION_CUST_SRV";

    // Validate that the configured volumes are actually mount
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_MOUNTS = "VALIDATOR_VALIDATE_MOUNTS";

    // Validate that no listening ports exists
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_PORTS = "VALIDATOR_VALIDATE_PORTS";

    // Validate that all virtual host names are in the
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_VIRTUAL_HOSTNAMES = "VALIDATOR_VALIDATE_VIRTUAL_HOSTNAMES";

    // List of services that are requested within ITM but not found on the
    // target host
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_SERVICE_EXISTS = "VALIDATOR_VALIDATE_SERVICE_EXISTS";

    // Validate that the configured volumespath still exist -> this can be a
    // dedicated db configuration AND the share executables are mounted
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_DB_CONFDIR_ON_HOST = "VALIDATOR_VALIDATE_DB_CONFDIR_ON_HOST";

    // Validate that the hostagent version is up to date
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HOSTAGENT_VERSION = "VALIDATOR_VALIDATE_HOSTAGENT_VERSION";

    // Validate that the version of common SAP Landscape Management libs on the
    // system is up to date.
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_LIB_VERSION = "VALIDATE_LIB_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_UPDATE_LIBS = "VALIDATE_UPDATE_LIBS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_ISSUE_LIB_VERSION = "VALIDATE_ISSUE_LIB_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_ISSUE_UPDATE_LIB = "VALIDATE_ISSUE_UPDATE_LIB";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_ISSUE_UPDATE_LIB_ERROR = "VALIDATE_ISSUE_UPDATE_LIB_ERROR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_ISSUE_PLAT_LIB_VERSION = "VALIDATE_ISSUE_PLAT_LIB_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_ISSUE_LIB_VERSION_TOO_OLD = "VALIDATE_ISSUE_LIB_VERSION_TOO_OLD";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATE_ISSUE_PLAT_LIB_VERSION_TOO_OLD = "VALIDATE_ISSUE_PLAT_LIB_VERSION_TOO_OLD";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HOST_FILESYSTEM = "VALIDATOR_VALIDATE_HOST_FILESYSTEM";

    ////////////////////////////////
    /// MESSAGES BUNDELS
    ///////////////////////////////
    // Description informaiton or action that can be taken in order to get rid
    // of the problem
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_REGISTERED_USER_SHORT = "VALIDATOR_VALIDATE_REGISTERED_USER_SHORT";

    /**
     * This completes the triple whose base VALIDATOR_VALIDATE_REGISTERED_USER is declared in the
     * group list above. The _SHORT key sits just before it.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_REGISTERED_USER_DESC = "VALIDATOR_VALIDATE_REGISTERED_USER_DESC";

    /**
     * The base VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS is declared in the group list above.
     * These two keys complete its triple.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS_SHORT = "VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS_SHORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS_DESC = "VALIDATOR_VALIDATE_REGISTERED_CREDENTIALS_DESC";

    /**
     * This group key and the resource variant below are separate from the
     * VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST triple, which has no VALIDATOR_ prefix.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_SERVICE_CUSTOM_OPS_ON_HOST = "VALIDATOR_VALIDATE_SERVICE_CUSTOM_OPS_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST = "VALIDATOR_VALIDATE_RESOURCE_CUSTOM_OPS_ON_HOST";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HOST_AGENT_CREDENTIALS = "VALIDATOR_VALIDATE_HOST_AGENT_CREDENTIALS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_HOST_PROPS = "VALIDATOR_HOST_PROPS";

    // List of custom service that are requested within ITM but not found on the
    // target host
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_CUSTOM_SERVICE = "VALIDATOR_VALIDATE_CUSTOM_SERVICE";

    // validate instance first check if a valid access information is available
    // and then try to communicate
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_INSTANCE_ACCESS_POINT = "VALIDATOR_VALIDATE_INSTANCE_ACCESS_POINT";

    // Validation resutl if the diagnose agent is running properly
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_DIAG_AGENT = "VALIDATOR_VALIDATE_DIAG_AGENT";

    // Marker for a SYSTEM that belongs to this ITM system
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_SYSTEM_UNKNOWN_INSTANCE = "VALIDATOR_VALIDATE_SYSTEM_UNKNOWN_INSTANCE";

    // Validate that mandatory dependent services are running on the same host
    // and in the same domain
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_DEPENDENT_SERVICE_STATUS = "VALIDATOR_VALIDATE_DEPENDENT_SERVICE_STATUS";


    /**
     * The field name ends in _GENERIC but the value does not, so the field name and the key it
     * stands for differ. Any text entry or lookup must use the value, not the field name.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_GENERIC = "VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION";

    /**
     * The value ends in _SOCKET, not _SOCKET_TIMEOUT as the field name does. Keep the value as it
     * is when renaming the field.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_SOCKET_TIMEOUT = "VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_SOCKET";
    /**
     * The value ends in _CONNECT, not _CONNECT_TIMEOUT as the field name does. Keep the value as
     * it is when renaming the field.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_CONNECT_TIMEOUT = "VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_CONNECT";
    /**
     * Unlike the three keys above, this value matches its field name exactly.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_IA_UNAUTHORIZED = "VALIDATION_ISSUE_EXCEPTION_DURING_VALIDATION_IA_UNAUTHORIZED";
    
    // Issue description in case instance ID does not match the profile parameter
    // value within DIR_PROFILE and START_PROFILE
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PROFILE_PARAMETER_INSTANCE_NUMBER = "VALIDATION_ISSUE_PROFILE_PARAMETER_INSTANCE_NUMBER";
    /**
     * This key belongs with the mount option issue keys further down, not with the profile
     * parameter issue above it. The double space before the equals sign does not affect the value.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS  = "VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS";

    // VALIDATION_DISPLAY_DB_STATUS_INFO manager information that two or more DBs
    // are currently initialized
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DISPLAY_DB_STATUS_INFO = "VALIDATION_ISSUE_DISPLAY_DB_STATUS_INFO";

    // If a instance are detected in an status that does not allow editing
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NOT_IN_TARGET_STATE = "VALIDATION_ISSUE_NOT_IN_TARGET_STATE";

    /**
     * This is a different key from VALIDATION_DISPLAY_DB_STATUS_INFO near the top. The two names
     * differ only by DISPLAY_.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DB_STATUS_INFO = "VALIDATION_DB_STATUS_INFO";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_COMPARE_CONFIGURED_AND_RETRIVED_DB_CONFIG_DIR = "VALIDATION_ISSUE_COMPARE_CONFIGURED_AND_RETRIVED_DB_CONFIG_DIR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HAVE_CONFIGURED_DB_CONFIG_DIR = "VALIDATION_ISSUE_HAVE_CONFIGURED_DB_CONFIG_DIR";
    
    /**
     * The MANAGABLE and UNKNOWN recommendations are two separate texts for the same configured DB
     * config dir case.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RECOMMENDATION_DB_MANAGABLE_HAVE_CONFIGURED_DB_CONFIG_DIR = "VALIDATION_ISSUE_RECOMMENDATION_DB_MANAGABLE_HAVE_CONFIGURED_DB_CONFIG_DIR";
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RECOMMENDATION_DB_UNKNOWN_HAVE_CONFIGURED_DB_CONFIG_DIR = "VALIDATION_ISSUE_RECOMMENDATION_DB_UNKNOWN_HAVE_CONFIGURED_DB_CONFIG_DIR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NO_CUST_VAL_OP = "VALIDATION_ISSUE_NO_CUST_VAL_OP";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_GENERIC_ON_HOST = "VALIDATION_ISSUE_GENERIC_ON_HOST";


    /**
     * The custom validation issue keys from here on are separate texts for in-progress, empty,
     * asynchronous, failed, retrieval-failed and file cleanup outcomes.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUST_VAL_IN_PROGRESS = "VALIDATION_ISSUE_CUST_VAL_IN_PROGRESS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUST_VAL_NO_RESULTS = "VALIDATION_ISSUE_CUST_VAL_NO_RESULTS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUST_VAL_ASYNC = "VALIDATION_ISSUE_CUST_VAL_ASYNC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUST_FAILED = "VALIDATION_ISSUE_CUST_FAILED";


    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUST_RETRIVAL_FAILED = "VALIDATION_ISSUE_CUST_RETRIVAL_FAILED";


    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUST_VAL_FILE_CLEANUP = "VALIDATION_ISSUE_CUST_VAL_FILE_CLEANUP";


    // Issue description in case instance ID does not match the profile parameter
    // value within DIR_PROFILE and START_PROFILE
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PROFILE_PARAMETER_SID = "VALIDATION_ISSUE_PROFILE_PARAMETER_SID";

    /**
     * This is the issue counterpart of the VALIDATION_PROFILE_PARAMETER_SAPLOCALHOST triple
     * declared near the top.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PROFILE_PARAMETER_SAPLOCALHOST = "VALIDATION_ISSUE_PROFILE_PARAMETER_SAPLOCALHOST";

    /**
     * This is the issue counterpart of the FQDN_SAPLOCALHOST triple near the top. It is a
     * different key from the plain SAPLOCALHOST issue above.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PROFILE_PARAMETER_FQDN_SAPLOCALHOST = "VALIDATION_ISSUE_PROFILE_PARAMETER_FQDN_SAPLOCALHOST";

    /**
     * This is the issue counterpart of the VALIDATION_PROFILE_PARAMETER_SYSTEM_UUID triple near
     * the top.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PROFILE_PARAMETER_SYSTEM_UUID = "VALIDATION_ISSUE_PROFILE_PARAMETER_SYSTEM_UUID";

    // Issue description in case START_PROFILE is not allowed to be used for
    // start of instance
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_START_PROFILE_IS_NOT_START_PROFILE = "VALIDATION_ISSUE_START_PROFILE_IS_NOT_START_PROFILE";

    // Issue description in case START_PROFILE is not maching the profile
    // provisioned by SAP landscape manager
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_START_PROFILE = "VALIDATION_ISSUE_START_PROFILE";

    // Issue description in case instance agent does match the target version
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DISPLAY_INSTANCE_AGENT_VERSION = "VALIDATION_ISSUE_DISPLAY_INSTANCE_AGENT_VERSION";

    // Issue description in case instance agent does not match the target version
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_INSTANCE_AGENT_VERSION = "VALIDATION_ISSUE_VALIDATE_INSTANCE_AGENT_VERSION";

    // Issue description in case a instance binary is updated but process not
    // restartet
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_PROCESS_VERSION = "VALIDATION_ISSUE_VALIDATE_PROCESS_VERSION";

    // Issue description in case a instance binary is updated but process not
    // restartet
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_BINARY_VERSION = "VALIDATION_ISSUE_VALIDATE_BINARY_VERSION";

    /**
     * This is the issue text for the WARNING triple declared earlier. The INFO variant follows.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING = "VALIDATION_ISSUE_VALIDATE_EXCLUDED_PROCESSES_AS_WARNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_EXCLUDED_PROCESSES_AS_INFO = "VALIDATION_ISSUE_VALIDATE_EXCLUDED_PROCESSES_AS_INFO";

    // Issue description in case there are processes and at the same time exists
    // a binary version difference that indicates that the system should be
    // restarted
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_PROCESSES_NOT_RUNNING = "VALIDATION_ISSUE_VALIDATE_PROCESSES_NOT_RUNNING";

    // Issue description in case the IP retrieved from resolving the host name
    // does not match the IP from accessing the host -> there is possibly a
    // problem with the DNS setup
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC = "VALIDATION_ISSUE_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC";

    // Recommendation in case the host is accessed via localhost
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RECOMMENDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC = "VALIDATION_ISSUE_RECOMMENDATION_VALIDATE_IP_RESOLUTION_ON_HOST_AND_ACC";

    // Issue description in case the name resolution of the host (df and
    // /etc/hostname) does not match the IP from accessing the host -> there is
    // possibly a problem with the DNS setup
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC = "VALIDATION_ISSUE_VALIDATE_NAME_RESOLUTION_ON_HOST_AND_ACC";

    // Issue description in case hte hostname is device to localhost
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_NAME_ACCIP_LOOPBACK = "VALIDATION_ISSUE_VALIDATE_NAME_ACCIP_LOOPBACK";

    // Issue description in case the host is accessed via loopback IP
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RECOMMENDATION_IP_LOOPBACK = "VALIDATION_ISSUE_RECOMMENDATION_IP_LOOPBACK";
    
    // Issue description in case ahost name is not bound of the system
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_NAME_NOT_BOUND_ON_HOST = "VALIDATION_ISSUE_VALIDATE_NAME_NOT_BOUND_ON_HOST";

    // Recommendation in case the host name from ITM is not typed within /etc/ hosts
    // plus the short name
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_NAME_RESOVABLE_FROM_ACC = "VALIDATION_ISSUE_VALIDATE_NAME_RESOVABLE_FROM_ACC";

    // Recommendation in case the host name from ITM is not typed within /etc/ hosts
    // plus the short name
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_NAME_RESOVABLE_BOUND_FROM_ACC = "VALIDATION_ISSUE_VALIDATE_NAME_RESOVABLE_BOUND_FROM_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_OPTIONS = "VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_OPTIONS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO = "VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_NEGATIVE_OPTIONS_INFO";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_MISSING = "VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_WRONG = "VALIDATION_ISSUE_VALIDATE_CONFIGURED_MOUNT_WRONG";

    // recommendation description in case registered users are not equal to usersstored within ITM
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_REGISTERED_USER_NOT_EQUAL_TO_CONFIGURED_USER = "VALIDATION_ISSUE_REGISTERED_USER_NOT_EQUAL_TO_CONFIGURED_USER";

    /**
     * The REGISTERED and RETRIEVED variants below are separate keys, each with a not-default-user
     * and a local Windows user text.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_REGISTERED_USER_IS_NOT_DEFAULT_USER = "VALIDATION_ISSUE_REGISTERED_USER_IS_NOT_DEFAULT_USER";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_REGISTERED_USER_IS_LOCAL_WIN_USER = "VALIDATION_ISSUE_REGISTERED_USER_IS_LOCAL_WIN_USER";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RETRIEVED_USER_IS_NOT_DEFAULT_USER = "VALIDATION_ISSUE_RETRIEVED_USER_IS_NOT_DEFAULT_USER";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RETRIEVED_USER_IS_LOCAL_WIN_USER = "VALIDATION_ISSUE_RETRIEVED_USER_IS_LOCAL_WIN_USER";

    // report description in case the environment variable is not defined
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_FAILED_TO_RETRIVE_ENVIRONMENT = "VALIDATION_ISSUE_FAILED_TO_RETRIVE_ENVIRONMENT";

    // report description in case credentials provided within ITM and the one
    // used
    // remotely does not match
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_REG_CREDENTIAL_CHECK_FAILED = "VALIDATION_ISSUE_REG_CREDENTIAL_CHECK_FAILED";

    // report description in case a user exit revision is absent
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_USER_EXIT_FOR_SRV = "VALIDATION_ISSUE_USER_EXIT_FOR_SRV";

    // report discription in case a specific configured custom service has a
    // missing operation
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_MISSING_SRV = "VALIDATION_ISSUE_CUSTOM_MISSING_SRV";

    // report discription for a missing custom service operation
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_MISSING_ON_HOST = "VALIDATION_ISSUE_CUSTOM_MISSING_ON_HOST";

    /**
     * This is a different key from VALIDATOR_VALIDATE_PORTS declared earlier. The VALIDATOR_ and
     * VALIDATION_ prefixes make separate entries with separate texts.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_PORTS = "VALIDATION_VALIDATE_PORTS";

    /**
     * The port check outcomes each have their own issue key: no operation, success, old prep, and
     * general error.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PORTS_NO_OP = "VALIDATION_ISSUE_PORTS_NO_OP";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PORTS_SUCCESS = "VALIDATION_ISSUE_PORTS_SUCCESS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PORTS_PREP_OLD = "VALIDATION_ISSUE_PORTS_PREP_OLD";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PORTS_GEN_ERROR = "VALIDATION_ISSUE_PORTS_GEN_ERROR";

    // Description text in case a hook is missing for a service on host
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_USER_EXIT_ON_HOST = "VALIDATION_ISSUE_USER_EXIT_ON_HOST";

    // Description text in case a operation is missing for on host resource
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_OPS_ON_HOST_MISSING = "VALIDATION_ISSUE_CUSTOM_OPS_ON_HOST_MISSING";

    // report discription for missing hook on srv
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_HOOK_MISSING_SRV = "VALIDATION_ISSUE_CUSTOM_HOOK_MISSING_SRV";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_SERVICE_OPT_OPS_MISSING = "VALIDATION_ISSUE_CUSTOM_SERVICE_OPT_OPS_MISSING";

    /**
     * The HA version issue keys below are separate texts. The _MIN_CL and _MIN_PATCH variants are
     * distinct keys, not suffixes added at runtime.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_VERSION_TOO_OLD = "VALIDATION_ISSUE_HA_VERSION_TOO_OLD";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PREP_TOO_OLD = "VALIDATION_ISSUE_PREP_TOO_OLD";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_VERSION_TOO_OLD_OR_MISSING = "VALIDATION_ISSUE_HA_VERSION_TOO_OLD_OR_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_VERSION_TOO_OLD_VERSION_MIN_CL = "VALIDATION_ISSUE_HA_VERSION_TOO_OLD_VERSION_MIN_CL";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_VERSION_TOO_OLD_VERSION_MIN_PATCH = "VALIDATION_ISSUE_HA_VERSION_TOO_OLD_VERSION_MIN_PATCH";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_VERSION = "VALIDATION_ISSUE_HA_VERSION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_VERSION_MSG_TOO_OLD_VERSION = "VALIDATION_ISSUE_HA_VERSION_MSG_TOO_OLD_VERSION";

    // Messages mentioning that the provided credentials are invalid
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_INVALID_CREDENTIALS = "VALIDATION_ISSUE_INVALID_CREDENTIALS";

    /**
     * This is a separate key from VALIDATION_ISSUE_INVALID_CREDENTIALS above.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PERMISSION_DENIED = "VALIDATION_ISSUE_PERMISSION_DENIED";

    // Message that the validation does not apply on the selected object
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NOT_APPLICABLE = "VALIDATION_ISSUE_NOT_APPLICABLE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_WRONG_PHYSICAL_HOSTNAME = "VALIDATION_ISSUE_WRONG_PHYSICAL_HOSTNAME";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_PHYSICAL_HOSTNAME = "VALIDATION_ISSUE_PHYSICAL_HOSTNAME";

    /**
     * The LIMITED_SPACE and FS_SPACE keys each have a plain and a _MOUNTED variant, so four texts
     * in all.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_LIMITED_SPACE = "VALIDATION_ISSUE_LIMITED_SPACE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_LIMITED_SPACE_MOUNTED = "VALIDATION_ISSUE_LIMITED_SPACE_MOUNTED";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_FS_SPACE = "VALIDATION_ISSUE_FS_SPACE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_FS_SPACE_MOUNTED = "VALIDATION_ISSUE_FS_SPACE_MOUNTED";

    // text message in case the ip resolution failed
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HN_RESOLUTION_MISSMATCH = "VALIDATION_ISSUE_HN_RESOLUTION_MISSMATCH";

    /**
     * This is the issue counterpart of the VALIDATION_HA_TOO_OLD_RETURN_IP triple declared
     * earlier.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HA_TOO_OLD_RETURN_IP = "VALIDATION_ISSUE_HA_TOO_OLD_RETURN_IP";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HN_RESOLUTION_FAILED_ACC = "VALIDATION_ISSUE_HN_RESOLUTION_FAILED_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VHN_RESOLUTION_FAILED_ACC = "VALIDATION_ISSUE_VHN_RESOLUTION_FAILED_ACC";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VHN_RESOLUTION_MISSMATCH = "VALIDATION_ISSUE_VHN_RESOLUTION_MISSMATCH";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VIRT_IP_TO_PHYSICAL_HOSTNAME = "VALIDATION_ISSUE_VIRT_IP_TO_PHYSICAL_HOSTNAME";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DOMAIN_MISMATCH = "VALIDATION_ISSUE_DOMAIN_MISMATCH";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CAN_NOT_UPDATE_HOST_PROPS = "VALIDATION_ISSUE_CAN_NOT_UPDATE_HOST_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CAN_NOT_RETRIEVE_HOST_PROPS = "VALIDATION_ISSUE_CAN_NOT_RETRIEVE_HOST_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CAN_NOT_RETRIEVE_HOST_EXT_PROPS = "VALIDATION_ISSUE_CAN_NOT_RETRIEVE_HOST_EXT_PROPS";

    /**
     * This Windows variant is a separate key from the EXT_PROPS retrieve issue above.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CAN_NOT_RETRIEVE_HOST_EXT_WIN_PROPS = "VALIDATION_ISSUE_CAN_NOT_RETRIEVE_HOST_EXT_WIN_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HOST_UPDATE_EXT_PROPS = "VALIDATION_ISSUE_HOST_UPDATE_EXT_PROPS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HOST_UPDATE_EXT_PROPS_SUCCESS = "VALIDATION_ISSUE_HOST_UPDATE_EXT_PROPS_SUCCESS";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HOST_UPDATE_PROPERTIES = "VALIDATION_ISSUE_HOST_UPDATE_PROPERTIES";

    // missing operation description
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_SERVICE_ON_HOST_MISSING = "VALIDATION_ISSUE_CUSTOM_SERVICE_ON_HOST_MISSING";

    /**
     * The AVAIL and MISSING issue keys for custom service operations are separate texts.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_SERVICE_OPS_ON_HOST_AVAIL= "VALIDATION_ISSUE_CUSTOM_SERVICE_OPS_ON_HOST_AVAIL";

    // missing operation description
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CUSTOM_SERVICE_OPS_ON_HOST_MISSING = "VALIDATION_ISSUE_CUSTOM_SERVICE_OPS_ON_HOST_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DIAG_AGENT_RUNNING = "VALIDATION_ISSUE_DIAG_AGENT_RUNNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DIAG_AGENT_NOT_RUNNING = "VALIDATION_ISSUE_DIAG_AGENT_NOT_RUNNING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DIAG_AGENT_REMOTE_EX = "VALIDATION_ISSUE_DIAG_AGENT_REMOTE_EX";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DIAG_AGENT_START_PROFILE_MISMATCH = "VALIDATION_ISSUE_DIAG_AGENT_START_PROFILE_MISMATCH";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_SYSTEM_UNKNONW_INSTANCE = "VALIDATION_ISSUE_SYSTEM_UNKNONW_INSTANCE";



    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DEPENDENT_SERVICE_STATUS = "VALIDATION_ISSUE_DEPENDENT_SERVICE_STATUS";
    
    // NEW entity based validation messages
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ASSIGNED_RESOURCE = "VALIDATOR_VALIDATE_ASSIGNED_RESOURCE";
    
    /**
     * Each assigned resource label below pairs with the VALIDATION_ISSUE_ key of the same suffix
     * declared after the group.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ASSIGNED_RES_FIXED_REQ = "VALIDATION_ASSIGNED_RES_FIXED_REQ";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ASSIGNED_RES_MISSING_NET = "VALIDATION_ASSIGNED_RES_MISSING_NET";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ASSIGNED_RES_NOT_ACENABLED = "VALIDATION_ASSIGNED_RES_NOT_ACENABLED";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ASSIGNED_RES_POOL_MISMATCH = "VALIDATION_ASSIGNED_RES_POOL_MISMATCH";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ASSIGNED_RES_POOL_MISMATCH = "VALIDATION_ISSUE_ASSIGNED_RES_POOL_MISMATCH";


    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ASSIGNED_RES_NOT_ACENABLED = "VALIDATION_ISSUE_ASSIGNED_RES_NOT_ACENABLED";
    
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ASSIGNED_RES_MISSING_NET = "VALIDATION_ISSUE_ASSIGNED_RES_MISSING_NET";


    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ASSIGNED_RES_FIXED_REQ = "VALIDATION_ISSUE_ASSIGNED_RES_FIXED_REQ";

    // Invoked method is unauthorized or forbidden for the user in IA
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_INST_METHOD_UNAUTHORIZED = "VALIDATION_ISSUE_INST_METHOD_UNAUTHORIZED";

    /**
     * This is the group label for the virtual provider CPU and memory utilisation keys declared at
     * the end of this domain.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VIRTUAL_PROVIDER_UTIL = "VALIDATOR_VIRTUAL_PROVIDER_UTIL";

    // Replacement for the resource validator data collection strings

    // Validator part specific strings
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_RESOURCE_STATUS = "VALIDATOR_RESOURCE_STATUS";

    /**
     * The status and error labels pair with the VALIDATION_ISSUE_ keys under the description
     * comment below. Match them by suffix, not by position: SO and CO come in opposite order in
     * the two lists.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RESOURCE_STATUS_UNREACHABLE = "VALIDATION_RESOURCE_STATUS_UNREACHABLE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RESOURCE_STATUS_ERROR = "VALIDATION_RESOURCE_STATUS_ERROR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RESOURCE_ERROR_NO_LOGPORT = "VALIDATION_RESOURCE_ERROR_NO_LOGPORT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RESOURCE_ERROR_SO_TIMEOUT = "VALIDATION_RESOURCE_ERROR_SO_TIMEOUT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RESOURCE_ERROR_CO_TIMEOUT = "VALIDATION_RESOURCE_ERROR_CO_TIMEOUT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_RESOURCE_ERROR_OSCOL = "VALIDATION_RESOURCE_ERROR_OSCOL";

    // Description texts
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RESOURCE_UNREACHABLE = "VALIDATION_ISSUE_RESOURCE_UNREACHABLE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RESOURCE_STATUS_ERROR = "VALIDATION_ISSUE_RESOURCE_STATUS_ERROR";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ERROR_NO_LOGPORT = "VALIDATION_ISSUE_ERROR_NO_LOGPORT";

    /**
     * CO is declared before SO here, the reverse of the label list above.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ERROR_CO_TIMEOUT = "VALIDATION_ISSUE_ERROR_CO_TIMEOUT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ERROR_SO_TIMEOUT = "VALIDATION_ISSUE_ERROR_SO_TIMEOUT";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ERROR_OSCOL = "VALIDATION_ISSUE_ERROR_OSCOL";

    // Propertz names and their property descriptions:
    // uses for threasholds for generating errors based on the virtual
    // provider's capacity
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VIRTUAL_PROVIDER_CPU_UTIL = "PROPERTY_VIRTUAL_PROVIDER_CPU_UTIL";

    /**
     * This key and the _ABS key below are separate properties, each with its own text. The CPU
     * property above has only one key.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VIRTUAL_PROVIDER_MEM_UTIL_REL = "PROPERTY_VIRTUAL_PROVIDER_MEM_UTIL_REL";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String PROPERTY_VIRTUAL_PROVIDER_MEM_UTIL_ABS = "PROPERTY_VIRTUAL_PROVIDER_MEM_UTIL_ABS";

    // Validation keys

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VIRTUAL_PROVIDER_CPU_UTIL = "VALIDATION_VIRTUAL_PROVIDER_CPU_UTIL";

    /**
     * A single result key serves both memory properties, _REL and _ABS. The two cases are told
     * apart only by the issue keys below.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VIRTUAL_PROVIDER_MEM_UTIL = "VALIDATION_VIRTUAL_PROVIDER_MEM_UTIL";

    // Finding description keys

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VIRTUAL_PROVIDER_MEM_UTIL_REL = "VALIDATION_ISSUE_VIRTUAL_PROVIDER_MEM_UTIL_REL";

    /**
     * The CPU property key carries no _REL or _ABS suffix, but this issue key does. Only the
     * memory utilisation has both an _REL and an _ABS issue key.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VIRTUAL_PROVIDER_CPU_UTIL_REL = "VALIDATION_ISSUE_VIRTUAL_PROVIDER_CPU_UTIL_REL";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_VIRTUAL_PROVIDER_MEM_UTIL_ABS = "VALIDATION_ISSUE_VIRTUAL_PROVIDER_MEM_UTIL_ABS";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_UPDATE_DB_RELEASE = "VALIDATION_UPDATE_DB_RELEASE";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_UPDATE_DB_CONFIG_DIR = "VALIDATION_UPDATE_DB_CONFIG_DIR";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_UPDATE_HDB_LANDSCAPE_ID = "VALIDATION_UPDATE_HDB_LANDSCAPE_ID";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_DIFFERENT_HDB_LANDSCAPE_ID = "VALIDATION_ISSUE_DIFFERENT_HDB_LANDSCAPE_ID";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RETRIEVE_HDB_LANDSCAPE_ID = "VALIDATION_ISSUE_RETRIEVE_HDB_LANDSCAPE_ID";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_HDB_LANDSCAPE_ID = "VALIDATION_ISSUE_UPDATE_HDB_LANDSCAPE_ID";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_DB_CONFIG_DIR = "VALIDATION_ISSUE_UPDATE_DB_CONFIG_DIR";

    /**
     * Validation result parameter
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_DB_CONFIG_DIR_SUCCESS = "VALIDATION_ISSUE_UPDATE_DB_CONFIG_DIR_SUCCESS";

    /**
     * action label for updating the configured start profile
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_UPDATE_START_PROFILE = "VALIDATION_UPDATE_START_PROFILE";

    /**
     * This is a label key with no _SHORT or _DESC companion. The issue keys that follow use the
     * START_PROFILE_DIR_PROFILE stem.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DIR_PROFILE = "VALIDATION_DIR_PROFILE";

    // label
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_START_PROFILE_DIR_PROFILE = "VALIDATION_ISSUE_START_PROFILE_DIR_PROFILE";

    /**
     * description in case both profile do not match
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_START_PROFILE_DIR_PROFILE_CHANGED = "VALIDATION_ISSUE_START_PROFILE_DIR_PROFILE_CHANGED";

    /**
     * description in case both profiles are configured as N/A
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NA = "VALIDATION_ISSUE_NA";

    /**
     * action label for updating the configured start profile
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_START_PROFILE = "VALIDATION_ISSUE_UPDATE_START_PROFILE";

    /**
     * action label for updating the configured start profile
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_START_PROFILE_SUCCESS = "VALIDATION_ISSUE_UPDATE_START_PROFILE_SUCCESS";

    /**
     * Description in case it was not possibl to correctly retsrived the issue
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_RETRIEVE_DB_PROPERTIES = "VALIDATION_ISSUE_RETRIEVE_DB_PROPERTIES";

    /**
     * Description in case ITM owns number of db what request an update
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATED_DB_RELEASE = "VALIDATION_ISSUE_UPDATED_DB_RELEASE";

    /**
     * Description in case ITM owns number of db what request an update
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_MAX_DB_VERSION = "VALIDATION_ISSUE_MAX_DB_VERSION";

    /**
     * Description in case ITM owns number of db what request an update
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_DB_RELEASE = "VALIDATION_ISSUE_UPDATE_DB_RELEASE";

    /**
     * Name of the validation result parameter for updated SAP release version
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_UPDATE_SAP_RELEASE = "VALIDATION_UPDATE_SAP_RELEASE";

    /**
     * Name of the validation description parameter for updated SAP release version
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATED_SAP_RELEASE = "VALIDATION_ISSUE_UPDATED_SAP_RELEASE";

    /**
     * Name of the validation description parameter for updated SAP release version
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_UPDATE_SAP_RELEASE = "VALIDATION_ISSUE_UPDATE_SAP_RELEASE";

    /**
     * The issue counterpart is VALIDATION_ISSUE_START_PROFILE_NO_SAPSYSTEM, which adds NO_ to the
     * stem.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_INSTANCE_START_PROFILE_SAPSYSTEM = "VALIDATION_INSTANCE_START_PROFILE_SAPSYSTEM";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_START_PROFILE_NO_SAPSYSTEM = "VALIDATION_ISSUE_START_PROFILE_NO_SAPSYSTEM";
    
    /**
     * This is the service clone group. The resource clone group starts at
     * VALIDATOR_VALIDATE_CLONE_RESOURCE below, and it has its own fencing and hostname change
     * keys.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_SERVICE_CLONE = "VALIDATOR_VALIDATE_SERVICE_CLONE";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_FENCING = "VALIDATION_CLONE_FENCING";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_HOSTNAME_CHANGES = "VALIDATION_CLONE_HOSTNAME_CHANGES";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_STARTUP_PROTECTION = "VALIDATION_CLONE_STARTUP_PROTECTION";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CLONE_STARTUP_PROTECTION_MISSING = "VALIDATION_ISSUE_CLONE_STARTUP_PROTECTION_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CLONE_FENCING_MISSING = "VALIDATION_ISSUE_CLONE_FENCING_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CLONE_FW_RULE_MISSING = "VALIDATION_ISSUE_CLONE_FW_RULE_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CLONE_HOSTNAME_CHANGE_MISSING = "VALIDATION_ISSUE_CLONE_HOSTNAME_CHANGE_MISSING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MSG_CLONE_HOSTNAME_CHANGED = "VALIDATION_MSG_CLONE_HOSTNAME_CHANGED";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MSG_CUST_VAL_CONSTRAINTS = "VALIDATION_MSG_CUST_VAL_CONSTRAINTS";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MSG_VAL_CONSTRAINTS = "VALIDATION_MSG_VAL_CONSTRAINTS";
    
    
    /**
     * This group's fencing and hostname keys are distinct from the VALIDATION_CLONE_FENCING and
     * VALIDATION_CLONE_HOSTNAME_CHANGES keys of the service clone group.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_CLONE_RESOURCE = "VALIDATOR_VALIDATE_CLONE_RESOURCE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_RESOURCE_FENCING = "VALIDATION_CLONE_RESOURCE_FENCING";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_RESOURCE_PREP = "VALIDATION_CLONE_RESOURCE_PREP";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_RESOURCE_CHECK_CLONE_CHANGES = "VALIDATION_CLONE_RESOURCE_CHECK_CLONE_CHANGES";
    
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_CLONE_RESOURCE_HOSTNAME_CHANGES = "VALIDATION_CLONE_RESOURCE_HOSTNAME_CHANGES";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CLONE_UNNECESSARY_FW_RULE = "VALIDATION_ISSUE_CLONE_UNNECESSARY_FW_RULE";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CLONE_UNECESSARY_HOSTNAME_CHANGES = "VALIDATION_ISSUE_CLONE_UNECESSARY_HOSTNAME_CHANGES";

    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_CHECK_CLONE_CHANGES = "VALIDATION_ISSUE_CHECK_CLONE_CHANGES";

    
    ///////////////////////////
    // SAP HANA cust ops & hooks
    //////////////////////////////
    // Missing operations that should be installed within HANA DB and that are
    // not deployed
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_MISSING_OPERATION = "VALIDATION_ISSUE_MISSING_OPERATION";

    /**
     * Description in case a cluster must be manually updated
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NO_REMOTE_DEPLOYMENT = "VALIDATION_ISSUE_NO_REMOTE_DEPLOYMENT";

    /**
     * Validation label for an check cluster inernal operation that deployment. This event will be throw in case of database cluster
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_INTERNAL_CUST_OPERATION = "VALIDATION_VALIDATE_INTERNAL_CUST_OPERATION";

    /**
     * Description that if a archive are detected that are missing.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_INTERNAL_CUST_OPERATION_MISSING = "VALIDATION_ISSUE_INTERNAL_CUST_OPERATION_MISSING";

    /**
     * Description that if a archive are detected that are missing.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MSG_INTERNAL_CUST_OPERATION_DEPLOYED = "VALIDATION_MSG_INTERNAL_CUST_OPERATION_DEPLOYED";

    /**
     * ITM request that the SolMan scope relevant assignment has been removed
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_ISSUE_SOLMAN_ASSIGNMENT = "VALIDATOR_ISSUE_SOLMAN_ASSIGNMENT";

    /**
     * ITM request that the SolMan scope relevant assignment has been removed
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_SOLMAN_ASSIGNMENT = "VALIDATION_ISSUE_SOLMAN_ASSIGNMENT";

    /**
     * SolMan message that ITM system scope are completly removed
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_SOLMAN_ASSIGNMENT_FULL = "VALIDATION_ISSUE_SOLMAN_ASSIGNMENT_FULL";

    /**
     * SolMan message that ITM system owns installed version that are not part of SolMan
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_SOLMAN_VERSION_FULL = "VALIDATION_ISSUE_SOLMAN_VERSION_FULL";
 
   /**
     * SolMan message that ITM system owns inatsnces that not mapped to solman
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_SOLMAN_MISSING_INSTANCES = "VALIDATION_ISSUE_SOLMAN_MISSING_INSTANCES";

    /**
     * SolMan message that ITM system owns installed release not being part of SolMan
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_SOLMAN_RFC_FULL = "VALIDATION_ISSUE_SOLMAN_RFC_FULL";


    // Common SAP HANA validations
    /**
     * Validation label for HANA role validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_ROLE_ON_HOST = "VALIDATOR_VALIDATE_HDB_ROLE";

    /**
     * Validation label for HANA role validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_ROLE_ON_HOST_SHORT = "VALIDATOR_VALIDATE_HDB_ROLE_SHORT";

    /**
     * Validation label for HANA role validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_ROLE_ON_HOST_DESC = "VALIDATOR_VALIDATE_HDB_ROLE_DESC";

    /**
     * Validation label for HANA role validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_ROLE = "VALIDATION_HDB_ROLE";

    /**
     * Validation label for HANA role validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_ROLE_SHORT = "VALIDATION_HDB_ROLE_SHORT";

    /**
     * Validation label for HANA role validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_ROLE_DESC = "VALIDATION_HDB_ROLE_DESC";

    /**
     * Validation result message that HA DB role was changed
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_DISPLAY_HDB_ROLE_CHANGED = "VALIDATION_DISPLAY_HDB_ROLE_CHANGED";

    /**
     * Validation label for DB definition
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDBCLIENT = "VALIDATOR_VALIDATE_HDBCLIENT";

    /**
     * Validation label for DB definition
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDBCLIENT_SHORT = "VALIDATOR_VALIDATE_HDBCLIENT_SHORT";

    /**
     * Validation label for DB definition
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDBCLIENT_DESC = "VALIDATOR_VALIDATE_HDBCLIENT_DESC";

    /**
     * Validation label for DB definition
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CLIENT = "VALIDATION_HDB_CLIENT";

    /**
     * Validation label for DB definition
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CLIENT_SHORT = "VALIDATION_HDB_CLIENT_SHORT";

    /**
     * Validation label for DB definition
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CLIENT_DESC = "VALIDATION_HDB_CLIENT_DESC";

    /**
     * issue description in case the client binary is not found
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CLIENT_NOT_FOUND = "VALIDATION_HDB_CLIENT_NOT_FOUND";

    /**
     * issue description in case the client binary is not found
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CLIENT_NOT_ON_VOLUME = "VALIDATION_HDB_CLIENT_NOT_ON_VOLUME";

    /**
     * Validation label for HANA connection to validate
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_CONNECT = "VALIDATOR_VALIDATE_HDB_CONNECT";

    /**
     * Validation label for HANA connection to validate
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_CONNECT_SHORT = "VALIDATOR_VALIDATE_HDB_CONNECT_SHORT";

    /**
     * Validation label for HANA connection to validate
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_CONNECT_DESC = "VALIDATOR_VALIDATE_HDB_CONNECT_DESC";

    /**
     * Validation result label for HANA connection to validate
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CONNECT = "VALIDATION_HDB_CONNECT";

    /**
     * Validation result label for HANA connection to validate
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CONNECT_SHORT = "VALIDATION_HDB_CONNECT_SHORT";

    /**
     * Validation result label for HANA connection to validate
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_CONNECT_DESC = "VALIDATION_HDB_CONNECT_DESC";

    /**
     * Description in case the HDB is clustered -> recommanded to be validated within ACM
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HDB_CONNECT_CLUSTER = "VALIDATION_ISSUE_HDB_CONNECT_CLUSTER";

    /**
     * Description in case the cluster is virtualied with the hostname -> request changes ot the hdbresource.txt
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HDB_CONNECT_VHOST = "VALIDATION_ISSUE_HDB_CONNECT_VHOST";

    /**
     * Description in case the hdbuserstore does not allow a connect in adaptive case
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_HDBUSERSTORE_ADAPTIVE = "VALIDATION_ISSUE_HDBUSERSTORE_ADAPTIVE";

    /**
     * Validation label for userstore information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_USERSTORE = "VALIDATION_HDB_USERSTORE";

    /**
     * Validation label for userstore information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_USERSTORE_SHORT = "VALIDATION_HDB_USERSTORE_SHORT";

    /**
     * Validation label for userstore information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_HDB_USERSTORE_DESC = "VALIDATION_HDB_USERSTORE_DESC";

    /**
     * Check for HDB replication
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_REPLICATION = "VALIDATOR_VALIDATE_HDB_REPLICATION";

    /**
     * Check for HDB replication
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_REPLICATION_SHORT = "VALIDATOR_VALIDATE_HDB_REPLICATION_SHORT";

    /**
     * Check for HDB replication
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_HDB_REPLICATION_DESC = "VALIDATOR_VALIDATE_HDB_REPLICATION_DESC";

    /**
     * Check for HDB mdc information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MDC_SYSTEM_INFO = "VALIDATION_MDC_SYSTEM_INFO";

    /**
     * Check for HDB mdc information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MDC_SYSTEM_INFO_SHORT = "VALIDATION_MDC_SYSTEM_INFO_SHORT";

    /**
     * Check for HDB mdc information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MDC_SYSTEM_INFO_DESC = "VALIDATION_MDC_SYSTEM_INFO_DESC";

    /**
     * Check for HDB mdc tenant information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MDC_TENANTS_INFO = "VALIDATION_MDC_TENANTS_INFO";

    /**
     * Check for HDB mdc tenant information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MDC_TENANTS_INFO_SHORT = "VALIDATION_MDC_TENANTS_INFO_SHORT";

    /**
     * Check for HDB mdc tenant information
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_MDC_TENANTS_INFO_DESC = "VALIDATION_MDC_TENANTS_INFO_DESC";

    /**
     * Result label
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ACTIVE_VNA_ON_PRIMARY = "VALIDATION_ACTIVE_VNA_ON_PRIMARY";

    /**
     * Result label
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ACTIVE_VNA_ON_PRIMARY_SHORT = "VALIDATION_ACTIVE_VNA_ON_PRIMARY_SHORT";

    /**
     * Result label
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ACTIVE_VNA_ON_PRIMARY_DESC = "VALIDATION_ACTIVE_VNA_ON_PRIMARY_DESC";

    /**
     * Result label
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_INACTIVE_VNA_ON_SECONDARY = "VALIDATION_INACTIVE_VNA_ON_SECONDARY";

    /**
     * Result label
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_INACTIVE_VNA_ON_SECONDARY_SHORT = "VALIDATION_INACTIVE_VNA_ON_SECONDARY_SHORT";

    /**
     * Result label
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_INACTIVE_VNA_ON_SECONDARY_DESC = "VALIDATION_INACTIVE_VNA_ON_SECONDARY_DESC";

    /**
     * In case no active VNA are in ITM
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NO_ACTIVE_VNA_DEFINED = "VALIDATION_ISSUE_NO_ACTIVE_VNA_DEFINED";

    /**
     * In case no inactive VNA are in ITM
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_NO_INACTIVE_VNA_DEFINED = "VALIDATION_ISSUE_NO_INACTIVE_VNA_DEFINED";

    ///////////////////////////
    // ACM ASCS HA Validations
    //////////////////////////////
    // Description -> how many SAPS are assigned
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ACM_SAPS = "VALIDATOR_VALIDATE_ACM_SAPS";

    /**
     * This is the result label under the VALIDATOR_VALIDATE_ACM_SAPS group key above. Its issue
     * texts are the three VALIDATION_ISSUE_ACM_ keys that follow.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACM_SAPS = "VALIDATION_VALIDATE_ACM_SAPS";

    // no HA resource exists that has assigned SAP
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_ZERO_SAPS = "VALIDATION_ISSUE_ACM_ZERO_SAPS";

    // not enouogt SAPs in Cluster to start all SAPs
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_SAPS = "VALIDATION_ISSUE_ACM_SAPS";

    // not enouogt SAPs in Cluster to start all SAPs
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_NO_SAPS_MAJORITY = "VALIDATION_ISSUE_ACM_NO_SAPS_MAJORITY";

    /**
     * The matching VALIDATION_ label is declared further down, after the RFC keys.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ACM_LOGON_GROUPS = "VALIDATOR_VALIDATE_ACM_LOGON_GROUPS";

    /**
     * ACM & ASCS instance found but with NO RFC Port configured as parameter EN/EP
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACM_RFC = "VALIDATION_VALIDATE_ACM_RFC";

    /**
     * ACM & ASCS instance found but with NO RFC Port configured as parameter EN/EP
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_NO_RFC = "VALIDATION_ISSUE_ACM_NO_RFC";

    /**
     * This is the result label for the logon group validator declared before the RFC keys.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACM_LOGON_GROUPS = "VALIDATION_VALIDATE_ACM_LOGON_GROUPS";

    /**
     * ACM & ASCS Dispatcher instance missing
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_NO_DI = "VALIDATION_ISSUE_ACM_NO_DI";

    /**
     * ACM & ASCS no logon group is found within ITM
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_NO_LOGON_GROUPS = "VALIDATION_ISSUE_ACM_NO_LOGON_GROUPS";

    /**
     * At least on mandatory Server group is missing within the logon group available groups
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_MUST_BE_IN_GROUP = "VALIDATION_ISSUE_ACM_MUST_BE_IN_GROUP";

    /**
     * In case the assigned group contain at least one group that must not assigned
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_MUST_NOT_BE_IN_GROUP = "VALIDATION_ISSUE_ACM_MUST_NOT_BE_IN_GROUP";

    /**
     * Validation label for an acm extension operation that is mandatory for ACM HA support
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ACEXT_OP = "VALIDATOR_VALIDATE_ACEXT_OP";

    /**
     * Description that if a acextension archive are detecte that are missing.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACEXT_OP_MISSING = "VALIDATION_VALIDATE_ACEXT_OP_MISSING";

    /**
     * Description that if a acextension archive are detecte that are different to expected.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACEXT_OP_CRC32 = "VALIDATION_VALIDATE_ACEXT_OP_CRC32";

    /**
     * INFO/Recomendation about that the archive could not be deployed.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACEXT_OP_MISSING = "VALIDATION_ISSUE_ACEXT_OP_MISSING";

    /**
     * Message,rec. that the CRC32 of thefile is different to the CRC32 in the resources
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACEXT_OP_CRC32 = "VALIDATION_ISSUE_ACEXT_OP_CRC32";

    /**
     * Message,rec. that automatic deploy of file failded
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACEXT_OP_DEPLOY_FAIL = "VALIDATION_ISSUE_ACEXT_OP_DEPLOY_FAIL";

    /**
     * Message that the platform issued the depoloyment
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACEXT_OP_DEPLOY = "VALIDATION_ISSUE_ACEXT_OP_DEPLOY";

    /**
     * list of validations fror ACM ENSAMBLE MONITORING
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ACM_MONITORING = "VALIDATOR_VALIDATE_ACM_MONITORING";

    /**
     * list of validations fror ACM ENSAMBLE MONITORING
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACM_MONITORING = "VALIDATION_VALIDATE_ACM_MONITORING";

    /**
     * list of validations fror ACM ENSAMBLE MONITORING
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_WRONG_MON_INTERVAL = "VALIDATION_ISSUE_ACM_WRONG_MON_INTERVAL";

    /**
     * LVM Prep operation is installed and deaktivated by default.
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_LVM_PREP_OP = "VALIDATION_ISSUE_LVM_PREP_OP";

    /**
     * Recommendation in case a LVM prep operation addressing an older Linux kernel is installed
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_LVM_OLD_PREP_OP = "VALIDATION_ISSUE_LVM_OLD_PREP_OP";

    /**
     * Group of tests for SAP Assignment validation
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ACM_SERVICE_ASSGIGNMENT = "VALIDATOR_VALIDATE_ACM_SERVICE_ASSIGNMENT";

    /**
     * Test that an SAP is assigned to a resource that is not in the resources property "responsible resources"
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACM_SERVICE_ASSIGNMENT = "VALIDATION_VALIDATE_ACM_SERVICE_ASSIGNMENT";

    /**
     * Description that the SAP has assigned a IP or arbitrator to another resourcs
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_SERVICE_WRONG_RESOURCE = "VALIDATION_ISSUE_ACM_SERVICE_WRONG_RESOURCE";

    /**
     * Test that an IP or arbitrator is assigned to a resource that is notlisted as resource SAP property "responsible SAP"
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATOR_VALIDATE_ACM_RESOURCE_ASSGIGNMENT = "VALIDATOR_VALIDATE_ACM_RESOURCE_ASSIGNMENT";

    /**
     * Test that an IP or arbitrator is assigned to a resource that is notlisted as resource SAP property "responsible SAP"
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_VALIDATE_ACM_RESOURCE_ASSIGNMENT = "VALIDATION_VALIDATE_ACM_RESOURCE_ASSIGNMENT";

    /**
     * Description that the SAP has assigned a IP or arbitrator to another resourcs
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_RESOURCE_WRONG_SERVICE = "VALIDATION_ISSUE_ACM_RESOURCE_WRONG_SERVICE";

    /**
     * Description that the SAP has assigned a IP or arbitrator to another resourcs
     */
    @I18nTexts.Domain(name = "RuntimeValidationTexts")
    public static final String VALIDATION_ISSUE_ACM_RESOURCE_TOO_MANY_SERVICES = "VALIDATION_ISSUE_ACM_RESOURCE_TOO_MANY_SERVICES";

    ////////////////////////////////
    /// SystemProvisioning.properties
    ///////////////////////////////
    /**
     * System model for a StandAlone SolutionSystem for a Cloud Technology Connector
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String SYSTEM_PROV_MODEL_STANDALONE_CTC = "SYSTEM_PROV_MODEL_STANDALONE_CTC";

    /**
     * System model for a StandAlone SolutionSystem for a Cloud Technology Connector
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String SYSTEM_PROV_TYPE_STANDALONE_CTC_BASE = "SYSTEM_PROV_TYPE_STANDALONE_CTC_BASE";

    /**
     * If the system is not allowed to be started it is possible that the roadmap step is erroneous and thus the cause for the failure
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String SYSTEM_PROV_ISSUE_INVALID_ROADMAP_STEP_CONFIGURATION = "SYSTEM_PROV_ISSUE_INVALID_ROADMAP_STEP_CONFIGURATION";

    /**
     * If the system is not allowed to be started it is possible that the service is alreay running
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String SYSTEM_PROV_ISSUE_SERVICE_RUNNING = "SYSTEM_PROV_ISSUE_SERVICE_RUNNING";

    /**
     * Message during stop system operation, stating that database is successfully stopped.
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String SYSTEM_PROV_NZDM_STOP_MSG_ONE = "SYSTEM_PROV_NZDM_STOP_MSG_ONE";

    /**
     * Message during stop system operation, stating that app servers are not stopped yet.
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String SYSTEM_PROV_NZDM_STOP_MSG_TWO = "SYSTEM_PROV_NZDM_STOP_MSG_TWO";

    /**
     * Disclaimer system.Copy wizard
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String DISCLAIMER_SYSTEM_COPY = "DISCLAIMER_SYSTEM_COPY";
    
    /**
     * Disclaimer system.Destroy operation
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String DISCLAIMER_SYSTEM_DESTROY = "DISCLAIMER_SYSTEM_DESTROY";
    
    /**
     * This belongs to the SystemProvisioning domain like the disclaimers around it.
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String DISCLAIMER_DELETE_EXPORTS = "DISCLAIMER_DELETE_EXPORTS";
    
    /**
     * Disclaimer livecache system restart operation
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String DISCLAIMER_LIVE_CACHE_RESTART = "DISCLAIMER_LIVE_CACHE_RESTART";
    
    /**
     * Disclaimer text for system unfencing operation
     */
    @I18nTexts.Domain(name = "SystemProvisioning")
    public static final String DISCLAIMER_SYSTEM_UNFENCING = "DISCLAIMER_SYSTEM_UNFENCING";

    ////////////////////////////////
    /// InfrastructureTexts.properties
    ///////////////////////////////
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String LABEL_TARGET_NAME = "LABEL_TARGET_NAME";
    
    /**
     * This key and LABEL_TARGET_NAME above belong to the InfrastructureTexts domain. The same
     * string in another domain would be a different text.
     */
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String LABEL_TARGET_HOSTING_ENTITY = "LABEL_TARGET_HOSTING_ENTITY";

    /**
     * The element which has been selected as source for a target system of copy operations
     */
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String LABEL_SOURCE_ELEMENT = "LABEL_SOURCE_ELEMENT";
    
    /**
     * Text to inform the user that his hostname is not resolvable, so the ITM infrastructure data can't be automatically filled
     */
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String HOSTNAME_NOT_RESOLVABLE = "HOSTNAME_NOT_RESOLVABLE";



    /**
     * The hostname and IP address texts below are single keys with no _DESCRIPTION companion,
     * unlike the storage keys after them.
     */
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String HOSTNAME_INVALID = "HOSTNAME_INVALID";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String HOSTNAME_ALREADY_EXISTS = "HOSTNAME_ALREADY_EXISTS";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String IP_ADDRESS_INVALID = "IP_ADDRESS_INVALID";

    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String IP_ADDRESS_REACHABLE = "IP_ADDRESS_REACHABLE";

    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String HOSTNAME_RESOLVED = "HOSTNAME_RESOLVED";

    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String IP_ADDRESS_RESOLVED = "IP_ADDRESS_RESOLVED";

    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String DPS_TARGET_DB = "DPS_TARGET_DB";

    /**
     * This domain uses the full _DESCRIPTION suffix for its explanatory keys, not the _DESC suffix
     * used in the runtime validation texts. Each option key below is followed by its description
     * key.
     */
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_SSC_ENABLE_MASKING = "STORAGE_SSC_ENABLE_MASKING";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_SSC_ENABLE_MASKING_DESCRIPTION = "STORAGE_SSC_ENABLE_MASKING_DESCRIPTION";

    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_OPTIONS = "STORAGE_NFS_EXPORT_OPTIONS";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_OPTIONS_DESCRIPTION = "STORAGE_NFS_EXPORT_OPTIONS_DESCRIPTION";

    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_OS_TYPE = "STORAGE_NFS_EXPORT_OS_TYPE";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_OS_TYPE_DESCRIPTION = "STORAGE_NFS_EXPORT_OS_TYPE_DESCRIPTION";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_VIRT_HOSTS = "STORAGE_NFS_EXPORT_VIRT_HOSTS";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_VIRT_HOSTS_DESCRIPTION = "STORAGE_NFS_EXPORT_VIRT_HOSTS_DESCRIPTION";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_NETWORK = "STORAGE_NFS_EXPORT_NETWORK";
    
    @I18nTexts.Domain(name = "InfrastructureTexts")
    public static final String STORAGE_NFS_EXPORT_NETWORK_DESCRIPTION = "STORAGE_NFS_EXPORT_NETWORK_DESCRIPTION";
    
    ////////////////////////////////////
    // MonitoringErrorCodes.properties
    ////////////////////////////////////

    /**
     * The exception message indicating that HA operation wasn't passed as an 
     * argument to the check.
     */
    @I18nTexts.Domain(name = "MonitoringErrorCodes")
    public static final String EXEC_MISSING_ARGUMENT = "EXEC_MISSING_ARGUMENT";
    
    /**
     * The exception message indicating that HA operation wasn't passed as an 
     * argument to the check.
     */
    @I18nTexts.Domain(name = "MonitoringErrorCodes")
    public static final String EXEC_NO_HA_OPERATION = "EXEC_NO_HA_OPERATION";
    
    /**
     * The exception message indicating that HA operation wasn't executed correctly because of invalid credentials.
     */
    @I18nTexts.Domain(name = "MonitoringErrorCodes")
    public static final String EXEC_INVALID_CREDENTIALS = "EXEC_INVALID_CREDENTIALS";
    
    /**
     * The exception message indicating that HA operation was not executed because this issue type is handled with deploy operation.
     */
    @I18nTexts.Domain(name = "MonitoringErrorCodes")
    public static final String EXEC_DEPLOY_OPERATION = "EXEC_DEPLOY_OPERATION";
    
    /**
     * The exception message indicating that HA operation wasn't executed because of timeout.
     */
    @I18nTexts.Domain(name = "MonitoringErrorCodes")
    public static final String EXEC_HA_SOCKET_TIMEOUT = "EXEC_HA_SOCKET_TIMEOUT";
    
    /**
     * The exception message indicating that HA operation wasn't executed because of connect timeout.
     */
    @I18nTexts.Domain(name = "MonitoringErrorCodes")
    public static final String EXEC_CONNECTION_TIMEOUT = "EXEC_CONNECT_TIMEOUT";
}
