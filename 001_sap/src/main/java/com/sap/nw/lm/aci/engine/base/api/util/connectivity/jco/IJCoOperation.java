/*
 * Holds, for each remote function the engine calls through JCo, what an operation object needs:
 * the function name, an XML input template, an XPath union that picks result fields, and in one
 * case an XSLT stylesheet, together with the contract every operation implements. Templates mark
 * caller-supplied spots by embedding the string value of a PARAM_ constant as element text, and
 * the JcoParameter annotation on that constant may carry a default. A caller runs execute against
 * a JCoDestination, then reads the outcome as XML, a document, properties, table rows, XPath
 * strings, return info or XSLT text. Two runtime annotations let reflection single out operation
 * and parameter constants.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.conn.jco.JCoDestination;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Interface fields are implicitly public, static and final, so every constant below is a String
 * known at compile time, apart from the one array, and is shared by all implementations. The
 * instance methods fall into four groups. Input access covers the template, its parsed document,
 * and extra parameters and table rows derived from a Properties argument. The two execute
 * overloads run the call over a JCoDestination and report failures as EngineBaseException. Then
 * come the availability and XBP or BAPI checks. Output access describes the result of an executed
 * call, as raw XML, parsed pieces, XPath matches, return entries or transformed text.
 */
public interface IJCoOperation
{

    /*
     * **********************************************************************
     * GENERIC CONSTANTS
     * **********************************************************************
     */

    /** Name of the complex operation that removes from all logon groups */
    public static final String                         COMPLEX_REMOVE_FROM_ALL_LOGON_GROUPS         = "COMPLEX_REMOVE_FROM_ALL_LOGON_GROUPS";

    /** Prefixes that identify XBP operations */
    public static final String[]                       XBP_PREFIXES                                 =
                                                                                                            { "BAPI_XBP_", "XML_BAPI_XBP_" };

    /*
     * **********************************************************************
     * ALL AVAILABLE JCO FUNCTION NAMES USED IN ENGINE MODULE
     * **********************************************************************
     */

    /** Returns the setup of the Logon Group */
    @JcoOperation
    public static final String                         NAME_SMLG_GET_SETUP                          = "SMLG_GET_SETUP";

    /** Returns the defined Logon Groups */
    @JcoOperation
    public static final String                         NAME_SMLG_GET_DEFINED_GROUPS                 = "SMLG_GET_DEFINED_GROUPS";

    /** Modifies the Logon Group setup */
    @JcoOperation
    public static final String                         NAME_SMLG_MODIFY                             = "SMLG_MODIFY";

    /** Returns a list of users currently logged into the SAP System */
    @JcoOperation
    public static final String                         NAME_TH_USER_LIST                            = "TH_USER_LIST";

    /** Returns a list with information about available application servers */
    @JcoOperation
    public static final String                         NAME_TH_SERVER_LIST                          = "TH_SERVER_LIST";

    /** Allows to add a message to a message queue implemented in the SAP system */
    @JcoOperation
    public static final String                         NAME_SM02_ADD_MESSAGE                        = "SM02_ADD_MESSAGE";

    /** Allows to read messages from the message queue */
    @JcoOperation
    public static final String                         NAME_SM02_READ_MESSAGES                      = "SM02_READ_MESSAGES";

    /** Retrieves basic information about a selected jobset */
    @JcoOperation(isXbpOperation = true)
    public static final String                         NAME_BAPI_XBP_JOB_SELECT                     = "BAPI_XBP_JOB_SELECT";

    /**
     * Required for checking and establishing communication between XBP and an
     * external job scheduling tool or program.
     */
    @JcoOperation
    public static final String                         NAME_BAPI_XMI_LOGON                          = "BAPI_XMI_LOGON";

    /** Gets system information from the program area of the specified sy system field. */
    @JcoOperation
    public static final String                         NAME_GET_SYSTEM_INFO                         = "SCSI_GET_SYSTEM_INFO";

    /** Parameters of the instance profile, that can be changed dynamically */
    @JcoOperation
    public static final String                         NAME_PARAMETER_CHANGE_VALUE                  = "SPFL_PARAMETER_CHANGE_VALUE";

    /** Returns Info about the Instance Parameter asked */
    public static final String                         NAME_PARAMETER_GET_VALUE                     = "SPFL_PARAMETER_GET_VALUE";

    /** ************ Local constants for Logon Functions ************ */

    /**
     * Name of the table that contains modifications of the Logon Group
     * Configuration
     */
    public static final String                         TABLE_MODIFICATIONS                          = "MODIFICATIONS";

    /** Name of the table that contains current Logon Group setup */
    public static final String                         TABLE_SETUP                                  = "SETUP";

    /** Name of the table that returns identifiers of the existing Logon Groups */
    public static final String                         TABLE_GROUPS                                 = "GROUPS";

    /** Name of the table that returns list of changed instance parameters */
    public static final String                         TABLE_IT_PARAMETER                           = "IT_PARAMETER";

    // these parameters can be used as Strings directly to extract XPaths
    @JcoParameter
    public static final String                         PARAM_CLASSNAME                              = "CLASSNAME";
    /**
     * This value is used both as a template placeholder and as a result leaf. XML_SMLG_MODIFY puts
     * the literal text APPLSERVER inside its APPLSERVER element. The XPaths for SMLG_GET_SETUP,
     * SMLG_MODIFY and SM02_READ_MESSAGES each end one branch with an APPLSERVER step. The
     * constant, the element name and the placeholder text are the same string, so changing the
     * value here also changes the token the template carries. It has no default, so its
     * JcoParameter annotation keeps hasDefaultValue false and defaultValue empty.
     */
    @JcoParameter
    public static final String                         PARAM_APPLSERVER                             = "APPLSERVER";
    /**
     * Within this interface, only XML_SM02_ADD_MESSAGE references this constant, as the last
     * element inside INPUT, after the three message lines. The text in that element is the bare
     * word SERVERNAME, the same convention as CLIENT or LANGU, where the value equals the element
     * name. No XPath here ends in a SERVERNAME leaf, so the constant matters only on the input
     * side. Its annotation sets no default, unlike the XBP and STC_TM constants that declare one.
     */
    @JcoParameter
    public static final String                         PARAM_SERVERNAME                             = "SERVERNAME";
    /**
     * Fills the MODIFICATN element of the single MODIFICATIONS row in XML_SMLG_MODIFY, next to
     * CLASSNAME and APPLSERVER, so the template as written describes exactly one row of the table
     * named by TABLE_MODIFICATIONS. XPATH_SMLG_MODIFY uses the same three leaves under
     * TABLES/MODIFICATIONS/item. Because the match is a union, the values come back per row in the
     * order the elements appear in the reply document, not in the order the paths are written.
     */
    @JcoParameter
    public static final String                         PARAM_MODIFICATN                             = "MODIFICATN";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_CLIENT                                 = "CLIENT";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_DELETE_DATE                            = "DELETE_DATE";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_DELETE_TIME                            = "DELETE_TIME";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_EXPIRATION_DATE                        = "EXPIRATION_DATE";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_EXPIRATION_TIME                        = "EXPIRATION_TIME";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_LANGU                                  = "LANGU";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_MESSAGE                                = "MESSAGE";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_MESSAGE2                               = "MESSAGE2";

    /** SM02_ADD_MESSAGE parameter */
    @JcoParameter
    public static final String                         PARAM_MESSAGE3                               = "MESSAGE3";

    /** BAPI_XBP_JOB_SELECT parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "*")
    public static final String                         PARAM_JOB_NAME                               =
                                                                                                            "PARAM_JOB_NAME";

    /** BAPI_XMI_LOGON parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "ACC")
    public static final String                         PARAM_EXTERNAL_USER_NAME                     = "PARAM_EXTERNAL_USER_NAME";

    /** STC_TM parameter */
    @JcoParameter
    public static final String                         PARAM_SCENARIO_ID                            = "PARAM_SCENARIO_ID";

    /** STC_TM parameter */
    @JcoParameter
    public static final String                         PARAM_SESSION_ID                             = "PARAM_SESSION_ID";

    /** STC_TM parameter */
    @JcoParameter
    public static final String                         PARAM_TEMPLATE_ID                            = "PARAM_TEMPLATE_ID";

    /** STC_TM parameter */
    @JcoParameter
    public static final String                         PARAM_TASK_NAME                              = "PARAM_TASK_NAME";

    /** STC_TM parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "0")
    public static final String                         PARAM_TASK_NUMBER                            = "PARAM_TASK_NUMBER";

    /** STC_TM_SCENARIO_GET_PARAMETERS parameter */
    @JcoParameter
    public static final String                         PARAM_TASKNAME                               = "TASKNAME";

    /** STC_TM_SCENARIO_GET_PARAMETERS parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "0")
    public static final String                         PARAM_TASK_LNR                               = "LNR";

    /** STC_TM_SESSION_GET_PARAMETERS parameter */
    @JcoParameter
    public static final String                         PARAM_FIELDNAME                              = "FIELDNAME";

    /** STC_TM_SESSION_GET_PARAMETERS parameter */
    @JcoParameter
    public static final String                         PARAM_VALUE                                  = "VALUE";

    /** STC_TM_SESSION_GET_LOG parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "XML")
    public static final String                         PARAM_FORMAT                                 = "I_FORMAT";

    /** STC_TM_SESSION_BEGIN parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "X")
    public static final String                         PARAM_ASYNC                                  = "PARAM_ASYNC";

    /** STC_TM_SESSION_BEGIN parameter */
    @JcoParameter(hasDefaultValue = true, defaultValue = "")
    public static final String                         PARAM_CHECKRUN                               = "PARAM_CHECKRUN";

    /**
     * Has no default in its annotation. It is the placeholder in the BATCH_TARGET element of the
     * two TM8 templates, XML_STC_TM_SESSION_BEGIN_TM8 and XML_STC_TM_SESSION_RESUME_TM8, where it
     * sits inside IS_EXEC_SETTINGS after TRACE. The non-TM8 templates have no BATCH_TARGET
     * element, which is one of the differences between the pairs. Its value carries the PARAM_
     * prefix, unlike constants such as CLASSNAME whose value equals the element name, so the token
     * inside the template text is PARAM_BATCH_TARGET.
     */
    @JcoParameter
    public static final String                         PARAM_BATCH_TARGET                           = "PARAM_BATCH_TARGET";

    /** SUSR_USER_CHANGE_PASSWORD_RFC parameter */
    @JcoParameter
    public static final String                         PARAM_BNAME                                  = "PARAM_BNAME";

    /** SUSR_USER_CHANGE_PASSWORD_RFC parameter */
    @JcoParameter
    public static final String                         PARAM_NEW_PASSWORD                           = "PARAM_NEW_PASSWORD";

    /** SUSR_USER_CHANGE_PASSWORD_RFC parameter */
    @JcoParameter
    public static final String                         PARAM_PASSWORD                               = "PARAM_PASSWORD";

    /** LVC parameter */
    @JcoParameter
    public static final String                         PARAM_IV_CON_NAME                            = "IV_CON_NAME";

    /**
     * Serves as the placeholder for the parameter name in both SPFL templates.
     * XML_PARAMETER_CHANGE_VALUE puts it beside the PARAM_VALUE token, while
     * XML_PARAMETER_GET_VALUE sends it alone. The string NAME also appears elsewhere: as the last
     * step of XPATH_TH_SERVER_LIST, in the ACTIVITY_PARAMETERS branch of
     * XPATH_GET_HOST_CONFIGURATION, and as an element name inside XML_CONFIGURE_HOSTS. Within this
     * interface, however, only the two SPFL templates reference the constant itself.
     */
    @JcoParameter
    public static final String                         PARAM_NAME                                   = "NAME";

    /** ************ Local constants for Logon Functions ************ */
    /** Input XML for SMLG_GET_SETUP function */
    public static final String                         XML_SMLG_GET_SETUP                           = "<SMLG_GET_SETUP/>";

    /** Input XML for SMLG_GET_DEFINED_GROUPS function. GROUPTYPE is left blank */
    public static final String                         XML_SMLG_GET_DEFINED_GROUPS                  =
                                                                                                            "<SMLG_GET_DEFINED_GROUPS>" +
                                                                                                                "\t<INPUT>" +
                                                                                                                "\t\t<GROUPTYPE> </GROUPTYPE>" +
                                                                                                                "\t</INPUT>" +
                                                                                                            "</SMLG_GET_DEFINED_GROUPS>";

    /** Input XML for SMLG_MODIFY function */
    public static final String                         XML_SMLG_MODIFY                              =
                                                                                                            "<SMLG_MODIFY>" +
                                                                                                                "\t<TABLES>" +
                                                                                                                "\t\t<MODIFICATIONS>" +
                                                                                                                "\t\t\t<item>" +
                                                                                                                "\t\t\t\t<CLASSNAME>" +
                                                                                                                    PARAM_CLASSNAME +
                                                                                                                "</CLASSNAME>" +
                                                                                                                "\t\t\t\t<APPLSERVER>" +
                                                                                                                    PARAM_APPLSERVER +
                                                                                                                "</APPLSERVER>" +
                                                                                                                "\t\t\t\t<MODIFICATN>" +
                                                                                                                    PARAM_MODIFICATN +
                                                                                                                "</MODIFICATN>" +
                                                                                                                "\t\t\t</item>" +
                                                                                                                "\t\t</MODIFICATIONS>" +
                                                                                                                "\t</TABLES>" +
                                                                                                            "</SMLG_MODIFY>";

    /** Input XML for TH_USER_LIST function */
    public static final String                         XML_TH_USER_LIST                             = "<TH_USER_LIST/>";

    /** Input XML for TH_SERVER_LIST function */
    public static final String                         XML_TH_SERVER_LIST                           = "<TH_SERVER_LIST/>";

    /** Input XML for SM02_ADD_MESSAGE function */
    public static final String                         XML_SM02_ADD_MESSAGE                         =
                                                                                                            "<SM02_ADD_MESSAGE>" +
                                                                                                                "\t<INPUT>" +
                                                                                                                "\t\t<CLIENT>" +
                                                                                                                    PARAM_CLIENT +
                                                                                                                "</CLIENT>" +
                                                                                                                "\t\t<DELETE_DATE>" +
                                                                                                                    PARAM_DELETE_DATE +
                                                                                                                "</DELETE_DATE>" +
                                                                                                                "\t\t<DELETE_TIME>" +
                                                                                                                    PARAM_DELETE_TIME +
                                                                                                                "</DELETE_TIME>" +
                                                                                                                "\t\t<EXPIRATION_DATE>" +
                                                                                                                    PARAM_EXPIRATION_DATE +
                                                                                                                "</EXPIRATION_DATE>" +
                                                                                                                "\t\t<EXPIRATION_TIME>" +
                                                                                                                    PARAM_EXPIRATION_TIME +
                                                                                                                "</EXPIRATION_TIME>" +
                                                                                                                "\t\t<LANGU>" +
                                                                                                                    PARAM_LANGU +
                                                                                                                "</LANGU>" +
                                                                                                                "\t\t<MESSAGE>" +
                                                                                                                    PARAM_MESSAGE +
                                                                                                                "</MESSAGE>" +
                                                                                                                "\t\t<MESSAGE2>" +
                                                                                                                    PARAM_MESSAGE2 +
                                                                                                                "</MESSAGE2>" +
                                                                                                                "\t\t<MESSAGE3>" +
                                                                                                                    PARAM_MESSAGE3 +
                                                                                                                "</MESSAGE3>" +
                                                                                                                "\t\t<SERVERNAME>" +
                                                                                                                    PARAM_SERVERNAME +
                                                                                                                "</SERVERNAME>" +
                                                                                                                "\t</INPUT>" +
                                                                                                            "</SM02_ADD_MESSAGE>";

    /** Input XML for SM02_READ_MESSAGES function */
    public static final String                         XML_SM02_READ_MESSAGES                       =
                                                                                                            "<SM02_READ_MESSAGES />";

    /** Input XML for BAPI_XBP_JOB_SELECT function */
    public static final String                         XML_BAPI_XBP_JOB_SELECT                      =
                                                                                                            "<BAPI_XBP_JOB_SELECT>" +
                                                                                                                "<INPUT>" +
                                                                                                                "<EXTERNAL_USER_NAME>" +
                                                                                                                    PARAM_EXTERNAL_USER_NAME +
                                                                                                                "</EXTERNAL_USER_NAME>" +
                                                                                                                "<JOB_SELECT_PARAM>" +
                                                                                                                "<JOBNAME>" +
                                                                                                                    PARAM_JOB_NAME +
                                                                                                                "</JOBNAME>" +
                                                                                                                "<USERNAME>*</USERNAME>" +
                                                                                                                "<RUNNING>X</RUNNING>" +
                                                                                                                "</JOB_SELECT_PARAM>" +
                                                                                                                "</INPUT>" +
                                                                                                            "</BAPI_XBP_JOB_SELECT>";

    /** Input XML for BAPI_XMI_LOGON function */
    public static final String                         XML_BAPI_XMI_LOGON                           =
                                                                                                            "<BAPI_XMI_LOGON>" +
                                                                                                                "<INPUT>" +
                                                                                                                "<EXTCOMPANY>SAP</EXTCOMPANY>" +
                                                                                                                "<EXTPRODUCT>" +
                                                                                                                    PARAM_EXTERNAL_USER_NAME +
                                                                                                                "</EXTPRODUCT>" +
                                                                                                                "<INTERFACE>XBP</INTERFACE>" +
                                                                                                                "<VERSION>2.0</VERSION>" +
                                                                                                                "</INPUT>" +
                                                                                                            "</BAPI_XMI_LOGON>";

    /** Input XML for SCSI_GET_SYSTEM_INFO function */
    public static final String                         XML_GET_SYSTEM_INFO                          =
                                                                                                            "<SCSI_GET_SYSTEM_INFO/>";

    /** Input XML for SPFL_PARAMETER_CHANGE_VALUE function */
    public static final String                         XML_PARAMETER_CHANGE_VALUE                   =
                                                                                                            "<SPFL_PARAMETER_CHANGE_VALUE>"
                                                                                                                + "<INPUT>"
                                                                                                                + "<NAME>"
                                                                                                                + PARAM_NAME
                                                                                                                + "</NAME>"
                                                                                                                + "<VALUE>"
                                                                                                                + PARAM_VALUE
                                                                                                                + "</VALUE>"
                                                                                                                + "</INPUT>"
                                                                                                                + "</SPFL_PARAMETER_CHANGE_VALUE>";

    /**
     * Input for SPFL_PARAMETER_GET_VALUE. It holds a single INPUT/NAME element carrying the
     * PARAM_NAME token and no VALUE element; otherwise it mirrors the change template.
     * XPATH_GET_PARAMETER_VALUE reads the answer from OUTPUT/VALUE as a single path with no union.
     * Its name constant, NAME_PARAMETER_GET_VALUE, is the only one of the two SPFL names without a
     * JcoOperation annotation, so reflection that filters on that annotation skips it.
     */
    public static final String                         XML_PARAMETER_GET_VALUE                      =
                                                                                                            "<SPFL_PARAMETER_GET_VALUE>"
                                                                                                                + "<INPUT>"
                                                                                                                + "<NAME>"
                                                                                                                + PARAM_NAME
                                                                                                                + "</NAME>"
                                                                                                                + "</INPUT>"
                                                                                                                + "</SPFL_PARAMETER_GET_VALUE>";

    /** ************ Local constants for Logon Functions ************ **/

    /** Result XPath for SMLG_GET_SETUP initialization */
    public static final String                         XPATH_SMLG_GET_SETUP                         =
                                                                                                            "/SMLG_GET_SETUP/TABLES/SETUP/item/APPLSERVER" +
                                                                                                                "|/SMLG_GET_SETUP/TABLES/SETUP/item/CLASSNAME";

    /** Result XPath for SMLG_GET_DEFINED_GROUPS initialization */
    public static final String                         XPATH_SMLG_GET_DEFINED_GROUPS                =
                                                                                                            "/SMLG_GET_DEFINED_GROUPS/TABLES/GROUPS/item/GROUPNAME";

    /** Result XPath for SMLG_MODIFY initialization */
    public static final String                         XPATH_SMLG_MODIFY                            =
                                                                                                            "/SMLG_MODIFY/TABLES/MODIFICATIONS/item/CLASSNAME" +
                                                                                                                "|/SMLG_MODIFY/TABLES/MODIFICATIONS/item/APPLSERVER" +
                                                                                                                "|/SMLG_MODIFY/TABLES/MODIFICATIONS/item/MODIFICATN";

    /** Result XPath for TH_USER_LIST initialization */
    public static final String                         XPATH_TH_USER_LIST                           =
                                                                                                            "/TH_USER_LIST/TABLES/USRLIST/item/BNAME";

    /** Result XPath for TH_SERVER_LIST initialization */
    public static final String                         XPATH_TH_SERVER_LIST                         =
                                                                                                            "/TH_SERVER_LIST/TABLES/LIST/item/NAME";

    /** Result XPath for SM02_ADD_MESSAGE initialization */
    public static final String                         XPATH_SM02_ADD_MESSAGE                       =
                                                                                                            "/SM02_ADD_MESSAGE/OUTPUT/MESSAGE_ID";

    /** Result XPath for SM02_READ_MESSAGES initialization */
    public static final String                         XPATH_SM02_READ_MESSAGES                     =
                                                                                                            "/SM02_READ_MESSAGES/OUTPUT/COUNT" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/ID" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/EMTEXT" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/AUTHOR" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/APPLSERVER" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/CUROW" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/CLIENT" +
                                                                                                                "|/SM02_READ_MESSAGES/TABLES/MESSAGES/item/LANGU";

    /** Result XPath for BAPI_XBP_JOB_SELECT initialization */
    public static final String                         XPATH_BAPI_XBP_JOB_SELECT                    =
                                                                                                            "/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/JOBNAME" +
                                                                                                                "|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/SDLUNAME" +
                                                                                                                "|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/STRTDATE" +
                                                                                                                "|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/STRTTIME" +
                                                                                                                "|/BAPI_XBP_JOB_SELECT/TABLES/JOB_HEAD/item/REAXSERVER";

    /** Result XPath for BAPI_XBP_JOB_SELECT initialization (ERRORS) */
    public static final String                         XPATH_BAPI_XBP_JOB_SELECT_ERROR              =
                                                                                                            "/BAPI_XBP_JOB_SELECT/OUTPUT/RETURN/TYPE" +
                                                                                                                "|/BAPI_XBP_JOB_SELECT/OUTPUT/RETURN/MESSAGE";

    /** Result XPath for SCSI_GET_SYSTEM_INFO initialization */
    public static final String                         XPATH_GET_SYSTEM_INFO                        =
                                                                                                            "/SCSI_GET_SYSTEM_INFO/OUTPUT/EV_INST_NO"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_DBSYS"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_OPSYS"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_SAPRL"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/OUTPUT/SY_SYSID"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/COMPONENT"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/RELEASE"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/EXTRELEASE"
                                                                                                                +
                                                                                                                "|/SCSI_GET_SYSTEM_INFO/TABLES/ET_CVERS/item/COMP_TYPE";

    /** Result XPath for SPFL_PARAMETER_GET_VALUE initialization */
    public static final String                         XPATH_GET_PARAMETER_VALUE                    =
                                                                                                            "/SPFL_PARAMETER_GET_VALUE/OUTPUT/VALUE";

    /**
     * The text before the colon, SASRF_TENANT_MASS_OPERATION, is the root element of both
     * XML_SASRF_TENANT_MASS_START and XML_SASRF_TENANT_MASS_STOP, so the two name constants differ
     * only in the suffix after the colon. The template paired with this one asks for
     * TENANT_RUNLEVEL RUNNING with RUNTIME 0. Neither this constant nor its STOP twin carries a
     * JcoOperation annotation, so neither is flagged as XBP or BAPI.
     */
    public static final String                         NAME_SASRF_TENANT_MASS_START                 =
                                                                                                            "SASRF_TENANT_MASS_OPERATION:START";
    /**
     * Twin of the START name, with the same text up to the colon and STOP after it. Its template
     * asks for TENANT_RUNLEVEL STOPPED and sends RUNTIME 720 instead of 0.
     * XPATH_SASRF_TENANT_MASS_OP_RUNTIME reads that RUNTIME from the INPUT segment, so a document
     * built from either template shows which one it came from by that value alone: 0 for START,
     * 720 for STOP.
     */
    public static final String                         NAME_SASRF_TENANT_MASS_STOP                  =
                                                                                                            "SASRF_TENANT_MASS_OPERATION:STOP";
    /**
     * Names the read-only counterpart of the mass operations and carries no suffix. It is the only
     * function in this interface with a matching XSLT constant, XSLT_SASRF_GET_RUNLEVEL_OVERVIEW,
     * alongside its XPath union. Like the other SASRF names, it has no JcoOperation annotation.
     */
    public static final String                         NAME_SASRF_GET_RUNLEVEL_OVERVIEW             =
                                                                                                            "SASRF_GET_RUNLEVEL_OVERVIEW";

    /**
     * Input for the START variant. INPUT holds RUNTIME 0 and TENANT_RUNLEVEL RUNNING as fixed text
     * with no PARAM_ token, so every document built from this string requests the same runlevel
     * and runtime. The indentation uses plain spaces rather than the tabs of the older templates.
     * Between tags that indentation is whitespace-only text and carries no field value.
     */
    public static final String                         XML_SASRF_TENANT_MASS_START                  =
                                                                                                            "<SASRF_TENANT_MASS_OPERATION>" +
                                                                                                                "  <INPUT>" +
                                                                                                                "    <RUNTIME>0</RUNTIME>" +
                                                                                                                "    <TENANT_RUNLEVEL>RUNNING</TENANT_RUNLEVEL>" +
                                                                                                                "  </INPUT>" +
                                                                                                            "</SASRF_TENANT_MASS_OPERATION>";
    /**
     * Has the same shape as the START template with two fixed values changed: RUNTIME 720 instead
     * of 0, and TENANT_RUNLEVEL STOPPED instead of RUNNING. The template has no PARAM_ token for
     * either field, so a different runtime means editing this string. That edit also changes what
     * XPATH_SASRF_TENANT_MASS_OP_RUNTIME returns for a document built from it.
     */
    public static final String                         XML_SASRF_TENANT_MASS_STOP                   =
                                                                                                            "<SASRF_TENANT_MASS_OPERATION>" +
                                                                                                                "  <INPUT>" +
                                                                                                                "    <RUNTIME>720</RUNTIME>" +
                                                                                                                "    <TENANT_RUNLEVEL>STOPPED</TENANT_RUNLEVEL>" +
                                                                                                                "  </INPUT>" +
                                                                                                            "</SASRF_TENANT_MASS_OPERATION>";
    /**
     * Unlike the other templates, this one carries an OUTPUT segment instead of INPUT: an empty
     * OVERVIEW element and no input fields. Both XPATH_SASRF_GET_RUNLEVEL_OVERVIEW and the
     * stylesheet walk OUTPUT/OVERVIEW/item, so this template already names the spot where the
     * tenant rows are read from in the result.
     */
    public static final String                         XML_SASRF_GET_RUNLEVEL_OVERVIEW              =
                                                                                                            "<SASRF_GET_RUNLEVEL_OVERVIEW>" +
                                                                                                                "  <OUTPUT>" +
                                                                                                                "    <OVERVIEW />" +
                                                                                                                "  </OUTPUT>" +
                                                                                                            "</SASRF_GET_RUNLEVEL_OVERVIEW>";

    /**
     * Points into the INPUT segment rather than OUTPUT. It therefore reads the RUNTIME that one of
     * the two mass-operation templates carries, 0 for START or 720 for STOP, and nothing the
     * remote side computes. It is a single path with no union and no item step, so it matches at
     * most one node in a document built from either template.
     */
    public static final String                         XPATH_SASRF_TENANT_MASS_OP_RUNTIME           =
                                                                                                            "/SASRF_TENANT_MASS_OPERATION/INPUT/RUNTIME";
    /**
     * Union of three leaves of each OVERVIEW item: TENANT, TENANT_RUNLEVEL and ACTIVE_WORKFLOW. A
     * union node-set is returned in document order. With two items, the list therefore holds the
     * first item's three values, then the second item's, rather than all tenants first. An item
     * that lacks one of the three leaves contributes a shorter group, which shifts any reading
     * that steps through the list three values at a time.
     */
    public static final String                         XPATH_SASRF_GET_RUNLEVEL_OVERVIEW            =
                                                                                                            "/SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item/TENANT" +
                                                                                                                "|/SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item/TENANT_RUNLEVEL" +
                                                                                                                "|/SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item/ACTIVE_WORKFLOW";
    public static final String                         XSLT_SASRF_GET_RUNLEVEL_OVERVIEW             =
                                                                                                            "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">"
                                                                                                                +
                                                                                                                "<xsl:output method=\"text\"/>" +
                                                                                                                "<xsl:template match=\"/\">" +
                                                                                                                "Tenant: Runlevel, #Workflows\n" +
                                                                                                                "<xsl:for-each select=\"SASRF_GET_RUNLEVEL_OVERVIEW/OUTPUT/OVERVIEW/item\">" +
                                                                                                                "<xsl:value-of select=\"TENANT\"/>" +
                                                                                                                "<xsl:text>: </xsl:text>" +
                                                                                                                "<xsl:value-of select=\"TENANT_RUNLEVEL\"/>" +
                                                                                                                "<xsl:text>, </xsl:text>" +
                                                                                                                "<xsl:value-of select=\"ACTIVE_WORKFLOW\"/>" +
                                                                                                                "<xsl:text>\n</xsl:text>" +
                                                                                                                "</xsl:for-each>" +
                                                                                                                "</xsl:template>" +
                                                                                                                "</xsl:stylesheet>";

    /*
     * **********************************************************************
     * ALL AVAILABLE JCO FUNCTION NAMES USED IN CONTENT DELIVERY MODULE
     * **********************************************************************
     */

    /** Get a list of all scenarios on this system */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_GET_SCENARIO_LIST                =
                                                                                                            "STC_TM_GET_SCENARIO_LIST";

    /** Get a list of all templates of a given scenario */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_GET_TEMPLATE_LIST                =
                                                                                                            "STC_TM_GET_TEMPLATE_LIST";

    /** Get a list of all tasks that are defined in a scenario */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SCENARIO_GET_TASKLIST            =
                                                                                                            "STC_TM_SCENARIO_GET_TASKLIST";

    /** Get a list of all parameters whose values are to be supplied by the user */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SCENARIO_GET_PARAMETERS          =
                                                                                                            "STC_TM_SCENARIO_GET_PARAMETERS";

    /** Initializes JCo Content Session */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_BEGIN                    =
                                                                                                            "STC_TM_SESSION_BEGIN";

    /** Initializes JCo Content Session */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_BEGIN_TM8                =
                                                                                                            "STC_TM_SESSION_BEGIN_TM8";

    /** Get Session status */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_GET_STATUS               =
                                                                                                            "STC_TM_SESSION_GET_STATUS";

    /** Get a list of all parameters and their values for the given session */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_GET_PARAMETERS           =
                                                                                                            "STC_TM_SESSION_GET_PARAMETERS";

    /** Retrieve transaction/session log */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_GET_LOG                  =
                                                                                                            "STC_TM_SESSION_GET_LOG";

    /** Get a specific task's log */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_TASK_GET_LOG                     =
                                                                                                            "STC_TM_TASK_GET_LOG";

    /** Resume content importation in an Async mode without an UI */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_RESUME                   =
                                                                                                            "STC_TM_SESSION_RESUME";

    /** Resume content importation in an Async mode without an UI */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_RESUME_TM8               =
                                                                                                            "STC_TM_SESSION_RESUME_TM8";

    /** Confirm a specific task */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_TASK_CONFIRM                     =
                                                                                                            "STC_TM_TASK_CONFIRM";

    /** Exports the content session */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_EXPORT                   =
                                                                                                            "STC_TM_SESSION_EXPORT";

    /** Imports the content session */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_SESSION_IMPORT                   =
                                                                                                            "STC_TM_SESSION_IMPORT";

    /** Gets HTML contents of task statement */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_TASK_GET_DOCU_TEXT               =
                                                                                                            "STC_TM_TASK_GET_DOCU_TEXT";

    /** Gets the CD Version */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_STC_TM_GET_TOOL_INFO                    =
                                                                                                            "STC_TM_GET_TOOL_INFO";

    /** Returns the clients of the remote ABAP system */
    @JcoOperation
    public static final String                         NAME_SL_RFC_GET_CLIENT_REMOTE_3X             =
                                                                                                            "SL_RFC_GET_CLIENT_REMOTE_3X";

    /** Change user password on the remote system */
    @JcoOperation(isBapiOperation = true)
    public static final String                         NAME_SUSR_USER_CHANGE_PASSWORD_RFC           =
                                                                                                            "SUSR_USER_CHANGE_PASSWORD_RFC";

    /** Starts LiveCache */
    public static final String                         NAME_START_LIVECACHE_LVC                     =
                                                                                                            "START_LIVECACHE_LVC";

    /** Stops LiveCache */
    public static final String                         NAME_STOP_LIVECACHE_LVC                      =
                                                                                                            "STOP_LIVECACHE_LVC";

    /** Check AGS host configuration for the given diagnostics agent ids */
    public static final String                         NAME_GET_HOST_CONFIGURATION                  =
                                                                                                            "GET_HOST_CONFIGURATION";

    /** Configure AGS host configuration for the given diagnostics agent ids */
    public static final String                         NAME_CONFIGURE_HOSTS                         =
                                                                                                            "CONFIGURE_HOSTS";

    /*
     * **********************************************************************
     * CONTENT DELIVERY INPUT XMLs
     * **********************************************************************
     */

    /** Input XML for STC_TM_GET_SCENARIO_LIST */
    public static final String                         XML_STC_TM_GET_SCENARIO_LIST                 =
                                                                                                            "<STC_TM_GET_SCENARIO_LIST>" +
                                                                                                                "\t<INPUT>" +
                                                                                                                "\t\t<I_SHOW />" +
                                                                                                                "\t</INPUT>" +
                                                                                                            "</STC_TM_GET_SCENARIO_LIST>";

    /** Input XML for STC_TM_GET_TEMPLATE_LIST */
    public static final String                         XML_STC_TM_GET_TEMPLATE_LIST                 =
                                                                                                            "<STC_TM_GET_TEMPLATE_LIST>" +
                                                                                                                "\t<INPUT>" +
                                                                                                                "\t\t<I_SCENARIO_ID>" +
                                                                                                                    PARAM_SCENARIO_ID +
                                                                                                                "</I_SCENARIO_ID>" +
                                                                                                                "\t\t<I_SHOW />" +
                                                                                                                "\t</INPUT>" +
                                                                                                            "</STC_TM_GET_TEMPLATE_LIST>";

    /** Input XML for STC_TM_SCENARIO_GET_TASKLIST */
    public static final String                         XML_STC_TM_SCENARIO_GET_TASKLIST             =
                                                                                                            "<STC_TM_SCENARIO_GET_TASKLIST>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IS_CALLER_INFO>"
                                                                                                                + "\t\t\t<EXT_SESSION_ID />"
                                                                                                                + "\t\t\t<USERNAME />"
                                                                                                                + "\t\t\t<SID />"
                                                                                                                + "\t\t\t<SYSNR />"
                                                                                                                + "\t\t\t<MANDT />"
                                                                                                                + "\t\t\t<HOST />"
                                                                                                                + "\t\t</IS_CALLER_INFO>"
                                                                                                                + "\t\t<I_LANGUAGE />"
                                                                                                                + "\t\t<I_SCENARIO_ID>"
                                                                                                                + PARAM_SCENARIO_ID
                                                                                                                + "</I_SCENARIO_ID>"
                                                                                                                + "\t\t<I_TEMPLATE_ID>"
                                                                                                                + PARAM_TEMPLATE_ID
                                                                                                                + "</I_TEMPLATE_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SCENARIO_GET_TASKLIST>";

    /**
     * Built like XML_STC_TM_SCENARIO_GET_TASKLIST apart from the root element. It has an
     * IS_CALLER_INFO block whose six fields are all empty elements, an empty I_LANGUAGE, then the
     * PARAM_SCENARIO_ID and PARAM_TEMPLATE_ID tokens. The reply is read through two XPaths, both
     * under OUTPUT rather than TABLES. One covers ET_PARAMETER, with TASKNAME, LNR, FIELDNAME and
     * VALUE. The other covers ET_PARAM_DEF, with eighteen definition fields.
     */
    public static final String                         XML_STC_TM_SCENARIO_GET_PARAMETERS           =
                                                                                                            "<STC_TM_SCENARIO_GET_PARAMETERS>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IS_CALLER_INFO>"
                                                                                                                + "\t\t\t<EXT_SESSION_ID />"
                                                                                                                + "\t\t\t<USERNAME />"
                                                                                                                + "\t\t\t<SID />"
                                                                                                                + "\t\t\t<SYSNR />"
                                                                                                                + "\t\t\t<MANDT />"
                                                                                                                + "\t\t\t<HOST />"
                                                                                                                + "\t\t</IS_CALLER_INFO>"
                                                                                                                + "\t\t<I_LANGUAGE />"
                                                                                                                + "\t\t<I_SCENARIO_ID>"
                                                                                                                + PARAM_SCENARIO_ID
                                                                                                                + "</I_SCENARIO_ID>"
                                                                                                                + "\t\t<I_TEMPLATE_ID>"
                                                                                                                + PARAM_TEMPLATE_ID
                                                                                                                + "</I_TEMPLATE_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SCENARIO_GET_PARAMETERS>";

    /** Input XML for STC_TM_SESSION_BEGIN */
    public static final String                         XML_STC_TM_SESSION_BEGIN                     =
                                                                                                            "<STC_TM_SESSION_BEGIN>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IS_CALLER_INFO>"
                                                                                                                + "\t\t\t<EXT_SESSION_ID />"
                                                                                                                + "\t\t\t<USERNAME />"
                                                                                                                + "\t\t\t<SID />"
                                                                                                                + "\t\t\t<SYSNR />"
                                                                                                                + "\t\t\t<MANDT />"
                                                                                                                + "\t\t\t<HOST />"
                                                                                                                + "\t\t</IS_CALLER_INFO>"
                                                                                                                + "\t\t<IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t\t<CHECKRUN>"
                                                                                                                + PARAM_CHECKRUN
                                                                                                                + "</CHECKRUN>"
                                                                                                                + "\t\t\t<BATCH>X</BATCH>"
                                                                                                                + "\t\t\t<ASYNC>"
                                                                                                                + PARAM_ASYNC
                                                                                                                + "</ASYNC>"
                                                                                                                + "\t\t\t<TRACE />"
                                                                                                                + "\t\t</IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t<I_SCENARIO_ID>"
                                                                                                                + PARAM_SCENARIO_ID
                                                                                                                + "</I_SCENARIO_ID>"
                                                                                                                + "\t\t<I_TEMPLATE_ID>"
                                                                                                                + PARAM_TEMPLATE_ID
                                                                                                                + "</I_TEMPLATE_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_BEGIN>";

    /**
     * Shares the root element STC_TM_SESSION_BEGIN with XML_STC_TM_SESSION_BEGIN; only the name
     * constant carries the TM8 suffix. Its settings block differs. CHECKRUN is an empty element
     * and ASYNC a fixed X, where the plain template uses the PARAM_CHECKRUN and PARAM_ASYNC
     * tokens. A BATCH_TARGET token is added after TRACE. An empty IT_PARAMETER element, the same
     * name as TABLE_IT_PARAMETER, sits between the settings and the scenario and template ids.
     */
    public static final String                         XML_STC_TM_SESSION_BEGIN_TM8                 =
                                                                                                            "<STC_TM_SESSION_BEGIN>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IS_CALLER_INFO>"
                                                                                                                + "\t\t\t<EXT_SESSION_ID />"
                                                                                                                + "\t\t\t<USERNAME />"
                                                                                                                + "\t\t\t<SID />"
                                                                                                                + "\t\t\t<SYSNR />"
                                                                                                                + "\t\t\t<MANDT />"
                                                                                                                + "\t\t\t<HOST />"
                                                                                                                + "\t\t</IS_CALLER_INFO>"
                                                                                                                + "\t\t<IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t\t<CHECKRUN />"
                                                                                                                + "\t\t\t<BATCH>X</BATCH>"
                                                                                                                + "\t\t\t<ASYNC>X</ASYNC>"
                                                                                                                + "\t\t\t<TRACE />"
                                                                                                                + "\t\t\t<BATCH_TARGET>"
                                                                                                                + PARAM_BATCH_TARGET
                                                                                                                + "</BATCH_TARGET>"
                                                                                                                + "\t\t</IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t<IT_PARAMETER />"
                                                                                                                + "\t\t<I_SCENARIO_ID>"
                                                                                                                + PARAM_SCENARIO_ID
                                                                                                                + "</I_SCENARIO_ID>"
                                                                                                                + "\t\t<I_TEMPLATE_ID>"
                                                                                                                + PARAM_TEMPLATE_ID
                                                                                                                + "</I_TEMPLATE_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_BEGIN>";

    /** Input XML for STC_TM_SESSION_GET_STATUS */
    public static final String                         XML_STC_TM_SESSION_GET_STATUS                =
                                                                                                            "<STC_TM_SESSION_GET_STATUS>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t\t<I_WAIT />"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_GET_STATUS>";

    /** Input XML for STC_TM_SESSION_GET_PARAMETERS */
    public static final String                         XML_STC_TM_SESSION_GET_PARAMETERS            =
                                                                                                            "<STC_TM_SESSION_GET_PARAMETERS>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_GET_PARAMETERS>";

    /** Input XML for STC_TM_SESSION_GET_LOG */
    public static final String                         XML_STC_TM_SESSION_GET_LOG                   =
                                                                                                            "<STC_TM_SESSION_GET_LOG>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_FORMAT>"
                                                                                                                + PARAM_FORMAT
                                                                                                                + "</I_FORMAT>"
                                                                                                                + "\t\t<I_LANGUAGE />"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_GET_LOG>";

    /** Input XML for STC_TM_TASK_GET_LOG */
    public static final String                         XML_STC_TM_TASK_GET_LOG                      =
                                                                                                            "<STC_TM_TASK_GET_LOG>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_LNR>"
                                                                                                                + PARAM_TASK_NUMBER
                                                                                                                + "</I_LNR>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t\t<I_TASKNAME>"
                                                                                                                + PARAM_TASK_NAME
                                                                                                                + "</I_TASKNAME>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_TASK_GET_LOG>";

    /**
     * Continues an existing session by its id alone. Every setting is fixed: CHECKRUN empty, BATCH
     * and ASYNC both X, TRACE empty. PARAM_SESSION_ID is the only token. Unlike
     * XML_STC_TM_SESSION_BEGIN, this template has no PARAM_ASYNC token, so the asynchronous flag
     * stays X, and it sends no caller info or scenario id. XPATH_STC_TM_SESSION_RESUME covers the
     * status fields of the reply.
     */
    public static final String                         XML_STC_TM_SESSION_RESUME                    =
                                                                                                            "<STC_TM_SESSION_RESUME>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t\t<CHECKRUN />"
                                                                                                                + "\t\t\t<BATCH>X</BATCH>"
                                                                                                                + "\t\t\t<ASYNC>X</ASYNC>"
                                                                                                                + "\t\t\t<TRACE />"
                                                                                                                + "\t\t</IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t</INPUT>" + "</STC_TM_SESSION_RESUME>";

    /**
     * Same as XML_STC_TM_SESSION_RESUME plus a BATCH_TARGET element holding the PARAM_BATCH_TARGET
     * token as the last setting. The settings order is CHECKRUN, BATCH, ASYNC, TRACE,
     * BATCH_TARGET, as in the TM8 begin template, and the root element stays
     * STC_TM_SESSION_RESUME. It takes two tokens, PARAM_BATCH_TARGET and PARAM_SESSION_ID, and the
     * annotations of both constants declare no default.
     */
    public static final String                         XML_STC_TM_SESSION_RESUME_TM8                =
                                                                                                            "<STC_TM_SESSION_RESUME>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t\t<CHECKRUN />"
                                                                                                                + "\t\t\t<BATCH>X</BATCH>"
                                                                                                                + "\t\t\t<ASYNC>X</ASYNC>"
                                                                                                                + "\t\t\t<TRACE />"
                                                                                                                + "\t\t\t<BATCH_TARGET>"
                                                                                                                + PARAM_BATCH_TARGET
                                                                                                                + "</BATCH_TARGET>"
                                                                                                                + "\t\t</IS_EXEC_SETTINGS>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t</INPUT>" + "</STC_TM_SESSION_RESUME>";

    /** Input XML for STC_TM_TASK_CONFIRM */
    public static final String                         XML_STC_TM_TASK_CONFIRM                      =
                                                                                                            "<STC_TM_TASK_CONFIRM>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_LNR>0</I_LNR>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t\t<I_TASKNAME>"
                                                                                                                + PARAM_TASK_NAME
                                                                                                                + "</I_TASKNAME>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_TASK_CONFIRM>";

    /** Input XML for STC_TM_SESSION_EXPORT */
    public static final String                         XML_STC_TM_SESSION_EXPORT                    =
                                                                                                            "<STC_TM_SESSION_EXPORT>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_OVERWRITE>X</I_OVERWRITE>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_EXPORT>";

    /** Input XML for STC_TM_SESSION_IMPORT */
    public static final String                         XML_STC_TM_SESSION_IMPORT                    =
                                                                                                            "<STC_TM_SESSION_IMPORT>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_DELETE_SRC_AFTER_IMP>X</I_DELETE_SRC_AFTER_IMP>"
                                                                                                                + "\t\t<I_OVERWRITE>X</I_OVERWRITE>"
                                                                                                                + "\t\t<I_SESSION_ID>"
                                                                                                                + PARAM_SESSION_ID
                                                                                                                + "</I_SESSION_ID>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_SESSION_IMPORT>";

    /** Input XML for STC_TM_TASK_GET_DOCU_TEXT */
    public static final String                         XML_STC_TM_TASK_GET_DOCU_TEXT                =
                                                                                                            "<STC_TM_TASK_GET_DOCU_TEXT>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<I_LANGUAGE />"
                                                                                                                + "\t\t<I_LNR>0</I_LNR>"
                                                                                                                + "\t\t<I_SESSION_ID />"
                                                                                                                + "\t\t<I_TASKNAME>"
                                                                                                                + PARAM_TASK_NAME
                                                                                                                + "</I_TASKNAME>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STC_TM_TASK_GET_DOCU_TEXT>";

    /** Input XML for STC_TM_GET_TOOL_INFO */
    public static final String                         XML_STC_TM_GET_TOOL_INFO                     =
                                                                                                            "<STC_TM_GET_TOOL_INFO/>";

    /** Input XML for SL_RFC_GET_CLIENT_REMOTE_3X */
    public static final String                         XML_SL_RFC_GET_CLIENT_REMOTE_3X              =
                                                                                                            "<SL_RFC_GET_CLIENT_REMOTE_3X/>";

    /** Input XML for SUSR_USER_CHANGE_PASSWORD_RFC */
    public static final String                         XML_SUSR_USER_CHANGE_PASSWORD_RFC            =
                                                                                                            "<SUSR_USER_CHANGE_PASSWORD_RFC>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<BNAME>"
                                                                                                                + PARAM_BNAME
                                                                                                                + "</BNAME>"
                                                                                                                + "\t\t<NEW_PASSWORD>"
                                                                                                                + PARAM_NEW_PASSWORD
                                                                                                                + "</NEW_PASSWORD>"
                                                                                                                + "\t\t<PASSWORD>"
                                                                                                                + PARAM_PASSWORD
                                                                                                                + "</PASSWORD>"
                                                                                                                + "\t\t<USE_BAPI_RETURN>1</USE_BAPI_RETURN>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</SUSR_USER_CHANGE_PASSWORD_RFC>";

    /** Input XML for START_LIVECACHE_LVC */
    public static final String                         XML_START_LIVECACHE_LVC                      =
                                                                                                            "<START_LIVECACHE_LVC>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IV_CON_NAME>"
                                                                                                                + PARAM_IV_CON_NAME
                                                                                                                + "</IV_CON_NAME>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</START_LIVECACHE_LVC>";

    /**
     * Mirrors XML_START_LIVECACHE_LVC with only the root element changed. It has one
     * INPUT/IV_CON_NAME field holding the PARAM_IV_CON_NAME token, whose text IV_CON_NAME equals
     * the element name. This interface defines no result XPath for either function, and neither
     * name constant carries a JcoOperation annotation.
     */
    public static final String                         XML_STOP_LIVECACHE_LVC                       =
                                                                                                            "<STOP_LIVECACHE_LVC>"
                                                                                                                + "\t<INPUT>"
                                                                                                                + "\t\t<IV_CON_NAME>"
                                                                                                                + PARAM_IV_CON_NAME
                                                                                                                + "</IV_CON_NAME>"
                                                                                                                + "\t</INPUT>"
                                                                                                                + "</STOP_LIVECACHE_LVC>";

    /**
     * Sends a fixed IT_HOSTS table with a single literal item and no PARAM_ token, so every
     * document built from this string lists the same one host entry. The reply is read through
     * XPATH_GET_HOST_CONFIGURATION, which descends into ET_CONFIGURATION items and their nested
     * ACTIVITIES and ACTIVITY_PARAMETERS tables. The function name constant has no JcoOperation
     * annotation.
     */
    public static final String                         XML_GET_HOST_CONFIGURATION                   =
                                                                                                            "<GET_HOST_CONFIGURATION>"
                                                                                                                + "  <INPUT>"
                                                                                                                + "  <IT_HOSTS>"
                                                                                                                + "   <item>agenthost.example</item>"
                                                                                                                + "   </IT_HOSTS>" +
                                                                                                            "  </INPUT>"
                                                                                                                +
                                                                                                            "</GET_HOST_CONFIGURATION>";

    /**
     * A fully literal request with tables nested three deep. IV_EXECUTION_MODE is A.
     * IV_HOST_CONFIGURATION holds one item whose DIAG_IDS table lists one id and whose ACTIVITIES
     * table holds one activity, AGS_MS_SYS_AGT_CAND. That activity has one parameter row, NAME
     * ASSIGN_AGT with VALUE X. Every nested table uses item elements for its rows, the same
     * pattern the result XPaths expect. No PARAM_ token appears, so no JcoParameter constant is
     * tied to this string. The spaces after most tags are whitespace-only text between elements.
     */
    public static final String                         XML_CONFIGURE_HOSTS                          =
                                                                                                            "<CONFIGURE_HOSTS>"
                                                                                                                + "<INPUT> "
                                                                                                                + "<IV_EXECUTION_MODE>A</IV_EXECUTION_MODE> "
                                                                                                                + "<IV_HOST_CONFIGURATION> "
                                                                                                                + " <item> "
                                                                                                                + "  <DIAG_IDS> "
                                                                                                                + "   <item>agenthost.example</item> "
                                                                                                                + "  </DIAG_IDS> "
                                                                                                                + "  <ACTIVITIES> "
                                                                                                                + "   <item> "
                                                                                                                + "    <ACTIVITY_ID>AGS_MS_SYS_AGT_CAND</ACTIVITY_ID> "
                                                                                                                + "    <ACTIVITY_PARAMETERS> "
                                                                                                                + "     <item> "
                                                                                                                + "      <NAME>ASSIGN_AGT</NAME> "
                                                                                                                + "      <VALUE>X</VALUE> "
                                                                                                                + "     </item> "
                                                                                                                + "     </ACTIVITY_PARAMETERS> "
                                                                                                                + "    </item> "
                                                                                                                + "   </ACTIVITIES> "
                                                                                                                + "  </item> "
                                                                                                                + " </IV_HOST_CONFIGURATION>"
                                                                                                                + "</INPUT>"
                                                                                                            + "</CONFIGURE_HOSTS>";

    /*
     * **********************************************************************
     * CONTENT DELIVERY RESULT XPATHs (OUTPUT SEGMENT)
     * **********************************************************************
     */

    /** Returns IDs of all existing scenario objects on the system */
    public static final String                         XPATH_STC_TM_GET_SCENARIO_LIST               =
                                                                                                            "/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/SCENARIO_ID" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CREATED_BY" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CREATED_ON" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CHANGED_BY" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/CHANGED_ON" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/SCENARIO_DESCR" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BUILD_NO" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/OBSOLETE" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BASIC_SCEN_ID" +
                                                                                                                "|/STC_TM_GET_SCENARIO_LIST/TABLES/ET_SCENARIO/item/BASIC_SCEN_DESCR";

    /** Returns IDs of all existing template objects of a scenario */
    public static final String                         XPATH_STC_TM_GET_TEMPLATE_LIST               =
                                                                                                            "/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/SCENARIO_ID" +
                                                                                                                "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/TEMPLATE_ID" +
                                                                                                                "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CREATED_BY" +
                                                                                                                "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CREATED_ON" +
                                                                                                                "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CHANGED_BY" +
                                                                                                                "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/CHANGED_ON" +
                                                                                                                "|/STC_TM_GET_TEMPLATE_LIST/TABLES/ET_TEMPLATE/item/TEMPLATE_DESCR";

    /** Returns the tasks of the scenario */
    public static final String                         XPATH_STC_TM_SCENARIO_GET_TASKLIST           =
                                                                                                            "/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/STATUS_DESCR"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/TASKNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/LNR"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/DESCRIPTION"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/PHASE_DESCR"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_TASKLIST/OUTPUT/ET_TASKLIST/item/COMPONENT";

    /**
     * Reads four leaves of each ET_PARAMETER row under OUTPUT: TASKNAME, LNR, FIELDNAME and VALUE.
     * These are the same strings as PARAM_TASKNAME, PARAM_TASK_LNR, PARAM_FIELDNAME and
     * PARAM_VALUE, and PARAM_TASK_LNR declares a default of 0. In document order, rows (T1, 1,
     * USER, ADM) and (T1, 2, HOST, h1) yield T1, 1, USER, ADM, T1, 2, HOST, h1.
     * XPATH_STC_TM_SESSION_GET_PARAMETERS reads the same four leaves for a session instead of a
     * scenario.
     */
    public static final String                         XPATH_STC_TM_SCENARIO_GET_PARAMETERS_VAL     =
                                                                                                            "/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/TASKNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/LNR"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/FIELDNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/VALUE";

    /**
     * Union of eighteen leaves of each ET_PARAM_DEF row. It starts with TASKNAME, LNR and
     * FIELDNAME, which ET_PARAMETER rows also carry. It continues through type data such as
     * DATATYPE, LENG and DECIMALS and flags such as PASSWORD, READ_ONLY, CHECKBOX, RADIOBUTTON and
     * RB_GROUP, and ends with DEFAULTVAL. Matches come in document order, so a complete row adds
     * eighteen consecutive strings. A row missing an element shortens its group, so stepping by
     * eighteen holds only when every row carries every field. Adding a field here changes that
     * step.
     */
    public static final String                         XPATH_STC_TM_SCENARIO_GET_PARAMETERS_DEF     =
                                                                                                            "/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/TASKNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/LNR"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/FIELDNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/MANDATORY"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DATATYPE"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/LENG"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DECIMALS"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/LOWERCASE"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/OUTPUTLEN"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/SIGNFLAG"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/CONVEXIT"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DDTEXT"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/PASSWORD"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/READ_ONLY"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/CHECKBOX"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/RADIOBUTTON"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/RB_GROUP"
                                                                                                                +
                                                                                                                "|/STC_TM_SCENARIO_GET_PARAMETERS/OUTPUT/ET_PARAM_DEF/item/DEFAULTVAL";

    /** Returns Session ID and status of the content session */
    public static final String                         XPATH_STC_TM_SESSION_BEGIN                   =
                                                                                                            "/STC_TM_SESSION_BEGIN/OUTPUT/E_SESSION_ID"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_BEGIN/OUTPUT/E_STATUS"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_BEGIN/OUTPUT/E_STATUS_DESCR";

    /**
     * Picks E_STATUS and E_STATUS_DESCR from the OUTPUT of STC_TM_SESSION_RESUME. It has no
     * task-list branch, unlike XPATH_STC_TM_SESSION_GET_STATUS, so it yields only the
     * session-level status. Both paths begin with the element name and are evaluated relative to
     * the node they are applied to. From a document node they reach the same elements as an
     * absolute path would.
     */
    public static final String                         XPATH_STC_TM_SESSION_RESUME                  =
                                                                                                            "STC_TM_SESSION_RESUME/OUTPUT/E_STATUS"
                                                                                                                + "|STC_TM_SESSION_RESUME/OUTPUT/E_STATUS_DESCR";

    /**
     * Mixes two levels. The session's own E_STATUS and E_STATUS_DESCR come from OUTPUT. Six leaves
     * of each ET_TASKLIST row come from TABLES: STATUS, STATUS_DESCR, TYPE, TASKNAME, DESCRIPTION
     * and PHASE. When OUTPUT precedes TABLES in the reply, document order puts the two session
     * values first, followed by six values per task. Here the task list sits under TABLES, whereas
     * XPATH_STC_TM_SCENARIO_GET_TASKLIST reads its ET_TASKLIST under OUTPUT.
     */
    public static final String                         XPATH_STC_TM_SESSION_GET_STATUS              =
                                                                                                            "/STC_TM_SESSION_GET_STATUS/OUTPUT/E_STATUS"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/OUTPUT/E_STATUS_DESCR"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/STATUS"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/STATUS_DESCR"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/TYPE"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/TASKNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/DESCRIPTION"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_STATUS/TABLES/ET_TASKLIST/item/PHASE";

    /** Returns session log file */
    public static final String                         XPATH_STC_TM_SESSION_GET_LOG                 =
                                                                                                            "/STC_TM_SESSION_GET_LOG/OUTPUT/E_CONTENT_TYPE"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_LOG/OUTPUT/E_LOG";

    /** Returns task's log file */
    public static final String                         XPATH_STC_TM_TASK_GET_LOG                    =
                                                                                                            "/STC_TM_TASK_GET_LOG/OUTPUT/ET_LOG/item/TYPE"
                                                                                                                +
                                                                                                                "|/STC_TM_TASK_GET_LOG/OUTPUT/ET_LOG/item/MESSAGE";

    /** Returns HTML code of the task description */
    public static final String                         XPATH_STC_TM_TASK_GET_DOCU_TEXT              =
                                                                                                            "/STC_TM_TASK_GET_DOCU_TEXT/OUTPUT/E_HTML";

    /** Returns CD version */
    public static final String                         XPATH_STC_TM_GET_TOOL_INFO                   =
                                                                                                            "/STC_TM_GET_TOOL_INFO/OUTPUT/EV_VERSION";

    /** Returns parameters defined in the content session */
    public static final String                         XPATH_STC_TM_SESSION_GET_PARAMETERS          =
                                                                                                            "/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/TASKNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/LNR"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/FIELDNAME"
                                                                                                                +
                                                                                                                "|/STC_TM_SESSION_GET_PARAMETERS/OUTPUT/ET_PARAMETER/item/VALUE";

    /** Returns the clients of the remote system */
    public static final String                         XPATH_SL_RFC_GET_CLIENT_REMOTE_3X            =
                                                                                                            "/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/MANDT"
                                                                                                                +
                                                                                                                "|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/MTEXT"
                                                                                                                +
                                                                                                                "|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/ORT01"
                                                                                                                +
                                                                                                                "|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/MWAER"
                                                                                                                +
                                                                                                                "|/SL_RFC_GET_CLIENT_REMOTE_3X/TABLES/T000_BOX/item/CCCATEGORY";

    /**
     * Reaches three levels of nested tables in the reply. It reads the GUID of each
     * ET_CONFIGURATION item, the ACTIVITY_ID of each activity in it, and the NAME and VALUE of
     * each activity parameter. When GUID precedes ACTIVITIES, document order gives one
     * configuration's GUID, then each activity's ID followed by its NAME and VALUE pairs. One
     * activity with two parameters yields GUID, ACTIVITY_ID, NAME, VALUE, NAME, VALUE. Row lengths
     * vary, so no fixed stride fits this list.
     */
    public static final String                         XPATH_GET_HOST_CONFIGURATION                 =
                                                                                                            "/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/GUID"
                                                                                                                +
                                                                                                                "|/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/ACTIVITIES/item/ACTIVITY_ID"
                                                                                                                +
                                                                                                                "|/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/ACTIVITIES/item/ACTIVITY_PARAMETERS/item/NAME"
                                                                                                                +
                                                                                                                "|/GET_HOST_CONFIGURATION/OUTPUT/ET_CONFIGURATION/item/ACTIVITIES/item/ACTIVITY_PARAMETERS/item/VALUE";

    /**
     * Reads four scalar fields of the ES_RESULT structure under OUTPUT: JOBNAME, JOBCOUNT, MESSAGE
     * and DESCRIPTION. None of the paths has an item step, so for a single ES_RESULT the result
     * holds at most four strings, one for each field present in the reply, in the order those
     * fields appear there.
     */
    public static final String                         XPATH_CONFIGURE_HOSTS                        =
                                                                                                            "/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/JOBNAME"
                                                                                                                +
                                                                                                                "|/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/JOBCOUNT "
                                                                                                                +
                                                                                                                "|/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/MESSAGE "
                                                                                                                +
                                                                                                                "|/CONFIGURE_HOSTS/OUTPUT/ES_RESULT/DESCRIPTION";

    /*
     * **********************************************************************
     * BAPI RETURN TYPES
     * **********************************************************************
     *
     * Status values returned by BAPI functions in the RETURN structure.
     */

    /** Successful call */
    public static final String                         BAPI_RETURN_TYPE_SUCCESS                     = "S";
    /** Operation has failed */
    public static final String                         BAPI_RETURN_TYPE_ERROR                       = "E";
    /** Warning message */
    public static final String                         BAPI_RETURN_TYPE_WARNING                     = "W";
    /** Information message */
    public static final String                         BAPI_RETURN_TYPE_INFO                        = "I";
    /** Operation was aborted */
    public static final String                         BAPI_RETURN_TYPE_ABORT                       = "A";

    /*
     * **********************************************************************
     * PUBLIC INSTANCE METHODS
     * **********************************************************************
     */

    /**
     * Returns name of the related function located on the JCo server
     * 
     * @return function name as String
     */
    public String getFunctionName();

    /**
     * Simple wrapper around default XPath rule that is used to build results
     * returned by getXPathResult() or getAdditionalXPathResult()
     * 
     * @return XPath rule as String
     */
    public String getResultXPath();

    /**
     * Simple wrapper around default XSLT stylesheet that is used to build
     * resulting String returned by the getXSLTResult()
     * 
     * @return String with XSLT stylesheet definition
     */
    public String getXSLT();

    /**
     * Returns input XML that is used to initialize function
     * 
     * @return XML file as a String
     */
    public String getInputFunctionXML();

    /**
     * Returns XML Document created based on XML initialization file
     * 
     * @return XML Document object
     */
    public Document getInputDoc();

    /**
     * Returns a set of Properties that represent input parameters that are not
     * part of the initialization file
     * 
     * @return set of Properties as a list
     */
    public Properties getInputParams(final Properties moreParams);

    /**
     * Returns a set of Maps that represent table_name and properties used as
     * rows in this table
     * 
     * @return set of table_names / Properties as list
     */
    public Map<String, List<Properties>> getInputTableParams(final Properties moreParams);

    /**
     * Executes JCo operation on the SAP Business Suite
     * 
     * @param destination
     *            specifies SAP connection handle used to execute JCo function
     * @param properties
     *            specifies set of required parameters for the given operation
     * @throws EngineBaseException
     *             (or derivative) will be thrown indicating that error occured
     */
    public void execute(JCoDestination destination, Properties properties) throws EngineBaseException;

    /**
     * Executes JCo operation on the SAP Business Suite
     * 
     * @param destination
     *            specifies SAP connection handle used to execute JCo function
     * @param tables
     *            specifies set of required parameters to be transferred to the
     *            backend (INPUT segment)
     * @param properties
     *            specifies set of required parameters for the given operation
     * @throws EngineBaseException
     *             (or derivative) will be thrown indicating that error occured
     */
    public void execute(JCoDestination destination, Map<String, List<Properties>> tables, Properties properties)
        throws EngineBaseException;

    /**
     * Checks if JCo operation is available on the SAP Business Suite
     * 
     * @param destination
     *            connection handle
     * @return true if exists, false otherwise
     */
    public boolean isJCoFunctionAvailable(JCoDestination destination) throws EngineBaseException;

    /**
     * Checks if JCo operation message is related to XBP SAP API This info is
     * specified by the isXbpOperation parameter in JcoOperation annotation
     * 
     * @return true if related to XBP, false otherwise
     */
    public boolean isXbpOperation();

    /**
     * Checks if JCo operation message is related to BAPI interface
     * This info is specified by the isBapiOperation parameter in JcoOperation annotation
     * 
     * @return true if related to BAPI, false otherwise
     */
    public boolean isBapiOperation();

    /**
     * Returns resulting (OUTPUT segment) of jCo operation in XML as String
     * 
     * @return String containing resulting XML
     */
    public String getOutputFunctionXML();

    /**
     * Returns resulting (OUTPUT segment) of jCo operation as XML Document
     * 
     * @return XML Document
     */
    public Document getOutputDoc();

    /**
     * Returns a set of Properties that represent output parameters
     * 
     * @return set of Properties as a list
     */
    public Properties getOutputParams();

    /**
     * Returns a set of Maps that represent table_name and properties used as
     * rows in this table
     * 
     * @return set of table_names / Properties as list
     */
    public Map<String, List<Properties>> getOutputTableParams();

    /**
     * Returns resulting Strings of jCo operation (extracted using XPath
     * equivalent to JCo parameterName)
     * 
     * @return String list
     * @throws EngineBaseException
     *             (or derivative) will be thrown indicating that error occured
     */
    public List<String> getXPathResult() throws EngineBaseException;

    /**
     * Returns List of resulting Strings of jCo operation (extracted using XPath
     * equivalent to JCo parameterName) that are additional to the all necessary
     * getXPathResult values
     * 
     * @return String list
     * @throws EngineBaseException
     *             (or derivative) will be thrown indicating that error occured
     */
    public List<String> getAdditionalXPathResult() throws EngineBaseException;

    /**
     * Returns list of BapiReturnInfo objects extracted from the returned XML
     * based on the /OUTPUT/RETURN assumption
     * 
     * @return List of BapiReturnInfo objects or empty
     * @throws EngineBaseException
     *             (or derivative) will be thrown indicating that error occured
     */
    public List<JCoOperation.BapiReturnInfo> getBapiReturnInfo() throws EngineBaseException;

    /**
     * Returns XML processed by parameter XSLT as String
     * 
     * @return String containing resulting XML
     * @throws EngineBaseException
     *             (or derivative) will be thrown on problems
     */
    public String getXSLTResult() throws EngineBaseException;

    // JCO PARAMETERS DEFINITIONS
    // *******************************************************************************************************

    /** Defines JCo operations' name */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JcoOperation
    {
        /**
         * Set to true only on NAME_BAPI_XBP_JOB_SELECT in this interface; every other annotated
         * name keeps the false default. That includes BAPI_XMI_LOGON, although its template sends
         * INTERFACE XBP. XBP_PREFIXES lists BAPI_XBP_, which begins that function's name string,
         * and XML_BAPI_XBP_, which begins the field name of its template constant.
         */
        public boolean isXbpOperation() default false;

        /**
         * True on eighteen names: the seventeen STC_TM_ functions and
         * SUSR_USER_CHANGE_PASSWORD_RFC. The other annotated names keep the false default,
         * including BAPI_XBP_JOB_SELECT and BAPI_XMI_LOGON despite their BAPI_ prefix, so the flag
         * follows this annotation and not the name string. Names with no JcoOperation annotation
         * at all, such as the SASRF and host configuration functions, carry neither flag.
         */
        public boolean isBapiOperation() default false;
    }

    /** Defines JCo operation parameters */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JcoParameter
    {
        /** Whether the parameter has a default value */
        public boolean hasDefaultValue() default false;

        /** Default value of the parameter */
        public String defaultValue() default "";
    }

}
