/*
 * Holds one shared TranslatableString constant per dashboard text, each built from a key string
 * and the group name "DashboardTexts", so callers refer to a field instead of typing the key
 * literal. The class keeps no state beyond these static final fields, which the JVM creates once,
 * in declaration order, when the class is first initialized. Callers read a field and pass the
 * object on; nothing here resolves, formats or validates any text. Most field names match their
 * key strings exactly, but several do not, and a few key strings are carried by two different
 * fields.
 */
package com.sap.nw.lm.aci.engine.base.texts;

import com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString;

/**
 * 
 * Translatable strings used by the Dashboard UI
 * 
 */
public final class DashboardI18nKeys {

    /**
     * The private, empty constructor stops the class from being instantiated from outside, so the
     * fields can only be reached statically. Together with the final modifier on the class, this
     * leaves the type as a plain holder of constants that cannot be subclassed or extended with
     * instance behaviour.
     */
    private DashboardI18nKeys() {

    }
    
    /**
     * Error-message keys start here and run through the ACM_PROP_FAIL entry, and each field name
     * equals its key string, so a search for either one finds both. The group name
     * "DashboardTexts" is repeated as a literal in every constructor call in the class, so moving
     * these texts to another group means editing every line, not one shared value.
     */
    public final static TranslatableString DSB_POD_ERROR_MSG_ACENGINE_DIAGNOSIS = new TranslatableString(
            "DSB_POD_ERROR_MSG_ACENGINE_DIAGNOSIS", "DashboardTexts");
   

    /**
     * ENGINE_PING_JOB has a sibling key ending in _AVAILABILITY a few entries below. They are
     * separate strings, so changing the text or key of one leaves the other unchanged.
     */
    public final static TranslatableString DSB_POD_ERROR_MSG_ENGINE_PING_JOB = new TranslatableString(
            "DSB_POD_ERROR_MSG_ENGINE_PING_JOB", "DashboardTexts");

    public final static TranslatableString DSB_POD_ERROR_MSG_MONITORING_JOB = new TranslatableString(
            "DSB_POD_ERROR_MSG_MONITORING_JOB", "DashboardTexts");

    public final static TranslatableString DSB_POD_ERROR_MSG_DB_CONN = new TranslatableString(
            "DSB_POD_ERROR_MSG_DB_CONN", "DashboardTexts");

    public final static TranslatableString DSB_POD_ERROR_MSG_SLD_CONN = new TranslatableString(
            "DSB_POD_ERROR_MSG_SLD_CONN", "DashboardTexts");

    /**
     * This _AVAILABILITY key and the MONITORING_JOB one after it extend the two job keys declared
     * above with an extra suffix. Each is still its own key string and its own object.
     */
    public final static TranslatableString DSB_POD_ERROR_MSG_ENGINE_PING_JOB_AVAILABILITY = new TranslatableString(
            "DSB_POD_ERROR_MSG_ENGINE_PING_JOB_AVAILABILITY", "DashboardTexts");

    public final static TranslatableString DSB_POD_ERROR_MSG_MONITORING_JOB_AVAILABILITY = new TranslatableString(
            "DSB_POD_ERROR_MSG_MONITORING_JOB_AVAILABILITY", "DashboardTexts");

    public final static TranslatableString DSB_POD_ERROR_MSG_VIRT_ADAPTER_MISSING = new TranslatableString(
            "DSB_POD_ERROR_MSG_VIRT_ADAPTER_MISSING", "DashboardTexts");

    public final static TranslatableString DSB_POD_ERROR_MSG_ACM_PROP_FAIL = new TranslatableString(
            "DSB_POD_ERROR_MSG_ACM_PROP_FAIL", "DashboardTexts");

    /**
     * Warning-message keys begin here. They share the DSB_POD_WARNING_MSG_ prefix and, like the
     * error keys above, use the field name verbatim as the key string.
     */
    public final static TranslatableString DSB_POD_WARNING_MSG_CONTROLLERLOG_SIZE = new TranslatableString(
            "DSB_POD_WARNING_MSG_CONTROLLERLOG_SIZE", "DashboardTexts");

    public final static TranslatableString DSB_POD_WARNING_MSG_PROCESSTABLE_SIZE = new TranslatableString(
            "DSB_POD_WARNING_MSG_PROCESSTABLE_SIZE", "DashboardTexts");

    public final static TranslatableString DSB_POD_WARNING_MSG_DB_SERVICES_ERROR = new TranslatableString(
            "DSB_POD_WARNING_MSG_DB_SERVICES_ERROR", "DashboardTexts");

    public final static TranslatableString DSB_POD_WARNING_MSG_JAVA_MAIL_CONN = new TranslatableString(
            "DSB_POD_WARNING_MSG_JAVA_MAIL_CONN", "DashboardTexts");

    public final static TranslatableString DSB_POD_WARNING_MSG_ACM_REQUEST_NEW_VRTL_RESOURCES = new TranslatableString(
            "DSB_POD_WARNING_MSG_ACM_REQUEST_NEW_VRTL_RESOURCES", "DashboardTexts");

    /**
     * Here the field name and the key differ: the field says INFO_MSG, while the key string says
     * DIAGNOSTIC_MSG. Renaming the field only changes Java references, but editing the string
     * changes the key this object carries. A search of the text group by field name will not find
     * this key.
     */
    public final static TranslatableString DSB_POD_INFO_MSG_NEW_RESOURCES = new TranslatableString(
            "DSB_POD_DIAGNOSTIC_MSG_NEW_RESOURCES", "DashboardTexts");

    /**
     * This entry is split the same way as the one above, with INFO_MSG in the field name and
     * DIAGNOSTIC_MSG in the key string. Keep the two in step if one of them is changed.
     */
    public final static TranslatableString DSB_POD_INFO_MSG_NEW_SERVICES = new TranslatableString(
            "DSB_POD_DIAGNOSTIC_MSG_NEW_SERVICES", "DashboardTexts");

    /**
     * From this point the modifier order alternates between "public final static" and "public
     * static final". Java treats both orders the same, so the mix has no effect on behaviour.
     */
    public static final TranslatableString DSB_POD_ERROR_MSG_SERVICE_CONFIG_VALIDATION_ISSUE = new TranslatableString(
            "DSB_POD_ERROR_MSG_SERVICE_CONFIG_VALIDATION_ISSUE", "DashboardTexts");

    public static final TranslatableString DSB_POD_ERROR_MSG_RESOURCE_CONFIG_VALIDATION_ISSUE = new TranslatableString(
            "DSB_POD_ERROR_MSG_RESOURCE_CONFIG_VALIDATION_ISSUE", "DashboardTexts");

    /**
     * Navigation keys, all with the DSB_POD_MSG_GO_TO_ prefix, run from here to the ACM_OPS entry.
     * Each is a plain key-to-field mapping: the constructor gets only the key and the group, with
     * no other arguments.
     */
    public final static TranslatableString DSB_POD_MSG_GO_TO_JAVA_SCHEDULER = new TranslatableString(
            "DSB_POD_MSG_GO_TO_JAVA_SCHEDULER", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_CONFIGURATION_WIZARD = new TranslatableString(
            "DSB_POD_MSG_GO_TO_CONFIGURATION_WIZARD", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_LOGS_VIEW = new TranslatableString(
            "DSB_POD_MSG_GO_TO_LOGS_VIEW", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_ACTIVITIES_VIEW = new TranslatableString(
            "DSB_POD_MSG_GO_TO_ACTIVITIES_VIEW", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_JAVA_SYSTEM_PROPERTIES = new TranslatableString(
            "DSB_POD_MSG_GO_TO_JAVA_SYSTEM_PROPERTIES", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_ADD_RESOURCES = new TranslatableString(
            "DSB_POD_MSG_GO_TO_ADD_RESOURCES", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_ADD_SERVICES = new TranslatableString(
            "DSB_POD_MSG_GO_TO_ADD_SERVICES", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_CONFIG_SCREEN = new TranslatableString(
            "DSB_POD_MSG_GO_TO_CONFIG_SCREEN", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_NWA_LOG = new TranslatableString(
            "DSB_POD_MSG_GO_TO_NWA_LOG", "DashboardTexts");

    public final static TranslatableString DSB_POD_MSG_GO_TO_ACM_OPS = new TranslatableString(
            "DSB_POD_MSG_GO_TO_ACM_OPS", "DashboardTexts");

    /**
     * Title keys begin here. Within this block the field names match the key strings, including
     * the two entries further down whose field and key both begin with DBS_.
     */
    public static final TranslatableString DSB_POD_TITLE_STORAGE_POOLS = new TranslatableString(
            "DSB_POD_TITLE_STORAGE_POOLS", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_STORAGE_SYSTEMS = new TranslatableString(
            "DSB_POD_TITLE_STORAGE_SYSTEMS", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_STORAGE_VOLUMES = new TranslatableString(
            "DSB_POD_TITLE_STORAGE_VOLUMES", "DashboardTexts");

    /**
     * DSB_POD_TITLE_SYSTEMS is also carried by the POD_TITLE_SYSTEMS field further down. Each
     * field passes its own string literal, so editing the key here leaves that other field
     * unchanged, and the two would no longer carry the same key.
     */
    public static final TranslatableString DSB_POD_TITLE_SYSTEMS = new TranslatableString("DSB_POD_TITLE_SYSTEMS",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_ACM_PROPOSAL_BY_SYSTEM_ID = new TranslatableString(
            "DSB_POD_TITLE_ACM_PROPOSAL_BY_SYSTEM_ID", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_ACM_PROPOSAL_INBOX = new TranslatableString(
            "DSB_POD_TITLE_ACM_PROPOSAL_INBOX", "DashboardTexts");

    /**
     * This field and its key both start with DBS_ instead of the DSB_ prefix used almost
     * everywhere else. A key spelled with DSB_ would be a different string and would not match the
     * one this constant carries.
     */
    public static final TranslatableString DBS_POD_TITLE_ACM_SUMMARY = new TranslatableString("DBS_POD_TITLE_ACM_SUMMARY",
            "DashboardTexts");
    
    /**
     * This entry follows the same DBS_ spelling as the one above, in both the field name and the
     * key string.
     */
    public static final TranslatableString DBS_POD_TITLE_MONITORING = new TranslatableString("DBS_POD_TITLE_MONITORING",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_VIRTUAL_RESOURCE_PROVIDER = new TranslatableString(
            "DSB_POD_TITLE_VIRTUAL_RESOURCE_PROVIDER", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_VIRTUAL_RESOURCES = new TranslatableString(
            "DSB_POD_TITLE_VIRTUAL_RESOURCES", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_TASK_PLANNER = new TranslatableString(
            "DSB_POD_TITLE_TASK_PLANNER", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_VALIDATION = new TranslatableString(
            "DSB_POD_TITLE_VALIDATION", "DashboardTexts");

    /**
     * The SERVICES and RESOURCES title keys here are also passed by the POD_TITLE_SERVICES and
     * POD_TITLE_RESOURCES fields below. Changing one occurrence does not update the other.
     */
    public static final TranslatableString DSB_POD_TITLE_SERVICES = new TranslatableString("DSB_POD_TITLE_SERVICES",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_RESOURCES = new TranslatableString("DSB_POD_TITLE_RESOURCES",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_DIAGNOSTIC_MESSAGES = new TranslatableString(
            "DSB_POD_TITLE_DIAGNOSTIC_MESSAGES", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_ACTIVITIES = new TranslatableString(
            "DSB_POD_TITLE_ACTIVITIES", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_ACTIVITY_STEPS = new TranslatableString(
            "DSB_POD_TITLE_ACTIVITY_STEPS", "DashboardTexts");

    public static final TranslatableString DSB_POD_TITLE_VALIDATION_DETAIL = new TranslatableString(
            "DSB_POD_TITLE_VALIDATION_DETAIL", "DashboardTexts");

    /**
     * The POD_TITLE10_ fields drop the DSB_ prefix from their names but keep it in their key
     * strings; for example, field POD_TITLE10_SERVICES carries key DSB_POD_TITLE10_SERVICES. These
     * TITLE10 keys are separate strings from the plain TITLE keys above.
     */
    public static final TranslatableString POD_TITLE10_SERVICES = new TranslatableString("DSB_POD_TITLE10_SERVICES",
            "DashboardTexts");

    public static final TranslatableString POD_TITLE10_RESOURCES = new TranslatableString("DSB_POD_TITLE10_RESOURCES",
            "DashboardTexts");

    public static final TranslatableString POD_TITLE10_VIRTUAL_RESOURCES = new TranslatableString(
            "DSB_POD_TITLE10_VIRTUAL_RESOURCES", "DashboardTexts");

    public static final TranslatableString POD_TITLE10_VIRTUAL_RESOURCE_PROVIDER = new TranslatableString(
            "DSB_POD_TITLE10_VIRTUAL_RESOURCE_PROVIDER", "DashboardTexts");

    /**
     * This field and the next four POD_TITLE_ fields reuse key strings already held by earlier
     * fields: DSB_POD_TITLE_SYSTEMS here, followed by the SERVICES, RESOURCES, VIRTUAL_RESOURCES
     * and VIRTUAL_RESOURCE_PROVIDER title keys. Each field comes from its own new expression, so
     * == between, say, POD_TITLE_SYSTEMS and DSB_POD_TITLE_SYSTEMS is false even though both carry
     * the same two strings.
     */
    public static final TranslatableString POD_TITLE_SYSTEMS = new TranslatableString("DSB_POD_TITLE_SYSTEMS",
            "DashboardTexts");

    public static final TranslatableString POD_TITLE_SERVICES = new TranslatableString("DSB_POD_TITLE_SERVICES",
            "DashboardTexts");

    public static final TranslatableString POD_TITLE_RESOURCES = new TranslatableString("DSB_POD_TITLE_RESOURCES",
            "DashboardTexts");

    public static final TranslatableString POD_TITLE_VIRTUAL_RESOURCES = new TranslatableString(
            "DSB_POD_TITLE_VIRTUAL_RESOURCES", "DashboardTexts");

    public static final TranslatableString POD_TITLE_VIRTUAL_RESOURCE_PROVIDER = new TranslatableString(
            "DSB_POD_TITLE_VIRTUAL_RESOURCE_PROVIDER", "DashboardTexts");

    /**
     * Short message keys for alerts, notes and a services link start here. None of these three has
     * a _TOOLTIP partner.
     */
    public static final TranslatableString DSB_POD_MSG_ALERTS = new TranslatableString("DSB_POD_MSG_ALERTS",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_NOTES = new TranslatableString("DSB_POD_MSG_NOTES",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_LINK_SERVICES = new TranslatableString("DSB_POD_LINK_SERVICES",
            "DashboardTexts");

    /**
     * The diagnostic-messages area has two keys: one ending in INITIALIZING and one for
     * NO_DIAGNOSTIC_MESSAGES. Both are plain message keys with no tooltip partner.
     */
    public static final TranslatableString DSB_POD_MSG_DIAGNOSTIC_MESSAGES_INITIALIZING = new TranslatableString(
            "DSB_POD_MSG_DIAGNOSTIC_MESSAGES_INITIALIZING", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_NO_DIAGNOSTIC_MESSAGES = new TranslatableString(
            "DSB_POD_MSG_NO_DIAGNOSTIC_MESSAGES", "DashboardTexts");

    public static final TranslatableString DSB_DASHBOARD_TITLE_OVERVIEW = new TranslatableString(
            "DSB_DASHBOARD_TITLE_OVERVIEW", "DashboardTexts");

    /**
     * Label-and-tooltip pairs for process states begin here. A short label key such as
     * DSB_POD_MSG_CANCELLED is followed by a tooltip key that adds a subject segment, here PROC,
     * as in DSB_POD_MSG_PROC_CANCELLED_TOOLTIP. Later blocks reuse the same pattern with SERVICES,
     * RESOURCES, SYSTEMS, TASKS and VIRT_RES segments.
     */
    public static final TranslatableString DSB_POD_MSG_CANCELLED = new TranslatableString("DSB_POD_MSG_CANCELLED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_CANCELLED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_CANCELLED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_INITIAL = new TranslatableString("DSB_POD_MSG_INITIAL",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_INITIAL_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_INITIAL_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_COMPLETED = new TranslatableString("DSB_POD_MSG_COMPLETED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_COMPLETED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_COMPLETED_TOOLTIP", "DashboardTexts");

    /**
     * PROCS_TOTAL has no _TOOLTIP partner, unlike the state labels around it.
     */
    public static final TranslatableString DSB_POD_MSG_PROCS_TOTAL = new TranslatableString("DSB_POD_MSG_PROCS_TOTAL",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_EXECUTING = new TranslatableString("DSB_POD_MSG_EXECUTING",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_EXECUTING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_EXECUTING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_FAILED = new TranslatableString("DSB_POD_MSG_FAILED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_FAILED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_FAILED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SUSPENDED = new TranslatableString("DSB_POD_MSG_SUSPENDED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_SUSPENDED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_SUSPENDED_TOOLTIP", "DashboardTexts");

    /**
     * SUSPENDING has no tooltip key, and neither does TIMEDOUT below, so not every label in this
     * block comes in a pair.
     */
    public static final TranslatableString DSB_POD_MSG_SUSPENDING = new TranslatableString("DSB_POD_MSG_SUSPENDING",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_WAITING = new TranslatableString("DSB_POD_MSG_WAITING",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_WAITING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_WAITING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_TIMEDOUT = new TranslatableString("DSB_POD_MSG_TIMEDOUT",
            "DashboardTexts");

    /**
     * The RUNNING tooltip key is declared before its label key, the reverse of the
     * label-then-tooltip order used elsewhere. Declaration order only affects the sequence in
     * which the fields are initialized, not which key any field carries.
     */
    public static final TranslatableString DSB_POD_MSG_PROC_RUNNING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_RUNNING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RUNNING = new TranslatableString("DSB_POD_MSG_RUNNING",
            "DashboardTexts");

    /**
     * The SERVICES_ tooltips here pair with the labels RUNNING, STOPPED, MONITORING_ERROR and
     * INTERMEDIATE. The systems block further down adds tooltips for RUNNING, STOPPED and
     * INTERMEDIATE without declaring second label fields for those states.
     */
    public static final TranslatableString DSB_POD_MSG_SERVICES_RUNNING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SERVICES_RUNNING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_STOPPED = new TranslatableString("DSB_POD_MSG_STOPPED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SERVICES_STOPPED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SERVICES_STOPPED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_MONITORING_ERROR = new TranslatableString(
            "DSB_POD_MSG_MONITORING_ERROR", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SERVICES_MONITORING_ERROR_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SERVICES_MONITORING_ERROR_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_INTERMEDIATE = new TranslatableString(
            "DSB_POD_MSG_INTERMEDIATE", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SERVICES_INTERMEDIATE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SERVICES_INTERMEDIATE_TOOLTIP", "DashboardTexts");

    /**
     * The PROC_STEPS_ tooltips for COMPLETED, INITIAL, FAILED, CANCELLED and EXECUTING are tooltip
     * keys only. Label fields with those state words are already declared in the process block
     * above.
     */
    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_COMPLETED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_COMPLETED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_INITIAL_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_INITIAL_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_FAILED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_FAILED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_CANCELLED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_CANCELLED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_EXECUTING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_EXECUTING_TOOLTIP", "DashboardTexts");

    /**
     * FAILED_PRED, SKIPPED and WAITING4_USERINPUT each add both a label key and a PROC_STEPS_
     * tooltip key. The keys keep the spelling WAITING4 exactly as written.
     */
    public static final TranslatableString DSB_POD_MSG_FAILED_PRED = new TranslatableString("DSB_POD_MSG_FAILED_PRED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_FAILED_PRED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_FAILED_PRED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SKIPPED = new TranslatableString("DSB_POD_MSG_SKIPPED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_SKIPPED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_SKIPPED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_WAITING4_USERINPUT = new TranslatableString(
            "DSB_POD_MSG_WAITING4_USERINPUT", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_PROC_STEPS_WAITING4_USERINPUT_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_PROC_STEPS_WAITING4_USERINPUT_TOOLTIP", "DashboardTexts");

    /**
     * The resource states AVAILABLE, UNREACHABLE and ERROR each come as a label plus a RESOURCES_
     * tooltip. The AVAILABLE label is also the one paired with the provider tooltip further down.
     */
    public static final TranslatableString DSB_POD_MSG_AVAILABLE = new TranslatableString("DSB_POD_MSG_AVAILABLE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RESOURCES_AVAILABLE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_RESOURCES_AVAILABLE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_UNREACHABLE = new TranslatableString("DSB_POD_MSG_UNREACHABLE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RESOURCES_UNREACHABLE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_RESOURCES_UNREACHABLE_TOOLTIP", "DashboardTexts");

    /**
     * The singular ERROR key here is a different string from the plural DSB_POD_MSG_ERRORS
     * declared among the validation keys. Using one in place of the other changes the key carried.
     */
    public static final TranslatableString DSB_POD_MSG_ERROR = new TranslatableString("DSB_POD_MSG_ERROR",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RESOURCES_ERROR_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_RESOURCES_ERROR_TOOLTIP", "DashboardTexts");

    /**
     * The storage levels LVL1 to LVL5 plus LVLNA each come as a label and a tooltip, giving six
     * pairs and twelve fields in all. Adding a level in the same style means adding both fields.
     */
    public static final TranslatableString DSB_POD_MSG_LVL1_STORAGE = new TranslatableString("DSB_POD_MSG_LVL1_STORAGE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL1_STORAGE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_LVL1_STORAGE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL2_STORAGE = new TranslatableString("DSB_POD_MSG_LVL2_STORAGE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL2_STORAGE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_LVL2_STORAGE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL3_STORAGE = new TranslatableString("DSB_POD_MSG_LVL3_STORAGE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL3_STORAGE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_LVL3_STORAGE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL4_STORAGE = new TranslatableString("DSB_POD_MSG_LVL4_STORAGE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL4_STORAGE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_LVL4_STORAGE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL5_STORAGE = new TranslatableString("DSB_POD_MSG_LVL5_STORAGE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVL5_STORAGE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_LVL5_STORAGE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVLNA_STORAGE = new TranslatableString(
            "DSB_POD_MSG_LVLNA_STORAGE", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_LVLNA_STORAGE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_LVLNA_STORAGE_TOOLTIP", "DashboardTexts");

    /**
     * The SYSTEMS_ block adds new labels only for the WITH_ISSUES variants. Its plain RUNNING,
     * STOPPED and INTERMEDIATE tooltips share wording with the labels declared in the services
     * block.
     */
    public static final TranslatableString DSB_POD_MSG_SYSTEMS_RUNNING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_RUNNING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RUNNING_WITH_ISSUES = new TranslatableString(
            "DSB_POD_MSG_RUNNING_WITH_ISSUES", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SYSTEMS_RUNNING_WITH_ISSUES_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_RUNNING_WITH_ISSUES_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SYSTEMS_STOPPED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_STOPPED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_STOPPED_WITH_ISSUES = new TranslatableString(
            "DSB_POD_MSG_STOPPED_WITH_ISSUES", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SYSTEMS_STOPPED_WITH_ISSUES_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_STOPPED_WITH_ISSUES_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SYSTEMS_INTERMEDIATE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_INTERMEDIATE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_INTERMEDIATE_WITH_ISSUES = new TranslatableString(
            "DSB_POD_MSG_INTERMEDIATE_WITH_ISSUES", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_SYSTEMS_INTERMEDIATE_WITH_ISSUES_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_INTERMEDIATE_WITH_ISSUES_TOOLTIP", "DashboardTexts");

    /**
     * The task states SUCCESSFUL, FUTURE and WARNING add new labels with TASKS_ tooltips. The
     * failed, executing and suspended task tooltips have no new label field here, because labels
     * with those words are declared above.
     */
    public static final TranslatableString DSB_POD_MSG_SUCCESSFUL = new TranslatableString("DSB_POD_MSG_SUCCESSFUL",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_TASKS_SUCCESSFUL_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_TASKS_SUCCESSFUL_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_FUTURE = new TranslatableString("DSB_POD_MSG_FUTURE",
            "DashboardTexts");
    public static final TranslatableString DSB_POD_MSG_TASKS_FUTURE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_TASKS_FUTURE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_TASKS_FAILED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_TASKS_FAILED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_WARNING = new TranslatableString("DSB_POD_MSG_WARNING",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_TASKS_WARNING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_TASKS_WARNING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_TASKS_EXECUTING_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_TASKS_EXECUTING_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_TASKS_SUSPENDED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_TASKS_SUSPENDED_TOOLTIP", "DashboardTexts");

    /**
     * Virtual-resource keys begin here. ACTIVE, UNKNOWN and MANAGED are label keys with VIRT_RES_
     * tooltips, and the defined state uses the differently named constant just below.
     */
    public static final TranslatableString DSB_POD_MSG_ACTIVE = new TranslatableString("DSB_POD_MSG_ACTIVE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_VIRT_RES_ACTIVE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_ACTIVE_TOOLTIP", "DashboardTexts");

    /**
     * STATUS_DEFINED breaks the DSB_POD_MSG_ naming used by its neighbours: both the field name
     * and the key string are plain STATUS_DEFINED. Its tooltip partner below still uses
     * DSB_POD_MSG_VIRT_RES_DEFINED_TOOLTIP.
     */
    public static final TranslatableString STATUS_DEFINED = new TranslatableString("STATUS_DEFINED", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_VIRT_RES_DEFINED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_DEFINED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_UNKNOWN = new TranslatableString("DSB_POD_MSG_UNKNOWN",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_VIRT_RES_UNKNOWN_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_UNKNOWN_TOOLTIP", "DashboardTexts");

    /**
     * This suspended tooltip for virtual resources has no label field of its own. A
     * DSB_POD_MSG_SUSPENDED label key is declared in the process block.
     */
    public static final TranslatableString DSB_POD_MSG_VIRT_RES_SUSPENDED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_SUSPENDED_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_MANAGED = new TranslatableString("DSB_POD_MSG_MANAGED",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_VIRT_RES_MANAGED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_MANAGED_TOOLTIP", "DashboardTexts");

    /**
     * VIRT_MAN_TOTAL is a count-style key with no tooltip partner, like PROCS_TOTAL above.
     */
    public static final TranslatableString DSB_POD_MSG_VIRT_MAN_TOTAL = new TranslatableString(
            "DSB_POD_MSG_VIRT_MAN_TOTAL", "DashboardTexts");

    /**
     * The provider tooltips use the VIRT_RES_PROV_ segment and pair with AVAILABLE (declared among
     * the resource keys), UNAVAILABLE (declared just below) and UNKNOWN (declared among the
     * virtual-resource keys).
     */
    public static final TranslatableString DSB_POD_MSG_VIRT_RES_PROV_AVAILABLE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_PROV_AVAILABLE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_UNAVAILABLE = new TranslatableString("DSB_POD_MSG_UNAVAILABLE",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_VIRT_RES_PROV_UNAVAILABLE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_PROV_UNAVAILABLE_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_VIRT_RES_PROV_UNKNOWN_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_VIRT_RES_PROV_UNKNOWN_TOOLTIP", "DashboardTexts");

    /**
     * The validation outcome labels are SUCCESSFULLY, NOT_YET_VALIDATED, ERRORS and WARNINGS.
     * ERRORS and WARNINGS are plural and so are distinct strings from the singular
     * DSB_POD_MSG_ERROR and DSB_POD_MSG_WARNING declared earlier.
     */
    public static final TranslatableString DSB_POD_MSG_SUCCESSFULLY = new TranslatableString(
            "DSB_POD_MSG_SUCCESSFULLY", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_NOT_YET_VALIDATED = new TranslatableString(
            "DSB_POD_MSG_NOT_YET_VALIDATED", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ERRORS = new TranslatableString("DSB_POD_MSG_ERRORS",
            "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_WARNINGS = new TranslatableString("DSB_POD_MSG_WARNINGS",
            "DashboardTexts");

    /**
     * DSB_POD_TITLE_VR_PROVIDER is a title key declared among message keys. It is a different
     * string from DSB_POD_TITLE_VIRTUAL_RESOURCE_PROVIDER, so the two are not interchangeable.
     */
    public static final TranslatableString DSB_POD_TITLE_VR_PROVIDER = new TranslatableString(
            "DSB_POD_TITLE_VR_PROVIDER", "DashboardTexts");

    /**
     * There are four ENTITIES_ tooltip keys, one for each validation outcome label above. They are
     * listed as successful, warnings, errors and then not yet validated, which differs from the
     * order of the labels.
     */
    public static final TranslatableString DSB_POD_MSG_ENTITIES_VALIDATED_SUCCESSFULLY_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ENTITIES_VALIDATED_SUCCESSFULLY_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ENTITIES_WITH_VALIDATION_WARNINGS_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ENTITIES_WITH_VALIDATION_WARNINGS_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ENTITIES_WITH_VALIDATION_ERRORS_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ENTITIES_WITH_VALIDATION_ERRORS_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ENTITIES_NOT_YET_VALIDATED_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ENTITIES_NOT_YET_VALIDATED_TOOLTIP", "DashboardTexts");

    /**
     * The ACM summary keys come as four label-and-tooltip pairs (systems, resources, virtual
     * resources and free resources). Each label is followed by a tooltip with the ACM_SUMMARY_
     * segment.
     */
    public static final TranslatableString DSB_POD_MSG_SYSTEMS_ACM_MANAGED = new TranslatableString(
            "DSB_POD_MSG_SYSTEMS_ACM_MANAGED", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_SUMMARY_ACMSYSTEMS_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ACM_SUMMARY_ACMSYSTEMS_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RESOURCES_ACM_MANAGED = new TranslatableString(
            "DSB_POD_MSG_RESOURCES_ACM_MANAGED", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_SUMMARY_ACMRESOURCES_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ACM_SUMMARY_ACMRESOURCES_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RESOURCES_ACM_MANAGED_VIRTUAL = new TranslatableString(
            "DSB_POD_MSG_RESOURCES_ACM_MANAGED_VIRTUAL", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_SUMMARY_ACMRESOURCES_VIRT_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ACM_SUMMARY_ACMRESOURCES_VIRT_TOOLTIP", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_RESOURCES_ACM_MANAGED_FREE = new TranslatableString(
            "DSB_POD_MSG_RESOURCES_ACM_MANAGED_FREE", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_SUMMARY_ACMRESOURCES_FREE_TOOLTIP = new TranslatableString(
            "DSB_POD_MSG_ACM_SUMMARY_ACMRESOURCES_FREE_TOOLTIP", "DashboardTexts");

    /**
     * The five ACM_INBOX_ keys (system id, system name, status, action and instance count) have no
     * tooltip partners. They follow the same two-argument construction as every other field here.
     */
    public static final TranslatableString DSB_POD_MSG_ACM_INBOX_SYSTEM_ID = new TranslatableString(
            "DSB_POD_MSG_ACM_INBOX_SYSTEM_ID", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_INBOX_SYSTEM_NAME = new TranslatableString(
            "DSB_POD_MSG_ACM_INBOX_SYSTEM_NAME", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_INBOX_STATUS = new TranslatableString(
            "DSB_POD_MSG_ACM_INBOX_STATUS", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_INBOX_ACTION = new TranslatableString(
            "DSB_POD_MSG_ACM_INBOX_ACTION", "DashboardTexts");

    public static final TranslatableString DSB_POD_MSG_ACM_INBOX_INSTANCE_COUNT = new TranslatableString(
            "DSB_POD_MSG_ACM_INBOX_INSTANCE_COUNT", "DashboardTexts");
    
    /**
     * Two more error-message keys are placed at the end, apart from the error block at the top.
     * They use the same DSB_POD_ERROR_MSG_ prefix and group, and their position only affects the
     * order in which they are initialized.
     */
    public final static TranslatableString DSB_POD_ERROR_MSG_ARCHIVE_LOG_PATH_ACCESS = new TranslatableString(
            "DSB_POD_ERROR_MSG_ARCHIVE_LOG_PATH_ACCESS", "DashboardTexts");
    
    /**
     * This is the last constant in the class. A new key added in the same style passes the key
     * string and "DashboardTexts", and a field name equal to the key keeps it easy to find.
     */
    public final static TranslatableString DSB_POD_ERROR_MSG_SEARCH_INDEXER = new TranslatableString(
            "DSB_POD_ERROR_MSG_SEARCH_INDEXER", "DashboardTexts");

}
