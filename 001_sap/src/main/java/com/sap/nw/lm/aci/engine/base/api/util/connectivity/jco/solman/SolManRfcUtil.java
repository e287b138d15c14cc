/*
 * Runs remote function calls against a destination looked up by name through JCoAdapter, to read
 * or set per-host configuration flags, read host logs, and check whether a function exists. Every
 * call-making method follows the same order: resolve the destination, get the function from the
 * adapter, fill its import parameters, execute, then walk the nested export tables. The two flag
 * readers search the first row of the configuration table for one activity and one parameter, and
 * configureHosts writes exactly those two activity/parameter pairs, each with value "X". No state
 * is shared between calls: each method builds and executes its own function object.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.solman;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco.JCoAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

public class SolManRfcUtil {

    public static final String RFC_RFC_FUNCTION_SEARCH = "RFC_FUNCTION_SEARCH";

    public static final String RFC_GROUP_AGS_MASS_HOST = "AGS_MASS_HOST";

    /** SNOTE number for this modification */
    public static final String SNOTE = "2058742";

    /** ABAP RFC "GET_HOST_CONFIGURATION" */
    public static final String RFC_GET_HOST_CONFIGURATION = "GET_HOST_CONFIGURATION";

    /** ABAP RFC "CONFIGURE_HOSTS" */
    public static final String RFC_CONFIGURE_HOSTS = "CONFIGURE_HOSTS";

    /** ABAP RFC "GET_HOSTS_LOGS" */
    public static final String RFC_GET_HOSTS_LOGS = "GET_HOSTS_LOGS";

    /** Activity-Id for AGT candidate selection */
    public static final String ACTID_AGS_MS_SYS_AGT_CAND = "AGS_MS_SYS_AGT_CAND";

    /** Execution-Step-Id for AGT candidate selection */
    public static final String STEPID_AGS_MS_SYS_CONN = "AGS_MS_SYS_CONN";

    /** Activity-Id for AOTF configuration */
    public static final String ACTID_DIAG_MNGD_SYSPARAMS = "DIAG_MNGD_SYSPARAMS";

    /** Execution-Step-Id for AOTF configuration */
    public static final String STEPID_AGS_MS_SYS_PARAM = "AGS_MS_SYS_PARAM";

    /** Activity-Id for AGT Setup */
    public static final String ACTID_DIAG_MNGD_WILYHOST = "DIAG_MNGD_WILYHOST";

    /** Execution-Step-Id for AGT Setup */
    public static final String STEPID_AGS_MS_SETUP = "AGS_MS_SETUP";

    /** Import-Parameter "IT_HOSTS" */
    public static final String PARAM_IT_HOSTS = "IT_HOSTS";

    /** Table-Parameter "ACTIVITY" */
    public static final String PARAM_ACTIVITY = "ACTIVITY";

    /** Import-Parameter "IV_EXECUTION_MODE" */
    public static final String PARAM_IV_EXECUTION_MODE = "IV_EXECUTION_MODE";

    /** Import-Parameter "IV_HOST_CONFIGURATION" */
    public static final String PARAM_IV_HOST_CONFIGURATION = "IV_HOST_CONFIGURATION";

    /** Import-Parameter "DIAG_IDS" */
    public static final String PARAM_DIAG_IDS = "DIAG_IDS";

    /** Export-Parameter "ET_CONFIGURATION" */
    public static final String PARAM_ET_CONFIGURATION = "ET_CONFIGURATION";

    /** Import-Parameter "ACTIVITIES" */
    public static final String PARAM_ACTIVITIES = "ACTIVITIES";

    /** Structure-Parameter "ACTIVITY_ID" */
    public static final String PARAM_ACTIVITY_ID = "ACTIVITY_ID";
    /** Structure-Parameter "ACTIVITY_PARAMETERS" */
    public static final String PARAM_ACTIVITY_PARAMETERS = "ACTIVITY_PARAMETERS";
    /** Structure-Parameter "NAME" */
    public static final String PARAM_NAME = "NAME";
    /** Structure-Parameter "VALUE" */
    public static final String PARAM_VALUE = "VALUE";
    /** Structure-Parameter "DEFAULT_VALUE" */
    public static final String PARAM_DEFAULT_VALUE = "DEFAULT_VALUE";
    /** Structure-Parameter "ASSIGN_AGT" (candidate selection) */
    public static final String PARAM_ASSIGN_AGT = "ASSIGN_AGT";
    /** Structure-Parameter "HA_VIRT_COMP" */
    public static final String PARAM_HA_VIRT_COMP = "HA_VIRT_COMP";

    /** Import-Parameter "IV_MAXIMUM_NR_OF_LOGS" */
    public static final String PARAM_IV_MAXIMUM_NR_OF_LOGS = "IV_MAXIMUM_NR_OF_LOGS";

    /** Export-Parameter "ET_HOST_LOGS" */
    public static final String PARAM_ET_HOST_LOGS = "ET_HOST_LOGS";

    /** Structure-Parameter "LOG_MESSAGE" */
    public static final String PARAM_LOG_MESSAGE = "LOG_MESSAGE";

    /** Structure-Parameter "MSGID" */
    public static final String PARAM_MSGID = "MSGID";

    /** Structure-Parameter "MSGV1" */
    public static final String PARAM_MSGV1 = "MSGV1";

    /** Structure-Parameter "MSGV2" */
    public static final String PARAM_MSGV2 = "MSGV2";

    /** Structure-Parameter "TEXT" */
    public static final String PARAM_TEXT = "TEXT";

    /** Structure-Parameter "DATE" */
    public static final String PARAM_DATE = "DATE";

    /** Structure-Parameter "TIME" */
    public static final String PARAM_TIME = "TIME";

    /**
     * Returns true only when the first host row of ET_CONFIGURATION contains activity
     * AGS_MS_SYS_AGT_CAND with a parameter ASSIGN_AGT whose value equals "X". Empty result tables
     * or a missing activity or parameter give false, and failures from the adapter surface as
     * EngineBaseException rather than false.
     */
    public static boolean isDiagnosticsAgentAssigned(String solManDestinationName,
            String hostName) throws EngineBaseException {
        JCoAdapter jcoa = JCoAdapter.getInstance();
        JCoDestination destination = jcoa
                .getJCoDestination(solManDestinationName);
        JCoFunction function = jcoa.getJCoFunction(destination,
                RFC_GET_HOST_CONFIGURATION);
        JCoParameterList importParams = function.getImportParameterList();
        JCoTable itHosts = importParams.getTable(PARAM_IT_HOSTS);
        // appendRow adds a row and makes it the current one, so the following setValue writes the
        // host name into that new row; on an empty table there would be no row to write to.
        itHosts.appendRow();
        itHosts.setValue("", hostName);
        // execute the remote call:
        jcoa.executeJCoFunction(destination, function);
        JCoParameterList exportParams = function.getExportParameterList();
        JCoTable val;
        val = exportParams.getTable(PARAM_ET_CONFIGURATION);
        // The row-count guards are needed because each loop is a do-while that reads the current
        // row before calling nextRow; on an empty table firstRow leaves no valid row to read.
        if (val.getNumRows() > 0) {
            val.firstRow();
            JCoTable activities = val.getTable(PARAM_ACTIVITIES);
            if (activities.getNumRows() > 0) {
                activities.firstRow();
                // nextRow returns false after the last row, ending the loop; every activity row is
                // checked, since several may share the same id.
                do {
                    String activityId = activities.getString(PARAM_ACTIVITY_ID);
                    if (MiscUtil.equals(activityId, ACTID_AGS_MS_SYS_AGT_CAND)) {
                        JCoTable params = activities
                                .getTable(PARAM_ACTIVITY_PARAMETERS);
                        if (params.getNumRows() > 0) {
                            params.firstRow();
                            do {
                                String paramName = params.getString(PARAM_NAME);
                                if (MiscUtil
                                        .equals(paramName, PARAM_ASSIGN_AGT)) {
                                    String paramValue = params
                                            .getString(PARAM_VALUE);
                                    // The first ASSIGN_AGT parameter decides the result, even when
                                    // its value is not "X". For example, with rows ASSIGN_AGT=""
                                    // then ASSIGN_AGT="X", the method returns false without
                                    // reaching the second row.
                                    return MiscUtil.equals(paramValue, "X");
                                }
                            } while (params.nextRow());
                        }
                    }
                } while (activities.nextRow());
            }
        }
        return false;
    }

    /**
     * Same traversal as isDiagnosticsAgentAssigned, but it looks for activity DIAG_MNGD_SYSPARAMS
     * and parameter HA_VIRT_COMP. It makes its own remote call, so checking both flags costs two
     * round trips.
     */
    public static boolean isDiagnosticsAgentAOTF(
            String solManDestinationName, String hostName) throws EngineBaseException {
        JCoAdapter jcoa = JCoAdapter.getInstance();
        JCoDestination destination = jcoa
                .getJCoDestination(solManDestinationName);
        JCoFunction function = jcoa.getJCoFunction(destination,
                RFC_GET_HOST_CONFIGURATION);
        JCoParameterList importParams = function.getImportParameterList();
        JCoTable itHosts = importParams.getTable(PARAM_IT_HOSTS);
        itHosts.appendRow();
        itHosts.setValue("", hostName);

        // execute the remote call:
        jcoa.executeJCoFunction(destination, function);

        JCoParameterList exportParams = function.getExportParameterList();
        JCoTable val;
        val = exportParams.getTable(PARAM_ET_CONFIGURATION);
        if (val.getNumRows() > 0) {
            val.firstRow();
            JCoTable activities = val.getTable(PARAM_ACTIVITIES);
            if (activities.getNumRows() > 0) {
                activities.firstRow();
                do {
                    String activityId = activities.getString(PARAM_ACTIVITY_ID);
                    if (MiscUtil
                            .equals(activityId, ACTID_DIAG_MNGD_SYSPARAMS)) {
                        JCoTable params = activities
                                .getTable(PARAM_ACTIVITY_PARAMETERS);
                        if (params.getNumRows() > 0) {
                            params.firstRow();
                            do {
                                String paramName = params.getString(PARAM_NAME);
                                if (MiscUtil.equals(paramName,
                                        PARAM_HA_VIRT_COMP)) {
                                    String paramValue = params
                                            .getString(PARAM_VALUE);
                                    return MiscUtil.equals(paramValue, "X");
                                }
                            } while (params.nextRow());
                        }
                    }
                } while (activities.nextRow());
            }
        }
        return false;
    }

    /**
     * Sends one host-configuration row for hostName with two activities,
     * AGS_MS_SYS_AGT_CAND/ASSIGN_AGT and DIAG_MNGD_SYSPARAMS/HA_VIRT_COMP, both set to "X". These
     * are exactly the flags read back by the two is… methods.
     */
    public static void configureHosts(String solManDestinationName,
            String hostName) throws EngineBaseException {
        JCoAdapter jcoa = JCoAdapter.getInstance();
        JCoDestination destination = jcoa
                .getJCoDestination(solManDestinationName);
        JCoFunction function = jcoa.getJCoFunction(destination,
                RFC_CONFIGURE_HOSTS);
        JCoParameterList importParams = function
                .getImportParameterList();
        importParams.setValue(PARAM_IV_EXECUTION_MODE, "A");
        JCoTable hostConfig = importParams
                .getTable(PARAM_IV_HOST_CONFIGURATION);
        // select host to be configured
        hostConfig.appendRow();
        JCoTable diagIds = hostConfig.getTable(PARAM_DIAG_IDS);
        diagIds.appendRow();
        diagIds.setValue("", hostName);
        JCoTable activities = hostConfig.getTable(PARAM_ACTIVITIES);
        // configure diagnostics agent to be candidate
        activities.appendRow();
        activities.setValue(PARAM_ACTIVITY_ID, ACTID_AGS_MS_SYS_AGT_CAND);
        // The parameter table is fetched after appendRow, so it belongs to the first activity row.
        JCoTable activityParams = activities.getTable(PARAM_ACTIVITY_PARAMETERS);
        activityParams.appendRow();
        activityParams.setValue(PARAM_NAME, PARAM_ASSIGN_AGT);
        activityParams.setValue(PARAM_VALUE, "X");
        activities.setValue(PARAM_ACTIVITY_PARAMETERS, activityParams);
        // configure AOTF
        activities.appendRow();
        activities.setValue(PARAM_ACTIVITY_ID, ACTID_DIAG_MNGD_SYSPARAMS);
        // The second appendRow moved the cursor, so the parameter table is fetched again for the
        // new row. Reusing the earlier reference would put HA_VIRT_COMP into the first activity's
        // parameters.
        activityParams = activities.getTable(PARAM_ACTIVITY_PARAMETERS);
        activityParams.appendRow();
        activityParams.setValue(PARAM_NAME, PARAM_HA_VIRT_COMP);
        activityParams.setValue(PARAM_VALUE, "X");
        activities.setValue(PARAM_ACTIVITY_PARAMETERS, activityParams);
        // configure prepared hostConfig to diagnostics agent
        hostConfig.setValue(PARAM_DIAG_IDS, diagIds);
        hostConfig.setValue(PARAM_ACTIVITIES, activities);
        importParams
                .setValue(PARAM_IV_HOST_CONFIGURATION, hostConfig);
        // Nothing from the response is evaluated, so failures reach the caller only as exceptions
        // from executeJCoFunction.
        jcoa.executeJCoFunction(destination, function);
        function.getExportParameterList();
    }

    /**
     * Requests up to ten logs for hostName and returns the last log message of activity
     * AGS_MS_SYS_AGT_CAND as "TEXT DATE TIME". When the host, the activity table or the activity
     * is missing, it returns a status text instead. Only the first ET_HOST_LOGS row is examined.
     */
    public static String getHostsLogs(String solManDestinationName, String hostName) throws EngineBaseException {
        String retval = "No host found";
        JCoAdapter jcoa = JCoAdapter.getInstance();
        JCoDestination destination = jcoa.getJCoDestination(solManDestinationName);
        JCoFunction function = jcoa.getJCoFunction(destination, RFC_GET_HOSTS_LOGS);
        JCoParameterList importParams = function.getImportParameterList();
        JCoTable it_hosts = importParams.getTable(PARAM_IT_HOSTS);
        it_hosts.appendRow();
        it_hosts.setValue("", hostName);
        importParams.setValue(PARAM_IT_HOSTS, it_hosts);
        // Caps the logs returned per host at ten; only the last message of the matching activity
        // ends up in the result.
        importParams.setValue(PARAM_IV_MAXIMUM_NR_OF_LOGS, 10);

        // execute the remote call:
        jcoa.executeJCoFunction(destination, function);

        JCoParameterList exportParams = function.getExportParameterList();
        JCoTable val;

        // parse the table parameter; only the first host row is evaluated
        val = exportParams.getTable(PARAM_ET_HOST_LOGS);
        if (val.getNumRows() > 0) {
            val.firstRow();
            JCoTable activity = val.getTable("ACTIVITY");
            if (activity.getNumRows() > 0) {
                activity.firstRow();
                do {
                    String activityId = activity.getString("ACTIVITY_ID");
                    // search for activity id
                    if (MiscUtil.equals(activityId, ACTID_AGS_MS_SYS_AGT_CAND)) {
                        JCoTable log_msgs = activity.getTable("LOG_MESSAGE");
                        if (log_msgs.getNumRows() > 0) {
                            log_msgs.firstRow();
                            // Each row overwrites retval, so the last one wins. Rows ("a",d1,t1)
                            // then ("b",d2,t2) yield "b d2 t2".
                            do {
                                // parse log messages, the last one is returned
                                String logText = log_msgs.getString("TEXT");
                                String logdate = log_msgs.getString("DATE");
                                String logTime = log_msgs.getString("TIME");
                                retval = logText + " " + logdate + " " + logTime;
                            } while (log_msgs.nextRow());
                        }
                        // Returns as soon as the activity is found. If its LOG_MESSAGE table is
                        // empty, the result is whatever retval already held: "No host found" when
                        // the match is in the first row, or the "No activity … found" text when an
                        // earlier row did not match.
                        return retval;
                    }
                    else {
                        // Set for every non-matching row, so if no row matches, the loop ends and
                        // this text is returned.
                        retval = "No activity " + ACTID_AGS_MS_SYS_AGT_CAND + " found";
                    }
                } while (activity.nextRow());
                return retval;
            }
            else {
                retval = "No activity found";
            }
        }
        else {
            retval = "No host found";
        }

        return retval;
    }

    /**
     * Looks up function metadata only and never executes it. The result is false only when
     * getJCoFunction returns null, while lookup errors from the adapter propagate as
     * EngineBaseException.
     */
    public static boolean isRFCavailable(String solManDestinationName,
            String rfcName) throws EngineBaseException {
        JCoAdapter jcoa = JCoAdapter.getInstance();
        JCoDestination destination = jcoa
                .getJCoDestination(solManDestinationName);
        JCoFunction function = jcoa.getJCoFunction(destination, rfcName);
        if (function == null) {
            return false;
        }
        return true;
    }

}
