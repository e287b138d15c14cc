/*
 * Records provisioning operations in a history store through the database config adapter.
 * createHistoryLog stamps the start time on an entry built by the caller and writes it.
 * updateState changes the stored status of an existing process. createRetryLog writes a new entry
 * that links a retry process to its parent. The last two act only when the process description is
 * one of the accepted operation names, and exceptions from their adapter write calls are traced at
 * error severity and not rethrown.
 */
package com.sap.nw.lm.aci.engine.baseconfig.provisioning.history;

import com.sap.nw.lm.aci.engine.api.base.provisioning.history.IProvisioningHistory;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistory;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistoryConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.dbpersistence.DBConfigAdapter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

public class ProvisioningHistoryLogger {

    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(ProvisioningHistoryLogger.class);
    /**
     * Shared tracer for every method here; each method passes its own name string as the second
     * argument of traceThrowable.
     */
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
    
    // possible output values for systemOperation
    public static final String OP_COPY = "systemCopy";
    public static final String OP_CLONE = "systemClone";
    public static final String OP_REFRESH= "systemRefresh";
    public static final String OP_REFRESH_DB_ONLY = "systemRefreshDbOnly";
    public static final String OP_RENAME = "systemRename";
    public static final String OP_STANDALONE_PCA = "standalonePCA";
    /**
     * isProvisioningOperation does not accept this value, so updateState and createRetryLog return
     * without writing for it.
     */
    public static final String OP_APP_PROV = "applianceProvisioning";

    // create a new history entry
    public static void createHistoryLog(IProvisioningHistory historyEntry) {
        final String subloc = "createHistoryLog";

        // A null entry is ignored silently; nothing is stamped or written.
        if(historyEntry == null) {
            return;
        }

         // put the processStart to now
         historyEntry.setOpStart();

         // Here getInstance is inside the try, so any failure while getting the adapter or writing
         // is logged with the entry's string form and dropped.
         try {
            final IDBConfigAdapter dbAdapter = DBConfigAdapter.getInstance();
            ProvisioningHistoryConverter converter = new ProvisioningHistoryConverter();
            dbAdapter.updateProvisioningHistory(converter, historyEntry);
         } catch(Exception e) {
             j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, 
                     "error when trying to insert a new history entry for provisioning: {0}", 
                     new Object[] {historyEntry}, e);
         }
    }
    
    /**
     * Returns true only for the six listed names, matched exactly and case-sensitively; for
     * example "systemCopy" passes, but "SystemCopy" and "applianceProvisioning" do not.
     */
    private static boolean isProvisioningOperation(final String processDescription) {
        
        // This check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if(MiscUtil.nullOrEmpty(processDescription)) {
            return false;
        }
        
        switch(processDescription){
        case OP_CLONE:
        case OP_COPY:
        case OP_RENAME:
        case OP_REFRESH:
        case OP_REFRESH_DB_ONLY:
        case OP_STANDALONE_PCA:
            return true;
        default:
            return false;
        }
    }

    public static void updateState(final String processId, final String processDescription, final String procState) {
        final String subloc = "updateState";
        // Returns without writing when either key input is null or empty; procState is not checked
        // and is passed through as is.
        if (MiscUtil.nullOrEmpty(processId) || MiscUtil.nullOrEmpty(processDescription)) {
            return;
        }

        if(!isProvisioningOperation(processDescription)){
            return;
        }

        // getInstance is outside the try here, so an exception from it reaches the caller, while a
        // failed status update is only logged.
        final IDBConfigAdapter dbAdapter = DBConfigAdapter.getInstance();
        try {
            dbAdapter.updateProvisioningHistoryStatus(processId, procState);
        } catch (Exception e) {
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
                    "error when trying to update the provisioning history state for process {0} to {1}",
                    new Object[] {processId, procState}, e);
        }
    }
    
    // create a new entry for a retry
    public static void createRetryLog(final String processId, final String parentProcessId, final String processDescription) {
        final String subloc = "createRetryLog";
        
        // Only the description is validated; processId and parentProcessId go into the new entry
        // unchecked.
        if(!isProvisioningOperation(processDescription)) {
            return;
        }
        
        final IDBConfigAdapter dbAdapter = DBConfigAdapter.getInstance();
        try {
            // The retry is stored as its own entry, keyed by processId and pointing to
            // parentProcessId, with the start time stamped and the retry flag set before the
            // write.
            ProvisioningHistory newHistoryEntry = new ProvisioningHistory(processId, parentProcessId);
            newHistoryEntry.setOpStart();
            newHistoryEntry.setIsRetry(true);
            
            ProvisioningHistoryConverter converter = new ProvisioningHistoryConverter();
            dbAdapter.updateProvisioningHistory(converter, newHistoryEntry);
        } catch(Exception e) {
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
                    "error when trying to create a retry {0} entry in provisioning history for parent process {1}",
                    new Object[] {processId, parentProcessId}, e);
        }
        
    }
}
