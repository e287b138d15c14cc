/*
 * Routes log writes for the engine's header/detail log model through an injected adapter, and
 * serves key generation, reads, archiving and deletion through the VCMLogDBAdapter singleton. One
 * instance per class loader is created lazily by the double-checked getInstance; the first adapter
 * it receives is kept for all later write calls. Writes validate the argument for null, delegate
 * and then emit an info trace. Archive and deletion operations first do their database work, then
 * record an audit header and one general detail through the logger returned by AceLogManager. They
 * finish by updating that header's status. Fallback headers are created when a process-step lookup
 * finds nothing.
 */
package com.sap.nw.lm.aci.engine.base.logging.ace;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogFactory;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableGeneralLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IVCMLogAdapter;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.AuthorizationValidationFacade;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.sql.DateTimeNormalizer;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.vcm.base.eventing.VCMLogAdapter;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.base.util.ChangeIdUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * This class is a manager to log all the input about the engine
 * 
 */

public class VCMLogViewerImpl implements IAceLogger {
    /**
     * Shared, class-wide trace target; all instances write to the same category and location.
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(VCMLogViewerImpl.class);
    /**
     * Built once from the category and location above; every method in this class traces through
     * this single IJ2eeLog.
     */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
            VCMLogViewerImpl.category,
            VCMLogViewerImpl.location);

    /**
     * Receives every insert and update of headers and details; set once in the constructor and
     * never reassigned, and is never null after construction.
     */
    private IVCMLogAdapter vcmLogAdapter = null;
    /**
     * Volatile so that a thread which sees a non-null reference in the unsynchronized first check
     * also sees the fully constructed object with its adapter set.
     */
    private static volatile VCMLogViewerImpl instance = null;

    /**
     * Double-checked lazy singleton: only the first successful call constructs the instance, and
     * the adapter passed in later calls is ignored. For example, a first call with adapter A
     * followed by a call with adapter B still returns the instance writing through A.
     */
    public static VCMLogViewerImpl getInstance(IVCMLogAdapter vcmLogAdapter) {
        // Fast path without locking once the instance exists.
        if (VCMLogViewerImpl.instance == null) {
            synchronized (VCMLogViewerImpl.class) {
                if (VCMLogViewerImpl.instance == null) {
                    // If the constructor throws for a null adapter, the field stays null and a
                    // later call with a non-null adapter can still create the instance.
                    VCMLogViewerImpl.instance = new VCMLogViewerImpl(vcmLogAdapter);
                }
            }
        }
        return VCMLogViewerImpl.instance;
    }

    /**
     * Evaluates VCMLogAdapter.getInstance() on every call, even when the singleton already exists,
     * but that adapter is only used if no instance has been created yet.
     */
    public static VCMLogViewerImpl getInstance() {
        return VCMLogViewerImpl.getInstance(VCMLogAdapter.getInstance());
    }

    /**
     * Private so instances can only come from getInstance; rejecting null here guarantees
     * getVCMLogAdapter never returns null.
     */
    private VCMLogViewerImpl(IVCMLogAdapter vcmLogAdapter) {
        if (vcmLogAdapter == null) {
            throw new IllegalArgumentException("Null log adapter is not permitted.");
        }
        this.vcmLogAdapter = vcmLogAdapter;
    }

    private IVCMLogAdapter getVCMLogAdapter () {
        return this.vcmLogAdapter;
    }

    /**
     * Returns the factory singleton that callers use to build the mutable header and detail
     * objects passed to the insert methods below.
     */
    public IAceLogFactory getAceLogFactory() throws AceLogException {
        return AceLogFactoryImpl.getInstance();
    }

    /**
     * insertLogHeader
     *
     * @param  aceOpLog - mutable log header operation log object.
     * @throws AceLogException - this exception is thrown if log header insertion fails
     */

    public void insertLogHeader(IMutableLogHeader aceOpLog) throws AceLogException {
        // Label used only as the trace sub-location; the method writes the header through the
        // adapter and then traces its toString.
        final String subloc = "insertLogHeader(IMutableLogHeader aceOpLog)";
        if (aceOpLog == null) {
            throw new IllegalArgumentException("The IMutableLogHeader object is null");
        }
        // The trace below runs only if the adapter call returns normally; an AceLogException from
        // the adapter propagates with no trace written here.
        getVCMLogAdapter().insertLogHeader(aceOpLog);
        j2eeLog.traceInfo(subloc, "Inserted " + aceOpLog.toString(), null);
    }

    /**
     * updateLogHeader
     * 
     * @param  aceOpLog - mutable log header operation log object.
     * @throws AceLogException - this exception is thrown if log header update fails
     */

    public void updateLogHeader(IMutableLogHeader aceOpLog) throws AceLogException {
        // The sub-location label names a different method than the one it sits in; it only affects
        // the trace text.
        final String subloc = "updateMutableLogHeader(IMutableLogHeader aceOpLog)";
        if (aceOpLog == null) {
            throw new IllegalArgumentException("The IMutableLogHeader object is null");
        }
        getVCMLogAdapter().updateLogHeader(aceOpLog);
        j2eeLog.traceInfo(subloc, "Updated " + aceOpLog.toString(), null);
    }

    /**
     * insertGeneralLogDetail
     *
     * @param mutableGeneralLogDetail - mutable general log detail object for general logging.
     * @throws AceLogException - if insertion fails 
     */

    public void insertGeneralLogDetail(
            IMutableGeneralLogDetail mutableGeneralLogDetail)
            throws AceLogException {
        // Same pattern as the header insert: null check, adapter write, then an info trace of the
        // detail's string form.
        final String subloc = "insertGeneralLogDetail(IMutableGeneralLogDetail mutableGeneralLogDetail)";
        if (mutableGeneralLogDetail == null) {
            throw new IllegalArgumentException("The IMutableGeneralLogDetail object is null");
        }
        getVCMLogAdapter().insertGeneralLogDetail(mutableGeneralLogDetail);
        j2eeLog.traceInfo(subloc, "Inserted general log detail "
                + mutableGeneralLogDetail.toString(), null);
    }

    /**
     * insertGeneralLogDetails
     *
     * @param mutableGeneralLogDetails, Collection of mutable general log detail object for general logging.
     * @throws AceLogException - if insertion fails 
     */

    public void insertGeneralLogDetails(
            Collection<IMutableGeneralLogDetail> mutableGeneralLogDetails)
            throws AceLogException {
        // Batch variant: the whole collection is handed to the adapter in one call, and the trace
        // records only that a batch was inserted, not its contents.
        final String subloc = "insertGeneralLogDetails(Collection mutableGeneralLogDetails)";
        // Only null is rejected here; an empty collection passes this check and goes to the
        // adapter unchanged.
        if (mutableGeneralLogDetails == null) {
            throw new IllegalArgumentException(
                    "The Collection of IMutableGeneralLogDetail object is null or empty.");
        }

        // How an empty or partially failing batch is handled is left to the adapter; any
        // AceLogException it throws skips the trace.
        getVCMLogAdapter().insertGeneralLogDetails(mutableGeneralLogDetails);
        j2eeLog.traceInfo(subloc,
                "Inserted the collection of general log details.", null);
    }

    /**
     * insertChangeLogDetail 
     *
     * @param mutableChangeLogDetail - mutable change log detail object for change logging.
     * @throws AceLogException - change log details insertion failed.
     */

    public void insertChangeLogDetail(
            IMutableChangeLogDetail mutableChangeLogDetail)
            throws AceLogException {
        // Traces the detail's toString directly, without a prefix, after the adapter has written
        // it.
        final String subloc = "insertChangeLogDetail(IMutableChangeLogDetail mutableChangeLogDetail)";
        if (mutableChangeLogDetail == null) {
            throw new IllegalArgumentException("The IMutableChangeLogDetail object is null");
        }
        getVCMLogAdapter().insertChangeLogDetail(mutableChangeLogDetail);
        j2eeLog.traceInfo(subloc, mutableChangeLogDetail.toString(), null);
    }

    /**
     * insertChangeLogDetails
     *
     * @param mutableChangeLogDetails - change log details that needs to be inserted in a batch.
     * @throws AceLogException - change logs insertion in a batch failed.
     */
    public void insertChangeLogDetails(
            Collection<IMutableChangeLogDetail> mutableChangeLogDetails)
            throws AceLogException {
        // Batch insert of change details; null is rejected and an empty collection is forwarded to
        // the adapter as is.
        final String subloc = "insertChangeLogDetails(Collection mutableChangeLogDetails)";
        if (mutableChangeLogDetails == null) {
            throw new IllegalArgumentException(
                    "The collection of IMutableChangeLogDetail object is null");
        }

        getVCMLogAdapter().insertChangeLogDetails(mutableChangeLogDetails);
        j2eeLog.traceInfo(subloc,
                "Inserted the collection of change log details.", null);
    }

    /**
     * getNextHeaderKey
     * 
     * @return int - the generated header key.
     * @throws AceLogException - if the key cannot be generated.
     */

    public int getNextHeaderKey() throws AceLogException {
        // Key generation uses the VCMLogDBAdapter singleton rather than the injected adapter;
        // every header built in this class takes its key from here.
        return VCMLogDBAdapter.getInstance().getNextLogId();
    }

    
    /**
     * getNextActivityId
     *
     * @return int - the next generated activity id.
     * @throws AceLogException - if the id cannot be generated.
     */
    public int getNextActivityId() throws AceLogException {
        // Delegates to the database adapter's activity id sequence; no state is kept in this
        // class.
        return VCMLogDBAdapter.getInstance().getNextActivityId();
    }

    /**
     * getControllerLogCount
     *  
     * @return int - the count of controller logs.
     * @throws AceLogException - if the count cannot be retrieved.
     */

    public int getControllerLogCount() throws AceLogException {
        // Delegated count query with no caching, so each call reaches the database adapter.
        return VCMLogDBAdapter.getInstance().getControllerLogCount();
    }

    
    /**
     * retrieveAllLogHeaderWithoutChangeLog
     * 
     * @return Collection - the ILogHeader object collection returned.
     * @throws AceLogException - if the log headers cannot be retrieved.
     */
    public Collection<ILogHeader> retrieveAllLogHeaderWithoutChangeLog()
            throws AceLogException {
        // Returns whatever collection the database adapter produces; this method neither copies
        // nor filters it.
        return VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutChangeLog();
    }

    public Collection<ILogHeader> retrieveAllLogHeaderWithoutChangeLogForActivity(
            int activityId) throws AceLogException {

        // Activity-scoped variant of the query above; the activity id is forwarded unchanged.
        return VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutChangeLog4Activity(
                activityId);
    }

    public Collection<ILogHeader> retrieveAllLogHeaderWithoutChangeLogForDate(
            long fromDate, long toDate) throws AceLogException {
        return VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutChangeLog4Date(
                fromDate,
                toDate);
    }

    /**
     * Combines two queries: headers without change log first, then headers without operation log
     * appended to the same collection, so the result lists one group after the other. It relies on
     * the first query returning a non-null, modifiable collection.
     */
    public Collection<ILogHeader> retrieveAllLogHeaders()
            throws AceLogException {
        Collection<ILogHeader> allLogHeaders = null;
        allLogHeaders = VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutChangeLog();
        // A second call to the database adapter; the two lists are concatenated without removing
        // duplicates.
        allLogHeaders.addAll(VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutOperationLog());
        return allLogHeaders;
    }

    /**
     * Convenience overload that passes -1 as the detail limit and returns only the document part
     * of the export result.
     */
    public Document retrieveExportLogContent(
            Collection<ILogHeader> headerCol,
            boolean isArchievedLogs,
            boolean retrieveLogDetails)
            throws AceLogException {
        return this.retrieveExportLogContent(
                headerCol,
                isArchievedLogs,
                retrieveLogDetails,
                -1).doc;
    }

    /**
     * Delegates export building to VCMLogUtil; only the header collection, the details flag and
     * the limit are forwarded to it.
     */
    public VCMLogUtil.LogExport retrieveExportLogContent(
            Collection<ILogHeader> headerCol,
            boolean isArchievedLogs,
            boolean retrieveLogDetails,
            int maxNumberOfLogDetails)
            throws AceLogException {
        return VCMLogUtil.createLogExportDoc(
                headerCol,
                retrieveLogDetails,
                maxNumberOfLogDetails);
    }

    /**
     * Passing null as the severity set here is the same as calling the two-argument overload with
     * null.
     */
    public Collection<ILogDetail> retrieveLogDetails(ILogHeader header)
            throws AceLogException {
        return this.retrieveLogDetails(header, null);
    }

    /**
     * Chooses the detail table from the header kind: general headers read general details and
     * change headers read change details, both keyed by the header key and filtered by the given
     * severities. A null header throws a NullPointerException when its kind is checked.
     */
    public Collection<ILogDetail> retrieveLogDetails(ILogHeader header, Set<Short> severities)
            throws AceLogException {
        Collection<ILogDetail> detailLogObjCol = null;

        // General is tested first, so a header reporting both kinds is read as general.
        if (header.isGeneralLogHeader()) {
            detailLogObjCol = VCMLogDBAdapter.getInstance().getAllGeneralLogDetails(header.getHeaderKey(), severities);
        } else if (header.isChangeLogHeader()) {
            detailLogObjCol = VCMLogDBAdapter.getInstance().getAllChangeLogDetails(header.getHeaderKey(), severities);
        }
        // Stays null when the header is neither a general nor a change header.
        return detailLogObjCol;
    }

    public Collection<ILogDetail> retrieveGeneralLogDetails(int headerKey)
            throws AceLogException {
        return VCMLogDBAdapter.getInstance().getAllGeneralLogDetails(headerKey, null);
    }

    /**
     * retrieveLogHeaderForProcessStepId - creates a fallback header if necessary.
     */
    @Override
    public IMutableLogHeader retrieveLogHeaderForProcessStepId(String processStepId) throws AceLogException {
        // A found header is returned as is; only a null lookup result leads to a new fallback
        // header being created and inserted.
        IMutableLogHeader logHeader = VCMLogDBAdapter.getInstance().getFilteredLogHeaderForProcessStepId(processStepId);
        return (logHeader != null) ? logHeader : createFallbackHeaderForProcess(processStepId);
    }

    /**
     * Treats any key of zero or less as not found; for example, a lookup returning 0 creates a
     * fallback header, and that new header's key is returned instead.
     */
    @Override
    public int retrieveLogHeaderKeyForProcessStepId(String processStepId) throws AceLogException {
        int logHeaderId = VCMLogDBAdapter.getInstance().getFilteredLogHeaderKeyForProcessStepId(processStepId);
        return logHeaderId > 0 ? logHeaderId : createFallbackHeaderForProcess(processStepId).getHeaderKey();
    }

    /**
     * Builds, inserts and returns a placeholder header for a process step that has none, so
     * callers always get a usable header and key. Each call creates a new header, so repeated
     * failed lookups for the same step produce several fallback headers.
     */
    private IMutableLogHeader createFallbackHeaderForProcess(String processStepId) throws AceLogException {
        // Works through the logger registered with AceLogManager rather than directly through this
        // instance, so key generation and insertion go through that logger's implementation.
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        IAceLogFactory aceLogFactory = logger.getAceLogFactory();
        // The key is reserved before the error trace so that the message can name the id the
        // fallback header will carry.
        int headerKey = logger.getNextHeaderKey();

        String msg =
                "Failed to get log header (ID) for activity step '" + processStepId + "'! "
                        + "Creating fallback header with id '" + headerKey + "'.";
        // Recorded at ERROR severity because a missing header for a step is treated as an abnormal
        // condition even though processing continues.
        j2eeLog.trace(Severity.ERROR, "createFallbackHeaderForProcess", msg);

        long ts = System.currentTimeMillis();
        String user = AuthorizationUtility.getCurrentUsername();
        // Fallback headers get a change id generated internally from a fixed tag rather than one
        // supplied by the caller.
        String changeId = ChangeIdUtil.getInternalChangeId("FallbackLogHeader");
        IMutableLogHeader logHeader =
                aceLogFactory.createMutableLogHeader(headerKey, ts, ts, user, ILogHeader.Action.OTHERS, "N/A", "N/A",
                        ILogHeader.Status.INITIAL, "N/A", processStepId, changeId);
        // Inserted before returning, so the returned key already refers to a stored header in
        // INITIAL status.
        logger.insertLogHeader(logHeader);
        return logHeader;
    }

    /**
     * Filters operation log headers on the task id column, passing the counter as its decimal
     * string; for example, 42 becomes "42".
     */
    public Collection<ILogHeader> retrieveLogHeadersForTaskCounter(
            int taskCounter) throws AceLogException {
        Collection<ILogHeader> filteredCol = null;
        // Boxing is only used to obtain the string form of the int for the column filter.
        Integer taskCounterVal = new Integer(taskCounter);
        filteredCol = VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders(
                "O.C_TASK_ID",
                taskCounterVal.toString());
        return filteredCol;
    }

    /**
     * Looks up operation log headers whose activity id is any of the given process numbers, using
     * the multi-value filter overload.
     */
    public Collection<ILogHeader> retrieveLogHeadersForTemplate(
            Collection<Integer> processNumbers) throws AceLogException {
        Collection<String> fieldValues = new ArrayList<String>();
        // Each number is converted to its decimal string; a null element would throw a
        // NullPointerException, and an empty input yields an empty value list for the adapter.
        for (Integer processNumber : processNumbers) {
            fieldValues.add(processNumber.toString());
        }
        String columnName = "O.C_ACTIVITY_ID";
        // The column name selects the activity id column in the operation log; the matching itself
        // happens in the database adapter.
        return VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders(
                columnName,
                fieldValues);
    }
    
    
    /**
     * Delegates the combined process number and step id lookup to the database adapter without
     * validating either argument.
     */
    public Collection<ILogHeader> retrieveLogHeadersForProcessStep(
        int processNumber, String stepId) throws AceLogException {
    	return VCMLogDBAdapter.getInstance().getProcessStepLogHeaders(
                processNumber, stepId);
	}

    /**
     * This method retrieves the log headers for the action specified.
     * If the action is "CHANGELOG" or "EXT_NOTIFICATION", it returns all
     * the entries in the change log.
     * Otherwise it returns the operation log headers for that action.
     */

    public Collection<ILogHeader> retrieveLogHeadersForAction(String action)
            throws AceLogException {
        Collection<ILogHeader> filteredCol = null;
        // CHANGELOG and EXT_NOTIFICATION are compared by their string forms and both map to the
        // full change-log header list; any other value, including null, is used as a filter on the
        // situation name column.
        if (ILogHeader.Action.CHANGELOG.toString()
                .equals(action)
                || ILogHeader.Action.EXT_NOTIFICATION.toString().equals(action)) {
            filteredCol = VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutOperationLog();
        } else {
            filteredCol = VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders(
                    "O.SITUATION_NAME",
                    action);
        }
        return filteredCol;
    }

    /**
     * Looks up an operation log header by its id; headers that exist only as change-log headers
     * are not found by this filter.
     */
    public ILogHeader retrieveLogHeaderForHeaderKey(int headerKey)
            throws AceLogException {
        Integer i = new Integer(headerKey);
        Collection<ILogHeader> filteredCol = null;
        ILogHeader logHeader = null;
        filteredCol = VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders(
                "O.LOG_ID",
                i.toString());

        // If several rows match, the loop leaves the last one returned by the iterator; no match
        // leaves the result null.
        if (!filteredCol.isEmpty()) {
            Iterator<ILogHeader> filteredItr = filteredCol.iterator();
            while (filteredItr.hasNext()) {
                logHeader = filteredItr.next();
            }
        }
        return logHeader;
    }

    /**
     * Filters operation log headers on the primary related component column with the given id
     * passed through unchanged.
     */
    public Collection<ILogHeader> retrieveLogHeadersForComputerSystem(
            String computerSystemId) throws AceLogException {
        Collection<ILogHeader> filteredCol = null;
        filteredCol = VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders(
                "O.PRIM_REL_COMP",
                computerSystemId);
        return filteredCol;
    }

    /**
     * Filters operation log headers on the source component column; the service string is the
     * filter value.
     */
    public Collection<ILogHeader> retrieveLogHeadersForService(String service)
            throws AceLogException {
        Collection<ILogHeader> filteredCol = null;
        filteredCol = VCMLogDBAdapter.getInstance().getFilteredOperationLogHeaders(
                "O.SOURCE_COMP",
                service);
        return filteredCol;
    }
    
    
    /**
     * Single-header variant of the service query; the database adapter decides which row counts as
     * the latest and what is returned when none exists.
     */
    public ILogHeader retrieveLatestLogHeaderForService(String service)
            throws AceLogException {
    	ILogHeader logHeader = null;
        logHeader = VCMLogDBAdapter.getInstance().getLatestOperationLogHeaders(
                "O.SOURCE_COMP",
                service);
        return logHeader;
    }


    /**
     * Status filtering is done entirely by the database adapter on the given status string.
     */
    public Collection<ILogHeader> retrieveLogHeadersForStatus(String status)
            throws AceLogException {
        Collection<ILogHeader> filteredCol = null;
        filteredCol = VCMLogDBAdapter.getInstance().getFilteredLogHeaderForStatus(status);
        return filteredCol;
    }

    /**
     * Queries headers without operation log for one affected object, delegating the match to the
     * database adapter.
     */
    public Collection<ILogHeader> retrieveChangeLogHeadersForAffectedObject(
            String affectedObject) throws AceLogException {
        return VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutOperationLogForAffectedObject(affectedObject);
    }

    /**
     * Date range query over headers without operation log; both bounds are forwarded unchanged.
     */
    public Collection<ILogHeader> retrieveChangeLogHeadersForDate(
            long fromDate,
            long toDate) throws AceLogException {
        return VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutOperationLog4Date(
                fromDate,
                toDate);
    }

    /**
     * Filters in memory rather than in SQL: all headers without operation log are loaded, and
     * those whose service id equals the component type's string form are kept.
     */
    public Collection<ILogHeader> retrieveChangeLogHeadersForObjectType(
            IComponentIdentification.ComponentType objectType) throws AceLogException {
        Collection<ILogHeader> result = new ArrayList<ILogHeader>();
        Collection<ILogHeader> allChangeLogs =
                VCMLogDBAdapter.getInstance().getAllLogHeadersWithoutOperationLog();
        // Builds a new list, so the result is empty rather than null when nothing matches.
        for (ILogHeader logHeader : allChangeLogs) {
            if (MiscUtil.equals(logHeader.getServiceId(), objectType.toString())) {
                result.add(logHeader);
            }
        }
        return result;
    }

    /**
     * Archives entries older than the given number of days, then records the outcome as an
     * ARCHIVE_WRITING header with one general detail, whether archiving succeeded or not. On
     * failure the cause is traced, wrapped in an AceLogException and rethrown after the audit
     * record is written.
     */
    public void performArchive(
        int numberOfDays, String archPath, boolean isAutomated, String changeId)
        throws AceLogException {
        final String subloc =
                "performArchive(int numberOfDays,String archPath,boolean isAutomated)";

        // Initialize the internal logger to log the archive activity
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        IAceLogFactory logFactory = logger.getAceLogFactory();
        IMutableLogHeader logHeader = null;
        // Action text is only used in the audit message, as "automated" or "manual" depending on
        // the flag.
        String action = "";
        boolean archiveSuccess = true;
        String msgStr = "";
        int logHeaderCnt = 0;
        try {
            if (isAutomated) {
                action = "automated";
            } else {
                action = "manual";
            }

            // Archive the log entries
            logHeaderCnt = this.archivelogs(numberOfDays, archPath, isAutomated);

        } catch (Exception e) {
            // The flag and the message set here drive the finally block, which writes an ERROR
            // detail and marks the header FAILED.
            archiveSuccess = false;
            msgStr =
                    "Failed " + action + " archiving of log entries older than "
                            + numberOfDays
                            + " days.  "
                            + e.getMessage();
            j2eeLog.logThrowable(
                    Severity.ERROR,
                    subloc,
                    "Exception occured while trying to archive the log content for logs older than - "
                            + numberOfDays, null, e);
            // The wrapped exception reaches the caller only after the finally block has finished;
            // if writing the audit record throws, that exception replaces this one.
            throw new AceLogException(
                    "Exception occured while trying to archive the log content for logs older than - "
                            + numberOfDays, e);
        } finally {
            // The audit header is created after the archive attempt, in INITIAL status, with both
            // timestamps set to the current time and the caller's change id.
            logHeader =
                    logFactory.createMutableLogHeader(logger.getNextHeaderKey(),
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            AuthorizationUtility.getCurrentUsername(),
                            ILogHeader.Action.ARCHIVE_WRITING,
                            "N/A",
                            "N/A",
                            ILogHeader.Status.INITIAL,
                            "N/A",
                            "N/A",
                            changeId);

            // Inserted before its detail so the detail can reference the header key.
            logger.insertLogHeader(logHeader);

            // On success the message is rebuilt with the path and count; for example, manual
            // archiving of 12 entries older than 30 days reports "Successfully finished manual
            // archiving (Archive log path - …) of 12 log entries older than 30 days".
            if (archiveSuccess) {
                msgStr =
                        "Successfully finished " + action
                                + " archiving (Archive log path - "
                                + archPath
                                + ") of "
                                + logHeaderCnt
                                + " log entries older than "
                                + numberOfDays
                                + " days";
                IMutableGeneralLogDetail generalLogDetail =
                        logFactory.createMutableGenereralLogDetail(
                                logHeader.getHeaderKey(),
                                System.currentTimeMillis(),
                                "N/A",
                                "LVM",
                                msgStr,
                                "INFO");
                logger.insertGeneralLogDetail(generalLogDetail);
                // The end timestamp and final status are set only after the detail is stored, then
                // persisted with an update of the same header.
                logHeader.setEndTimestamp(System.currentTimeMillis());
                logHeader.setStatus(ILogHeader.Status.SUCCESSFUL);
                logger.updateLogHeader(logHeader);
            } else {
                // Failure branch: the message prepared in the catch block is stored with ERROR
                // severity and the header ends as FAILED.
                IMutableGeneralLogDetail generalLogDetail =
                        logFactory.createMutableGenereralLogDetail(
                                logHeader.getHeaderKey(),
                                System.currentTimeMillis(),
                                "N/A",
                                "LVM",
                                msgStr,
                                "ERROR");
                logger.insertGeneralLogDetail(generalLogDetail);
                logHeader.setEndTimestamp(System.currentTimeMillis());
                logHeader.setStatus(ILogHeader.Status.FAILED);
                logger.updateLogHeader(logHeader);
            }
        }
    }

    /**
     * Range-based archiving with the same audit pattern as the day-based overload, except that the
     * upper bound is moved to the last second of its local day before archiving.
     */
    public void performArchive(
            long fromTimestamp,
            long toTimestamp,
            String archPath,
            boolean isAutomated,
            String changeId)
            throws AceLogException {
        final String subloc =
                "performArchive(long fromTimestamp, long toTimestamp,String archPath, boolean isAutomated)";
        // The logger is obtained before the range is computed, so a failure to get it prevents any
        // archiving.
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        IAceLogFactory logFactory = logger.getAceLogFactory();
        IMutableLogHeader logHeader = null;
        String action = "";

        // The upper bound is extended to the end of the day of toTimestamp (23:59:59).

        Calendar toCalDate = null;
        boolean archiveSuccess = true;
        String msgStr = "";
        int logHeaderCnt = 0;
        java.sql.Date toGeneratedDate = null;

        // Uses the default time zone and locale, so "end of day" is evaluated in the server's
        // local time.
        toCalDate = Calendar.getInstance();
        toCalDate.setTimeInMillis(toTimestamp);
        // Hour, minute and second are overwritten but milliseconds are kept; for example, a bound
        // at 10:15:30.250 local time becomes 23:59:59.250 of the same day.
        toCalDate.set(Calendar.HOUR_OF_DAY, 23);
        toCalDate.set(Calendar.MINUTE, 59);
        toCalDate.set(Calendar.SECOND, 59);
        // Wrapping the adjusted instant in a java.sql.Date keeps its millisecond value, which is
        // what is later passed to the archive call through getTime().
        toGeneratedDate = new java.sql.Date(toCalDate.getTimeInMillis());

        try {
            if (isAutomated) {
                action = "automated";
            } else {
                action = "manual";
            }
            // Archive the log entries
            logHeaderCnt =
                    this.archivelogs(
                            fromTimestamp,
                            toGeneratedDate.getTime(),
                            archPath,
                            isAutomated);
        } catch (Exception e) {
            // Marks the attempt as failed so the finally block writes an ERROR detail and a FAILED
            // status.
            archiveSuccess = false;
            // The message reports the requested lower bound and the extended upper bound, not the
            // raw toTimestamp.
            msgStr =
                    "Failed " + action + " archiving of log entries between "
                            + new java.sql.Timestamp(fromTimestamp)
                            + " and "
                            + new java.sql.Timestamp(toCalDate.getTimeInMillis())
                            + ".  "
                            + e.getMessage();
            j2eeLog.logThrowable(
                    Severity.ERROR,
                    subloc,
                    "Exception occured while archiving log entries between "
                            + new java.sql.Timestamp(fromTimestamp) + " and "
                            + new java.sql.Timestamp(toGeneratedDate.getTime()),
                    null,
                    e);
            // The original exception is kept as the cause; it propagates after the finally block's
            // audit writes.
            throw new AceLogException(
                    "Exception occured while archiving log entries between "
                            + new java.sql.Timestamp(fromTimestamp) + " and "
                            + new java.sql.Timestamp(toGeneratedDate.getTime()), e);
        } finally {
            // The audit header is built here so that an outcome is recorded for both the success
            // and the failure path.
            logHeader =
                    logFactory.createMutableLogHeader(logger.getNextHeaderKey(),
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            AuthorizationUtility.getCurrentUsername(),
                            ILogHeader.Action.ARCHIVE_WRITING,
                            "N/A",
                            "N/A",
                            ILogHeader.Status.INITIAL,
                            "N/A",
                            "N/A",
                            changeId);
            // Must precede the detail insert because the detail refers to this header's key.
            logger.insertLogHeader(logHeader);

            if (archiveSuccess) {
                msgStr =
                        "Successfully finished " + action
                                + " archiving (Archive log path - "
                                + archPath
                                + ") of "
                                + logHeaderCnt
                                + " log entries between "
                                + new java.sql.Timestamp(fromTimestamp)
                                + " and "
                                + new java.sql.Timestamp(toCalDate.getTimeInMillis());
                IMutableGeneralLogDetail generalLogDetail =
                        logFactory.createMutableGenereralLogDetail(
                                logHeader.getHeaderKey(),
                                System.currentTimeMillis(),
                                "N/A",
                                "LVM",
                                msgStr,
                                "INFO");
                logger.insertGeneralLogDetail(generalLogDetail);
                logHeader.setEndTimestamp(System.currentTimeMillis());
                logHeader.setStatus(ILogHeader.Status.SUCCESSFUL);
                logger.updateLogHeader(logHeader);
            } else {
                IMutableGeneralLogDetail generalLogDetail =
                        logFactory.createMutableGenereralLogDetail(
                                logHeader.getHeaderKey(),
                                System.currentTimeMillis(),
                                "N/A",
                                "LVM",
                                msgStr,
                                "ERROR");
                logger.insertGeneralLogDetail(generalLogDetail);
                logHeader.setEndTimestamp(System.currentTimeMillis());
                logHeader.setStatus(ILogHeader.Status.FAILED);
                logger.updateLogHeader(logHeader);
            }
        }
    }

    /**
     * Archives and deletes operation log headers, then change-log headers, for the same range and
     * returns the sum of both counts. If the second call fails, the first has already run and its
     * count is lost with the exception.
     */
    private int archivelogs(long fromTimestamp, long toTimestamp, String archPath, boolean isAutomated)
            throws AceLogException {

        int operLogHeaderCnt = 0;
        int changeLogHeaderCnt = 0;

        // The database adapter both writes the archive at archPath and deletes the archived rows;
        // this class only sees the returned count.
        operLogHeaderCnt =
                VCMLogDBAdapter.getInstance().archiveAndDeleteOperationLogHeaders(
                        fromTimestamp,
                        toTimestamp,
                        archPath,
                        isAutomated);
        changeLogHeaderCnt =
                VCMLogDBAdapter.getInstance().archiveAndDeleteChangeLogHeaders(
                        fromTimestamp,
                        toTimestamp,
                        archPath,
                        isAutomated);

        // For example, 10 operation headers plus 3 change headers give 13, which appears in the
        // success message.
        return operLogHeaderCnt + changeLogHeaderCnt;
    }


    /**
     * Day-based counterpart of the range variant: the same two-step order and the same summed
     * count, with the age cut-off computed by the database adapter.
     */
    private int archivelogs(int days, String archPath, boolean isAutomated)
            throws AceLogException {

        int operLogHeaderCnt = 0;
        int changeLogHeaderCnt = 0;

        // Operation log headers are processed first, as in the range variant.
        operLogHeaderCnt =
                VCMLogDBAdapter.getInstance().archiveAndDeleteOperationLogHeaders(
                        days,
                        archPath,
                        isAutomated);
        changeLogHeaderCnt =
                VCMLogDBAdapter.getInstance().archiveAndDeleteChangeLogHeaders(
                        days,
                        archPath,
                        isAutomated);

        // The combined count is what the day-based performArchive reports as archived log entries.
        return operLogHeaderCnt + changeLogHeaderCnt;
    }

    public Collection<ILogDetail> performLogDetailRetrieve(ILogHeader logHeader)
            throws AceLogException {
        return null;
    }

    public Collection<ILogHeader> performLogHeaderRetrieve(int numberOfDays)
            throws AceLogException {
        return null;
    }

    public Collection<ILogHeader> performLogHeaderRetrieve(
            long fromTimestamp,
            long toTimestamp) throws AceLogException {
        return null;
    }

    public Collection<ILogHeader> performLogHeaderRetrieve(String serviceId)
            throws AceLogException {
        return null;
    }

    /**
     * Delegated count of all log entries, with the counting itself left to the database adapter.
     */
    public int getCompleteLogDeletionCount() throws AceLogException {

        return VCMLogDBAdapter.getInstance().getCompleteLogDeletionCount();
    }

    public int getDeletionLogCount(String service) throws AceLogException {
        return 0;
    }

    /**
     * Forwards the range unchanged; unlike archiving, the upper bound is not extended to the end
     * of day here.
     */
    public int getDeletionLogCount(long fromDate, long todate)
            throws AceLogException {
        int deletionCount =
                VCMLogDBAdapter.getInstance().getDeletionLogCount(fromDate, todate);
        return deletionCount;
    }

    /**
     * Day-based count delegated to the database adapter with no local adjustment.
     */
    public int getDeletionLogCount(int numberOfDays) throws AceLogException {
        int deletionCount =
                VCMLogDBAdapter.getInstance().getDeletionLogCount(numberOfDays);
        return deletionCount;
    }

    public void performArchivedLogDeletion(String archiveCollection)
            throws AceLogException {
    }

    /**
     * Deletes all log entries after an ARCHIVE authorization check, then writes a DELETE_LOGS
     * header, a success detail and a SUCCESSFUL status. Returns the flag the database adapter
     * reports for the deletion.
     */
    public boolean performCompleteLogDeletion(String changeId)
		    throws AceLogException {
        boolean deletionFlag = false;
        IMutableLogHeader logHeader = null;

        final String subloc;
        try {
            // Authorization is checked before any deletion; a failure is wrapped as
            // AceLogException "Cannot delete logs." and nothing is deleted or recorded.
            AuthorizationValidationFacade.validateAuthorization(IAuthorizationRequestType.RequestType.ARCHIVE);
            subloc = "performLogDeletion(String service)";
        } catch (com.sap.nw.lm.aci.engine.base.exception.AuthorizationException ae) {
            throw new com.sap.nw.lm.aci.engine.base.exception.AceLogException("Cannot delete logs.", ae);
        }
        // The audit header is written only after deletion returns, so it is never removed by this
        // same deletion.
        try {
            // If this call throws, no header exists yet, so the exception propagates without any
            // audit record.
            deletionFlag =
                    VCMLogDBAdapter.getInstance().deleteAllLogEntries();
            // The private overload builds a DELETE_LOGS header, which is distinct from the public
            // insertLogHeader taking a mutable header.
            logHeader = this.insertLogHeader(changeId);
            this.insertLogDetail(logHeader.getHeaderKey(), "Successfully deleted all log entries.");
            this.updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
        } catch (AceLogException e) {
            // Only a header that was already inserted can be marked FAILED; failures before
            // insertion leave no header.
            if (logHeader != null) {
                this.updateLogHeader(logHeader, ILogHeader.Status.FAILED);
            }
            throw e;
        }

        // Reached only when no AceLogException was thrown, so this trace marks a completed
        // deletion.
        j2eeLog.traceInfo(subloc,
                "Deletion of  all log entries completed succesfully.", null);

        return deletionFlag;
    }

    public boolean performLogDeletion(String service, String changeId)
            throws AceLogException {
        return false;
    }

    /**
     * Range deletion with the same check, delete, audit order as complete deletion; the normalized
     * and formatted dates are used only in the message text, while the raw values go to the
     * database adapter.
     */
    public boolean performLogDeletion(long fromDate, long todate, String changeId)
            throws AceLogException {
        boolean deletionFlag = false;
        // SimpleDateFormat with no pattern uses the default locale's short date and time format
        // for display.
        String dateFrom =
                new java.text.SimpleDateFormat().format(new java.sql.Date(
                        DateTimeNormalizer.normalizeSqlDateMillies(fromDate)));
        String dateTo =
                new java.text.SimpleDateFormat().format(new java.sql.Date(
                        DateTimeNormalizer.normalizeSqlDateMillies(todate)));
        IMutableLogHeader logHeader = null;
        try {
            // Authorization is checked after the message dates are formatted but before anything
            // is deleted.
            AuthorizationValidationFacade.validateAuthorization(IAuthorizationRequestType.RequestType.ARCHIVE);
        } catch (com.sap.nw.lm.aci.engine.base.exception.AuthorizationException ae) {
            throw new com.sap.nw.lm.aci.engine.base.exception.AceLogException("Cannot delete logs.", ae);
        }

        final String subloc = "performLogDeletion(int numberOfDays)";
        // The success text is built up front because it is stored as the audit detail and also
        // written to the trace.
        String message =
                new StringBuilder("Deletion of  log entries for between ").append(
                        dateFrom).append(" and ").append(dateTo).append(
                        " completed succesfully.").toString();
        try {
            // Deletion runs with the original fromDate and todate, not the normalized values shown
            // in the message.
            deletionFlag =
                    VCMLogDBAdapter.getInstance().deleteLogEntries(fromDate, todate);
            logHeader = this.insertLogHeader(changeId);
            this.insertLogDetail(logHeader.getHeaderKey(), message);
            this.updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);

        } catch (AceLogException e) {
            // The header is marked FAILED only if it was inserted before the failure; the status
            // update does not set an end timestamp.
            if (logHeader != null) {
                this.updateLogHeader(logHeader, ILogHeader.Status.FAILED);
            }
            throw e;
        }
        j2eeLog.traceInfo(subloc, message, null);

        return deletionFlag;
    }

    /**
     * Deletes entries older than the given number of days, following the same authorize, delete,
     * audit, trace order as the other deletion methods.
     */
    public boolean performLogDeletion(int numberOfDays, String changeId)
            throws AceLogException {
        boolean deletionFlag = false;
        IMutableLogHeader logHeader = null;
        try {
            // Without the ARCHIVE authorization the method throws before building the message or
            // touching any data.
            AuthorizationValidationFacade.validateAuthorization(IAuthorizationRequestType.RequestType.ARCHIVE);
        } catch (com.sap.nw.lm.aci.engine.base.exception.AuthorizationException ae) {
            throw new com.sap.nw.lm.aci.engine.base.exception.AceLogException("Cannot delete logs.", ae);
        }

        final String subloc = "performLogDeletion(int numberOfDays)";
        String message =
                new StringBuilder("Deletion of  log entries for older than ")
                        .append(numberOfDays).append(" days completed succesfully.").toString();
        try {
            // The database adapter interprets the day count; this method only forwards it and
            // records the returned flag.
            deletionFlag =
                    VCMLogDBAdapter.getInstance().deleteLogEntries(numberOfDays);
            logHeader = this.insertLogHeader(changeId);
            this.insertLogDetail(logHeader.getHeaderKey(), message);
            this.updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
        } catch (AceLogException e) {
            if (logHeader != null) {
                this.updateLogHeader(logHeader, ILogHeader.Status.FAILED);
            }
            throw e;
        }
        j2eeLog.traceInfo(subloc, message, null);

        return deletionFlag;
    }

    public TreeMap<String, String> retrieveArchiveSessionInfo()
            throws AceLogException {
        return null;
    }

    /**
     * Single-object convenience over insertMultiChangeLog: wraps the one id in a one-element array
     * so that exactly one change detail is written.
     */
    public void insertSingleChangeLog(
            IComponentIdentification.ComponentType componentType,
            String mainObjectKey,
            ISituation.SituationName changeOp,
            ClogAffectedObjectType affectedObjectType,
            String affectedObjectId,
            String changeId) throws AceLogException {
        // A null id is placed in the array unchanged and reaches the detail factory as is.
        String[] affectedObjectIds = new String[1];
        affectedObjectIds[0] = affectedObjectId;
        insertMultiChangeLog(componentType, mainObjectKey, changeOp, affectedObjectType, affectedObjectIds, changeId);
    }

    /**
     * Writes one CHANGELOG header for the main object and one change detail per affected id, all
     * sharing the header key, the timestamp and the change id. An empty array produces a header
     * with no details; the header stays INITIAL because nothing here updates it.
     */
    public void insertMultiChangeLog(
        IComponentIdentification.ComponentType componentType,
        String mainObjectKey,
        ISituation.SituationName changeOp,
        ClogAffectedObjectType affectedObjectType,
        String[] affectedObjectIds, String changeId)
        throws AceLogException {
        // One timestamp is reused for the header start and end and for every detail, so all
        // records of one change carry the same time.
        long ts = System.currentTimeMillis();
        String user = AuthorizationUtility.getCurrentUsername();

        // create header
        int headerKey = getNextHeaderKey();
        // The header carries the component type's string form and the main object key; the string
        // "0" and the placeholder "N/A" fill the remaining text fields.
        IMutableLogHeader logHdr =
                getAceLogFactory().createMutableLogHeader(
                        headerKey,
                        ts,
                        ts,
                        user,
                        ILogHeader.Action.CHANGELOG,
                        componentType.toString(),
                        mainObjectKey,
                        ILogHeader.Status.INITIAL,
                        "0",
                        "N/A", changeId);

        // The header is written before any detail so the details reference an existing key; a
        // failure here means no details are written.
        insertLogHeader(logHdr);

        // create details
        for (String affectedObjectId : affectedObjectIds) {
            // Each detail records the change operation and affected object type as strings
            // together with its own affected id.
            IMutableChangeLogDetail logDtl =
                    getAceLogFactory().createMutableChangeLogDetail(
                            headerKey,
                            ts,
                            changeOp.toString(),
                            affectedObjectType.toString(),
                            affectedObjectId, changeId);

            // Details are inserted one at a time; if one insert fails, earlier details remain
            // stored and later ones are skipped.
            insertChangeLogDetail(logDtl);
        }
    }

    /**
     * insertLogHeader
     *
     * @throws AceLogException - if log header insertion fails
     */
    private IMutableLogHeader insertLogHeader(String changeId)
            throws AceLogException {
        // Key generation and insertion go through the logger registered with AceLogManager, as for
        // the archive audit headers.
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        int headerKey = logger.getNextHeaderKey();
        long ts = System.currentTimeMillis();
        String user = AuthorizationUtility.getCurrentUsername();
        // Every header built here uses the DELETE_LOGS action and starts INITIAL, with start and
        // end timestamps equal until a status update.
        IMutableLogHeader logHeader = logger.getAceLogFactory()
                .createMutableLogHeader(headerKey, ts, ts, user,
                                        ILogHeader.Action.DELETE_LOGS, "N/A", "N/A",
                                        ILogHeader.Status.INITIAL, "0", "N/A", changeId);

        // The caller uses the returned object to attach a detail and then set the final status.
        logger.insertLogHeader(logHeader);

        return logHeader;
    }
    
    /**
     * updateLogHeader
     *
     * @throws AceLogException - this exception is thrown if log header update fails
     */
    private void updateLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status)
            throws AceLogException {
        // Sets only the status; the end timestamp stays at the creation time, unlike the archive
        // path, which also updates it.
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        // The status is applied to the caller's object before the update, so the caller sees the
        // new status even if the update throws.
        logHeader.setStatus(status);
        logger.updateLogHeader(logHeader);

    }

    /**
     * insertLogDetail
     *
     * @throws AceLogException - if log detail insertion fails
     */
    private void insertLogDetail(int headerKey, String message)
            throws AceLogException {
        // Writes a single INFO general detail under the given header key with the current time and
        // the fixed "LVM" value used elsewhere in this class.
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        long ts = System.currentTimeMillis();
        // Severity is always "INFO" here; failure paths in the deletion methods change only the
        // header status and add no detail.
        IMutableGeneralLogDetail logDetail = logger.getAceLogFactory()
                .createMutableGenereralLogDetail(headerKey, ts, "N/A",
                                "LVM", message,
                                "INFO");
        logger.insertGeneralLogDetail(logDetail);
    }
}
