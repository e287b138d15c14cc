package com.sap.nw.lm.aci.engine.api.base.logging.ace.external;

/**
 * Shared table, column and counter names for the event log tables, plus static helpers that pack
 * two values into one string and unpack them again.
 */
public class VCMEventLogUtil {
   /**
     * Used for getting the details the BC_VC_EVENT_OPERA table
     */
    public static final String TABLE_EVENT_OPERA = "BC_VC_EVENT_OPERA";
    /**
     * Used for getting the details the BC_VC_EVENT_CONFIG table
     */
    public static final String TABLE_EVENT_CONFIG = "BC_VC_EVENT_CONFIG";
    /**
     * Used for getting the details the BC_VC_EVENT_REL_CO table
     */
    public static final String TABLE_EVENT_REL_CO = "BC_VC_EVENT_REL_CO";
    /**
     * Used for getting the details the BC_VC_VCM_ID table
     */
    public static final String TABLE_COMPONENT_ID = "BC_VC_VCM_ID";
    /**
     * Used for getting the details of global_instance_id column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_GLOBAL_INSTANCE_ID = "GLOBAL_INSTANCE_ID";
    /**
     * Used for getting the details of Log_ID column in BC_VC_EVENT_OPERA table
     */                                              
    public static final String COL_EVENT_OPERA_LOG_ID = "LOG_ID";
    /**
     * Used for getting the details of Severity column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_SEVERITY = "SEVERITY";
    /**
     * Used for getting the details of Priority column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_PRIORITY = "PRIORITY";
    /**
     * Used for getting the details of Creation time column in BC_VC_EVENT_OPERA table 
     */
    public static final String COL_EVENT_OPERA_CREATION_TIME = "CREATION_TIME";
    /**
     * Used for getting the details of MSG column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_MSG = "MSG";
    /**
     * Used for getting the details of Situation_name column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_SITUATION_NAME = "SITUATION_NAME";
    /**
     * Used for getting the details of Situation_Qual column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_SITUATION_QUAL = "SITUATION_QUAL";
    /**
     * Used for getting the details of Situation_successD column in BC_VC_EVENT_OPERA table 
     */
    public static final String COL_EVENT_OPERA_SITUATION_SUCCESSD = "SITUATION_SUCCESSD";
    /**
     * Used for getting the details of Source_comp column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_SOURCE_COMP = "SOURCE_COMP";
    /**
     * Used for getting the details of Reporter_comp column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_REPORTER_COMP = "REPORTER_COMP";
    /**
     * Used for getting the details of Prim_rel_comp column in BC_VC_EVENT_OPERA table 
     */
    public static final String COL_EVENT_OPERA_PRIM_REL_COMP = "PRIM_REL_COMP";
    /**
     * Used for getting the details of Elapsed_time column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_ELAPSED_TIME = "ELAPSED_TIME";
    /**
     *  Used for getting the details of Sequence_number column in BC_VC_EVENT_OPERA table 
     */
    public static final String COL_EVENT_OPERA_SEQUENCE_NUMBER = "SEQUENCE_NUMBER";
    /**
     * Used for getting the details of Assoc_root_Event column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_ASSOC_ROOT_EVENT = "ASSOC_ROOT_EVENT";
    /**
     * Used for getting the details of C_msg_code column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_MSG_CODE = "C_MSG_CODE";
    /**
     * Used for getting the details of C_activity_id column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_ACTIVITY_ID = "C_ACTIVITY_ID";
    /**
     * Used for getting the details of C_activity_step_id column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_ACTIVITY_STEP_ID = "C_ACTIVITY_STEP_ID";
    /**
     * Used for getting the details of C_canceled_timeout column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_CANCELLED_TIMEOUT = "C_CANCELED_TIMEOUT";
    /**
     * Used for getting the details of C_task_id column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_TASK_ID = "C_TASK_ID";
    /**
     * Used for getting the details of C_template_id column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_TEMPLATE_ID = "C_TEMPLATE_ID";
    /**
     * Used for getting the details of C_task_name column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_TASK_NAME = "C_TASK_NAME";
    /**
     * Used for getting the details of C_change_id column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_CHANGE_ID = "C_CHANGE_ID";
    /**
     * Used for getting the details of C_username column in BC_VC_EVENT_OPERA table
     */
    public static final String COL_EVENT_OPERA_USERNAME = "C_USERNAME";

    /**
     * Used for getting the details of global_instance_id column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_GLOBAL_INSTANCE_ID = "GLOBAL_INSTANCE_ID";
    /**
     * Used for getting the details of log-ID column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_LOG_ID = "LOG_ID";
    /**
     * Used for getting the details of Severity column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_SEVERITY = "SEVERITY";
    /**
     * Used for getting the details of Priority column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_PRIORITY = "PRIORITY";
    /**
     * Used for getting the details of Creation_time column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_CREATION_TIME = "CREATION_TIME";
    /**
     * Used for getting the details of MSG column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_MSG = "MSG";
    /**
     * Used for getting the details of Situation_name column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_SITUATION_NAME = "SITUATION_NAME";
    /**
     * Used for getting the details of Situation_qual column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_SITUATION_QUAL = "SITUATION_QUAL";
    /**
     * Used for getting the details of Situation_successD column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_SITUATION_SUCCESSD = "SITUATION_SUCCESSD";
    /**
     * Used for getting the details of Source_Comp column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_SOURCE_COMP = "SOURCE_COMP";
    /**
     * Used for getting the details of Reporter_comp column in BC_VC_EVENT_CONFIG table 
     */
    public static final String COL_EVENT_CONFIG_REPORTER_COMP = "REPORTER_COMP";
    /**
     * Used for getting the details of Prim_rel_comp column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_PRIM_REL_COMP = "PRIM_REL_COMP";
    /**
     * Used for getting the details of Elapsed_time column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_ELAPSED_TIME = "ELAPSED_TIME";
    /**
     * Used for getting the details of Sequence_number column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_SEQUENCE_NUMBER = "SEQUENCE_NUMBER";
    /**
     * Used for getting the details of Assoc_rootEvent column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_ASSOC_ROOT_EVENT = "ASSOC_ROOT_EVENT";
    /**
     * Used for getting the details of C_username column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_USERNAME = "C_USERNAME";
    /**
     * Used for getting the details of C_keyName column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_KEYNAME = "C_KEYNAME";
    /**
     * Used for getting the details of C_value_old column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_VALUE_OLD = "C_VALUE_OLD";
    /**
     * Used for getting the details of C_value_new for column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_VALUE_NEW = "C_VALUE_NEW";
    /**
     * Used for getting the details of C_change_id column in BC_VC_EVENT_CONFIG table
     */
    public static final String COL_EVENT_CONFIG_CHANGE_ID = "C_CHANGE_ID";

    /**
     * Used for getting the details of COMPID_ID column in BC_VC_EVENT_REL_CO table
     */
    public static final String COL_EVENT_REL_COMP_ID = "COMPID_ID";
    /**
     * Used for getting the details of Global_Instance_Id column in BC_VC_EVENT_REL_CO table
     */
    public static final String COL_EVENT_REL_GLOBAL_INSTANCE_ID = "GLOBAL_INSTANCE_ID";

    /**
     * Used for getting the details of NAME column in BC_VC_VCM_ID table
     */
    public static final String COL_COMPONENT_NAME = "NAME";
    /**
     * Used for getting the details of IDVALUE column in BC_VC_VCM_ID table
     */
    public static final String COL_COMPONENT_IDVALUE = "IDVALUE";
    /**
     * Id name of the component counter
     */
    public static final String ID_NAME_COMPONENT = "COMPONENT_ID";
    /** 
     * Id name of the archive counter
     */
    public static final String ID_NAME_ARCHIVE_COUNTER = "ARCHIVE_COUNTER";
    
    public static final String SERVICE = "SERVICE";  
    public static final String RESOURCE = "RESOURCE"; 
    
    public static final String OBJECT = "OBJ";
    public static final String OBJECT_TYPE = "OBJ_TYPE";
     
     /**
     * Join char used in archive file names
     */
    public static final String ARCHIVE_FILE_JOIN_CHAR = "_";
    
    /**
     * Prefix string for operation log type
     */
    public static final String ARCHIVE_FILE_PREFIX_VCMOPERATIONLOGS = "LVMOperationLogs" + ARCHIVE_FILE_JOIN_CHAR;
    
    /**
     * Prefix string for change log type
     */
    public static final String ARCHIVE_FILE_PREFIX_VCMCHANGELOGS = "LVMChangeLogs" + ARCHIVE_FILE_JOIN_CHAR;
    
    /**
     * Extension string for archive file type
     */
    public static final String ARCHIVE_FILE_EXTENSION = ".xml";

    /**
     * The stored forms are the lowercase words "manual" and "automated"; the second is
     * "automated", not "automatic".
     */
    public static final String MANUAL_ARCHIVING = "manual";
    
    public static final String AUTOMATIC_ARCHIVING = "automated";
    
    /**
     * Used for getting the details of the Name column in the log id table
     */
    public final static String COL_LOGID_NAME = "NAME";
    /**
     * Used for getting the details of IDVALUE column in the log id table
     */
    public final static String COL_LOGID_IDVALUE = "IDVALUE";

    /**
     * Id name of the operation log counter
     */
    public final static String ID_NAME_OPERATION = "OPERATIONAL_LOG";
    /**
     * Id name of the activity log counter
     */    
    public final static String ID_NAME_ACTIVITY = "ACTIVITY_LOG";
    /**
     * Id name of the change log counter
     */    
    public final static String ID_NAME_CHANGELOG = "CHANGE_LOG";

    /**
     * Separator between two connected values
     */
    private static final String SEPERATOR = "{|}";
    
    /**
     * Joins the two values with "{|}", so ("a", "b") gives "a{|}b". A null argument is appended as
     * the text "null", and splitValues returns it as that four-letter string, not as null. value1
     * must not contain "{|}", since splitting cuts at the first one. value2 may contain it: ("a",
     * "x{|}y") splits back to "a" and "x{|}y".
     */
    public static String connectValues(String value1, String value2)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(value1);
        sb.append(SEPERATOR);
        sb.append(value2);
        return sb.toString();
    }

    /**
     * Inverse of connectValues. It always returns two elements; if no separator is found the
     * second is null, so "abc" gives ["abc", null] and "" gives ["", null]. The argument must not
     * be null.
     */
    public static String[] splitValues(String connectedValue)
    {
        // Trimming the whole string drops leading spaces of the first value and trailing spaces of
        // the second, but spaces next to the separator stay: " a {|} b " gives ["a ", " b"].
        connectedValue = connectedValue.trim();
        // Only the first occurrence is used; any later separator stays inside the second value.
        int idx = connectedValue.indexOf(SEPERATOR);
        if (idx < 0)
        {
            return new String[]
            { connectedValue, null };
        }

        String value1 = connectedValue.substring(0, idx);
        // Skips the three separator characters. A string ending in the separator gives an empty
        // second value, e.g. "a{|}" gives ["a", ""].
        String value2 = connectedValue.substring(idx + SEPERATOR.length());
        return new String[]
        { value1, value2 };
    }

}
