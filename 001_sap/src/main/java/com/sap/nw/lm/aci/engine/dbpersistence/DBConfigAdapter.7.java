package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * VC component configuration adapter implementation.
 */
public class DBConfigAdapter extends AbstractMessageRegistry implements
        IDBConfigAdapter {
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
            DBConfigAdapter.category, DBConfigAdapter.location);

    /**
     * Process-wide caches shared by all instances. Setting a field to null discards its content;
     * in the code here only cachedServiceExtProps is reset.
     */
    static class ExtensionCaches {
        static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
        static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
        static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
        static Map<String, Map<String, String>> cachedCustomConstraints = null;
        static Map<String, Collection<String>> cachedUUIServiceIds = null;
    }

    /**
     * One entry of the configuration change log. operation and type must be non-null, or toString
     * throws NullPointerException.
     */
    public static class ChangeLogData {
        ISituation.SituationName operation;
        IComponentIdentification.ComponentType type;
        String parentid;
        String id;

        public ChangeLogData(
                ISituation.SituationName op,
                IComponentIdentification.ComponentType objectType,
                String parentId, String entityId
        ) {
            this.operation = op;
            this.type = objectType;
            this.parentid = parentId;
            this.id = entityId;
        }

        @Override
        public String toString() {
            // For example, a service delete reads "DELETE on SERVICE(Multi; s1)".
            return this.operation.toString() + " on " + this.type.toString()
                    + "(" + this.parentid + "; " + this.id + ")";
        }
    }

    /**
     * Returns the newest LAST_UPDATED of the table for entityType. -1 in subType or
     * excludingSubType means "no filter" and applies to CUSTOM_OP_HOOK only.
     */
    @Override
    public Timestamp getLastModified(EntityType entityType, int subType, int excludingSubType)
            throws EngineException {

        String stmt = "";
        String subloc = "getLastModified(EntityType entityType)";
        Timestamp lastChanged = null;
        switch (entityType) {
        case SERVICE:
            stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_SERVICES";
            break;

        case RESOURCE:
            stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_RESOURCES";
            break;

        case NETWORK:
            stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_NETWORKS";
            break;
        case CUSTOM_OP_DEFINITION:
            stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_CUST_OP_DEF";
            break;
        case CUSTOM_OP_HOOK:
            // When excludingSubType is set it takes precedence: the NOT query is chosen even if
            // subType is also set.
            if ( ( subType != -1 ) && ( excludingSubType == -1 ) ) {
                stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_CUST_OP_HOOK WHERE OP_TYPE=? ";
            } else if (excludingSubType!=-1){
                stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_CUST_OP_HOOK WHERE NOT OP_TYPE=? ";
            } else
                stmt = "SELECT max(LAST_UPDATED) FROM BC_VC_CUST_OP_HOOK";
        }

        if (stmt.length() > 0) {
            Connection dbCon = null;
            try {
                dbCon = DBConnector.getDBConnection();
                PreparedStatement pstmt = dbCon.prepareStatement(stmt);
                if (subType != -1) {
                    pstmt.setInt(1, subType);
                }
                // Runs after the subType binding and overwrites parameter 1, which matches the NOT
                // query chosen above when both values are given.
                if (excludingSubType != -1) {
                    pstmt.setInt(1, excludingSubType);
                }
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    lastChanged = rs.getTimestamp(1);
                }
                pstmt.close();
            } catch (Exception e) {
                throw new EngineException("Exception occured: " + e.getMessage(), e);
            } finally {
                if (dbCon != null) {
                    try {
                        dbCon.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(
                                500,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }
        }
        // No rows, or max() over an empty table (which yields one NULL row), gives new
        // Timestamp(0), the epoch. Callers always get a non-null value.
        if (lastChanged == null) {
            lastChanged = new Timestamp(0);
        }
        return lastChanged;
    }

    /**
     * Soft-deletes services: dependent rows are removed, then IS_DELETED is set to 1. Null or
     * empty input returns false without touching the database or the change log.
     */
    @Override
    public boolean deleteServices(
            final Collection<String> serviceIds,
            final boolean notify, String changeId
    ) throws EngineException {
        final String subloc = "deleteServices(Collection<String> serviceIds, boolean, String)";
        boolean result = true;
        Collection<ChangeLogData> clogdList = new ArrayList<ChangeLogData>();
        if ((serviceIds != null) && (serviceIds.size() != 0)) {
            Connection dbCon = null;
            // get db connection
            try {
                dbCon = DBConnector.getDBConnection();
                dbCon.setAutoCommit(false);
            } catch (final Exception e) {
                throw new EngineException(
                        "Exception occured during getting DB connection for mass deletion: "
                                + e.getMessage(), e);
            }
            // The change log parent is the single id when exactly one service is given, otherwise
            // the literal "Multi".
            String parentId = "Multi";
            if (serviceIds.size() == 1) {
                parentId = serviceIds.iterator().next();
            }
            PreparedStatement pstmt = null;
            IMutableLogHeader lh;
            // The log header is inserted before any row is deleted. Its failure aborts the call,
            // leaving the connection open with no deletions made.
            try {
                lh = this.insertChangeLogHeader(
                        IComponentIdentification.ComponentType.SERVICE, parentId,
                        changeId);
            } catch (AceLogException e) {
                throw new EngineException(
                        "Exception occured while inserting LogHeader: "
                                + e.getMessage(), e);
            }
            // delete dependent data of each instance
            for (String serviceId : serviceIds) {
                try {
                    clogdList.add(new ChangeLogData(
                            ISituation.SituationName.DELETE,
                            IComponentIdentification.ComponentType.SERVICE,
                            parentId, serviceId
                    ));
                    String hlpServiceId = convertDbEmpty(serviceId);
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_VHOSTNAMES WHERE SERVICE_ID = ?");
                    pstmt.setString(1, hlpServiceId);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_REQ_RES_TYPE WHERE SERVICE_ID = ?");
                    pstmt.setString(1, hlpServiceId);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=?");
                    pstmt.setString(1, hlpServiceId);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID=?");
                    pstmt.setString(1, hlpServiceId);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SYS_DEP WHERE SRC_SYS_SERVICE_ID=?");
                    pstmt.setString(1, hlpServiceId);
                    pstmt.executeUpdate();
                    this.cleanUpACMDBTables(dbCon, hlpServiceId, pstmt);
                } catch (Exception e) {
                    j2eeLog.logThrowable(
                            500,
                            subloc,
                            "Error occured when deleting dependent data of instances durgin instance deleting",
                            null, e);
                }
            }
            // This first commit persists the dependent-row deletes of every service that did not
            // fail. The soft delete below then runs as a separate transaction, so a batch failure
            // leaves dependent rows gone while the services stay active.
            try {
                dbCon.commit();
                pstmt = dbCon.prepareStatement("UPDATE BC_VC_SERVICES SET IS_DELETED=1, LAST_UPDATED=? WHERE SERVICE_ID=?");
                for (String serviceId : serviceIds) {
                    // Each batch row gets its own timestamp, taken when it is added. Services in
                    // one call can therefore differ by a few milliseconds.
                    pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                    pstmt.setString(2, convertDbEmpty(serviceId));
                    pstmt.addBatch();
                }
                pstmt.executeBatch();
                dbCon.commit();
            } catch (final Exception e) {
                throw new EngineException("Exception occured during mass deletion of instances: "
                        + e.getMessage(), e);
            } finally {
                if (dbCon != null) {
                    try {
                        dbCon.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(
                                500,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }
            // The change log is appended only after the commit and close succeeded. Any earlier
            // failure throws, and the header inserted above is then left without entries.
            this.appendConfigChanges(lh.getHeaderKey(),
                    clogdList.toArray(new ChangeLogData[clogdList.size()]),
                    changeId
            );
            this.updateChangeLogHeader(lh);

            return result;
        } else {
            return false;
        }
    }

    /**
     * Collects service ids whose "custom_notification" property matches any of the given ids. Null
     * or empty input returns null, not an empty collection. A service matching several
     * notification ids appears once per match.
     */
    @Override
    public Collection<String> getServiceIdsForCustomNotification(
            final Collection<String> custNotificationIds
    ) throws EngineException {
        final String subloc = "getServiceIdsForCustomNotification(Collection<String> custNotificationIds)";
        Connection dbCon = null;

        if ((custNotificationIds != null) && (custNotificationIds.size() != 0)) {
            Collection<String> serviceIds = new ArrayList<String>();
            PreparedStatement pstmt;
            // get db connection
            try {
                dbCon = DBConnector.getDBConnection();
                dbCon.setAutoCommit(false);
                pstmt = null;
            } catch (final Exception e) {
                throw new EngineException(
                        "Exception occured during getting DB connection for Instance Ids retrieval for CustNotification : "
                                + e.getMessage(), e);
            }
            try {
                for (String notificationId : custNotificationIds) {
                    pstmt = dbCon.prepareStatement("SELECT SERVICE_ID FROM BC_VC_SRV_EXT_PROP WHERE PROP_NAME=? AND PROP_VALUE=?");
                    pstmt.setString(1, "custom_notification");
                    pstmt.setString(2, convertDbEmpty(notificationId));
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        serviceIds.add(rs.getString("SERVICE_ID"));
                    }
                }

            } catch (final Exception e) {
                throw new EngineException(
                        "Exception occured during Instance Ids retrieval for CustNotification : "
                                + e.getMessage(), e);
            } finally {
                if (dbCon != null) {
                    try {
                        dbCon.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(
                                500,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }
            return serviceIds;
        } else {
            return null;
        }
    }

    /**
     * Returns false for null or empty input without opening a connection; otherwise true once all
     * deletes are committed.
     */
    @Override
    public boolean deleteCustNotifSettingFromSystem(
            final Collection<String> serviceIds
    ) throws EngineException {
        final String subloc = "deleteCustNotifSettingFromSystem(Collection<String> serviceIds)";
        Connection dbCon = null;

        if ((serviceIds != null) && (serviceIds.size() != 0)) {

            // get db connection
            try {
                dbCon = DBConnector.getDBConnection();
                dbCon.setAutoCommit(false);
            } catch (final Exception e) {
                throw new EngineException(
                        "Exception occured during getting DB connection for CustNotifSetting deletion: "
                                + e.getMessage(), e);
            }

            try {
                PreparedStatement pstmt = null;
                for (String serviceId : serviceIds) {
                    // Removes only the three custom notification properties of each service. Other
                    // extension properties stay.
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=? AND (PROP_NAME =? OR PROP_NAME =? OR PROP_NAME =?)");
                    pstmt.setString(1, convertDbEmpty(serviceId));
                    pstmt.setString(2, "custom_notification");
                    pstmt.setString(3, "custom_notify_activity_options");
                    pstmt.setString(4, "custom_notify_enabled");
                    pstmt.executeUpdate();
                }
                dbCon.commit();
            } catch (final Exception e) {
                throw new EngineException(
                        "Exception occured during CustNotifSetting deletion of instances: "
                                + e.getMessage(), e);
            } finally {
                if (dbCon != null) {
                    try {
                        // Dropping the cached service extension properties makes the next reader
                        // load them again. This sits in finally and before close, so it happens
                        // even when the delete fails or the close throws.
                        ExtensionCaches.cachedServiceExtProps = null;
                        dbCon.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(
                                500,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean deleteService(final String id, final String changeId)
            throws EngineException {
        return this.deleteService(id, false, changeId);
    }

    /**
     * Deletes one service, and all its live children when it is its own parent. A blank or
     * whitespace-only id returns false without touching the database; a null connection also
     * returns false.
     */
    @Override
    public boolean deleteService(final String id, final boolean notify, final String changeId)
            throws EngineException {
        final String subloc = "deleteService(String id)";
        Connection dbCon = null;
        boolean result = true;
        Set<String> idsToBeDeleted = new HashSet<String>();
        Collection<ChangeLogData> clogdList = new ArrayList<ChangeLogData>();
        if ((id != null) && (id.trim().length() != 0)) {
            idsToBeDeleted.add(id);
            // get db connection
            try {
                dbCon = DBConnector.getDBConnection();
                if (dbCon == null) {
                    return false;
                }
                String pId = this.getParentServiceId(dbCon, id);
                clogdList.add(new ChangeLogData(
                        ISituation.SituationName.DELETE,
                        IComponentIdentification.ComponentType.SERVICE, pId, id
                ));
                PreparedStatement pstmt = null;
                // A service whose parent id equals its own id is treated as a parent. Its children
                // that are not yet soft-deleted are collected here, and their change log entries
                // carry the parent's id.
                if (MiscUtil.notNullAndEmpty(pId) && id.equals(pId)) {
                    pstmt = dbCon.prepareStatement("SELECT SERVICE_ID FROM BC_VC_SERVICES WHERE PARENT_ID = ? AND IS_DELETED =0 ");
                    pstmt.setString(1, convertDbEmpty(id));
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String _id = rs.getString("SERVICE_ID");
                        idsToBeDeleted.add(_id);
                        clogdList.add(new ChangeLogData(
                                ISituation.SituationName.DELETE,
                                IComponentIdentification.ComponentType.SERVICE,
                                pId, _id));
                    }

                }
                dbCon.setAutoCommit(false);
                // Each id is committed on its own inside the loop, so if a later id fails, earlier
                // ids stay deleted and the rollback only undoes the current one. The set removes
                // duplicates, so a child already added with the parent id is handled once.
                for (String serviceIdToDelete : idsToBeDeleted) {
                    String hlpServiceIdToDelete = convertDbEmpty(serviceIdToDelete);
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_VHOSTNAMES WHERE SERVICE_ID = ?");
                    pstmt.setString(1, hlpServiceIdToDelete);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_REQ_RES_TYPE WHERE SERVICE_ID = ?");
                    pstmt.setString(1, hlpServiceIdToDelete);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=?");
                    pstmt.setString(1, hlpServiceIdToDelete);
                    pstmt.executeUpdate();
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID=?");
                    pstmt.setString(1, hlpServiceIdToDelete);
                    pstmt.executeUpdate();
                    this.cleanUpACMDBTables(dbCon, hlpServiceIdToDelete, pstmt);
                    pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SYS_DEP WHERE SRC_SYS_SERVICE_ID=?");
                    pstmt.setString(1, hlpServiceIdToDelete);
                    pstmt.executeUpdate();
                    result |= this.setEntityDeleted(
                            dbCon, EntityType.SERVICE, hlpServiceIdToDelete, "",
                            changeId
                    );
                    dbCon.commit();
                }
                this.traceConfigChanges(clogdList.toArray(new ChangeLogData[0]), changeId);
                // The notification is sent only after every id has been committed. No message is
                // sent when an exception occurs.
                if (notify) {
                    ITextMessage msg = MessageFactory.createTextMessage(
                            MessageFactory.CONFIG_EVENT_SERVICE_REGISTRY);
                    MessageFactory.getMessageBus().sendMessage(msg);
                }
                return result;

            } catch (Exception e) {
                if (dbCon != null) {
                    try {
                        dbCon.rollback();
                    } catch (SQLException se) {
                        // If rollback itself fails, that exception is thrown instead of the
                        // original one.
                        throw new EngineException(
                                "Exception occured: " + se.getMessage(), se);
                    }
                }
                throw new EngineException("Exception occured: " + e.getMessage(),
                        e);
            } finally {
                if (dbCon != null) {
                    try {
                        dbCon.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(
                                500,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }

        } else {
            return false;
        }
    }

    @Override
    public boolean deleteResource(
            final String hostname,
            final String changeId
    ) throws EngineException {
        // splitFQDN yields the host part at [0] and the domain part at [1].
        final String[] hparts = NameResolutionUtil.splitFQDN(hostname);
        return this.deleteResource(hparts[0], hparts[1], false, changeId);
    }

    @Override
    public boolean deleteResource(
            final String hostname,
            final boolean notify,
            final String changeId
    ) throws EngineException {
        final String[] hparts = NameResolutionUtil.splitFQDN(hostname);
        return this.deleteResource(hparts[0], hparts[1], notify, changeId);
    }

    /**
     * Removes NICs and extension properties of one resource and marks it deleted, all in one
     * transaction.
     */
    @Override
    public boolean deleteResource(
            final String hostname,
            final String domainName,
            final boolean notify, final String changeId
    ) throws EngineException {
        final String subloc = "deleteResource(String hostname, String domainName)";
        Connection dbCon = null;
        boolean result = false;
        // get db connection
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null) {
                return false;
            }

            dbCon.setAutoCommit(false);
            PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_NICS WHERE HOSTNAME = ?");
            delStmt.setString(1, convertDbEmpty(hostname));
            delStmt.executeUpdate();

            // Extension properties are keyed by the full name: createFQDN of host and domain when
            // a domain is given, otherwise the bare hostname.
            delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_RES_EXT_PROP WHERE RESOURCE_ID=?");
            String fqdn = hostname;
            if (MiscUtil.notNullAndEmpty(domainName)) {
                fqdn = NameResolutionUtil.createFQDN(hostname, domainName);
            }
            delStmt.setString(1, convertDbEmpty(fqdn));
            delStmt.executeUpdate();
            result = this.setEntityDeleted(
                    dbCon, EntityType.RESOURCE, hostname, domainName,
                    changeId
            );
            dbCon.commit();
            if (notify) {
                ITextMessage msg = MessageFactory.createTextMessage(
                        MessageFactory.CONFIG_EVENT_COMPSYS_REGISTRY);
                MessageFactory.getMessageBus().sendMessage(msg);
            }
            return result;
        } catch (Exception e) {
            if (dbCon != null) {
                try {
                    dbCon.rollback();
                } catch (SQLException se) {
                    throw new EngineException("Exception occured: " + se.getMessage(), se);
                }
            }
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(
                            500,
                            subloc,
                            "Error occured when trying to close db connection",
                            null, e);
                }
            }
        }

    }

    /**
     * Soft-deletes several resources in one transaction. With suppressAutoChangeLog, no header is
     * created and nothing is appended to the change log.
     */
    @Override
    public boolean deleteResources(
            final Collection<String> hostnames, final boolean suppressAutoChangeLog,
            final String changeId
    ) throws EngineException {
        final String subloc = "deleteResource(String hostname, String domainName)";
        Connection dbCon = null;
        boolean result = false;
        IMutableLogHeader lh = null;
        try {
            if (hostnames == null) {
                return false;
            }
            if (!suppressAutoChangeLog) {
                // The header parent is "Multi" for more than one hostname, otherwise the single
                // hostname. The per-entry parent below is always "Multi".
                if (hostnames.size() > 1) {
                    lh = this.insertChangeLogHeader(IComponentIdentification.ComponentType.RESOURCE,
                            "Multi", changeId);
                } else {
                    String firstHostname = hostnames.iterator().next();
                    lh = this.insertChangeLogHeader(IComponentIdentification.ComponentType.RESOURCE,
                            firstHostname, changeId);
                }
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        }
        // get db connection
        try {
            dbCon = DBConnector.getDBConnection();
            // no log header is created when the change log is suppressed
            if (dbCon == null || (lh == null && !suppressAutoChangeLog)) {
                return false;
            }
            ArrayList<ChangeLogData> cldList = new ArrayList<ChangeLogData>(hostnames.size());

            dbCon.setAutoCommit(false);
            for (String hostname : hostnames) {
                String[] hparts = NameResolutionUtil.splitFQDN(hostname);
                PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_NICS WHERE HOSTNAME = ?");
                pstmt.setString(1, convertDbEmpty(hostname));
                pstmt.executeUpdate();
                pstmt.close();
                // result becomes true if at least one resource was marked deleted.
                result |= this.setEntityDeleted(
                        dbCon, EntityType.RESOURCE,
                        hparts[0], hparts[1], null, suppressAutoChangeLog, changeId
                );
                cldList.add(new ChangeLogData(
                        ISituation.SituationName.DELETE,
                        IComponentIdentification.ComponentType.RESOURCE, "Multi",
                        hostname));
            }
            // The change log is written before the commit, so a failure while appending or
            // updating the header rolls back all deletions of this call.
            if (!suppressAutoChangeLog) {
                this.appendConfigChanges(lh.getHeaderKey(),
                        cldList.toArray(new ChangeLogData[cldList.size()]), changeId);
                this.updateChangeLogHeader(lh);
            }
            dbCon.commit();
            return result;
        } catch (Exception e) {
            if (dbCon != null) {
                try {
                    dbCon.rollback();
                } catch (SQLException se) {
                    throw new EngineException("Exception occured: " + se.getMessage(), se);
                }
            }
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(
                            500,
                            subloc,
                            "Error occured when trying to close db connection",
                            null, e);
                }
            }
        }

    }

    /**
     * Hard-deletes every NIC and every resource row in one transaction, with no soft-delete flag
     * and no change log. A null connection returns silently.
     */
    @Override
    public void massClearResources()
            throws EngineException {
        final String subloc = "massClearResources";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null) {
                return;
            }
            dbCon.setAutoCommit(false);
            PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_NICS");
            pstmt.executeUpdate();
            pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_RESOURCES");
            pstmt.executeUpdate();
            dbCon.commit();

        } catch (Exception e) {
            if (dbCon != null) {
                try {
                    dbCon.rollback();
                } catch (SQLException se) {
                    throw new EngineException("Exception occured: " + se.getMessage(), se);
                }
            }
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(
                            500,
                            subloc,
                            "Error occured when trying to close db connection",
                            null, e);
                }
            }
        }
    }


}
