package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.IGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationManager;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.ViewResult;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationManager;
import com.sap.nw.lm.aci.engine.base.work.IProgressUpdater;
import com.sap.nw.lm.aci.engine.base.work.WorkManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationQualifier;
import com.sap.tc.vcm.base.eventing.api.ISituation.SuccessDisposition;
import com.sap.tc.vcm.base.util.BasePoolUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an instance; the
 * instance itself holds no per-call data, because connections and statements live in method
 * locals.
 */
public final class VCMLogDBAdapter {

	/**
	 * Logger used for the trace and error output below; category and location are fixed once when
	 * the class is loaded.
	 */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(VCMLogDBAdapter.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Lazily created single instance, written only inside the synchronized getInstance, so it
	 * stays null until the first call.
	 */
	private static VCMLogDBAdapter dbConnectivity = null;

	/**
	 * Selects top-level rows in a creation-time window whose qualifier is not 1 or 2; the
	 * date-range delete walks this list and removes each LOG_ID it returns.
	 */
	private static final String SELECT_LOGID_DAYS_OPERA = " SELECT LOG_ID FROM BC_VC_EVENT_OPERA WHERE SITUATION_QUAL NOT IN (1,2) AND CREATION_TIME BETWEEN ? AND ? AND ASSOC_ROOT_EVENT IS NULL";
	private static final String SELECT_LOGID_DAYS_CONFIG = " SELECT LOG_ID FROM BC_VC_EVENT_CONFIG WHERE SITUATION_QUAL NOT IN (1,2) AND CREATION_TIME BETWEEN ? AND ? AND ASSOC_ROOT_EVENT IS NULL";

	/**
	 * Deletes every row that carries the given LOG_ID; the detail queries read detail rows by
	 * LOG_ID as well, so one call removes a header together with its details.
	 */
	private static final String DELETE_OPERATIONLOGS_FOR_LOGID = "DELETE FROM BC_VC_EVENT_OPERA WHERE LOG_ID  = ? ";
	private static final String DELETE_CONFIGLOGS_FOR_LOGID = "DELETE FROM BC_VC_EVENT_CONFIG WHERE LOG_ID  = ? ";

	/**
	 * Same text as the LOG_ID deletes above; the archive path binds the header key as an int
	 * through deleteLogEntriesForHeaderKey.
	 */
	private static final String DELETE_LOG_HEADER_EVENT_CONFIG_FOR_HEADER_ID = "DELETE FROM BC_VC_EVENT_CONFIG WHERE LOG_ID = ? ";
	private static final String DELETE_LOG_HEADER_EVENT_OPERA_FOR_HEADER_ID = "DELETE FROM BC_VC_EVENT_OPERA WHERE LOG_ID = ? ";

	// Query to get count of event numbers
	private static final String SELECT_COUNT_DEL_LOGS_BETWEEN_TIME_OPERA = " SELECT COUNT(DISTINCT GLOBAL_INSTANCE_ID) FROM BC_VC_EVENT_OPERA WHERE SITUATION_QUAL NOT IN (1,2) AND CREATION_TIME BETWEEN ? AND ? AND ASSOC_ROOT_EVENT IS NULL";
	/**
	 * Counts top-level operation events regardless of time or qualifier; COUNT(DISTINCT
	 * GLOBAL_INSTANCE_ID) counts two rows with the same instance id only once.
	 */
	private static final String SELECT_COUNT_DEL_ALL_LOGS_OPERA = " SELECT COUNT(DISTINCT GLOBAL_INSTANCE_ID) FROM BC_VC_EVENT_OPERA WHERE ASSOC_ROOT_EVENT IS NULL";
	/**
	 * Windowed count for change logs, with the same qualifier exclusion as the selection the
	 * deletion uses, so the count covers the same top-level rows the delete would pick.
	 */
	private static final String SELECT_COUNT_DEL_LOGS_BETWEEN_TIME_CONFIG = " SELECT COUNT(DISTINCT GLOBAL_INSTANCE_ID) FROM BC_VC_EVENT_CONFIG WHERE SITUATION_QUAL NOT IN (1,2) AND CREATION_TIME BETWEEN ? AND ? AND ASSOC_ROOT_EVENT IS NULL";
	/**
	 * Unfiltered change-log counterpart used by getCompleteLogDeletionCount, added to the
	 * operation count there.
	 */
	private static final String SELECT_COUNT_DEL_ALL_LOGS_CONFIG = " SELECT COUNT(DISTINCT GLOBAL_INSTANCE_ID) FROM BC_VC_EVENT_CONFIG WHERE ASSOC_ROOT_EVENT IS NULL";

	// Query to delete all the log header entries.
	private static final String DELETE_EVENT_OPERA = "DELETE FROM BC_VC_EVENT_OPERA";
	/**
	 * No WHERE clause: headers and details of the whole table are removed, which is what the
	 * deleteAll paths rely on.
	 */
	private static final String DELETE_EVENT_CONFIG = "DELETE FROM BC_VC_EVENT_CONFIG";

	// Query to get the log header entries
	private static final String SELECT_OPERA_EVENT = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL";

	/**
	 * SELECT_OPERA_EVENT and this SEVERITY variant both end in a WHERE condition, so callers can
	 * append "AND column = ?" clauses and their own ORDER BY without further joining logic.
	 */
	private static final String SELECT_OPERA_EVENT_SEVERITY = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SEVERITY, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL";

	/**
	 * Change-log selects alias SOURCE_COMP as OBJ and MSG as OBJ_TYPE; these labels are what
	 * constructLogHeader4ChangeLog reads, so renaming an alias breaks that mapping.
	 */
	private static final String SELECT_CONFIG_EVENT = "SELECT O.SEQUENCE_NUMBER,O.LOG_ID,O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SOURCE_COMP AS OBJ, O.MSG AS OBJ_TYPE, O.SITUATION_NAME, O.C_USERNAME, O.C_CHANGE_ID FROM BC_VC_EVENT_CONFIG O WHERE O.ASSOC_ROOT_EVENT IS NULL";

	/**
	 * Operation header selects alias SOURCE_COMP as SERVICE and PRIM_REL_COMP as RESOURCE, the
	 * labels constructLogHeader4OperationLog reads; ordering by LOG_ID DESC lists the highest key
	 * first.
	 */
	private static final String GetAllLogHeadersWithoutChangeLog = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL ORDER BY LOG_ID DESC";
	/**
	 * Activity variant; the single placeholder takes the activity number bound as an int.
	 */
	private static final String GetAllLogHeadersWithoutChangeLog4Activity = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL AND O.C_ACTIVITY_ID = ? ORDER BY LOG_ID DESC";
	/**
	 * Date variant; BETWEEN includes both bounds, and callers pass epoch milliseconds wrapped in
	 * Timestamp.
	 */
	private static final String GetAllLogHeadersWithoutChangeLog4Date = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL AND O.CREATION_TIME BETWEEN ? AND ? ORDER BY LOG_ID DESC";

	// constants to be used in method - processQuery(byte control Parameter)
	private static final byte PROCESSQUERY_INITIAL_ACTIVITY_ID = 1;
	/**
	 * Codes 1 to 4 choose which INSERT or UPDATE processQuery runs against BC_VC_VCM_ID; any other
	 * value makes processQuery return without touching the database.
	 */
	private static final byte PROCESSQUERY_UPDATE_ACTIVITY_ID = 2;
	private static final byte PROCESSQUERY_INITIAL_OP_ID = 3;
	private static final byte PROCESSQUERY_UPDATE_OP_ID = 4;

	// Constants to be used in method - retrieveId(byte control)
	private static final byte RETRIEVEID_SELECT_ACTIVITY_ID = 1;
	/**
	 * Codes for retrieveId; a value other than these two makes retrieveId throw AceLogException.
	 */
	private static final byte RETRIEVEID_SELECT_OP_ID = 2;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private VCMLogDBAdapter() {
	}

	// implementing singleton pattern
	public synchronized static VCMLogDBAdapter getInstance() {
		// getInstance is synchronized, so two first callers cannot both see null and create two
		// instances.
		if (dbConnectivity == null) {
			dbConnectivity = new VCMLogDBAdapter();
		}
		return dbConnectivity;
	}

	/**
	 * Isolation level set by the read and count methods before they query; under READ_UNCOMMITTED
	 * those reads may see rows another transaction has not committed yet. The write methods turn
	 * auto-commit off instead, and retrieveId changes neither setting.
	 */
	private static int transIsolation = Connection.TRANSACTION_READ_UNCOMMITTED;

	/* SQL statements */

	private static final String GetAllLogHeadersWithoutOperationLog = "SELECT O.SEQUENCE_NUMBER,O.LOG_ID,O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SOURCE_COMP AS OBJ, O.MSG AS OBJ_TYPE, O.SITUATION_NAME, O.C_USERNAME, O.C_CHANGE_ID FROM BC_VC_EVENT_CONFIG O WHERE O.ASSOC_ROOT_EVENT IS NULL ORDER BY LOG_ID DESC";
	/**
	 * Date-window variant of the change-log header query; both bounds are bound as Timestamps and
	 * are inclusive.
	 */
	private static final String GetAllLogHeadersWithoutOperationLog4Date = "SELECT O.SEQUENCE_NUMBER,O.LOG_ID,O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SOURCE_COMP AS OBJ, O.MSG AS OBJ_TYPE, O.SITUATION_NAME, O.C_USERNAME, O.C_CHANGE_ID FROM BC_VC_EVENT_CONFIG O WHERE O.ASSOC_ROOT_EVENT IS NULL AND O.CREATION_TIME BETWEEN ? AND ? ORDER BY LOG_ID DESC";
	/**
	 * Returns change-log headers whose GLOBAL_INSTANCE_ID appears as ASSOC_ROOT_EVENT on at least
	 * one change row whose SOURCE_COMP equals the bound object, so a header matches through any of
	 * its children.
	 */
	private static final String GetAllLogHeadersWithoutOperationLog4AffectedObject = "SELECT O.SEQUENCE_NUMBER,O.LOG_ID,O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SOURCE_COMP AS OBJ, O.MSG AS OBJ_TYPE, O.SITUATION_NAME, O.C_USERNAME, O.C_CHANGE_ID FROM BC_VC_EVENT_CONFIG O WHERE O.ASSOC_ROOT_EVENT IS NULL AND GLOBAL_INSTANCE_ID IN (SELECT DISTINCT ASSOC_ROOT_EVENT FROM BC_VC_EVENT_CONFIG WHERE SOURCE_COMP = ?) ORDER BY LOG_ID DESC";

	/**
	 * Detail rows of one operation log: SEQUENCE_NUMBER 0 is left out, as are rows whose
	 * C_MSG_CODE is 'N/A', with the highest sequence first.
	 */
	private static final String GetAllGeneralLogDetails = "SELECT SEQUENCE_NUMBER, LOG_ID, CREATION_TIME, C_MSG_CODE, SEVERITY, MSG FROM BC_VC_EVENT_OPERA WHERE LOG_ID = ? AND SEQUENCE_NUMBER<> 0 AND C_MSG_CODE <> 'N/A' ORDER BY SEQUENCE_NUMBER DESC";
	/**
	 * Detail rows of one change log; only SEQUENCE_NUMBER 0 is excluded, and there is no
	 * message-code filter here.
	 */
	private static final String GetAllChangeLogDetails = "SELECT LOG_ID, SEQUENCE_NUMBER, CREATION_TIME, SITUATION_NAME, MSG, SOURCE_COMP, SEVERITY FROM BC_VC_EVENT_CONFIG WHERE LOG_ID = ? AND SEQUENCE_NUMBER <> 0  ORDER BY SEQUENCE_NUMBER DESC";

	/**
	 * Full header rows for one process step id, highest LOG_ID first.
	 */
	private static final String GetFilteredLogHeaderForProcessStepId = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL AND C_ACTIVITY_STEP_ID = ? ORDER BY LOG_ID DESC";
	/**
	 * Key-only variant with no ORDER BY, so the row order it returns is up to the database.
	 */
	private static final String GetFilteredLogHeaderKeyForProcessStepId = "SELECT LOG_ID FROM BC_VC_EVENT_OPERA WHERE C_ACTIVITY_STEP_ID = ? AND ASSOC_ROOT_EVENT IS NULL";

	/**
	 * Status filter; the two placeholders take the qualifier and disposition numbers that
	 * getFilteredLogHeaderForStatus derives from a status name.
	 */
	private static final String GetFilteredLogHeaderForStatus = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL AND O.SITUATION_QUAL = ?  AND O.SITUATION_SUCCESSD = ?  ORDER BY LOG_ID DESC";

	/**
	 * Lookup used by getComponentData; the single column COMPONENT is returned to the caller
	 * inside a cached row set.
	 */
	private static final String GetComponentData = "SELECT COMPONENT FROM BC_VC_EVENT_COMPID WHERE ID = ?";
	/**
	 * Context columns for all operation rows sharing one GLOBAL_INSTANCE_ID, returned cached by
	 * getCtxOpData.
	 */
	private static final String GetCtxOpData = "SELECT C_ACTIVITY_ID, C_USERNAME, C_CANCELED_TIMEOUT, C_ACTIVITY_STEP_ID, C_TASK_ID FROM BC_VC_EVENT_OPERA WHERE GLOBAL_INSTANCE_ID = ?";
	/**
	 * Base event columns for one LOG_ID and SEQUENCE_NUMBER pair, returned cached by
	 * getBaseEventData.
	 */
	private static final String GetBaseEventData = "SELECT LOG_ID, SITUATION_QUAL, SITUATION_SUCCESSD, CREATION_TIME, ELAPSED_TIME, SITUATION_NAME, SEQUENCE_NUMBER, SOURCE_COMP_ID, PRIM_REL_COMP_ID, ASSOC_ROOT_EVENT, GLOBAL_INSTANCE_ID FROM BC_VC_EVENT_OPERA WHERE LOG_ID = ? AND SEQUENCE_NUMBER = ? ORDER BY LOG_ID DESC";

	/**
	 * Same text as GetAllLogHeadersWithoutChangeLog; getAllLogHeaders maps its rows the same way.
	 */
	private static final String GetAllLogHeaders = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL ORDER BY LOG_ID DESC";
	/**
	 * Counts distinct top-level operation instances with no time or qualifier condition.
	 */
	private static final String GetOperationLogsCount = "SELECT COUNT(DISTINCT GLOBAL_INSTANCE_ID) FROM BC_VC_EVENT_OPERA WHERE ASSOC_ROOT_EVENT IS NULL ";
	/**
	 * Change-log counterpart; getControllerLogCount adds the two results.
	 */
	private static final String GetConfigurationLogsCount = "SELECT COUNT(DISTINCT GLOBAL_INSTANCE_ID) FROM BC_VC_EVENT_CONFIG WHERE ASSOC_ROOT_EVENT IS NULL ";

	/**
	 * Archive selection for change logs: top-level rows in the window, qualifier not 1 or 2,
	 * oldest CREATION_TIME first, so archiving proceeds in time order.
	 */
	private static final String ArchiveAndDeleteChangeLogHeaders = "SELECT O.SEQUENCE_NUMBER,O.LOG_ID,O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SOURCE_COMP AS OBJ, O.MSG AS OBJ_TYPE, O.SITUATION_NAME, O.C_USERNAME, O.C_CHANGE_ID FROM BC_VC_EVENT_CONFIG O WHERE O.ASSOC_ROOT_EVENT IS NULL AND SITUATION_QUAL NOT IN (1,2) AND CREATION_TIME BETWEEN ? AND ? ORDER BY CREATION_TIME ASC ";
	/**
	 * Archive selection for operation logs with the same window, exclusion and oldest-first order.
	 */
	private static final String ArchiveAndDeleteOperationLogHeaders = "SELECT O.SEQUENCE_NUMBER, O.LOG_ID, O.GLOBAL_INSTANCE_ID, O.SITUATION_QUAL, O.SITUATION_SUCCESSD, O.CREATION_TIME, O.ELAPSED_TIME, O.SITUATION_NAME, O.C_ACTIVITY_ID, O.C_USERNAME, O.C_CANCELED_TIMEOUT, O.C_ACTIVITY_STEP_ID, O.C_TASK_ID, O.C_TASK_NAME, O.C_CHANGE_ID, O.ASSOC_ROOT_EVENT, O.GLOBAL_INSTANCE_ID, O.SOURCE_COMP AS SERVICE, O.PRIM_REL_COMP AS RESOURCE FROM BC_VC_EVENT_OPERA O WHERE O.ASSOC_ROOT_EVENT IS NULL AND SITUATION_QUAL NOT IN (1,2) AND CREATION_TIME BETWEEN ? AND ? ORDER BY CREATION_TIME ASC ";

	/**
	 * The ACTIVITY_LOG row holds the next activity number to hand out; its select, insert and
	 * update are chosen through the codes above.
	 */
	private static final String SelectActivityId = "SELECT IDVALUE FROM BC_VC_VCM_ID WHERE NAME='ACTIVITY_LOG'";
	private static final String InitialActivityId = "INSERT INTO BC_VC_VCM_ID (NAME,IDVALUE) VALUES ('ACTIVITY_LOG', ?)";
	private static final String UpdateActivityId = "UPDATE BC_VC_VCM_ID SET IDVALUE=? WHERE NAME='ACTIVITY_LOG'";

	/**
	 * The OPERATIONAL_LOG row holds the next log id in the same way as the activity counter.
	 */
	private static final String SelectOpId = "SELECT IDVALUE FROM BC_VC_VCM_ID WHERE NAME='OPERATIONAL_LOG'";
	private static final String InitialOpId = "INSERT INTO BC_VC_VCM_ID (NAME,IDVALUE) VALUES ('OPERATIONAL_LOG', ?)";
	private static final String UpdateOpId = "UPDATE BC_VC_VCM_ID SET IDVALUE=? WHERE NAME='OPERATIONAL_LOG'";

	/**
	 * Picks top-level operation rows whose qualifier is 1 or 2, together with their activity
	 * number, for cleanProcessLogs to check against the running processes.
	 */
	private static final String SelectCleanProcessLogs = "SELECT GLOBAL_INSTANCE_ID, C_ACTIVITY_ID FROM BC_VC_EVENT_OPERA WHERE ASSOC_ROOT_EVENT IS NULL AND SITUATION_QUAL IN (1,2)";
	/**
	 * Keyed by GLOBAL_INSTANCE_ID, so every row that shares that instance id gets the new
	 * qualifier and disposition.
	 */
	private static final String UpdateProcessLogStatus = "UPDATE BC_VC_EVENT_OPERA SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?  WHERE GLOBAL_INSTANCE_ID= ?";

	/**
	 * Returns all (without filter) ACE log headers including activity log headers without any datasource connectivity
	 * check.
	 * 
	 * @return Collection<ILogHeader> Collection of ACE log headers.
	 * @throws AceLogException
	 */
	Collection<ILogHeader> getAllLogHeadersWithoutChangeLog() throws AceLogException {
		// ALL ignores the activity and date arguments, so zeros are passed.
		return getLogHeadersWithoutChangeLog(LogHeaderRetrievalType.ALL, 0, 0, 0);
	}

	Collection<ILogHeader> getAllLogHeadersWithoutChangeLog4Activity(int activityId) throws AceLogException {
		// Only the activity number matters for the ACTIVITY type; the date fields stay 0 and are
		// not bound.
		return getLogHeadersWithoutChangeLog(LogHeaderRetrievalType.ACTIVITY, activityId, 0, 0);
	}

	Collection<ILogHeader> getAllLogHeadersWithoutChangeLog4Date(long fromDate, long toDate) throws AceLogException {
		// fromDate and toDate are epoch milliseconds and are bound unchanged, without end-of-day
		// widening.
		return getLogHeadersWithoutChangeLog(LogHeaderRetrievalType.DATE, 0, fromDate, toDate);
	}

	// private method to accommodate all "getAllLogHeadersWithoutChangeLog...(.)" calls
	private enum LogHeaderRetrievalType {
		/**
		 * Selector shared by both header helpers; each helper handles only some constants, and any
		 * other constant falls through to its default branch, which runs the unfiltered query.
		 */
		ALL, ACTIVITY, AFFECTED_OBJECT, DATE;
	}

	/**
	 * Picks the statement for the type, binds its parameters, maps every row to an operation
	 * header and keeps the visible ones; the list keeps the query's highest-LOG_ID-first order.
	 */
	private Collection<ILogHeader> getLogHeadersWithoutChangeLog(LogHeaderRetrievalType type, int activityId,
			long fromDate, long toDate) throws AceLogException {
		final String subloc = "getLogHeadersWithoutChangeLog()";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogHeader> logHeaderCol = new ArrayList<ILogHeader>();

		// The authorization manager and user are resolved once per call, not per row; if the
		// manager cannot be obtained it is null and canShowLogHeader then admits every header.
		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {
			// A fresh connection per call; the finally block below closes it on success and on
			// failure.
			conn = DBConnector.getDBConnection();
			// Isolation is set before any statement is prepared on this connection.
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			switch (type) {
				case ALL:
					ps = conn.prepareStatement(GetAllLogHeadersWithoutChangeLog);
					break;
				case ACTIVITY:
					ps = conn.prepareStatement(GetAllLogHeadersWithoutChangeLog4Activity);
					ps.setInt(1, activityId);
					break;
				case DATE:
					ps = conn.prepareStatement(GetAllLogHeadersWithoutChangeLog4Date);
					// new Timestamp(millis) keeps the exact instant, so a caller wanting whole
					// days must pass bounds already at the day edges.
					ps.setTimestamp(1, new Timestamp(fromDate));
					ps.setTimestamp(2, new Timestamp(toDate));
					break;
				// Reached by AFFECTED_OBJECT, which this helper has no query for, so that type
				// returns the unfiltered operation headers.
				default:
					// should not happen; treat like case ALL
					ps = conn.prepareStatement(GetAllLogHeadersWithoutChangeLog);
					break;
			}
			// The result set is read fully before the connection is closed in finally.
			rs = ps.executeQuery();
			while (rs.next()) {
				// Each row becomes one header even when the user may not see it; visibility is
				// decided only afterwards.
				final ILogHeader logHeader = constructLogHeader4OperationLog(rs);
				// Headers the user may not see are dropped silently, so an empty list can mean no
				// rows or no visible rows.
				if (canShowLogHeader(authManager, user, logHeader)) {
					logHeaderCol.add(logHeader);
				}
			}
		} // end try block
		catch (Exception e) {
			// Any failure, including a SQLException or a null CREATION_TIME reaching getTime, is
			// logged and rethrown wrapped; headers collected so far are discarded.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while fetching all the log header entries", null, e);
			throw new AceLogException("Exception occured while fetching all the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					// A close failure is logged and not rethrown, so a list already built is still
					// returned.
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		// Never null; an empty list when nothing matched or nothing was visible.
		return logHeaderCol;
	} // end method

	/**
	 * Returns all (without filter) ACE log headers without any datasource connectivity check.
	 * 
	 * @return Collection<ILogHeader> Collection of ACE log headers.
	 * @throws AceLogException
	 */
	Collection<ILogHeader> getAllLogHeadersWithoutOperationLog() throws AceLogException {
		// Null affected object and zero dates, because ALL binds no parameters.
		return getLogHeadersWithoutOperationLog(LogHeaderRetrievalType.ALL, null, 0, 0);
	}

	Collection<ILogHeader> getAllLogHeadersWithoutOperationLogForAffectedObject(String affectedObject)
			throws AceLogException {
		// Only affectedObject is bound; it is compared to SOURCE_COMP of child rows inside the
		// subquery.
		return getLogHeadersWithoutOperationLog(LogHeaderRetrievalType.AFFECTED_OBJECT, affectedObject, 0, 0);
	}

	Collection<ILogHeader> getAllLogHeadersWithoutOperationLog4Date(long fromDate, long toDate)
			throws AceLogException {
		// The date bounds are bound unchanged, with BETWEEN inclusive at both ends.
		return getLogHeadersWithoutOperationLog(LogHeaderRetrievalType.DATE, null, fromDate, toDate);
	}

	/**
	 * Change-log counterpart of getLogHeadersWithoutChangeLog, with the same connection handling
	 * and visibility filtering, but rows are mapped through constructLogHeader4ChangeLog.
	 */
	private Collection<ILogHeader> getLogHeadersWithoutOperationLog(LogHeaderRetrievalType type, String affectedObject,
			long fromDate, long toDate) throws AceLogException {
		final String subloc = "getLogHeadersWithoutOperationLog()";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogHeader> logHeaderCol = new ArrayList<ILogHeader>();

		// Resolved once per call; a null manager admits every header.
		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			switch (type) {
				case ALL:
					// Unfiltered change-log headers, highest LOG_ID first.
					ps = conn.prepareStatement(GetAllLogHeadersWithoutOperationLog);
					break;
				case DATE:
					ps = conn.prepareStatement(GetAllLogHeadersWithoutOperationLog4Date);
					// Both Timestamp bounds are inclusive.
					ps.setTimestamp(1, new Timestamp(fromDate));
					ps.setTimestamp(2, new Timestamp(toDate));
					break;
				case AFFECTED_OBJECT:
					ps = conn.prepareStatement(GetAllLogHeadersWithoutOperationLog4AffectedObject);
					// Bound as a string and matched exactly against SOURCE_COMP in the subquery.
					ps.setString(1, affectedObject);
					break;
				// Reached by ACTIVITY, so asking this helper for an activity returns all
				// change-log headers.
				default:
					// should not happen; treat like case ALL
					ps = conn.prepareStatement(GetAllLogHeadersWithoutOperationLog);
					break;
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				// Change rows carry OBJ and OBJ_TYPE instead of SERVICE and RESOURCE, so they need
				// the change-log constructor.
				final ILogHeader logHeader = constructLogHeader4ChangeLog(rs);
				if (canShowLogHeader(authManager, user, logHeader)) {
					logHeaderCol.add(logHeader);
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while fetching all the log header entries", null, e);
			throw new AceLogException("Exception occured while fetching all the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return logHeaderCol;
	} // end method

	/**
	 * Builds an operation header from the current row. The end time is CREATION_TIME plus
	 * ELAPSED_TIME, for example 1000 ms plus 250 gives 1250. The status comes from getEventStatus,
	 * and numeric columns that are SQL NULL read as 0 through the JDBC getters.
	 */
	private IMutableLogHeader constructLogHeader4OperationLog(final ResultSet rs) throws SQLException {
		// Read as long but stored as int through intValue, so values above Integer.MAX_VALUE wrap.
		final long operationId = rs.getLong("LOG_ID");
		/* These timestamps have to be parsed properly */
		final long startTSForLastEvent = rs.getTimestamp("CREATION_TIME").getTime();
		final long elapsedTime = rs.getLong("ELAPSED_TIME");
		// Argument order is key, start, end, user, action, service, resource, status,
		// canceled-timeout, step id, activity id, task id, task name and change id; swapping two
		// string arguments compiles but mislabels the header.
		final IMutableLogHeader logHeader = new LogHeaderImpl(new Long(operationId).intValue(), startTSForLastEvent,
				startTSForLastEvent + elapsedTime, rs.getString("C_USERNAME"), ILogHeader.Action.getAction(rs
						.getString("SITUATION_NAME")), rs.getString("SERVICE"), rs.getString("RESOURCE"),
				getEventStatus(rs.getShort("SITUATION_QUAL"), rs.getShort("SITUATION_SUCCESSD")), rs
						.getString("C_CANCELED_TIMEOUT"), rs.getString("C_ACTIVITY_STEP_ID"), rs.getInt("C_ACTIVITY_ID"),
				rs.getInt("C_TASK_ID"), rs.getString("C_TASK_NAME"), rs.getString("C_CHANGE_ID"));
		return logHeader;
	}

	/**
	 * Builds a change header: OBJ_TYPE and OBJ go into the positions the operation header uses for
	 * service and resource, the timeout, step and task-name positions get "N/A", task id is 0, and
	 * the log id doubles as the activity number.
	 */
	private ILogHeader constructLogHeader4ChangeLog(ResultSet rs) throws SQLException {
		final long operationId = rs.getLong("LOG_ID");
		/* These timestamps have to be parsed properly */
		final long startTSForLastEvent = rs.getTimestamp("CREATION_TIME").getTime();
		final long elapsedTime = rs.getLong("ELAPSED_TIME");
		// A null CREATION_TIME makes getTime throw NullPointerException, which the callers turn
		// into AceLogException.
		final ILogHeader aceLogHeader = new LogHeaderImpl(new Long(operationId).intValue(), startTSForLastEvent,
				startTSForLastEvent + elapsedTime, rs.getString("C_USERNAME"), ILogHeader.Action.getAction(rs
						.getString("SITUATION_NAME")), rs.getString("OBJ_TYPE"), rs.getString("OBJ"),
				getEventStatus(rs.getShort("SITUATION_QUAL"), rs.getShort("SITUATION_SUCCESSD")), "N/A", "N/A",
				new Long(operationId).intValue(), 0, "N/A", rs.getString("C_CHANGE_ID"));
		return aceLogHeader;
	}

	/**
	 * Returns all (without filter) ACE log header details (without any datasource connectivity check) for a particular
	 * log header.
	 * 
	 * @param headerKey
	 *            Key of a particular log header.
	 * @return Collection<ILogDetail> Collection of ACE log header details for a particular log header.
	 * @throws AceLogException
	 */
	Collection<ILogDetail> getAllGeneralLogDetails(int headerKey) throws AceLogException {
		// A null severity set means no severity filtering.
		return getAllGeneralLogDetails(headerKey, null);
	}

	/**
	 * Reads the operation detail rows of one header and converts each numeric severity to a label;
	 * rows are returned highest sequence first.
	 */
	Collection<ILogDetail> getAllGeneralLogDetails(int headerKey, Set<Short> severities) throws AceLogException {
		final String subloc = "getAllGeneralLogDetails()";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogDetail> col = new ArrayList<ILogDetail>();

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetAllGeneralLogDetails);
			// The int key is widened to long for the LOG_ID parameter.
			ps.setLong(1, headerKey);

			rs = ps.executeQuery();
			while (rs.next()) {
				final long logId = rs.getLong("LOG_ID");
				final short severity = rs.getShort("SEVERITY");
				// no filtering by severity or specific severity should be filtered out
				if ((severities != null && !severities.isEmpty()) && !severities.contains(severity)) {
					continue;
				}
				// Severity values matching none of the constants below keep the "INFO" label; note
				// that FATAL is shown as "ERROR".
				String severityStr = "INFO";
				if (severity == IGeneralLogDetail.Severity.INFORMATION.value()) {
					severityStr = "INFO";
				} else if (severity == IGeneralLogDetail.Severity.WARNING.value()) {
					severityStr = "WARNING";
				} else if (severity == IGeneralLogDetail.Severity.FATAL.value()) {
					severityStr = "ERROR";
				} else if (severity == IGeneralLogDetail.Severity.OPERATION.value()) {
					severityStr = "OPERATION";
				} else if (severity == IGeneralLogDetail.Severity.RESULT.value()) {
					severityStr = "RESULT";
				} else if (severity == IGeneralLogDetail.Severity.DEBUG.value()) {
					severityStr = "DEBUG";
				} else if (severity == IGeneralLogDetail.Severity.TRACE.value()) {
					severityStr = "TRACE";
				}

				// TBD: Timestamp should be handled properly and localized thereafter in NL!
				final IGeneralLogDetail aceLogDetail = new GeneralLogDetailImpl(new Long(logId).intValue(),

				rs.getInt("SEQUENCE_NUMBER"), rs.getTimestamp("CREATION_TIME").getTime(),
				/* Object is unknown for time being */"", rs.getString("C_MSG_CODE"), rs.getString("MSG"), severityStr);
				// The object field is passed as an empty string, and the label, not the numeric
				// severity, is what the detail stores.
				col.add(aceLogDetail);
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while retrieving log details for log"
					+ " header with header key - " + headerKey, null, e);
			// The header key appears only in the log entry; the thrown message does not carry it.
			throw new AceLogException("Exception occured while retrieving log details for a log header.", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return col;
	} // end method

	/**
	 * Change-log details of one header with the same optional severity filter as the operation
	 * details; SEQUENCE_NUMBER 0 is excluded by the query.
	 */
	Collection<ILogDetail> getAllChangeLogDetails(int headerKey, Set<Short> severities) throws AceLogException {
		final String subloc = "getAllChangeLogDetails()";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogDetail> col = new ArrayList<ILogDetail>();

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetAllChangeLogDetails);
			// Bound as int here, while the operation-detail query binds the same kind of key as
			// long.
			ps.setInt(1, headerKey);

			rs = ps.executeQuery();
			while (rs.next()) {
				final long logId = rs.getLong("LOG_ID");
				// SEVERITY is used only for filtering; ChangeLogDetailImpl receives no severity,
				// and SITUATION_NAME is passed through SituationName.getSituationName and then
				// stored as text.
				final short severity = rs.getShort("SEVERITY");
				// no filtering by severity or specific severity should be filtered out
				if ((severities != null && !severities.isEmpty()) && !severities.contains(severity)) {
					continue;
				}

				// TBD: Timestamp should be handled properly and localized thereafter in NL!
				final IChangeLogDetail aceLogDetail = new ChangeLogDetailImpl(new Long(logId).intValue(),

				rs.getInt("SEQUENCE_NUMBER"), rs.getTimestamp("CREATION_TIME").getTime(),
						/* Get the situation name */
						SituationName.getSituationName(rs.getString("SITUATION_NAME")).toString(),
						rs.getString("MSG"), rs.getString("SOURCE_COMP"));
				// Rows are added in query order, highest sequence first.
				col.add(aceLogDetail);
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while retrieving log details for log"
					+ " header with header key - " + headerKey, null, e);
			// Any failure aborts the whole read; no partial detail list is returned.
			throw new AceLogException("Exception occured while retrieving log details for a log header.", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return col;
	} // end method

	/**
	 * Returns filtered ACE log headers including activity log headers without any datasource connectivity check. This
	 * method accepts a filter column name and filter value, constructs a prepared statement accordingly and does a
	 * database look up.
	 * 
	 * @param columnName
	 *            Filter column name - should be one of the column names defined
	 * @param fieldValue
	 *            Filter column value
	 * @return Collection<ILogHeader> Collection of filtered log headers
	 * @throws AceLogException
	 */
	public Collection<ILogHeader> getFilteredOperationLogHeaders(String columnName, String fieldValue)
			throws AceLogException {
		// Wraps the single value in a list so the multi-value overload does the work.
		Collection<String> fieldValues = new ArrayList<String>();
		fieldValues.add(fieldValue);
		return getFilteredOperationLogHeaders(columnName, fieldValues);
	}

	/**
	 * Runs one query per value on the given column and concatenates the visible headers in value
	 * order; duplicates across values are kept. An empty value collection returns an empty list
	 * without opening a connection or checking the column name.
	 */
	public Collection<ILogHeader> getFilteredOperationLogHeaders(String columnName, Collection<String> fieldValues)
			throws AceLogException {
		final String subloc = "getFilteredOperationLogHeaders(Collection<String> columnName)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogHeader> logHeaderCol = new ArrayList<ILogHeader>();
		String selectStmnt = null;

		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {

			// Each value gets its own statement and connection, and the previous connection is
			// released before the next one is taken.
			for (String fieldValue : fieldValues) {
				// The column name is concatenated into the SQL text, so it is checked before the
				// statement is built; a rejected name is rewrapped by the catch below.
				checkColumnName(columnName);
				// prepare the select statement
				selectStmnt = new StringBuilder().append(SELECT_OPERA_EVENT).append(" AND ").append(columnName).append(
						" = ? ").append(" ORDER BY ").append("LOG_ID").append(" DESC").toString();

				// release the connection of the previous value before obtaining a new one
				if (null != conn) {
					// Closes the connection used for the previous value; the last one is closed in
					// finally.
					conn.close();
				}
				conn = DBConnector.getDBConnection();
				conn.setTransactionIsolation(transIsolation);
				j2eeLog.traceInfo(subloc, "Database connection obtained.");
				ps = conn.prepareStatement(selectStmnt);

				// LOG_ID is compared case-sensitively, while the task and activity columns ignore
				// case. For example "O.LOG_ID" with "42" binds the int 42, but "o.log_id" binds
				// the string "42".
				if (columnName.equals("O.LOG_ID") || columnName.equalsIgnoreCase("O.C_TASK_ID")
						|| columnName.equalsIgnoreCase("O.C_ACTIVITY_ID")) {
					// mark integers to be set as Integer
					final int val = Integer.parseInt(fieldValue);
					ps.setInt(1, val);
				} else {
					// Every other column is compared as a string.
					ps.setString(1, fieldValue);
				}
				rs = ps.executeQuery();
				while (rs.next()) {
					final ILogHeader logHeader = constructLogHeader4OperationLog(rs);
					if (canShowLogHeader(authManager, user, logHeader)) {
						logHeaderCol.add(logHeader);
					}
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return logHeaderCol;

	} // end method

	/**
	 * Visible operation headers of one process number and step id, highest LOG_ID first; a fixed
	 * query, so no column-name check is needed.
	 */
	public Collection<ILogHeader> getProcessStepLogHeaders(int processNumber, String stepId) throws AceLogException {
		final String subloc = "getProcessStepLogHeaders(int processNumber, String stepId)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogHeader> logHeaderCol = new ArrayList<ILogHeader>();
		String selectStmnt = null;

		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {

			// prepare the select statement
			selectStmnt = SELECT_OPERA_EVENT_SEVERITY + " AND O.C_ACTIVITY_ID = ? " + " AND O.C_ACTIVITY_STEP_ID = ? "
					+ " ORDER BY LOG_ID DESC";

			// One connection for the single query, closed in finally.
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(selectStmnt);

			// mark integers to be set as Integer
			ps.setInt(1, processNumber);
			// The step id is bound as a string, while the process number is bound as an int.
			ps.setString(2, stepId);

			rs = ps.executeQuery();
			while (rs.next()) {
				// The SEVERITY column this query adds is not read by the header constructor.
				final ILogHeader logHeader = constructLogHeader4OperationLog(rs);

				if (canShowLogHeader(authManager, user, logHeader)) {
					logHeaderCol.add(logHeader);
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return logHeaderCol;

	} // end method

	/**
	 * Find the latest operation log having the specified column and value and status = complete
	 * 
	 * @param columnName
	 *            Filter column name
	 * @param fieldValue
	 *            Filter column value
	 * @return The latest log header having the specified column and value and status = complete or null if no match
	 *         could be found
	 * @throws AceLogException
	 *             If an error occured!
	 */
	public ILogHeader getLatestOperationLogHeaders(String columnName, String fieldValue) throws AceLogException {

		// Returns the first visible header that matches the column and value with qualifier
		// COMPLETE; any disposition is accepted, so successful, failed and warning runs all
		// qualify.
		final String subloc = "getLatestOperationLogHeaders(String columnName, String fieldValue)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String selectStmnt = null;

		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {

			// Validated before the name is spliced into the SQL text, for the same reason as in
			// getFilteredOperationLogHeaders.
			checkColumnName(columnName);
			// For "O.C_TASK_ID" this builds "... AND O.C_TASK_ID = ? AND O.SITUATION_QUAL = ?
			// ORDER BY LOG_ID DESC".
			selectStmnt = new StringBuilder().append(SELECT_OPERA_EVENT).append(" AND ").append(columnName).append(
					" = ? AND ").append("O.").append("SITUATION_QUAL").append(" = ? ").append(" ORDER BY ").append(
					"LOG_ID").append(" DESC").toString();

			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(selectStmnt);

			// Same int-versus-string rule as the multi-value filter; only the first parameter
			// differs between the branches.
			if (columnName.equals("O.LOG_ID") || columnName.equalsIgnoreCase("O.C_TASK_ID")
					|| columnName.equalsIgnoreCase("O.C_ACTIVITY_ID")) {
				// mark integers to be set as Integer
				final int val = Integer.parseInt(fieldValue);
				ps.setInt(1, val);
				// Both branches bind COMPLETE's number as the second parameter.
				ps.setShort(2, SituationQualifier.COMPLETE.number());
			} else {
				ps.setString(1, fieldValue);
				ps.setShort(2, SituationQualifier.COMPLETE.number());
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				final IMutableLogHeader logHeader = constructLogHeader4OperationLog(rs);

				if (canShowLogHeader(authManager, user, logHeader)) {
					// Returning from inside try still runs the finally block, so the connection is
					// closed.
					return logHeader;
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while fetching the latest log header entries", null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		// Null when no row matched or none was visible to the user.
		return null;
	} // end method

	/**
	 * Column names are put into the SQL text as they are, so only identifier characters are accepted.
	 */
	private static void checkColumnName(String columnName) throws AceLogException {
		// Accepts only letters, digits, underscores and dots, so "O.C_TASK_ID" passes while
		// anything with a space, quote or semicolon is rejected; a null name throws
		// NullPointerException.
		if (!columnName.matches("[A-Za-z0-9_.]+")) {
			throw new AceLogException("Invalid filter column name: " + columnName);
		}
	}

	/**
	 * Returns the first visible header for the step id, highest LOG_ID first, or null when there
	 * is none.
	 */
	public IMutableLogHeader getFilteredLogHeaderForProcessStepId(String processStepId) throws AceLogException {
		final String subloc = "getFilteredLogHeaderForProcessStepId(String columnName, String fieldValue)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetFilteredLogHeaderForProcessStepId);

			// Bound as a string against C_ACTIVITY_STEP_ID.
			ps.setString(1, processStepId);

			rs = ps.executeQuery();
			while (rs.next()) {
				final IMutableLogHeader logHeader = constructLogHeader4OperationLog(rs);
				if (canShowLogHeader(authManager, user, logHeader)) {
					// The first visible header wins; later rows are not read.
					return logHeader;
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return null;
	} // end method

	/**
	 * Returns the LOG_ID of a top-level row for the step id, or 0 when none exists; no visibility
	 * check is made here.
	 */
	public int getFilteredLogHeaderKeyForProcessStepId(String processStepId) throws AceLogException {
		final String subloc = "getFilteredLogHeaderKeyForProcessStepId(String field)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays 0 when the query returns no row, so callers see 0 for "not found".
		int opId = 0;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetFilteredLogHeaderKeyForProcessStepId);

			ps.setString(1, processStepId);

			rs = ps.executeQuery();

			long operationId = 0;
			// Each row overwrites the previous one, so with several rows the last one in database
			// order is returned.
			while (rs.next()) {
				operationId = rs.getLong("LOG_ID");
				// Narrowed to int the same way as in the header constructors.
				opId = new Long(operationId).intValue();
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return opId;
	} // end method

	/**
	 * Maps a status name to its qualifier and disposition pair and returns the visible headers in
	 * that state; the mapping mirrors getEventStatus, so the headers read back carry the requested
	 * status.
	 */
	public Collection<ILogHeader> getFilteredLogHeaderForStatus(String fieldValue) throws AceLogException {
		final String subloc = "getFilteredLogHeaderForProcessStepId(String columnName, String fieldValue)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogHeader> logHeaderCol = new ArrayList<ILogHeader>();
		SituationQualifier situationQual = null;
		SuccessDisposition successDisp = null;

		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		// A null fieldValue throws NullPointerException here, before any connection is opened, and
		// it is not wrapped.
		if (fieldValue.equals(ILogHeader.Status.INITIAL.toString())) {
			situationQual = SituationQualifier.INITIATED;
			successDisp = SuccessDisposition.SUCCESSFUL;
		} else if (fieldValue.equals(ILogHeader.Status.SUCCESSFUL.toString())) {
			// "SUCCESSFUL" and "FAILED" share COMPLETE and differ only in disposition, as does
			// "WARNING".
			situationQual = SituationQualifier.COMPLETE;
			successDisp = SuccessDisposition.SUCCESSFUL;
		} else if (fieldValue.equals(ILogHeader.Status.FAILED.toString())) {
			situationQual = SituationQualifier.COMPLETE;
			successDisp = SuccessDisposition.UNSUCCESSFUL;
		} else if (fieldValue.equals(ILogHeader.Status.INPROCESS.toString())) {
			situationQual = SituationQualifier.INPROGESS;
			successDisp = SuccessDisposition.SUCCESSFUL;
		} else if (fieldValue.equals(ILogHeader.Status.SKIPPED.toString())) {
			situationQual = SituationQualifier.SKIPPED;
			successDisp = SuccessDisposition.SUCCESSFUL;
		} else if (fieldValue.equals(ILogHeader.Status.CANCELED.toString())) {
			situationQual = SituationQualifier.CANCELED;
			successDisp = SuccessDisposition.SUCCESSFUL;
		} else if (fieldValue.equals(ILogHeader.Status.WARNING.toString())) {
			situationQual = SituationQualifier.COMPLETE;
			successDisp = SuccessDisposition.WARNINGS;
		} else if (fieldValue.equals(ILogHeader.Status.UNKNOWN.toString())) {
			situationQual = SituationQualifier.UNKNOWN;
			successDisp = SuccessDisposition.UNDEFINED;
		} else {
			// any other status; we treat it like status unknown
			situationQual = SituationQualifier.UNKNOWN;
			// Unknown names fall back to the same pair as "UNKNOWN", so a typo returns the
			// unknown-status headers, not an empty list.
			successDisp = SuccessDisposition.UNDEFINED;
		}

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetFilteredLogHeaderForStatus);

			// number() yields the short code stored in SITUATION_QUAL.
			ps.setShort(1, situationQual.number());
			// The disposition code is matched against SITUATION_SUCCESSD.
			ps.setShort(2, successDisp.number());

			rs = ps.executeQuery();
			while (rs.next()) {
				final ILogHeader logHeader = constructLogHeader4OperationLog(rs);
				if (canShowLogHeader(authManager, user, logHeader)) {
					logHeaderCol.add(logHeader);
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return logHeaderCol;
	} // end method

	/**
	 * Copies the rows into a disconnected result set that stays readable after the connection is closed.
	 */
	private static ResultSet cacheResultSet(ResultSet rs) throws SQLException {
		// populate copies every row into memory, so the returned set can still be read after the
		// connection is closed, and it starts positioned before the first row.
		final CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
		crs.populate(rs);
		return crs;
	}

	/**
	 * Returns a disconnected copy of the COMPONENT rows for the id; callers iterate it after this
	 * method has closed the connection.
	 */
	ResultSet getComponentData(long scId) throws AceLogException {
		final String subloc = "getFilteredLogHeaderForProcessStepId(String columnName, String fieldValue)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetComponentData);

			ps.setLong(1, scId);

			// Caching is what allows the finally block to close the connection while the caller
			// still reads the rows.
			rs = cacheResultSet(ps.executeQuery());

		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return rs;
	} // end method

	/**
	 * Context columns of every operation row with this GLOBAL_INSTANCE_ID, returned as a
	 * disconnected copy.
	 */
	ResultSet getCtxOpData(String guId) throws AceLogException {
		final String subloc = "getFilteredLogHeaderForProcessStepId(String columnName, String fieldValue)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetCtxOpData);

			ps.setString(1, guId);

			// A live result set would become unreadable once the connection is closed, hence the
			// copy.
			rs = cacheResultSet(ps.executeQuery());

		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return rs;
	} // end method

	/**
	 * Base event columns for one LOG_ID and SEQUENCE_NUMBER, returned as a disconnected copy.
	 */
	ResultSet getBaseEventData(long logId, int seqNum) throws AceLogException {
		final String subloc = "getFilteredLogHeaderForProcessStepId(String columnName, String fieldValue)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetBaseEventData);

			ps.setLong(1, logId);
			// The sequence number is the second parameter, after the log id.
			ps.setInt(2, seqNum);

			rs = cacheResultSet(ps.executeQuery());

		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while filtering and fetching the log header entries",
					null, e);
			throw new AceLogException("Exception occured while filtering and fetching the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return rs;
	} // end method

	/**
	 * Returns all (without filter) ACE log headers including activity log headers without any datasource connectivity
	 * check.
	 * 
	 * @return Collection<ILogHeader> Collection of ACE log headers.
	 * @throws AceLogException
	 */
	Collection<ILogHeader> getAllLogHeaders() throws AceLogException {
		// Same rows and filtering as the ALL case of getLogHeadersWithoutChangeLog, built here
		// with its own query constant.
		final String subloc = "getAllLogHeaders()";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ILogHeader> logHeaderCol = new ArrayList<ILogHeader>();

		final IAuthorizationManager authManager = getAuthManager();
		final IAuthorizationManager.User user = (authManager != null) ? authManager.getCurrentUser() : null;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(GetAllLogHeaders);

			rs = ps.executeQuery();
			while (rs.next()) {
				final ILogHeader aceLogHeader = constructLogHeader4OperationLog(rs);
				// A null authorization manager lets every row through.
				if (canShowLogHeader(authManager, user, aceLogHeader)) {
					logHeaderCol.add(aceLogHeader);
				}
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while fetching all the log header entries", null, e);
			throw new AceLogException("Exception occured while fetching all the log header entries", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return logHeaderCol;
	}

	/**
	 * Sum of the two table counts, each counting distinct top-level instances.
	 */
	int getControllerLogCount() throws AceLogException {
		int count = getOperationLogsCount();
		count += getConfigurationLogsCount();
		return count;
	}

	int getOperationLogsCount() throws AceLogException {
		return getLogsCount(true);
	}

	int getConfigurationLogsCount() throws AceLogException {
		return getLogsCount(false);
	}

	/**
	 * One count query on the table chosen by the flag; the result is 0 when the query returns no
	 * row.
	 */
	private int getLogsCount(boolean operationLogs) throws AceLogException {
		final String subloc = "getLogsCount(boolean)";
		Connection conn = null;
		PreparedStatement ps = null;
		int controllerLogCount = 0; // default

		// true selects the operation table, false the change table.
		String sql = (operationLogs) ? GetOperationLogsCount : GetConfigurationLogsCount;

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// COUNT returns a single row, and its first column is the count.
				controllerLogCount = rs.getInt(1);
			}
			ps.close();
		} catch (Exception e) {
			// Failures are wrapped without a log entry here.
			throw new AceLogException("Error occured while trying to get process count.", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return controllerLogCount;
	}

	/**
	 * Helper method to translate the DB Situation Qualifier and Success Disposition into a log header status
	 * 
	 * @param sitQual
	 *            Situation Qualifier fetched from the DB
	 * @param succDisp
	 *            Success Disposition fetched from the DB
	 * @return status A status value as per ILogHeader
	 */
	private ILogHeader.Status getEventStatus(short sitQual, short succDisp) {
		// Pairs not listed below, such as INITIATED with UNSUCCESSFUL, keep the UNKNOWN default.
		ILogHeader.Status status = ILogHeader.Status.UNKNOWN;
		// Order matters only for readability: each branch tests a distinct qualifier and
		// disposition pair, so at most one can match.
		if (sitQual == SituationQualifier.INITIATED.number() && succDisp == SuccessDisposition.SUCCESSFUL.number()) {
			status = ILogHeader.Status.INITIAL;
		} else if (sitQual == SituationQualifier.COMPLETE.number() && succDisp == SuccessDisposition.SUCCESSFUL.number()) {
			status = ILogHeader.Status.SUCCESSFUL;
		} else if (sitQual == SituationQualifier.COMPLETE.number()
				&& succDisp == SuccessDisposition.UNSUCCESSFUL.number()) {
			status = ILogHeader.Status.FAILED;
		} else if (sitQual == SituationQualifier.INPROGESS.number() && succDisp == SuccessDisposition.SUCCESSFUL.number()) {
			status = ILogHeader.Status.INPROCESS;
		} else if (sitQual == SituationQualifier.SKIPPED.number() && succDisp == SuccessDisposition.SUCCESSFUL.number()) {
			status = ILogHeader.Status.SKIPPED;
		} else if (sitQual == SituationQualifier.CANCELED.number() && succDisp == SuccessDisposition.SUCCESSFUL.number()) {
			status = ILogHeader.Status.CANCELED;
		} else if (sitQual == SituationQualifier.COMPLETE.number() && succDisp == SuccessDisposition.WARNINGS.number()) {
			status = ILogHeader.Status.WARNING;
		} else if (sitQual == SituationQualifier.UNKNOWN.number() && succDisp == SuccessDisposition.UNDEFINED.number()) {
			status = ILogHeader.Status.UNKNOWN;
		}

		return status;
	}

	/**
	 * Deletes the log entries which are older than the specified number of days from the current date.
	 * 
	 * @param numberOfDays
	 *            Number of days to be considered for deleting the log entries.
	 * @return boolean true if the deletion is successful, false otherwise.
	 * @throws AceLogException
	 */
	public boolean deleteLogEntries(int numberOfDays) throws AceLogException {
		// The change logs are deleted first; if that throws, the operation logs are not touched.
		// Each helper either returns true or throws, so this returns true or propagates the
		// failure, and a failure in the second step leaves the first step committed.
		boolean config = deleteConfigLogEntries(numberOfDays);
		boolean opera = deleteOperationLogEntries(numberOfDays);
		return config && opera;
	}

	boolean deleteConfigLogEntries(int numberOfDays) throws AceLogException {
		// From epoch 0 to the moment numberOfDays ago; the helper then widens that bound to
		// 23:59:59 of its day.
		return deleteLogEntries(0, getToTimestamp(numberOfDays), false);
	}

	boolean deleteOperationLogEntries(int numberOfDays) throws AceLogException {
		// Same bounds as the change-log delete, applied to the operation table.
		return deleteLogEntries(0, getToTimestamp(numberOfDays), true);
	}

	/**
	 * Counts top-level rows in both tables from a fixed lower bound in 1900 up to the exact moment
	 * numberOfDays ago, without end-of-day widening.
	 */
	public int getDeletionLogCount(int numberOfDays) throws AceLogException {
		// Construction of the from date
		final Calendar fromCalDate = Calendar.getInstance();
		// Calendar months start at 0, so month index 1 is the second month; the hour, minute and
		// second of the current time are kept.
		fromCalDate.set(1900, 1, 1);
		final Date fromGeneratedDate = new java.sql.Date(fromCalDate.getTimeInMillis());

		// Construction of the to date
		final Calendar toCalDate = Calendar.getInstance();
		toCalDate.setTimeInMillis(System.currentTimeMillis());
		// A negative numberOfDays moves the upper bound into the future.
		toCalDate.add(Calendar.DATE, -numberOfDays);
		final java.sql.Date toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());

		// true tells the helper to bind both bounds unchanged.
		return getDeletionLogCountInternally(fromGeneratedDate.getTime(), toGeneratedDate.getTime(), true);
	}

	/**
	 * Sums the windowed counts of the operation and change tables on one connection. With
	 * numberDays false, toDate is widened to 23:59:59 of its day with milliseconds kept, so
	 * 09:15:30.250 becomes 23:59:59.250.
	 */
	private int getDeletionLogCountInternally(long fromDate, long toDate, boolean numberDays) throws AceLogException {

		final String subloc = "getDeletionLogCount(Date, Date)";

		Connection conn = null;
		PreparedStatement ps = null;
		// Accumulates both tables; stays 0 when neither count query returns a row.
		int controllerLogCount = 0; // default
		java.sql.Date toGeneratedDate = null;

		final Calendar toCalDate = Calendar.getInstance();
		toCalDate.setTimeInMillis(toDate);

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");

			// Event Opera
			ps = conn.prepareStatement(SELECT_COUNT_DEL_LOGS_BETWEEN_TIME_OPERA);
			// true binds the bounds exactly as given.
			if (numberDays) {
				ps.setTimestamp(1, new Timestamp(fromDate));
				ps.setTimestamp(2, new Timestamp(toDate));
			} else {
				// Only hour, minute and second are set; milliseconds and the date stay from
				// toDate.
				toCalDate.set(Calendar.HOUR_OF_DAY, 23);
				toCalDate.set(Calendar.MINUTE, 59);
				toCalDate.set(Calendar.SECOND, 59);
				toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());
				ps.setTimestamp(1, new Timestamp(fromDate));
				ps.setTimestamp(2, new Timestamp(toGeneratedDate.getTime()));
			}
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// Adds the operation-table count; the change-table count is added below.
				controllerLogCount += rs.getInt(1);
			}

			// Event Config
			ps = conn.prepareStatement(SELECT_COUNT_DEL_LOGS_BETWEEN_TIME_CONFIG);
			if (numberDays) {
				ps.setTimestamp(1, new Timestamp(fromDate));
				ps.setTimestamp(2, new Timestamp(toDate));
			} else {
				toCalDate.set(Calendar.HOUR_OF_DAY, 23);
				toCalDate.set(Calendar.MINUTE, 59);
				toCalDate.set(Calendar.SECOND, 59);
				toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());
				ps.setTimestamp(1, new Timestamp(fromDate));
				ps.setTimestamp(2, new Timestamp(toGeneratedDate.getTime()));
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				controllerLogCount += rs.getInt(1);
			}
			ps.close();
		} catch (Exception e) {
			// Either table failing aborts the whole count.
			throw new AceLogException("Error occured while trying to get logs count.", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return controllerLogCount;
	}

	/**
	 * Windowed count for one table, used by the archive path as the total for progress updates;
	 * same end-of-day rule as getDeletionLogCountInternally.
	 */
	private int getLogsCount(long fromDate, long toDate, boolean numberDays, boolean isOperationsLog)
			throws AceLogException {
		
		final String subloc = "getLogsCount(long,long,boolean,boolean)";

		Connection conn = null;
		PreparedStatement ps = null;
		int logCount = 0; // default
		java.sql.Date toGeneratedDate = null;

		final Calendar toCalDate = Calendar.getInstance();
		toCalDate.setTimeInMillis(toDate);

		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");

			// The flag selects the table; both queries have the same two placeholders.
			final String sql = isOperationsLog ? SELECT_COUNT_DEL_LOGS_BETWEEN_TIME_OPERA
					: SELECT_COUNT_DEL_LOGS_BETWEEN_TIME_CONFIG;

			ps = conn.prepareStatement(sql);
			if (numberDays) {
				ps.setTimestamp(1, new Timestamp(fromDate));
				ps.setTimestamp(2, new Timestamp(toDate));
			} else {
				// Widening keeps the date and milliseconds of toDate and moves the time to
				// 23:59:59.
				toCalDate.set(Calendar.HOUR_OF_DAY, 23);
				toCalDate.set(Calendar.MINUTE, 59);
				toCalDate.set(Calendar.SECOND, 59);
				toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());
				ps.setTimestamp(1, new Timestamp(fromDate));
				ps.setTimestamp(2, new Timestamp(toGeneratedDate.getTime()));
			}
			final ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				logCount = rs.getInt(1);
				// Traced only when the count row exists.
				j2eeLog.traceInfo(subloc, "Total logs between the time are : " + logCount);
			}

			ps.close();
		} catch (Exception e) {
			throw new AceLogException("Error occured while trying to get logs count.", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return logCount;
	}

	/**
	 * Deletes the log entries which have the date in between of the given from and to dates
	 * 
	 * @param fromDate
	 *            From date
	 * @param toDate
	 *            To date
	 * @return boolean true if the deletion is successful, false otherwise.
	 * @throws AceLogException
	 */
	public boolean deleteLogEntries(long fromDate, long toDate) throws AceLogException {
		// Change logs first, then operation logs; the two deletes commit separately.
		boolean config = deleteConfigLogEntries(fromDate, toDate);
		boolean opera = deleteOperationLogEntries(fromDate, toDate);
		return config && opera;
	}

	/**
	 * Range delete on the operation table; toDate is widened to the end of its day inside the
	 * helper.
	 */
	boolean deleteOperationLogEntries(long fromDate, long toDate) throws AceLogException {
		return deleteLogEntries(fromDate, toDate, true);
	}

	boolean deleteConfigLogEntries(long fromDate, long toDate) throws AceLogException {
		return deleteLogEntries(fromDate, toDate, false);
	}

	/**
	 * Selects the top-level LOG_IDs in the window and deletes every row under each one, all in one
	 * transaction; returns true on commit and throws otherwise.
	 */
	private boolean deleteLogEntries(long fromDate, long toDate, boolean operationLogs) throws AceLogException {

		final String subloc = "deleteLogEntries(long,long,boolean)";

		Connection conn = null;
		PreparedStatement selectionPS = null;
		PreparedStatement deletionPS = null;
		ResultSet rs = null;
		boolean deletionFlag = false; // default

		// We need to delete log entries upto the end of the day
		final Calendar toCalDate = Calendar.getInstance();
		// For example a toDate of 10:00 on some day becomes 23:59:59 of that day, with
		// milliseconds kept, so the whole day is included.
		toCalDate.setTimeInMillis(toDate);
		toCalDate.set(Calendar.HOUR_OF_DAY, 23);
		toCalDate.set(Calendar.MINUTE, 59);
		toCalDate.set(Calendar.SECOND, 59);
		java.sql.Date toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());

		// Only the table differs between the two modes; both delete by LOG_ID.
		final String selectionStatement = (operationLogs) ? SELECT_LOGID_DAYS_OPERA : SELECT_LOGID_DAYS_CONFIG;
		final String deletionStatement = (operationLogs) ? DELETE_OPERATIONLOGS_FOR_LOGID : DELETE_CONFIGLOGS_FOR_LOGID;
		final String logIdColumnName = (operationLogs) ? "LOG_ID" : "LOG_ID";

		try {
			conn = DBConnector.getDBConnection();
			// Auto-commit off so the per-LOG_ID deletes below commit together or roll back
			// together.
			conn.setAutoCommit(false);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");

			// Selection of parent entries
			selectionPS = conn.prepareStatement(selectionStatement);
			// The from bound is used exactly as given and is not moved to the start of its day.
			selectionPS.setTimestamp(1, new Timestamp(fromDate));
			selectionPS.setTimestamp(2, new Timestamp(toGeneratedDate.getTime()));
			rs = selectionPS.executeQuery();

			// One prepared delete is reused for every selected id; only the parameter changes.
			deletionPS = conn.prepareStatement(deletionStatement);
			while (rs.next()) {
				final long logId = rs.getLong(logIdColumnName);
				// If two selected rows share a LOG_ID, the second delete simply affects no rows.
				deletionPS.setLong(1, logId);
				deletionPS.executeUpdate();
			}

			// Nothing is visible to other connections until this commit.
			conn.commit();
			deletionFlag = true;
		} // end try block
		catch (Exception e) {
			if (conn != null) {
				try {
					// Undoes every delete made on this connection in this call.
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.");

				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to perform rollback.", null, e1);
				}
			}
			deletionFlag = false;
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while deleting log entries between - " + fromDate
					+ " and " + toDate, null, e);
			// The message carries the raw millisecond bounds, not the widened end time.
			throw new AceLogException("Exception occured while deleting log entries between - " + fromDate + " and "
					+ toDate, e);
		} finally {
			try {
				// Statements are closed before the connection; a close failure is only logged.
				if (null != deletionPS) {
					deletionPS.close();
				}
				if (null != selectionPS) {
					selectionPS.close();
				}
			} catch (SQLException e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the PreparedStatement",
						null, e);
			}
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return deletionFlag;
	}

	/**
	 * Deletes all the log entries from the DB.
	 * 
	 * @return boolean true if the deletion is successful, false otherwise.
	 * @throws AceLogException
	 */
	public boolean deleteAllLogEntries() throws AceLogException {
		// Operation table first, then change table; each delete commits on its own, so a failure
		// in the second leaves the first done.
		boolean config = deleteAllOperationLogEntries();
		boolean opera = deleteAllConfigLogEntries();
		return config && opera;
	}

	boolean deleteAllOperationLogEntries() throws AceLogException {
		return deleteLogEntries(true);
	}

	boolean deleteAllConfigLogEntries() throws AceLogException {
		return deleteLogEntries(false);
	}

	/**
	 * Empties one whole table in a single committed statement; returns true or throws.
	 */
	private boolean deleteLogEntries(boolean operationLogs) throws AceLogException {

		final String subloc = "deleteLogEntries()";

		Connection conn = null;
		PreparedStatement ps = null;
		boolean deletionFlag = false; // default

		try {
			conn = DBConnector.getDBConnection();
			// Auto-commit off so the rollback below can undo a failed delete.
			conn.setAutoCommit(false);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");

			final String sql = (operationLogs) ? DELETE_EVENT_OPERA : DELETE_EVENT_CONFIG;
			ps = conn.prepareStatement(sql);

			// The number of deleted rows is not used.
			ps.executeUpdate();
			conn.commit();
			deletionFlag = true;
		} // end try block
		catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.");

				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to perform rollback.", null, e1);
				}
			}
			deletionFlag = false;
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while deleting all log entries  ", null, e);
			throw new AceLogException("Exception occured while deleting all log entries ", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return deletionFlag;
	}

	/**
	 * Returns the count of log entries to be deleted from the DB. Method accepts the from date and to date upto which
	 * records are to be deleted.
	 * 
	 * @param fromDate
	 *            Date from which the log entry count is required.
	 * @param todate
	 *            Date upto which the log entries are to be considered.
	 * @return int Log entry count.
	 * @throws AceLogException
	 */
	public int getDeletionLogCount(long fromDate, long todate) throws AceLogException {
		// false makes the helper widen todate to 23:59:59 of its day, matching what the range
		// delete removes.
		return getDeletionLogCountInternally(fromDate, todate, false);
	}

	/**
	 * Returns the complete log deletion count.
	 * 
	 * @return int Log entry count in the database.
	 * @throws AceLogException
	 */
	public int getCompleteLogDeletionCount() throws AceLogException {
		// Counts distinct top-level instances in both tables with no time or qualifier filter,
		// summed.
		final String subloc = "getCompleteLogDeletionCount";
		Connection conn = null;
		PreparedStatement ps = null;
		int controllerLogCount = 0; // default
		try {
			conn = DBConnector.getDBConnection();
			conn.setTransactionIsolation(transIsolation);
			ps = conn.prepareStatement(SELECT_COUNT_DEL_ALL_LOGS_OPERA);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// Operation count first; the change count is added to it below.
				controllerLogCount = rs.getInt(1);
			}
			// The same connection is reused for the second table.
			ps = conn.prepareStatement(SELECT_COUNT_DEL_ALL_LOGS_CONFIG);
			rs = ps.executeQuery();
			if (rs.next()) {
				controllerLogCount += rs.getInt(1);
			}
			ps.close();
		} catch (Exception e) {
			throw new AceLogException("Error occured while trying to get logs count.", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return controllerLogCount;
	}

	/**
	 * Archives the log entries older than the given number of days and then deletes them from the database table.
	 * Returns the number of logs archived and deleted.
	 * 
	 * @param numberOfDays
	 *            Number of days to be considered for deleting the log entries.
	 * @param archPath
	 *            Archive path where the log contents to be stored
	 * @return int Count/No. of log entries deleted from the database.
	 * @throws AceLogException
	 */
	int archiveAndDeleteOperationLogHeaders(int numberOfDays, String archPath, boolean isAutomated)
			throws AceLogException {
		// The window runs from epoch 0 to the exact moment numberOfDays ago, through the int
		// overload of getToTimestamp.
		return archiveAndDeleteLogHeaders(0, getToTimestamp(numberOfDays), archPath, isAutomated, true);
	}

	int archiveAndDeleteChangeLogHeaders(int numberOfDays, String archPath, boolean isAutomated)
			throws AceLogException {
		// Same window, applied to change logs.
		return archiveAndDeleteLogHeaders(0, getToTimestamp(numberOfDays), archPath, isAutomated, false);
	}

	/**
	 * Now minus numberOfDays calendar days with the time of day kept; 0 gives the current moment.
	 */
	private long getToTimestamp(int numberOfDays) {
		final Calendar toCalDate = Calendar.getInstance();
		toCalDate.setTimeInMillis(System.currentTimeMillis());
		toCalDate.add(Calendar.DATE, -numberOfDays);
		// Wrapping in java.sql.Date and calling getTime returns the same millisecond value that
		// went in.
		java.sql.Date toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());
		return toGeneratedDate.getTime();
	}

	/**
	 * Archives the log entries between the given timestamps (up to the end of the day of the to timestamp) and then
	 * deletes them from the database table. Returns the number of logs archived and deleted.
	 * 
	 * @param fromTimeStamp
	 *            Start of the time range.
	 * @param toTimeStamp
	 *            End of the time range.
	 * @param archPath
	 *            Archive path where the log contents to be stored
	 * @return int Count/No. of log entries deleted from the database.
	 * @throws AceLogException
	 */
	int archiveAndDeleteOperationLogHeaders(long fromTimeStamp, long toTimeStamp, String archPath, boolean isAutomated)
			throws AceLogException {
		// The long argument selects the getToTimestamp(long) overload, which widens to 23:59:59;
		// passing an int would pick the day-offset overload instead.
		return archiveAndDeleteLogHeaders(fromTimeStamp, getToTimestamp(toTimeStamp), archPath, isAutomated, true);
	}

	int archiveAndDeleteChangeLogHeaders(long fromTimeStamp, long toTimeStamp, String archPath, boolean isAutomated)
			throws AceLogException {
		// Change-log counterpart with the same widening of the upper bound.
		return archiveAndDeleteLogHeaders(fromTimeStamp, getToTimestamp(toTimeStamp), archPath, isAutomated, false);
	}

	/**
	 * Moves the timestamp to 23:59:59 of its own day in the default time zone, keeping the date
	 * and milliseconds.
	 */
	private long getToTimestamp(long timestamp) {
		final Calendar toCalDate = Calendar.getInstance();
		toCalDate.setTimeInMillis(timestamp);
		toCalDate.set(Calendar.HOUR_OF_DAY, 23);
		toCalDate.set(Calendar.MINUTE, 59);
		toCalDate.set(Calendar.SECOND, 59);
		java.sql.Date toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());
		return toGeneratedDate.getTime();
	}

	/**
	 * Reads the matching top-level headers oldest first, archives each one under a per-year
	 * folder, and deletes its rows only when archiving succeeded; all deletes commit together.
	 * Returns the number of headers both archived and deleted.
	 */
	private int archiveAndDeleteLogHeaders(long fromTimeStamp, long toTimeStamp, String archPath, boolean isAutomated,
			boolean operationsLog) throws AceLogException {

		final String subloc = "archiveAndDeleteLogHeaders(long,long,String)";

		Connection conn = null;
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
		ResultSet rs = null;
		// Counts only the headers whose archive write succeeded; skipped headers are not included.
		int logHeaderCount = 0; // default
		int logCount = 0;

		// To display the progress bar
		IProgressUpdater updater = null;

		// Chosen together so the selection, delete statement and progress work item always refer
		// to the same table.
		String workItemId, selectionStatement, deletionStatement;

		// Select the correct work item ID
		if (operationsLog) {
			workItemId = VCMLogUtil.WINAME_ARCHIVE_OPERATION_LOGS;
			selectionStatement = ArchiveAndDeleteOperationLogHeaders;
			deletionStatement = DELETE_LOG_HEADER_EVENT_OPERA_FOR_HEADER_ID;
		} else {
			workItemId = VCMLogUtil.WINAME_ARCHIVE_CONFIG_LOGS;
			selectionStatement = ArchiveAndDeleteChangeLogHeaders;
			deletionStatement = DELETE_LOG_HEADER_EVENT_CONFIG_FOR_HEADER_ID;
		}

		// The log count and the progress updater are only needed for manual runs
		if (!isAutomated) {
			// The total used as the denominator for progress percentages.
			logCount = getLogsCount(fromTimeStamp, toTimeStamp, false, operationsLog);
			updater = WorkManager.getInstance().getWIProgressUpdater(workItemId);
		}

		try {
			conn = DBConnector.getDBConnection();
			// Auto-commit off so the deletes of the whole run are committed at the end or rolled
			// back together.
			conn.setAutoCommit(false);

			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(selectionStatement);
			ps.setTimestamp(1, new Timestamp(fromTimeStamp));
			ps.setTimestamp(2, new Timestamp(toTimeStamp));

			rs = ps.executeQuery();
			// Year folders are created at most once per year within one call and are looked up
			// again for later headers of that year.
			Map<String, String> mapYearToArchDir = new HashMap<String, String>();
			ps1 = conn.prepareStatement(deletionStatement);
			while (rs.next()) {
				// The row layout differs per table, so the constructor must match the selection
				// statement.
				final ILogHeader aceLogHeader = (operationsLog) ? constructLogHeader4OperationLog(rs)
						: constructLogHeader4ChangeLog(rs);

				// Get the year of that log
				Calendar cal = Calendar.getInstance();
				// The year comes from the header start time in the default time zone.
				cal.setTime(new Date(aceLogHeader.getStartTimestamp()));
				int year = cal.get(Calendar.YEAR);

				String currentLogYear = new Integer(year).toString();

				// Search in the table for that particular year
				if (mapYearToArchDir.containsKey(currentLogYear) == false) {
					// Create year dir for the first time
					String archDir = VCMLogUtil.createYearFolder(archPath, currentLogYear);
					// A null folder is stored as well, so containsKey stays true and creation is
					// not retried for that year in this run.
					mapYearToArchDir.put(currentLogYear, archDir);
				}

				String archYearDirPath = mapYearToArchDir.get(currentLogYear);
				// Without a year folder the log is written directly to the archive path
				if (archYearDirPath == null) {
					// Falls back to the archive root when no year folder is available.
					archYearDirPath = archPath;
				}

				// Archive the log
				boolean bSuccess = VCMLogUtil.archiveLogContent(aceLogHeader, (operationsLog), archYearDirPath);

				// Take decision to continue deletion of the log entries
				if (bSuccess) {
					// Runs on ps1 inside this transaction; a failure here throws out of the loop
					// and rolls back every delete of the run.
					deleteLogEntriesForHeaderKey(aceLogHeader.getHeaderKey(), ps1);
					logHeaderCount++;
					// The updater is fetched only for manual runs, matching this guard.
					if (!isAutomated)
						updateProgressBar(logCount, logHeaderCount, updater);
				}
			}
			// A single commit after the loop makes all deletes of this run visible together.
			conn.commit();
			// The final 100 is sent whether or not the last interval update fired.
			if (!isAutomated && updater != null)
				updater.updateProgress(100);
		} // end try block
		catch (Exception e) {
			if (conn != null) {
				try {
					// Rolls back the deletes; the rollback does not reach archive output written
					// through VCMLogUtil.
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.");

				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to perform rollback.", null, e1);
				}
			}
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while archiving.", null, e);
			// The caller sees an AceLogException and no count.
			throw new AceLogException("Exception occured while archiving", e);
		} finally {
			try {
				if (null != ps1) {
					// The delete statement is closed before the selection statement, then the
					// connection.
					ps1.close();
				}
				if (null != ps) {
					ps.close();
				}
			} catch (SQLException e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the PreparedStatement",
						null, e);
			}
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return logHeaderCount;
	}

	/**
	 * Binds the header key into the caller's delete statement so the delete joins the caller's
	 * transaction; any failure is logged and rethrown as AceLogException.
	 */
	private void deleteLogEntriesForHeaderKey(int headerId, PreparedStatement ps) throws AceLogException {
		final String subloc = "deleteLogEntriesForHeaderKey(int header, PreparedStatement ps)";

		try {
			// The int key fills the LOG_ID placeholder of the shared delete statement.
			ps.setInt(1, headerId);
			ps.executeUpdate();
		} catch (Exception e) {
			final String msg = "Exception occured while deleting the log entries for Header ID '" + headerId + "': "
					+ e.toString();
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, msg, e);
			throw new AceLogException(msg, e);
		}
	}

	/**
	 * Fetches the next activity ID from the database and stores the incremented value for the following call.
	 * 
	 * @return int The activity ID fetched from the database
	 * @throws AceLogException
	 */
	synchronized int getNextActivityId() throws AceLogException {

		// first activity ID is always 1
		int activityId = 0;

		// Fetch the activity ID from the database
		activityId = retrieveId(RETRIEVEID_SELECT_ACTIVITY_ID);

		// value of activityId will be 0 if the entry is not there in the database and so needs to be included
		if (activityId == 0) {
			// new activity ID
			activityId = 1;

			// insert query to be processed
			processQuery(PROCESSQUERY_INITIAL_ACTIVITY_ID, activityId);
		}

		// increment the value by 1 for further usage
		final int newId = activityId + 1;

		// update the activityId value to the local DB
		processQuery(PROCESSQUERY_UPDATE_ACTIVITY_ID, newId);

		// return the value that has to be passed to the log header entry to be written
		return activityId;
	}

	/**
	 * Fetches the next operation ID (or log ID) from the database and stores the incremented value for the following
	 * call.
	 * 
	 * @return int The operation ID fetched from the database
	 * @throws AceLogException
	 */
	synchronized int getNextLogId() throws AceLogException {

		// first operation ID is always 1
		int operationId = 0;

		// Fetch the operation ID from the database
		operationId = retrieveId(RETRIEVEID_SELECT_OP_ID);

		// value of operationId will be 0 if the entry is not there in the database and so needs to be included
		if (operationId == 0) {
			// new operation ID
			operationId = 1;

			// insert query to be processed
			processQuery(PROCESSQUERY_INITIAL_OP_ID, operationId);
		}

		// increment the value by 1 for further usage
		final int newId = operationId + 1;

		// update the operationId value to the local DB
		processQuery(PROCESSQUERY_UPDATE_OP_ID, newId);

		// return the value that has to be passed to the log header entry to be written
		return operationId;
	}

	/**
	 * This function performs the select statement.
	 */
	private int retrieveId(byte control) throws AceLogException {

		// Returns the stored IDVALUE of the counter chosen by the control code, or 0 when the row
		// is missing. getNextActivityId and getNextLogId treat 0 as missing: they insert 1, store
		// 2 and hand out 1, while a stored 7 is handed out and replaced by 8. Read and write use
		// separate connections, so the only serialization is those callers being synchronized on
		// this instance.
		final String subloc = "retrieveOperationId(String selectStmnt)";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// 0 doubles as "no row"; the callers rely on this to create the counter row.
		int retVal = 0;
		String selectStmnt = null;

		try {
			if (control == RETRIEVEID_SELECT_ACTIVITY_ID) {
				selectStmnt = SelectActivityId;
			} else if (control == RETRIEVEID_SELECT_OP_ID) {
				selectStmnt = SelectOpId;
			} else {
				// Thrown inside try, so the catch below logs it and wraps it a second time.
				throw new AceLogException("Invalid control parameter for method retrieveId(byte control");
			}
			conn = DBConnector.getDBConnection();
			// No isolation or auto-commit change here, unlike the header reads.
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			ps = conn.prepareStatement(selectStmnt);
			rs = ps.executeQuery();
			// With several rows for the name, the last one read wins.
			while (rs.next()) {
				retVal = rs.getInt("IDVALUE");
			}
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while processing the SQL statement - " + selectStmnt,
					null, e);
			throw new AceLogException("Exception occured while processing the SQL statement - " + selectStmnt, e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
		return retVal;
	}

	/**
	 * This function performs the either insert or update statement.
	 */
	private void processQuery(byte control, int id) throws AceLogException {

		// Runs the INSERT or UPDATE chosen by the control code with the id as its only parameter,
		// in its own committed transaction.
		final String subloc = "processQuery(String insertStmnt)";

		Connection conn = null;
		PreparedStatement ps = null;
		// Stays empty when the code is unknown, which returns early without opening a connection.
		String insertStmnt = "";

		try {
			if (control == PROCESSQUERY_INITIAL_ACTIVITY_ID) {
				insertStmnt = InitialActivityId;
			} else if (control == PROCESSQUERY_UPDATE_ACTIVITY_ID) {
				insertStmnt = UpdateActivityId;
			} else if (control == PROCESSQUERY_INITIAL_OP_ID) {
				insertStmnt = InitialOpId;
			} else if (control == PROCESSQUERY_UPDATE_OP_ID) {
				insertStmnt = UpdateOpId;
			} else {
				j2eeLog.traceDebug("processQuery", "Invalid control parameter for method");
				// An unknown code returns silently with only a debug trace, so the caller cannot
				// tell that nothing was written.
				return;
			}
			conn = DBConnector.getDBConnection();
			j2eeLog.traceInfo(subloc, "Database connection obtained.");
			// Auto-commit is switched off after preparing but before executing, so the insert or
			// update waits for the explicit commit.
			ps = conn.prepareStatement(insertStmnt);

			// disable auto commit for conn - this is important
			conn.setAutoCommit(false);

			// Both counter statements take the id as their single parameter.
			ps.setInt(1, id);
			ps.executeUpdate();
			// Finally commit the insert/update operation
			conn.commit();
		} // end try block
		catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while processing the SQL statement - " + insertStmnt,
					null, e);
			// Rolls back the uncommitted write before the connection is closed.
			if (conn != null) {
				try {
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.");
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to perform rollback.", null, e1);
				}
			}
			throw new AceLogException("Exception occured while processing the SQL statement - " + insertStmnt
					+ "'. A rollback has been done. No changes persisted.", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Exception occured while trying to close the DB connection",
							null, e);
				}
			}
		}
	}

	/**
	 * Reports progress as a truncated whole percentage at fixed intervals. With 450 logs it fires
	 * at the 100th (100*100/450 = 22) and the 400th (88); with 2500 logs it fires at the 1000th
	 * (40) and the 2000th (80).
	 */
	private void updateProgressBar(int totLogs, int curlogcount, IProgressUpdater updater) {

		// for logs lesser than 1000 update progress bar after every 100 logs

		if (totLogs <= 1000) {
			// Up to 1000 logs, an update every 100 logs.
			if ((curlogcount % 100) == 0) {
				updater.updateProgress((100 * curlogcount) / totLogs);
			}
		} else {
			// for logs more than 1000 update progress bar after every 1000 logs

			if ((curlogcount % 1000) == 0) {
				updater.updateProgress((100 * curlogcount) / totLogs);
			}
		}
	}

	/**
	 * Returns <tt>true</tt> if the user can see at least one of the working sets containing the specified log header.
	 * Note: this method does not check whether the user has permission to perform the action reported in the log
	 * header; just whether the user can view the source pools etc.
	 */
	private static boolean canShowLogHeader(final IAuthorizationManager authManager, final IAuthorizationManager.User user,
			ILogHeader logHeader) {
		// Without an authorization manager nothing is filtered.
		if (authManager == null) {
			return true;
		}
		Set<String> poolIds = null;
		try {
			// Pool ids are derived from the header's service and computer-system ids.
			poolIds = BasePoolUtil.getPoolIdsFromClassifications(logHeader.getServiceId(), logHeader
					.getComputerSystemId());
		} catch (final EngineException e) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "canShowLogHeader()",
					"Failed to check whether log header can be shown (permission/working set): " + e.toString(), e);
			// A failed lookup hides the header instead of showing it.
			return false;
		}

		// Headers linked to no pool are visible to everyone.
		if (MiscUtil.nullOrEmpty(poolIds)) {
			return true;
		}

		for (String poolId : poolIds) {
			final ViewResult viewResult = authManager.canShowPoolContent(poolId, user);
			// One pool where the user has permission and which is in the working set is enough to
			// show the header.
			if (viewResult.hasPermission() && !viewResult.isNotInWorkingSet()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null instead of throwing when the manager cannot be obtained, and callers then skip
	 * all visibility checks.
	 */
	private static IAuthorizationManager getAuthManager() {
		IAuthorizationManager authMgr = null;
		try {
			authMgr = AuthorizationManager.getInstance();
		} catch (final Exception e) {
			j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_FATAL, "authManager()",
					"Error when fetching AuthorizationManager; exiting.", null, e);
		}
		return authMgr;
	}

	/**
	 * Update the logs of the processes, which are no longer running.
	 * 
	 * @param runningProcessNumbers
	 *            List of running process numbers.
	 * @throws EngineException
	 */
	public void cleanProcessLogs(final List<Integer> runningProcessNumbers) throws EngineException {

		// Resets the status of top-level operation rows whose qualifier is 1 or 2 and whose
		// activity number is not in the running list, in one transaction; a failure rolls back and
		// throws EngineException.
		final String subloc = "cleanProcessLogs(List<Integer>)";

		Connection conn = null;
		PreparedStatement selectionPS = null;
		PreparedStatement updatePS = null;

		ResultSet selectionRs = null;

		try {
			// modifying the table
			conn = DBConnector.getDBConnection();
			// Auto-commit off so all status resets commit together or are undone together.
			conn.setAutoCommit(false);
			j2eeLog.traceInfo(subloc, "Database connection obtained.");

			selectionPS = conn.prepareStatement(SelectCleanProcessLogs);
			selectionRs = selectionPS.executeQuery();

			// One update statement is reused for every row that needs resetting.
			updatePS = conn.prepareStatement(UpdateProcessLogStatus);
			while (selectionRs.next()) {
				final String globalInstanceId = selectionRs.getString(1);
				final int activityId = selectionRs.getInt(2);
				// activityId is boxed to Integer, so contains matches by value; a null list throws
				// NullPointerException once a row is read, which the catch turns into a rollback.
				if (runningProcessNumbers.contains(activityId)) {
					// process is running
					continue;
				}
				// process already completed
				updatePS.setShort(1, SituationQualifier.UNKNOWN.number());
				// UNKNOWN with UNDEFINED is the pair getEventStatus maps to the UNKNOWN status.
				updatePS.setShort(2, SuccessDisposition.UNDEFINED.number());
				updatePS.setString(3, globalInstanceId);
				// Updates every row sharing this GLOBAL_INSTANCE_ID, not only the header row that
				// was selected.
				updatePS.executeUpdate();
			}

			// The resets become visible only here.
			conn.commit();

		} catch (final Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.");
				} catch (final SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while trying to perform rollback.", null, e1);
				}
			}
			final String msg = "Exception occured while cleaning process logs.";
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, msg, null, e);
			// Thrown as EngineException, unlike the AceLogException used by the other write
			// methods.
			throw new EngineException(msg, e);
		} finally {
			// put some order, even if we could not manage to get a connection.
			try {
				// The update statement is closed before the selection statement; a close failure
				// is logged and not rethrown.
				if (null != updatePS) {
					updatePS.close();
				}
				if (null != selectionPS) {
					selectionPS.close();
				}
			} catch (final SQLException e) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
						"Exception occured while trying to close the PreparedStatement", null, e);
			}
			if (null != conn) {
				try {
					conn.close();
				} catch (final SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while trying to close the DB connection", null, e);
				}
			}
		}
	}
}
