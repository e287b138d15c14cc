/*
 * Codes and non-translated texts for diagnostic messages, plus the severity levels they carry.
 * Error codes start with 1, warnings with 2 and informational codes with 3. Each ERROR_CODE_,
 * WARNING_CODE_ or INFO_CODE_ constant has a matching *_MSG_* text. In those texts, {0}, {1} and
 * {2} mark where the message's arguments go, by array position.
 */
package com.sap.nw.lm.aci.engine.base.api.diagnostic;

/**
 * Diagnostic messages. Each diagnostic message is composed of:
 * - diagnostic message code - a constant that represents the diagnostic message
 * - non-translated string - a string for logging and debugging (readily usable in the program)
 * - diagnostic message severity - one of the constants defined below (INFO, WARNING or ERROR).
 * - diagnostic message timestamp - when the message was added.
 * - diagnostic message arguments - a non-translated arguments.
 */
public class DiagnosticMessageConstants {

    
    /**
     * Error messages.
     */
    
    public static final String ERROR_CODE_ACENGINE_DIAGNOSIS = "100";
    /**
     * Codes are strings. Per the IDiagnosticMessage contract, a code plus the user's language (for
     * example "101" with "en" gives "101en") forms the translated bundle key, so changing a value
     * here breaks the link to existing translations.
     */
    public static final String ERROR_CODE_ENGINE_PING_JOB = "101";
    public static final String ERROR_CODE_MONITORING_JOB = "102";
    public static final String ERROR_CODE_DB_CONN = "103";
    public static final String ERROR_CODE_SLD_CONN = "104";
    /**
     * Code 101 means the executor job exists but is inactive, while 105 means it was never
     * scheduled; 102 and 106 make the same split for the monitoring job.
     */
    public static final String ERROR_CODE_ENGINE_PING_JOB_AVAILABILITY = "105";
    public static final String ERROR_CODE_MONITORING_JOB_AVAILABILITY = "106";
    /**
     * Its text takes one argument, the virtualization platform's name, in slot {0}.
     */
    public static final String ERROR_CODE_VIRT_ADAPTER_MISSING = "107";
    /**
     * Both validation texts take a single count argument: invalid managed instances for 108,
     * invalid managed hosts for 109.
     */
    public static final String ERROR_CODE_SERVICE_CONFIG_VALIDATION_ISSUE = "108";
    public static final String ERROR_CODE_RESOURCE_CONFIG_VALIDATION_ISSUE = "109";
    public static final String ERROR_CODE_ARCHIVE_LOG_PATH_ACCESS = "110";
    /**
     * Its text expects two arguments in order, the proposal first and the system second.
     */
    public static final String ERROR_CODE_ACM_PROP_FAIL = "111";
    public static final String ERROR_CODE_SEARCH_INDEXER = "112";
    
    /**
     * Warnings.
     */
    
    public static final String WARNING_CODE_CONTROLLERLOG_SIZE = "201";
    public static final String WARNING_CODE_PROCESSTABLE_SIZE = "202";
    public static final String WARNING_CODE_DB_SERVICES_ERROR = "203";
    public static final String WARNING_CODE_JAVA_MAIL_CONN = "204";
    public static final String WARNING_CODE_ACM_REQUEST_NEW_VRTL_RES = "205";
    
    /**
     * Informational messages.
     */
    public static final String INFO_CODE_NEW_RESOURCES = "301";
    public static final String INFO_CODE_NEW_SERVICES = "302";
    
    /**
     * Diagnostic Message severities.
     */
    
    public enum Severity {
        /**
         * Each constant's toString gives the lowercase text ("info", "warning" or "error"), which
         * is the severity string form that IDiagnosticMessage describes.
         */
        SEVERITY_INFO("info"), SEVERITY_WARNING("warning"), SEVERITY_ERROR("error");

        /**
         * Set once by the constructor. name() still yields SEVERITY_WARNING while toString yields
         * "warning", so code that compares severity strings must use the same one of the two forms
         * throughout.
         */
        private String fServerity;

        Severity(String text) {
            fServerity = text;
        }

        @Override
        public String toString() {
            return fServerity;
        }
    }
    
    /*
     * Non-translated diagnostic messages.
     */
    
    /**
     * Error messages.
     */
    public static final String ERROR_MSG_ACENGINE_DIAGNOSIS = "Error occured while trying to get AC Engine "
            + "diagnostic messages. {0}.";
    public static final String ERROR_MSG_ENGINE_PING_JOB = "The 'LVM_Job_ProcessExecutor' is not active. "
            + "Please resolve the issue and schedule the Job again.";
    public static final String ERROR_MSG_MONITORING_JOB = "The 'LVM_Job_Monitoring' is not active. "
            + "Please resolve the issue and schedule the Job again.";
    public static final String ERROR_MSG_DB_CONN = "Error occured while trying to get database connection.";
    public static final String ERROR_MSG_SLD_CONN = "Error occured while trying to get SLD connection.";
    public static final String ERROR_MSG_ENGINE_PING_JOB_AVAILABILITY = "The 'LVM_Job_ProcessExecutor' is not scheduled. "
            + "Initial Setup for LVM hasn't been executed yet. "
            + "For more details please read the documentation.";
    public static final String ERROR_MSG_MONITORING_JOB_AVAILABILITY = "The 'LVM_Job_Monitoring' is not scheduled. "
            + "Initial Setup for LVM hasn't been executed yet. "
            + "For more details please read the documentation.";
    /**
     * Slot {0} receives the platform name; the rest of the text is fixed guidance.
     */
    public static final String ERROR_MSG_VIRT_ADAPTER_MISSING = "The Virtualization Platform {0} is currently not registered. "
            + "Most probably Java EE application tc~vcm~virtual~adapter~impl~app could "
            + "not be started due to a OutOfMemory error. Please see SAP Note 759669 to solve this problem.";
    public static final String ERROR_MSG_SERVICE_CONFIG_VALIDATION_ISSUE = "Number of Invalid Managed Instances: {0}";
    public static final String ERROR_MSG_RESOURCE_CONFIG_VALIDATION_ISSUE = "Number of Invalid Managed Hosts: {0}";
    public static final String ERROR_MSG_ARCHIVE_LOG_PATH_ACCESS = "Archive log path is not accessible. "
            + "Please resolve the issue.";
    /**
     * The arguments array must be {proposal, system}; swapping them swaps the names in the output.
     */
    public static final String ERROR_MSG_ACM_PROP_FAIL = "Execution of proposal {0} for system {1} failed.";
    /**
     * Slot {0} is the count of requests not yet indexed.
     */
    public static final String ERROR_MSG_SEARCH_INDEXER = "Search Index might be inconsistent. Number of non-indexed requests: {0}";

    /**
     * Warning messages. 
     */
    public static final String WARNING_MSG_CONTROLLERLOG_SIZE = "The database entries for Controller Log has increased "
            + "above 100000 entries. Please archive and delete these entries.";
    /**
     * The 100000 figure appears only in this text; nothing in this class enforces or checks that
     * threshold.
     */
    public static final String WARNING_MSG_PROCESSTABLE_SIZE = "The database entries for Activities has increased "
            + "above 100000 entries. Please remove the entries that are not required.";
    public static final String WARNING_MSG_DB_SERVICES_ERROR = "The database contains illegal entries for Instance.";
    /**
     * Slot {0} carries extra detail about the mail configuration problem.
     */
    public static final String WARNING_MSG_JAVA_MAIL_CONN = "The properties of Java Mail client instance has not been "
            + "configured or has been configured incorrectly. {0}.";
    /**
     * Three arguments in order: the number of resources, the SAPs value, then the pool. This
     * constant's name ends in RESOURCES, while its code constant ends in RES.
     */
    public static final String WARNING_MSG_ACM_REQUEST_NEW_VRTL_RESOURCES = 
        "Please create {0} resource(s) with {1} SAPs for Pool {2}";
    
    /**
     * Informational messages. 
     */
    public static final String INFO_MSG_NEW_RESOURCES = "Detected new hosts.";
    /**
     * Unlike the error texts, neither informational text has a placeholder.
     */
    public static final String INFO_MSG_NEW_SERVICES = "Detected new instances";

    /**
     * Private constructor.
     */
    private DiagnosticMessageConstants() {
        // empty constructor 
    }
}
