/*
 * Writes VCM base events into two tables: BC_VC_EVENT_OPERA for operation situations and
 * BC_VC_EVENT_CONFIG for configuration situations. It also reads back a few root-row columns by
 * log id or global instance id. Single events enter through insertEvent, which picks a path by
 * situation category number; collections enter through insertEvents, which writes only when the
 * counted events all share one category. Each write opens a DBConnector connection and turns off
 * auto-commit, may first or afterwards rewrite the root event's qualifier and disposition from a
 * compare code of 0 to 4, then commits. On any exception it rolls back and rethrows.
 * checkOperationEventStatusChange and processUpdateEvent work on the connection handed to them, so
 * their reads and updates belong to the caller's transaction.
 */
package com.sap.tc.vcm.base.eventing;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IContextConfiguration;
import com.sap.tc.vcm.base.eventing.api.IContextOperation;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.base.eventing.api.IVCMBaseEvent;
import com.sap.tc.vcm.base.util.ChangeIdUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps no per-call state in fields; every method that opens a connection closes it in a finally
 * block, and the two helpers that receive a connection leave closing it to their caller.
 */
public class VCMBaseEventDBAdapter {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(VCMBaseEventDBAdapter.class); //$NON-NLS-1$
	/**
	 * Shared tracer for every method; the subloc string passed with each call is the only thing
	 * that tells the methods apart in the trace.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	/**
	 * Singleton slot, null until the first getInstance call fills it.
	 */
	private static VCMBaseEventDBAdapter dbConnectivity = null;
	
	/**
	 * Binds 23 placeholders in exactly this column order; insertOperationEvent and
	 * insertOperationEvents set indexes 1 to 23 to match, so adding or moving a column means
	 * renumbering both setter sequences.
	 */
	private static final String stmtInsertOperationEvent = 
		"INSERT INTO BC_VC_EVENT_OPERA "
		+ "(LOG_ID,GLOBAL_INSTANCE_ID,SEVERITY,PRIORITY,CREATION_TIME,MSG,SITUATION_NAME,"
		+ "SITUATION_QUAL,SITUATION_SUCCESSD,SOURCE_COMP,REPORTER_COMP,PRIM_REL_COMP,ELAPSED_TIME,"
		+ "SEQUENCE_NUMBER,ASSOC_ROOT_EVENT, C_MSG_CODE,C_ACTIVITY_ID, C_ACTIVITY_STEP_ID, "	
		+ "C_CANCELED_TIMEOUT, C_TASK_ID, C_TASK_NAME, C_USERNAME, C_CHANGE_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
		+ " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Binds 20 placeholders; indexes 1 to 15 line up with the operation statement, and 16 to 20
	 * are the configuration-context columns (user, key name, old value, new value, change id) set
	 * by both configuration insert methods.
	 */
	private static final String stmtInsertConfigurationEvent = "INSERT INTO BC_VC_EVENT_CONFIG " +
						"(LOG_ID,GLOBAL_INSTANCE_ID,SEVERITY,PRIORITY,CREATION_TIME,MSG,SITUATION_NAME,SITUATION_QUAL,SITUATION_SUCCESSD,SOURCE_COMP,REPORTER_COMP,PRIM_REL_COMP," +
						"ELAPSED_TIME,SEQUENCE_NUMBER,ASSOC_ROOT_EVENT,C_USERNAME,C_KEYNAME, C_VALUE_OLD, C_VALUE_NEW, C_CHANGE_ID) " +
						"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private VCMBaseEventDBAdapter() {
	}

	/**
	 * The method lock covers both the null test and the assignment, so two threads making the
	 * first call at the same time cannot each build an instance.
	 */
	public synchronized static VCMBaseEventDBAdapter getInstance() {
		if (dbConnectivity == null)
			dbConnectivity = new VCMBaseEventDBAdapter();

		return dbConnectivity;
	}
	
	// A default constant value which must be inserted into the DB
	private String DEFAULT_VALUE = "N/A";

	/**
	 * Compares category numbers rather than the enum objects; an event whose category is neither
	 * OPERATION nor CONFIGURATION falls through both tests and is dropped with no row written and
	 * no exception.
	 */
	public void insertEvent(IVCMBaseEvent event) throws VCMBaseEventException {
		if (event.getSituation().getSituationCategory().number() == ISituation.SituationCategory.OPERATION.number() ) {
			insertOperationEvent(event);
		}else if (event.getSituation().getSituationCategory().number() == ISituation.SituationCategory.CONFIGURATION.number() ){
			insertConfigurationEvent(event);
		}
		
	}
	
	/**
	 * Runs as one transaction: an optional root-row update, then an optional insert, then a
	 * commit. Any failure in between undoes both.
	 */
	void insertConfigurationEvent(IVCMBaseEvent event) throws VCMBaseEventException{
		String subloc = "insertEvent";

		Connection conn = null;
		PreparedStatement eventConfig = null;
		
		try {
			conn = DBConnector.getDBConnection();
			j2eeLog.traceInfo(subloc, "Database connection obtained.", null);
			// Auto-commit is off so that the root update and the new row succeed or roll back
			// together in the catch block below.
			conn.setAutoCommit(false);

			//check for status of root event and update if neccessary
			short statusFlag = 0;
			// Unlike the operation path, isSkipRootEventStateCheck is not consulted here; every
			// configuration sub event triggers the root lookup.
			if (event.getAssociatedRootElement() != null) {
				// This check opens and closes its own connection instead of using conn, and it
				// returns 0 (no root row), 1 (same qualifier and disposition) or 2 (anything
				// different).
				statusFlag = checkConfigurationEventStatusChange(event.getAssociatedRootElement(),
								event.getSituation().getSituationQualifier(), event.getSituation()
										.getSituationSuccessDisposition());
				
				// Only a differing root is rewritten, with the sub event's qualifier, disposition
				// and elapsed time; codes 0 and 1 leave the root row as stored.
				if(statusFlag == 2){
					String updateStmnt = "UPDATE BC_VC_EVENT_CONFIG SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?, ELAPSED_TIME = ? WHERE GLOBAL_INSTANCE_ID= ?";
					
					processUpdateEvent(updateStmnt, event.getSituation().getSituationQualifier(), event.getSituation().getSituationSuccessDisposition(),
							event.getElapsedTime(), event.getCreationTimeUTC(),  false, event.getAssociatedRootElement(), conn);
				}
			}
			
			// a new row is inserted only for root events and for sub events with a sequence number other than 0
			if ((event.getAssociatedRootElement() == null) || (event.getSequenceNumber() != 0)) {
			
				// An empty change id is turned into null so that C_CHANGE_ID holds SQL NULL rather
				// than an empty string. The same value is passed to checkChangeIdUsage.
				String changeId = "".equals(event.getContext().getChangeId()) ? null : event.getContext().getChangeId();
				// This block runs only when there is no root or the sequence number is nonzero, so
				// sequence 0 here always means a root event. Only root events therefore go through
				// checkChangeIdUsage. If that check throws, the catch below rolls the transaction
				// back.
				if(event.getSequenceNumber() ==0)
				{	
					// check for the usage of ChangeId
					ChangeIdUtil.checkChangeIdUsage(changeId);
				}
				
				// Assumes a configuration context; any other context type throws
				// ClassCastException, which the catch block turns into a rollback and a
				// VCMBaseEventException.
				IContextConfiguration ctxConfiguration = (IContextConfiguration) event.getContext();
				
				String username = ctxConfiguration.getUserName();
				// A null or empty user name on the context is replaced by the currently
				// authenticated user, so C_USERNAME is filled whenever AuthorizationUtility can
				// supply one.
				if(MiscUtil.nullOrEmpty(username)){
					username = AuthorizationUtility.getCurrentUsername();
				}
				
				long logId = 0;
				// A wrapper already carries its log id. Any other event draws a fresh header key
				// from the logger. Each unwrapped event therefore uses up one key, even if the
				// insert later rolls back.
				if (event instanceof VCMBaseEventWrapper){
					VCMBaseEventWrapper vcmWrp = (VCMBaseEventWrapper) event;
					logId = vcmWrp.getLogId();
				}else {
					logId = AceLogManager.getInstance().getLoggerInstance().getNextHeaderKey();

				}
				// The MSG column of a configuration row receives the source component's type
				// string, or N/A without a source component. SOURCE_COMP, REPORTER_COMP and
				// PRIM_REL_COMP fall back to N/A when the component, its name, or an empty name is
				// missing.
				eventConfig = conn.prepareStatement(stmtInsertConfigurationEvent);
				// LOG_ID
				eventConfig.setLong(1, logId);
				// GLOBAL_INSTANCE_ID
				eventConfig.setString(2, event.getGlobalInstanceId());
				// SEVERITY
				eventConfig.setShort(3, event.getSeverity().value());
				// PRIORITY
				eventConfig.setShort(4, event.getPriority().value());
				// CREATION_TIME
				eventConfig.setTimestamp(5, convertToTimestamp(event.getCreationTimeUTC()));
				// MSG
				eventConfig.setString(6, event.getSourceComponent() == null ? DEFAULT_VALUE : event.getSourceComponent().getComponentType().string());
				// SITUATION_NAME
				eventConfig.setString(7, event.getSituation().getSituationName().toString());
				// SITUATION_QUAL
				eventConfig.setShort(8, event.getSituation().getSituationQualifier().number());
				// SITUATION_SUCCESSD
				eventConfig.setShort(9, event.getSituation().getSituationSuccessDisposition().number());
				// SOURCE_COMP
				eventConfig
								.setString(
												10,
												(event.getSourceComponent() == null || event
																.getSourceComponent().getComponent() == null || event.getSourceComponent()
																.getComponent().equalsIgnoreCase("")) ? DEFAULT_VALUE : event.getSourceComponent()
																.getComponent());
				// REPORTER_COMP
				eventConfig
								.setString(
												11,
												(event.getReporterComponent() == null || event
																.getReporterComponent().getComponent() == null || event.getReporterComponent()
																.getComponent().equalsIgnoreCase("")) ? DEFAULT_VALUE : event
																.getReporterComponent().getComponent());
				// PRIM_REL_COMP
				eventConfig
								.setString(
												12,
												(event.getPrimaryRelatedComponent() == null
																|| event.getPrimaryRelatedComponent().getComponent() == null || event
																.getPrimaryRelatedComponent().getComponent().equalsIgnoreCase("")) ? DEFAULT_VALUE
																: event.getPrimaryRelatedComponent().getComponent());
				// ELAPSED_TIME
				eventConfig.setLong(13, event.getElapsedTime());
				// SEQUENCE_NUMBER
				eventConfig.setInt(14, event.getSequenceNumber());
				// ASSOC_ROOT_EVENT
				eventConfig.setString(15, event.getAssociatedRootElement());
				
				
				//C_USERNAME
				eventConfig.setString(16, username);
				// C_KEYNAME
				eventConfig.setString(17, ctxConfiguration.getKeyName());
				// C_VALUE_OLD
				eventConfig.setString(18, ctxConfiguration.getValueOld());
				// C_VALUE_NEW
				eventConfig.setString(19, ctxConfiguration.getValueNew());
				 // C_CHANGE_ID
				eventConfig.setString(20, changeId);
				
				eventConfig.executeUpdate();
				eventConfig.close();
			}

			// Commit is reached even when no row was inserted. For a configuration sub event with
			// sequence number 0, the only persisted effect is the root update.
			conn.commit();

		} catch (Exception e) {
			// Catches every Exception, including runtime ones from casts or null components, so
			// callers see only VCMBaseEventException.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
					"Exception occured while inserting the VCM base event for event Id -" + event.getGlobalInstanceId(), //$NON-NLS-1$
									null, e);

			if (conn != null) {
				try {
					// Rolls back the root update as well as any insert; a failing rollback is
					// logged and the original cause is still thrown below.
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.", null);
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to perform rollback.", null, e1);
				}
			}

			// Wraps the original exception as the cause, so the underlying SQL or runtime error
			// stays reachable from the thrown exception.
			throw new VCMBaseEventException("Exception occured while inserting the VCM base event for event Id -" + event.getGlobalInstanceId() + "'. A rollback has been done. No changes persisted.", e);
		} finally {
			// Runs on success and failure alike; a close failure is only logged and never replaces
			// the exception already in flight.
			if (null != conn)
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to close the DB connection", null, e);
				}
		}

	}
	
	/**
	 * Same transaction shape as insertConfigurationEvent, but the root check runs on this same
	 * connection and can return four codes, three of which rewrite the root row differently.
	 */
	void insertOperationEvent(IVCMBaseEvent event) throws VCMBaseEventException{
		String subloc = "insertOporationEvent";
		Connection conn = null;
		PreparedStatement eventOperation = null;

		try {
			conn = DBConnector.getDBConnection();
			j2eeLog.traceInfo(subloc, "Database connection obtained.", null);
			conn.setAutoCommit(false);

			short statusFlag = 0;
			// Callers can set isSkipRootEventStateCheck to insert a sub event without reading or
			// touching its root row.
			if (event.getAssociatedRootElement() != null && !event.isSkipRootEventStateCheck()) {

				// Passing conn lets the lookup see rows and root updates that this transaction has
				// not committed yet.
				statusFlag = checkOperationEventStatusChange(event.getAssociatedRootElement(),
								event.getSituation().getSituationQualifier(), event.getSituation()
										.getSituationSuccessDisposition(), conn);
				
				// Code 2 means the root's disposition is WARNINGS and the qualifier changed. The
				// root takes the new qualifier but keeps WARNINGS. Example: a root stored as
				// INITIATED/WARNINGS receiving a SKIPPED sub becomes SKIPPED/WARNINGS.
				if(statusFlag == 2){
					String updateStmnt = "UPDATE BC_VC_EVENT_OPERA SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?, ELAPSED_TIME = ? WHERE GLOBAL_INSTANCE_ID= ?";
					processUpdateEvent(updateStmnt, event.getSituation().getSituationQualifier(), ISituation.SuccessDisposition.WARNINGS, event
									.getElapsedTime(), event.getCreationTimeUTC(),  false, event.getAssociatedRootElement(), conn);
				} else if (statusFlag == 3) {
					// Code 3 means the root is leaving INITIATED or the sub reports SKIPPED. The
					// root takes the sub's qualifier and disposition, ELAPSED_TIME is reset to 0,
					// and CREATION_TIME becomes the sub's creation time. Passing true makes
					// processUpdateEvent bind the extra fifth parameter this statement has.
					String updateStmnt = "UPDATE BC_VC_EVENT_OPERA SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?, ELAPSED_TIME = ?, CREATION_TIME = ?  WHERE GLOBAL_INSTANCE_ID= ?";
					processUpdateEvent(updateStmnt, event.getSituation().getSituationQualifier(), event.getSituation().getSituationSuccessDisposition(),
									0, event.getCreationTimeUTC(), true, event.getAssociatedRootElement(), conn);
				}else if(statusFlag == 4){
					// Code 4 is every other difference. The sub's qualifier, disposition and
					// elapsed time are copied and the root's creation time is kept. Codes 0 (no
					// root row) and 1 (identical state) skip any update.
					String updateStmnt = "UPDATE BC_VC_EVENT_OPERA SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?, ELAPSED_TIME = ? WHERE GLOBAL_INSTANCE_ID= ?";					
					processUpdateEvent(updateStmnt, event.getSituation().getSituationQualifier(), event.getSituation().getSituationSuccessDisposition(),
									event.getElapsedTime(), event.getCreationTimeUTC(),  false, event.getAssociatedRootElement(), conn);

				}
			}

			// a new row is inserted only for root events and for sub events with a sequence number other than 0
			if ((event.getAssociatedRootElement() == null) || (event.getSequenceNumber() != 0)) {

				// Empty change id becomes NULL in C_CHANGE_ID. As in the configuration path, only
				// root events with sequence 0 reach checkChangeIdUsage inside this block.
				String changeId = "".equals(event.getContext().getChangeId()) ? null : event.getContext().getChangeId();
				if(event.getSequenceNumber() ==0)
				{	
					// check for the usage of ChangeId
					ChangeIdUtil.checkChangeIdUsage(changeId);
				}			

				// The log id comes from the wrapper when there is one, otherwise from a new logger
				// header key taken per event.
				long logId = 0;
				if (event instanceof VCMBaseEventWrapper){
					VCMBaseEventWrapper vcmWrp = (VCMBaseEventWrapper) event;
					logId = vcmWrp.getLogId();
				}else {
					logId = AceLogManager.getInstance().getLoggerInstance().getNextHeaderKey();
				}
				
				// A null or whitespace-only message is stored as a fixed run of dashes, so MSG
				// never holds an empty value; for example "   " trims to empty and is replaced.
				String message = event.getMsg();
				if (message == null || message.trim().isEmpty()) {
					message = "------------------";
				}
				// SITUATION_NAME is trimmed on this single-event path. For sub events (non-null
				// root) the three component columns are always N/A, whatever components the event
				// carries, so only root rows record component names.
				eventOperation = conn.prepareStatement(stmtInsertOperationEvent);

				// LOG_ID
				eventOperation.setLong(1, logId);

				// GLOBAL_INSTANCE_ID
				eventOperation.setString(2, event.getGlobalInstanceId());

				// SEVERITY
				eventOperation.setShort(3, event.getSeverity().value());

				// PRIORITY
				eventOperation.setShort(4, event.getPriority().value());

				// CREATION_TIME
				eventOperation.setTimestamp(5, convertToTimestamp(event.getCreationTimeUTC()));

				// MSG
				eventOperation.setString(6, message);

				// SITUATION_NAME, 
				eventOperation.setString(7, event.getSituation().getSituationName().toString().trim());

				// SITUATION_QUAL
				eventOperation.setShort(8, event.getSituation().getSituationQualifier().number());

				// SITUATION_SUCCESSD
				eventOperation.setShort(9, event.getSituation().getSituationSuccessDisposition().number());

				// SOURCE_COMP
				eventOperation
								.setString(
												10,
												(event.getSourceComponent() == null
																|| event.getSourceComponent().getComponent() == null || event.getSourceComponent()
																.getComponent().equalsIgnoreCase(""))
																|| (event.getAssociatedRootElement() != null) ? DEFAULT_VALUE : event.getSourceComponent().getComponent());

				// REPORTER_COMP
				eventOperation
								.setString(
												11,
												(event.getReporterComponent() == null
																|| event.getReporterComponent().getComponent() == null || event.getReporterComponent()
																.getComponent().equalsIgnoreCase(""))
																|| (event.getAssociatedRootElement() != null) ? DEFAULT_VALUE : event
																.getReporterComponent().getComponent());

				// PRIM_REL_COMP
				eventOperation
								.setString(
												12,
												(event.getPrimaryRelatedComponent() == null
																|| event.getPrimaryRelatedComponent().getComponent() == null || event
																.getPrimaryRelatedComponent().getComponent().equalsIgnoreCase(""))
																|| (event.getAssociatedRootElement() != null) ? DEFAULT_VALUE : event
																.getPrimaryRelatedComponent().getComponent());

				// ELAPSED_TIME
				eventOperation.setLong(13, event.getElapsedTime());

				//SEQUENCE_NUMBER
				eventOperation.setInt(14, event.getSequenceNumber());

				//ASSOC_ROOT_EVENT
				eventOperation.setString(15, event.getAssociatedRootElement());

				// C_MSG_CODE
				eventOperation.setString(16, event.getExtensionName());

				// C_ACTIVITY_ID
				IContextOperation ctxOperation = (IContextOperation) event.getContext();
				
				// Assumes an operation context and throws ClassCastException otherwise, which ends
				// in rollback. Activity id and task id are written as ints, the other context
				// fields as strings.
				eventOperation.setInt(17, ctxOperation.getActivityId());

				// C_ACTIVITY_STEP_ID
				eventOperation.setString(18, ctxOperation.getActivityStepId());

				// C_CANCELED_TIMEOUT
				eventOperation.setString(19, ctxOperation.getCancelledDueToTimeout());

				// C_TASK_ID
				eventOperation.setInt(20, ctxOperation.getTaskId());

				// C_TASK_NAME
				eventOperation.setString(21, ctxOperation.getTaskName());

				// C_USERNAME
				eventOperation.setString(22, ctxOperation.getUserName());	
				
				// C_CHANGE_ID
				eventOperation.setString(23, changeId);	

				// The statement is closed right after the insert on success; on failure the
				// connection close in the finally block ends it.
				eventOperation.executeUpdate();

				eventOperation.close();
			}

			// Commits the root update and the new row together; a sequence-0 sub event reaches
			// here having only updated its root.
			conn.commit();
		} catch (Exception e) {
			// Any failure, including a null situation or context field, is logged with the event's
			// global instance id before rollback.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
					"Exception occured while inserting the VCM base event for event Id -" + event.getGlobalInstanceId(), //$NON-NLS-1$
									null, e);

			if (conn != null) {
				try {
					// Undoes the root update too. processUpdateEvent may already have rolled back
					// the same connection, and a second rollback on it is harmless.
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.", null);
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to perform rollback.", null, e1);
				}
			}

			// Rethrows with the original cause attached, after rollback has been attempted.
			throw new VCMBaseEventException("Exception occured while inserting the VCM base event for event Id -" + event.getGlobalInstanceId() + "'. A rollback has been done. No changes persisted.", e);
		} finally {
			// Connection close runs on every exit; a failed close is only logged.
			if (null != conn)
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to close the DB connection", null, e);
				}
		}
	}

	/**
	 * Method to insert the list of VCM Base Events into the DB. The events will be inserted and then committed.
	 * 
	 * @param eventsCol
	 *            collection of VCM base events
	 * @throws VCMBaseEventException
	 */
	public void insertEvents(Collection<IVCMBaseEvent> eventsCol) throws VCMBaseEventException {
		// The events are only inserted if all of them are of the same category
		int configEventCounter = 0;
		// Counts only OPERATION and CONFIGURATION events. Events of any other category are counted
		// in neither total, but they are still handed on with the rest to whichever batch method
		// runs.
		int operationEventCounter = 0;

		Iterator<IVCMBaseEvent> i = eventsCol.iterator();

		while (i.hasNext()) {
			IVCMBaseEvent event = i.next();

			if (event.getSituation().getSituationCategory().number() == ISituation.SituationCategory.OPERATION.number() ) {
				operationEventCounter += 1;
			}else if (event.getSituation().getSituationCategory().number() == ISituation.SituationCategory.CONFIGURATION.number() ){
				configEventCounter += 1;
			}	

		}

		// Writes only a pure collection. Three configuration events and no operation events go to
		// insertConfigurationEvents, and the reverse goes to insertOperationEvents. Two operation
		// events plus one configuration event, or an empty collection, match neither branch and
		// return without writing or throwing.
		if ((configEventCounter > 0) && (operationEventCounter == 0)) {
			insertConfigurationEvents(eventsCol);
			
		} else {
			if ((configEventCounter == 0) && (operationEventCounter > 0)) {
				insertOperationEvents(eventsCol);				
			} 
		}
	}

	/**
	 * Inserts every event of the collection on one connection and one prepared statement inside a
	 * single transaction, then adjusts each event's root row after its insert. One failure rolls
	 * back the whole batch. Unlike insertOperationEvent, every event gets a row whatever its
	 * sequence number.
	 */
	public void insertOperationEvents(Collection<IVCMBaseEvent> eventsCol)
			throws VCMBaseEventException {
		String subloc = "insertOperationEvents"; //$NON-NLS-1$

		Connection conn = null;

		long logId = 0;
		try {
			conn = DBConnector.getDBConnection();

			// One statement serves the whole loop. Each iteration sets all 23 indexes again, so no
			// value carries over from the previous event's row.
			PreparedStatement eventOperation = conn.prepareStatement(stmtInsertOperationEvent);

			j2eeLog.traceInfo(subloc, "Database connection obtained.", null);
			// Auto-commit is turned off before the first executeUpdate, so every row and root
			// update in the loop commits or rolls back as a unit.
			conn.setAutoCommit(false);

			Iterator<IVCMBaseEvent> eventItr = eventsCol.iterator();
			while (eventItr.hasNext()) {
				IVCMBaseEvent event = eventItr.next();
				
				// Empty change id becomes NULL; only events with sequence number 0 go through
				// checkChangeIdUsage here, whether or not they have a root.
				String changeId = "".equals(event.getContext().getChangeId()) ? null : event.getContext().getChangeId();
				
				if(event.getSequenceNumber() ==0)
				{	
					// check for the usage of ChangeId
					ChangeIdUtil.checkChangeIdUsage(changeId);
				}		
								
				// Resetting to 0 makes the following test always true, so each event gets its own
				// log id: the wrapper's, or a fresh header key.
				logId = 0;
				if (logId == 0) {	
					
					if (event instanceof VCMBaseEventWrapper){
						VCMBaseEventWrapper vcmWrp = (VCMBaseEventWrapper) event;
						logId = vcmWrp.getLogId();
					}else {
						logId = AceLogManager.getInstance().getLoggerInstance().getNextHeaderKey();
					}
				}

				// Null or whitespace-only messages are stored as a run of dashes, as on the
				// single-event path. SITUATION_NAME is not trimmed in this batch path.
				String message = event.getMsg();

				if (message == null || message.trim().isEmpty()) {
					message = "------------------";
				}

				// LOG_ID
				eventOperation.setLong(1, logId);

				// GLOBAL_INSTANCE_ID
				eventOperation.setString(2, event.getGlobalInstanceId());

				// SEVERITY
				eventOperation.setShort(3, event.getSeverity().value());

				// PRIORITY
				eventOperation.setShort(4, event.getPriority().value());

				// CREATION_TIME
				eventOperation.setTimestamp(5, convertToTimestamp(event.getCreationTimeUTC()));

				// MSG
				eventOperation.setString(6, message);

				// SITUATION_NAME
				eventOperation.setString(7, event.getSituation().getSituationName().toString());

				// SITUATION_QUAL
				eventOperation.setShort(8, event.getSituation().getSituationQualifier().number());

				// SITUATION_SUCCESSD
				eventOperation.setShort(9, event.getSituation().getSituationSuccessDisposition().number());

				// SOURCE_COMP
				eventOperation
								.setString(
												10,
												(event.getSourceComponent() == null
																|| event.getSourceComponent().getComponent() == null || event.getSourceComponent()
																.getComponent().equalsIgnoreCase(""))
																|| (event.getAssociatedRootElement() != null) ? DEFAULT_VALUE : event.getSourceComponent().getComponent());

				// REPORTER_COMP
				eventOperation
								.setString(
												11,
												(event.getReporterComponent() == null
																|| event.getReporterComponent().getComponent() == null || event.getReporterComponent()
																.getComponent().equalsIgnoreCase(""))
																|| (event.getAssociatedRootElement() != null) ? DEFAULT_VALUE : event
																.getReporterComponent().getComponent());

				// PRIM_REL_COMP
				eventOperation
								.setString(
												12,
												(event.getPrimaryRelatedComponent() == null
																|| event.getPrimaryRelatedComponent().getComponent() == null || event
																.getPrimaryRelatedComponent().getComponent().equalsIgnoreCase(""))
																|| (event.getAssociatedRootElement() != null) ? DEFAULT_VALUE : event
																.getPrimaryRelatedComponent().getComponent());

				// ELAPSED_TIME
				eventOperation.setLong(13, event.getElapsedTime());

				// SEQUENCE_NUMBER
				eventOperation.setInt(14, event.getSequenceNumber());

				// ASSOC_ROOT_EVENT
				eventOperation.setString(15, event.getAssociatedRootElement());

				// C_MSG_CODE
				eventOperation.setString(16, event.getExtensionName());

				// Requires an operation context for each event; one event with another context
				// type aborts and rolls back the batch.
				IContextOperation ctxOperation = (IContextOperation) event.getContext();
								
					// C_ACTIVITY_ID
					eventOperation.setInt(17, ctxOperation.getActivityId());

					// C_ACTIVITY_STEP_ID
					eventOperation.setString(18, ctxOperation.getActivityStepId());

					// C_CANCELED_TIMEOUT
					eventOperation.setString(19, ctxOperation.getCancelledDueToTimeout());

					// C_TASK_ID
					eventOperation.setInt(20, ctxOperation.getTaskId());

					// C_TASK_NAME
					eventOperation.setString(21, ctxOperation.getTaskName());

					// C_USERNAME
					eventOperation.setString(22, ctxOperation.getUserName());
					
					// C_CHANGE_ID
					eventOperation.setString(23, changeId);
												

				// The row is written before its root is checked. Because the check uses this same
				// connection, a root inserted earlier in the same batch is already visible to it.
				eventOperation.executeUpdate();

				// Events flagged with isSkipRootEventStateCheck are inserted but never change
				// their root.
				if(event.getAssociatedRootElement() != null && !event.isSkipRootEventStateCheck()){

					// Reads the root on conn, so updates made by earlier events in this loop
					// influence the code returned for later ones.
					short statusFlag = checkOperationEventStatusChange(event.getAssociatedRootElement(),
									event.getSituation().getSituationQualifier(), event.getSituation()
											.getSituationSuccessDisposition(), conn);

					// only change status of Root Event if status of sub event is different and it is not identical success/initiated							
										
					if(statusFlag == 2){
						// Code 2 keeps the root at WARNINGS while taking the sub's qualifier. Only
						// codes 2 and 4 update the root in this method; codes 0, 1 and 3 leave it
						// as stored.
						String updateStmnt = "UPDATE BC_VC_EVENT_OPERA SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?, ELAPSED_TIME = ? WHERE GLOBAL_INSTANCE_ID= ?";
						processUpdateEvent(updateStmnt, event.getSituation().getSituationQualifier(), ISituation.SuccessDisposition.WARNINGS, event
										.getElapsedTime(), event.getCreationTimeUTC(),  false, event.getAssociatedRootElement(), conn);		
					}else if(statusFlag == 4){				
										
						String updateStmnt = "UPDATE BC_VC_EVENT_OPERA SET SITUATION_QUAL = ?, SITUATION_SUCCESSD = ?, ELAPSED_TIME = ? WHERE GLOBAL_INSTANCE_ID= ?";					
						
						// Code 4 copies the sub's qualifier, disposition and elapsed time into the
						// root and keeps the root's creation time.
						processUpdateEvent(updateStmnt, event.getSituation().getSituationQualifier(), event.getSituation().getSituationSuccessDisposition(),
										 event.getElapsedTime(), event.getCreationTimeUTC(),  false, event.getAssociatedRootElement(), conn);
					}
					
					
				}			
				
				
			}

			// Single commit for all rows and root updates of the batch.
			conn.commit();

		} catch (Exception e) {
			// Any exception in the loop ends the batch; rows inserted for earlier events are
			// rolled back with it.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while inserting the VCM base events.", null, e);

			if (conn != null) {
				try {
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.", null);
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to perform rollback.", null, e1);
				}
			}

			// Thrown with the cause attached after rollback has been attempted.
			throw new VCMBaseEventException("Exception occured while inserting the VCM base event for event. A rollback has been done. No changes persisted.", e);
		} finally {
			// Connection close runs on every exit; a failed close is only logged. Closing the
			// connection also ends the reused statement.
			if (null != conn)
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to close the DB connection", null, e);
				}
		}
	}

/**
 * Compares the stored root state with a sub event's state. It returns 0 when no root row exists
 * and 1 when both qualifier and disposition match. It returns 2 when the root's disposition is
 * WARNINGS and the qualifier differs, and 3 when the root leaves INITIATED or the sub is SKIPPED.
 * Anything else returns 4. The tests run in that order, so the first match wins.
 */
private short checkOperationEventStatusChange(String gid, ISituation.SituationQualifier sq, ISituation.SuccessDisposition sd, Connection conn) throws VCMBaseEventException {
		
		ISituation.SituationQualifier sqOld = null;
		ISituation.SuccessDisposition sdOld = null;
		
		PreparedStatement ps = null;
		
		try {
			// The read uses the caller's connection, so it sees the rows and root updates that the
			// caller has not committed yet; the caller closes it.

			String checkStatusStmnt = " SELECT SITUATION_QUAL, SITUATION_SUCCESSD FROM BC_VC_EVENT_OPERA WHERE GLOBAL_INSTANCE_ID = ?";
			
			// The statement runs on the caller's connection and is closed here; the connection
			// itself is left open for the caller.
			ps = conn.prepareStatement(checkStatusStmnt);
			ps.setString(1, gid);
			
			ResultSet rs = ps.executeQuery();
			
			// Only the first matching row is read; with no row both old values stay null and the
			// method returns 0.
			if(rs.next()){
				// Stored shorts are mapped back to enum values through the lookup methods, so the
				// comparisons below work on numbers of the same enums.
				sqOld = ISituation.SituationQualifier.getSituationQualifier(rs.getShort("SITUATION_QUAL"));
				sdOld = ISituation.SuccessDisposition.getSuccessDisposition(rs.getShort("SITUATION_SUCCESSD"));
			}
			
			ps.close();
		}catch(Exception e){
			// Any lookup failure surfaces as VCMBaseEventException; the caller's catch block then
			// rolls back its transaction.
			throw new VCMBaseEventException("Error occured while trying to check status of root event", e);		
		}
				
		if (sdOld != null && sqOld != null){
			// Identical state: nothing to change. Example: root SKIPPED/WARNINGS and sub
			// SKIPPED/WARNINGS returns 1 before the WARNINGS rule is looked at.
			if(sd.number() == sdOld.number() && sq.number() == sqOld.number()){
				return 1;
			}else if( sdOld.number() == ISituation.SuccessDisposition.WARNINGS.number() && sq.number() != sqOld.number()){
				return 2;
			}else if (sqOld == ISituation.SituationQualifier.INITIATED && sq != ISituation.SituationQualifier.INITIATED || sq == ISituation.SituationQualifier.SKIPPED){
				return 3;
			}else{
				return 4;
			}	
		}				
		
		return 0;		
	}

	/**
	 * Configuration counterpart of the status check. It reads the root row on a connection of its
	 * own and closes it. It returns 0 when there is no row, 1 when the state is identical and 2
	 * for any difference.
	 */
	private short checkConfigurationEventStatusChange(String gid, ISituation.SituationQualifier sq, ISituation.SuccessDisposition sd) throws VCMBaseEventException{
		
		ISituation.SituationQualifier sqOld = null;
		ISituation.SuccessDisposition sdOld = null;
		PreparedStatement ps = null;
		String subloc = "checkStatus()";
		
		Connection conn = null;
		try {
			// Separate from the caller's connection. The caller's uncommitted work is not part of
			// this read, and closing this connection does not affect the caller's transaction.
			conn = DBConnector.getDBConnection();

			String checkStatusStmnt = " SELECT SITUATION_QUAL, SITUATION_SUCCESSD FROM BC_VC_EVENT_CONFIG WHERE GLOBAL_INSTANCE_ID = ?";
			
			ps = conn.prepareStatement(checkStatusStmnt);
			ps.setString(1, gid);
			
			ResultSet rs = ps.executeQuery();
			
			if(rs.next()){
				sqOld = ISituation.SituationQualifier.getSituationQualifier(rs.getShort("SITUATION_QUAL"));
				sdOld = ISituation.SuccessDisposition.getSuccessDisposition(rs.getShort("SITUATION_SUCCESSD"));
			}
			
			ps.close();
		}catch(Exception e){
			throw new VCMBaseEventException("Error occured while trying to check status of root event", e);		
		}finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to close the DB connection", null, e);
				}

			}
		}
		
		
		// Without the WARNINGS and INITIATED rules of the operation check, any change in qualifier
		// or disposition returns 2.
		if (sdOld != null && sqOld != null){
			if(sd.number() == sdOld.number() && sq.number() == sqOld.number()){
				return 1;
			}else{
				return 2;
			}	
		}
		
		return 0;
	}
	
	/**
	 * Inserts every event of the collection as a configuration row on one connection and one
	 * reused statement, committing once at the end. Unlike insertConfigurationEvent, it performs
	 * no root lookup or root update and writes a row whatever the sequence number.
	 */
	public void insertConfigurationEvents(Collection<IVCMBaseEvent> eventsCol) throws VCMBaseEventException {
		String subloc = "insertEvent";

		Connection conn = null;
        long logId = 0L;
		try {
			conn = DBConnector.getDBConnection();

			// Prepared before auto-commit is switched off, but no statement is executed until
			// after setAutoCommit(false), so every insert in the loop stays inside the one
			// transaction.
			PreparedStatement eventConfig = conn.prepareStatement(stmtInsertConfigurationEvent);
			j2eeLog.traceInfo(subloc, "Database connection obtained.", null);
			conn.setAutoCommit(false);

			Iterator<IVCMBaseEvent> eventItr = eventsCol.iterator();
			while (eventItr.hasNext()) {
				IVCMBaseEvent event = eventItr.next();

				
				// Empty change id becomes NULL; checkChangeIdUsage runs for each event with
				// sequence number 0.
				String changeId = "".equals(event.getContext().getChangeId()) ? null : event.getContext().getChangeId();
				if(event.getSequenceNumber() ==0)
				{	
					// check for the usage of ChangeId
					ChangeIdUtil.checkChangeIdUsage(changeId);
				}
									
				// Every event must carry a configuration context; one that does not aborts the
				// batch with rollback.
				IContextConfiguration ctxConfiguration = (IContextConfiguration) event.getContext();
				
				String username = ctxConfiguration.getUserName();
				
				// A null or empty user name falls back to the currently authenticated user, as in
				// the single-event path.
				if(MiscUtil.nullOrEmpty(username)){
					username = AuthorizationUtility.getCurrentUsername();
				}	

                // Reset each iteration and therefore always re-resolved: the wrapper's log id, or
                // a new logger header key per event.
                logId = 0L;
				if (logId == 0L){
					if  (event instanceof VCMBaseEventWrapper) {
						VCMBaseEventWrapper vcmWrp = (VCMBaseEventWrapper) event;
                        logId = vcmWrp.getLogId();
					} else {
                        logId = (AceLogManager.getInstance().getLoggerInstance().getNextHeaderKey());
					}
				}

				    // LOG_ID
                    eventConfig.setLong(1, logId);
					// GLOBAL_INSTANCE_ID
					eventConfig.setString(2, event.getGlobalInstanceId());
					// SEVERITY
					eventConfig.setShort(3, event.getSeverity().value());
					// PRIORITY
					eventConfig.setShort(4, event.getPriority().value());
					// CREATION_TIME
					eventConfig.setTimestamp(5, convertToTimestamp(event.getCreationTimeUTC()));
					// MSG
					eventConfig.setString(6, event.getSourceComponent() == null ? DEFAULT_VALUE : event.getSourceComponent().getComponentType().string());
					// SITUATION_NAME
					eventConfig.setString(7, event.getSituation().getSituationName().toString());
					// SITUATION_QUAL
					eventConfig.setShort(8, event.getSituation().getSituationQualifier().number());
					// SITUATION_SUCCESSD
					eventConfig.setShort(9, event.getSituation().getSituationSuccessDisposition().number());
					// SOURCE_COMP
					eventConfig
									.setString(
													10,
													(event.getSourceComponent() == null || event
																	.getSourceComponent().getComponent() == null || event
                                                            .getSourceComponent().getComponent().equalsIgnoreCase("")) ? DEFAULT_VALUE : event.getSourceComponent()
																	.getComponent());
					// REPORTER_COMP
					eventConfig
									.setString(
													11,
													(event.getReporterComponent() == null || event
																	.getReporterComponent().getComponent() == null || event.getReporterComponent()
                                                            .getComponent().equalsIgnoreCase("")) ? DEFAULT_VALUE : event
																	.getReporterComponent().getComponent());
					// PRIM_REL_COMP
					eventConfig
									.setString(
													12,
													(event.getPrimaryRelatedComponent() == null || event.getPrimaryRelatedComponent().getComponent() == null || event
																	.getPrimaryRelatedComponent().getComponent().equalsIgnoreCase("")) ? DEFAULT_VALUE
																	: event.getPrimaryRelatedComponent().getComponent());
					// ELAPSED_TIME
					eventConfig.setLong(13, event.getElapsedTime());
					// SEQUENCE_NUMBER
					eventConfig.setInt(14, event.getSequenceNumber());
					// ASSOC_ROOT_EVENT
					eventConfig.setString(15, event.getAssociatedRootElement());
					
					//C_USERNAME
					eventConfig.setString(16, username);
					// C_KEYNAME
					eventConfig.setString(17, ctxConfiguration.getKeyName());
					// C_VALUE_OLD
					eventConfig.setString(18, ctxConfiguration.getValueOld());
					// C_VALUE_NEW
					eventConfig.setString(19, ctxConfiguration.getValueNew());
					// C_CHANGE_ID
					eventConfig.setString(20, changeId);
					
					// The reused statement's 20 indexes are all set again above before each
					// execution. MSG receives the source component's type string or N/A.
					eventConfig.executeUpdate();	
							
				
			}
			// One commit for the whole batch.
			conn.commit();
		} catch (Exception e) {
			// Any failure, including a cast or null-component error, rolls back every row already
			// inserted in this call.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
					"Exception occured while inserting the VCM base events.", null, e); //$NON-NLS-1$
					
			if (conn != null) {
				try {
                    conn.rollback();
                    j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.", null);
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while trying to perform rollback.", null, e1);
				}
			}

            // Rethrown with the original cause after rollback has been attempted.
            throw new VCMBaseEventException("Exception occured while inserting the VCM base event for event. A rollback has been done. No changes persisted.", e);
		} finally {
			// Connection close runs on every exit; failures are only logged.
			if (null != conn)
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while trying to close the DB connection", null, e);
				}
		}

	}
	
	/**
	 * Binds qualifier, disposition and elapsed time to the first three placeholders. It then binds
	 * either the root id at index 4, or the creation timestamp at 4 and the root id at 5, so the
	 * statement text must match the boolean flag. The caller owns conn and commits or closes it.
	 */
	private void processUpdateEvent(String insertStmnt, ISituation.SituationQualifier situationQualifier,
			ISituation.SuccessDisposition situationSuccessDisposition, long elapsedTime, long creationTime, boolean updateCrateionTime,
			String associatedRootElement, Connection conn) throws VCMBaseEventException {
		String subloc = "processQuery(String insertStmnt, Connection conn)";
		
		PreparedStatement ps = null;
		try {		
					
			ps = conn.prepareStatement(insertStmnt);

			ps.setShort(1, situationQualifier.number());
			ps.setShort(2, situationSuccessDisposition.number());
			ps.setLong(3, elapsedTime);	
			
			// Example: code 3's statement has five placeholders, so true binds CREATION_TIME at 4
			// and GLOBAL_INSTANCE_ID at 5. A creation time of 0 is stored as NULL through
			// convertToTimestamp.
			if(updateCrateionTime){
				ps.setTimestamp(4, convertToTimestamp(creationTime));
				ps.setString(5, associatedRootElement);
			} else {
				ps.setString(4, associatedRootElement);
			}						

			// The affected-row count is not checked, so a missing root row updates nothing and
			// raises no error.
			ps.executeUpdate();	
			
			ps.close();

		} catch (Exception e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
					"Exception occured while processing the SQL statement - " + insertStmnt, null, e); //$NON-NLS-1$
					
			// Rolls back the caller's whole transaction before throwing; the caller's own catch
			// block then attempts a second rollback on the same connection.
			if (conn != null) {
				try {
					conn.rollback();
					j2eeLog.traceInfo(subloc, "A rollback has been done. No changes persisted.", null);
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while trying to perform rollback.", null, e1);
				}
			}

			// The message includes the SQL text, which helps tell the different root updates apart
			// in the trace.
			throw new VCMBaseEventException("Exception occured while processing the SQL statement - "+ insertStmnt +"'. A rollback has been done. No changes persisted.", e);
		}
	}
	
	/**
	 * This method will convert the timestamp in long to the time stamp to be stored in the DB.
	 * 
	 * @param timeMillis
	 *            the time in long
	 * @return Timestamp the converted time stamp
	 */
	private static Timestamp convertToTimestamp(long timeMillis) {
		// 0 is the only value treated as "no time" and stored as SQL NULL; any other value,
		// negative included, becomes a Timestamp of that many milliseconds since the epoch.
		Timestamp ts = timeMillis == 0L ? null : new Timestamp(timeMillis);
		return ts;
	}

	/**
	 * Looks up the root operation row (ASSOC_ROOT_EVENT IS NULL) for a log id. It returns a map
	 * with "GlobalInstanceId" and "CreationTime" (epoch milliseconds as a Long), or an empty map
	 * when no row matches. If several rows match, only the first returned is used.
	 */
	Map<String,Object> getGlobalInstanceIdAndCreationTime(int logId) throws VCMBaseEventException 
	{
		String subloc = "getGlobalInstanceIdAndCreationTime"; //$NON-NLS-1$
		
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		Connection conn = null;
		PreparedStatement ps = null;
		
		String query = "SELECT GLOBAL_INSTANCE_ID, CREATION_TIME FROM BC_VC_EVENT_OPERA WHERE LOG_ID = ? AND ASSOC_ROOT_EVENT IS NULL";
		 	
		try {			
			
			conn = DBConnector.getDBConnection();
			ps = conn.prepareStatement(query);
			ps.setInt(1, logId);

			ResultSet rs = ps.executeQuery();

			if(rs.next()){
				returnMap.put("GlobalInstanceId", rs.getString(1));
				// A NULL CREATION_TIME makes getTimestamp return null; the call on it then throws,
				// and the catch reports this as VCMBaseEventException.
				returnMap.put("CreationTime", rs.getTimestamp(2).getTime());
			}
			
			ps.close();
			
		} catch (Exception e) {
			// Wraps any lookup failure; the finally block still closes the connection.
			throw new VCMBaseEventException("Error occured while trying to get GlobalInstanceId and CreationTime.", e);
		}finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Exception occured while trying to close the DB connection", null, e);
				}

			}
		}
		return returnMap;	
	}
	
	/**
	 * Returns the highest SEQUENCE_NUMBER among operation rows pointing at the given root. With no
	 * such rows, MAX yields NULL and getInt reads it as 0, so 0 means no sub events yet or a
	 * failure.
	 */
	int getSequenceNumber(String associatedRootEvent) 
	{
		String subloc = "getSequenceNumber"; //$NON-NLS-1$

		Connection conn = null;
		PreparedStatement ps = null;
		int sequenceNumber = 0;

		String processCountQuery = "SELECT MAX( SEQUENCE_NUMBER) FROM BC_VC_EVENT_OPERA WHERE ASSOC_ROOT_EVENT = ?";

		try {

			conn = DBConnector.getDBConnection();
			ps = conn.prepareStatement(processCountQuery);

			ps.setString(1, associatedRootEvent);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				sequenceNumber = rs.getInt(1);
			}

			ps.close();

		} catch (Exception e) {
			// Errors are logged, not thrown; the method then returns whatever sequenceNumber held,
			// 0 unless it was read before the failure.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured while trying to get the sequence neumber for associated root event - " + associatedRootEvent, null, e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to close the DB connection", null, e);
				}

			}
		}
		return sequenceNumber;
	}
	
	/**
	 * Returns the stored SITUATION_QUAL of the root operation row for a log id, or -1 when no root
	 * row exists; -1 lets callers tell "no row" from any stored qualifier number.
	 */
	short getSituationQualifierOfOperationEvent(int logId) throws AceLogException {
		
		String subloc = "getStatusOfLogHeader"; //$NON-NLS-1$

		Connection conn = null;
		PreparedStatement ps = null;
		short sq = -1;

		String selectQuery = "SELECT SITUATION_QUAL FROM BC_VC_EVENT_OPERA WHERE LOG_ID= ? AND ASSOC_ROOT_EVENT IS NULL";

		try {

			conn = DBConnector.getDBConnection();
			ps = conn.prepareStatement(selectQuery);

			ps.setLong(1, logId);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				sq = rs.getShort(1);
			}

			ps.close();

		} catch (Exception e) {
			// Lookup failures are thrown as AceLogException, unlike the VCMBaseEventException used
			// by the insert paths.
			throw new AceLogException("Error occured while trying to get log status.", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
									"Exception occured while trying to close the DB connection", null, e);
				}

			}
		}
		return sq;
	}

	/**
	 * Method to update service, computer system and header action of the operation event belonging to the log header.
	 * 
	 * @param logHeader
	 *            ILogHeader
	 * @throws AceLogException
	 */
	public void updateLogHeader(ILogHeader logHeader) throws AceLogException {

		String subLocation = "updateComputerSystem(logHeader)"; //$NON-NLS-1$

		// Matches on LOG_ID and C_ACTIVITY_STEP_ID together, so it can update zero, one or several
		// operation rows. SITUATION_NAME is overwritten with the header action's text, and the
		// component columns with the service and computer-system ids.
		String updateStmnt = "UPDATE BC_VC_EVENT_OPERA SET SOURCE_COMP = ?, PRIM_REL_COMP = ?, SITUATION_NAME = ?  WHERE LOG_ID = ? AND C_ACTIVITY_STEP_ID = ?";

		PreparedStatement ps = null;
		Connection conn = null;

		try {

			conn = DBConnector.getDBConnection();
			ps = conn.prepareStatement(updateStmnt);

			ps.setString(1, logHeader.getServiceId());
			ps.setString(2, logHeader.getComputerSystemId());
			// A null header action throws here, and that surfaces as AceLogException from the
			// catch block.
			ps.setString(3, logHeader.getHeaderAction().toString());
			ps.setInt(4, logHeader.getHeaderKey());
			ps.setString(5, logHeader.getProcessStepId());

			// No transaction handling here. The row count is not checked, so a header with no
			// matching row updates nothing without any error.
			ps.executeUpdate();

			ps.close();

		} catch (Exception e) {
			// Any failure is wrapped as AceLogException; the finally block still closes the
			// connection.
			throw new AceLogException("Error occured while trying to update computer system status.", e);
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation,
									"Exception occured while trying to close the DB connection", null, e);
				}

			}
		}
	}
	
	
}
