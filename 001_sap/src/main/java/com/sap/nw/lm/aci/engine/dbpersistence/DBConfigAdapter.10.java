package com.sap.nw.lm.aci.engine.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * modified selects rows changed after a given timestamp; the other values pick subsets by
     * managed state and system hierarchy.
     */
    private enum QueriedDataType {
        all, managed, managedExclSystems, unmanaged, singleSystemWithChildren, systemsWithChildren, unmanagedSystems, modified, allSystemsOnly
    };

    /**
     * Static caches shared by all instances of this adapter. Assigning null makes later reads skip
     * the prefetched data.
     */
    static class ExtensionCaches {
        static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
        static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
        static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
        static Map<String, Map<String, String>> cachedCustomConstraints = null;
        static Map<String, Collection<String>> cachedUUIServiceIds = null;
    }

    private Map<String, Exception> resources_lastissues = null;
    private Map<String, Exception> services_lastissues = null;

    @Override
    public boolean cleanupConfigTables() throws EngineException {
        String subloc = "cleanupConfigTables()";
        Connection dbCon = null;
        boolean result = false;
        try {
            dbCon = DBConnector.getDBConnection();
            // Without a connection nothing is deleted and false is returned.
            if (dbCon == null) {
                return result;
            }
            PreparedStatement clnSrvPstmt, clnResPstmt, clnNetPstmt, clnCustDefPstmt, clnCustOpPstmt;
            // Only rows already flagged IS_DELETED=1 are purged; soft deletion elsewhere must set
            // that flag first.
            clnSrvPstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SERVICES WHERE IS_DELETED=1");
            clnResPstmt = dbCon.prepareStatement("DELETE FROM BC_VC_RESOURCES WHERE IS_DELETED=1");
            clnNetPstmt = dbCon.prepareStatement("DELETE FROM BC_VC_NETWORKS WHERE IS_DELETED=1");
            clnCustDefPstmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_OP_DEF WHERE IS_DELETED=1");
            clnCustOpPstmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_OP_HOOK WHERE IS_DELETED=1");
            int updCountSrv, updCountRes, updCountNet, updCountDefs, updCountOps;
            updCountSrv = clnSrvPstmt.executeUpdate();
            updCountRes = clnResPstmt.executeUpdate();
            updCountNet = clnNetPstmt.executeUpdate();
            updCountDefs = clnCustDefPstmt.executeUpdate();
            updCountOps = clnCustOpPstmt.executeUpdate();
            j2eeLog.log(300, subloc, "Clean job executed for config entities. Removed " + updCountSrv + " instances, "
                    + updCountRes + " hosts, " + updCountNet + " networks " + updCountDefs + " Custom Operation Definitons, " + updCountOps
                    + " Custom Operations/Hooks");
        } catch (Exception e) {
            // Any failure, including a failing DELETE, is wrapped; the DELETEs that already ran
            // are not undone here.
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
        return result;

    }

    @Override
    public void updateServiceAcEnabledProperties(Collection<String> serviceIds, boolean isActive) throws EngineException {
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            for (String serviceId : serviceIds) {
                // Null or blank ids are skipped instead of failing the whole batch.
                if (serviceId == null || serviceId.trim().length() == 0) {
                    continue;
                }
                PreparedStatement pstmt = dbCon
                        .prepareStatement("UPDATE BC_VC_SERVICES SET IS_AC_OPERATIONAL=? ,LAST_UPDATED=?  WHERE SERVICE_ID=?");
                pstmt.setInt(1, boolToInt(isActive));
                // LAST_UPDATED is set to now so the change shows up in delta queries that compare
                // against a timestamp.
                pstmt.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
                pstmt.setString(3, convertDbEmpty(serviceId));
                pstmt.executeUpdate();
            }

            // inform AC
            ITextMessage msg = MessageFactory.createTextMessage(MessageFactory.CONFIG_EVENT_SERVICE_REGISTRY);
            MessageFactory.getMessageBus().sendMessage(msg);

        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(500, "updateServiceAcEnabledProperties()", "Error occured when trying to close db connection",
                            null, se);
                }
            }
        }

    }

    @Override
    public SecureProperties getSecureOperationParameters(String propertySheetIds) throws EngineBaseException {
        return ConfigurationUtil.getSecureProperties("OperationParameters", propertySheetIds);
    }

    /**
     * Same as the single-argument variant, but scoped to the given folder.
     */
    @Override
    public SecureProperties getSecureOperationParameters(String folderId, String propertySheetIds) throws EngineBaseException {
        return ConfigurationUtil.getSecureProperties("OperationParameters", folderId, propertySheetIds);
    }

    @Override
    public void setSecureOperationParameters(String propertySheetIds, SecureProperties secProps) throws EngineBaseException {
        ConfigurationUtil.updateProperties(null, "OperationParameters", null, propertySheetIds, secProps, true, false);
    }

    @Override
    public void setSecureOperationParameters(String folderId, String propertySheetIds, SecureProperties secProps) throws EngineBaseException {
        ConfigurationUtil.updateProperties(null, "OperationParameters", folderId, propertySheetIds, secProps, true, false);
    }

    @Override
    public void setSecureOperationParametersMass(String folderId, Map<String, Properties> properties) throws EngineBaseException {
        ConfigurationUtil.updateProperties(null, "OperationParameters", folderId, properties, true, false);
    }

    @Override
    public void removeSecureOperationParameters(String folderId, Collection<String> propertySheetIds) throws EngineBaseException {
        ConfigurationUtil.removeProperties(null, "OperationParameters", folderId, propertySheetIds);
    }

    @Override
    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getModifiedResources(IResourceConverter<RESOURCE, NIC, NETWS> converter, Timestamp deltaTs)
            throws EngineException {
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // Caches shall not be used here, for the delta fetching
            ExtensionCaches.cachedResourceExtProps = null; // prefetched cache must not be used
            return getResources(dbCon, converter, QueriedDataType.modified, true, deltaTs, null, null);

        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(500, "getModifiedResources()", "Error occured when trying to close db connection", null, se);
                }
            }
        }

    }

    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getModifiedServicesWithContext(
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Timestamp deltaTs) throws EngineException {

        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            return getAllServices(dbCon, converter, true, true, true, QueriedDataType.modified, null, deltaTs, true, false);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(500, "getModifiedResources()", "Error occured when trying to close db connection", null, se);
                }
            }
        }

    }

    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getModifiedSystemWithContext(
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Timestamp deltaTs) throws EngineException {
        // Collects the AC managed services of every system that is the parent of a service
        // modified after deltaTs.
        ArrayList<SERVICE> modifiedSystems = new ArrayList<SERVICE>();
        // All modified instances
        Collection<? extends SERVICE> modifiedServices = getModifiedServicesWithContext(converter, deltaTs);
        HashSet<String> relatedSystems = new HashSet<String>();
        // Fetch related systems
        for (SERVICE modifiedService : modifiedServices) {
            String parentId = converter.getParentId(modifiedService);
            if (parentId != null && !"".equals(parentId.trim()) && !relatedSystems.contains(parentId)) {
                relatedSystems.add(parentId);
                Collection<SERVICE> systemServices = getSystemWithChildrenBasedOnDependencies(converter, parentId, true, true);
                // Only managed systems should be processed!
                for (SERVICE service : systemServices) {
                    if (converter.isAcManaged(service)) {
                        modifiedSystems.add(service);
                    }
                }
            }
        }

        return modifiedSystems;
    }

    @Override
    public Collection<String> getRemovedEntityIds(IDBConfigAdapter.EntityType entityType, Timestamp deltaTs) throws EngineException {
        String subloc = "getDeletedEntityIds(EntityType entityType)";

        Connection dbCon = null;
        PreparedStatement pstmt = null;
        ArrayList<String> resultSet = new ArrayList<String>();
        try {
            dbCon = DBConnector.getDBConnection();
            switch (entityType) {
                case SERVICE:
                    // A service counts as removed when it is either flagged deleted or no longer
                    // AC managed, and was updated strictly after deltaTs.
                    pstmt = dbCon
                            .prepareStatement("SELECT SERVICE_ID FROM BC_VC_SERVICES WHERE (IS_DELETED=1 OR IS_AC_MANAGED=0) AND LAST_UPDATED>?");
                    break;
                case RESOURCE:
                    pstmt = dbCon
                            .prepareStatement("SELECT HOSTNAME,DOMAIN_NAME FROM BC_VC_RESOURCES WHERE (IS_DELETED=1 OR IS_AC_MANAGED=0) AND LAST_UPDATED>?");

                    break;
                // Entity types other than SERVICE and RESOURCE give an empty list without touching
                // the database.
                default:
                    return resultSet;
            }
            if (pstmt != null) {
                pstmt.setTimestamp(1, deltaTs);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    if (entityType == IDBConfigAdapter.EntityType.SERVICE) {
                        resultSet.add(rs.getString("SERVICE_ID"));
                    }
                    if (entityType == IDBConfigAdapter.EntityType.RESOURCE) {
                        String domain = rs.getString("DOMAIN_NAME");
                        String hostname = rs.getString("HOSTNAME");
                        if (!MiscUtil.equals(domain, "empty")) {
                            hostname += '.' + domain;
                        }
                        resultSet.add(hostname);
                    }

                }
            }
            return resultSet;
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, se);
                }
            }
        }

    }

    @Override
    public Map<String, Exception> getServicesLastIssues() {
        return services_lastissues;

    }

    @Override
    public Map<String, Exception> getResourcesLastIssues() {
        return resources_lastissues;
    }

    @Override
    public Collection<String> updateResourceCredentials(String[] hostnames, boolean defaultHaCredentials) throws EngineException {
        Collection<String> resultList = new ArrayList<String>();
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // Each hostname is updated on its own. An exception stops the loop, and earlier
            // updates stay applied.
            for (String hostname : hostnames) {
                if (hostname == null || hostname.trim().length() == 0) {
                    continue;
                }
                // Index 0 holds the host part and index 1 the domain, which may be null for a
                // short name.
                String[] hparts = NameResolutionUtil.splitFQDN(hostname);// would have hostname and domain as parts
                String nonFQDN = hparts[0];
                // Matches the "empty" marker used for host rows without a domain, so short names
                // find their row.
                String domain = "empty";
                if (hparts[1] != null) {
                    domain = hparts[1];
                }
                PreparedStatement pstmt = dbCon
                        .prepareStatement("UPDATE BC_VC_RESOURCES SET USE_DEF_AGNTCREDS=?  WHERE HOSTNAME=? AND DOMAIN_NAME=?");
                pstmt.setInt(1, boolToInt(defaultHaCredentials));
                pstmt.setString(2, convertDbEmpty(nonFQDN));
                pstmt.setString(3, convertDbEmpty(domain));
                int updCnt = pstmt.executeUpdate();
                // A hostname is reported back when its update touched no row or more than one row.
                // Blank entries are skipped and never reported.
                if (updCnt != 1) {
                    resultList.add(hostname);
                }
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(500, "updateResourceCredentials()", "Error occured when trying to close db connection", null,
                            se);
                }
            }
        }
        return resultList;

    }

    /**
     * defines which hostname is to be set
     */
    enum HostNameType {
        last_used, preferred
    }

    /**
     * Only one host column is written, chosen by hostnameType; the other column is left out of the
     * insert. Both ids are trimmed before storing, so lookups must trim the same way.
     */
    private static synchronized void addLastHostEntry(String serviceId, String hostname, int aliases, HostNameType hostnameType)
            throws NamingException, SQLException {
        String subloc = "add(String, String)";
        // serviceId and hostname must be non-blank and hostnameType non-null; otherwise
        // IllegalArgumentException is thrown before any connection is opened.
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }

        if (hostname == null || hostname.trim().equals("")) {
            throw new IllegalArgumentException("Argument hostname is null or empty!");
        }

        // check the hostnameType
        if (hostnameType == null) {
            throw new IllegalArgumentException("Argument hostnameType is null!");
        }

        Connection conn = null;
        PreparedStatement ps = null;
        String host_col = null;
        // host_col comes only from these two constants, so the string-built SQL can only name one
        // of these two columns.
        if (hostnameType == HostNameType.preferred) {
            host_col = "PREFERRED_CS_ID";
        } else if (hostnameType == HostNameType.last_used) {
            host_col = "COMPUTER_SYSTEM_ID";
        }

        try {
            conn = DBConnector.getDBConnection();
            String insertion = new StringBuilder().append("INSERT INTO BC_VC_LASTHOST (SERVICE_ID, ").append(host_col).append(", ")
                    .append("JAVA_AS_ALIASES").append(") VALUES (?, ?, ?)").toString();
            ps = conn.prepareStatement(insertion);
            ps.setString(1, serviceId.trim());
            ps.setString(2, hostname.trim());
            ps.setInt(3, aliases);
            ps.executeUpdate();
        } finally {
            if (null != conn) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // Close failures are traced, not thrown, so the outcome of the insert is not
                    // masked.
                    j2eeLog.traceThrowable(300, subloc, "Connection could not be closed", null, e);
                }
            }
        }
    }

    /**
     * True when at least one BC_VC_LASTHOST row has the trimmed serviceId.
     */
    private static synchronized boolean contains(String serviceId) throws NamingException, SQLException {
        String subloc = "contains(String)";
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }
        Connection conn = null;
        String query = "SELECT SERVICE_ID FROM BC_VC_LASTHOST WHERE SERVICE_ID = ?";
        try {
            boolean serviceContained = false;
            conn = DBConnector.getDBConnection();
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt.setString(1, serviceId.trim());
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                serviceContained = true;
            } else {
                serviceContained = false;
            }
            // A failure closing the result set is only traced, so the lookup result is still
            // returned.
            try {
                rs.close();
            } catch (SQLException e) {
                j2eeLog.traceThrowable(300, subloc, "ResultSet could not be closed", null, e);
            }
            return serviceContained;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(300, subloc, "Connection could not be closed", null, e);
                }
            }
        }
    }

    /**
     * The UPDATE changes nothing when no row exists for the service; callers check with contains()
     * first.
     */
    private static synchronized void updateHost(String serviceId, String hostname, HostNameType hostnameType) throws NamingException, SQLException {
        String subloc = "update(String, String)";
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }

        // check the hostnameType
        if (hostnameType == null) {
            throw new IllegalArgumentException("Argument hostnameType is null!");
        }

        Connection conn = null;
        String host_col = null;
        if (HostNameType.last_used == hostnameType) {
            host_col = "COMPUTER_SYSTEM_ID";
        } else if (HostNameType.preferred == hostnameType) {
            host_col = "PREFERRED_CS_ID";
        }

        String stmtUpdateState = new StringBuilder().append("UPDATE BC_VC_LASTHOST SET ").append(host_col).append(" = ? ").append(" WHERE ")
                .append("SERVICE_ID").append(" = ?").toString();
        try {
            conn = DBConnector.getDBConnection();
            PreparedStatement ps = conn.prepareStatement(stmtUpdateState);
            // A null hostname is bound as SQL NULL and clears the chosen column. Unlike
            // addLastHostEntry, hostname is not required here.
            if (hostname != null) {
                ps.setString(1, hostname.trim());
            } else {
                ps.setString(1, hostname);
            }
            ps.setString(2, serviceId.trim());
            ps.executeUpdate();
            try {
                ps.close();
            } catch (SQLException e) {
                j2eeLog.traceThrowable(300, subloc, "PreparedStatement could not be closed", null, e);
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(300, subloc, "Connection could not be closed", null, e);
                }
            }
        }
    }

    /**
     * Return the last used hostname that is used for instance(serviceId) anywhere on any host.
     *
     * @return last used hostname or null if there is no such host
     */
    public static String getLastUsedHostname(String serviceId) throws NamingException, SQLException {
        final String subloc = "getLastUsedHostname(String)"; //$NON-NLS-1$
        String columnName = "COMPUTER_SYSTEM_ID"; //$NON-NLS-1$
        return getHostnameFromLastUsedHostTable(serviceId, columnName, subloc);
    }

    /**
     * Return the preferred hostname that is used for instance(serviceId) anywhere on any host.
     *
     * @return preferred hostname or null if there is no such host
     */
    public static String getPreferredHostname(String serviceId) throws NamingException, SQLException {
        final String subloc = "getPreferredHostname(String)"; //$NON-NLS-1$
        String columnName = "PREFERRED_CS_ID"; //$NON-NLS-1$
        return getHostnameFromLastUsedHostTable(serviceId, columnName, subloc);

    }

    /**
     * Shared lookup for both host columns. serviceId must be non-blank and is trimmed before
     * matching.
     */
    private static String getHostnameFromLastUsedHostTable(String serviceId, String columnName, String subloc) throws SQLException, NamingException {
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }
        Connection conn = null;
        String query = new StringBuilder().append("SELECT ").append(columnName).append(" FROM ").append("BC_VC_LASTHOST").append(" WHERE ")
                .append("SERVICE_ID").append(" = ?").toString();
        try {
            conn = DBConnector.getDBConnection();
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt.setString(1, serviceId.trim());
            ResultSet rs = stmt.executeQuery();
            String hostname;
            // Only the first matching row is read. The result is null both when no row exists and
            // when the column itself is null.
            if (rs.next()) {
                hostname = rs.getString(columnName);
            } else {
                hostname = null;
            }
            try {
                rs.close();
            } catch (SQLException e) {
                j2eeLog.traceThrowable(300, subloc, "ResultSet could not be closed", null, e);
            }
            return hostname;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(300, subloc, "Connection could not be closed", null, e);
                }
            }
        }
    }

    /**
     * Get all serviceIds which use given hostname as Last Used Host.
     */
    public static Collection<String> getServicesWithLastUsedHost(String hostname) throws SQLException, NamingException {
        final String subloc = "getServicesWithLastUsedHost(String)"; //$NON-NLS-1$
        String columnName = "COMPUTER_SYSTEM_ID"; //$NON-NLS-1$
        return getServicesFromLastUsedHostTable(hostname, columnName, subloc);
    }

    /**
     * Get all serviceIds which use given hostname as User Preferred Host on Launch.
     */
    public static Collection<String> getServicesWithPreferredHost(String hostname) throws SQLException, NamingException {
        final String subloc = "getServicesWithPreferredHost(String)"; //$NON-NLS-1$
        String columnName = "PREFERRED_CS_ID"; //$NON-NLS-1$
        return getServicesFromLastUsedHostTable(hostname, columnName, subloc);
    }

    /**
     * hostname must not be null because it is trimmed before matching. Returns an empty collection
     * when no row matches.
     */
    private static Collection<String> getServicesFromLastUsedHostTable(String hostname, String columnName, String subloc) throws SQLException,
            NamingException {
        Collection<String> result = new ArrayList<String>();
        Connection conn = null;
        // columnName is one of the two fixed host columns passed by the public wrappers; it is
        // concatenated, not bound.
        String query = "SELECT SERVICE_ID FROM BC_VC_LASTHOST WHERE " + columnName + " = ?";//$NON-NLS-1$ //$NON-NLS-2$
        try {
            conn = DBConnector.getDBConnection();
            PreparedStatement stmt = conn.prepareStatement(query);
            stmt.setString(1, hostname.trim());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(rs.getString("SERVICE_ID"));
            }
            try {
                rs.close();
            } catch (SQLException e) {
                j2eeLog.traceThrowable(300, subloc, "ResultSet could not be closed", null, e);
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(300, subloc, "Connection could not be closed", null, e);
                }
            }
        }
        return result;
    }

    /**
     * Set the last used hostname that is used for an instance(serviceId).
     */
    public static synchronized void setLastUsedHostname(String serviceId, String hostname) throws NamingException, SQLException {

        // Validated here as well so that blank input fails before the lock-protected database
        // calls run.
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }
        if (hostname == null || hostname.trim().equals("")) {
            throw new IllegalArgumentException("Argument hostname is null or empty!");
        }
        // The class lock is held across both the existence check and the write, so no other
        // synchronized method of this class can insert or update the same service in between. An
        // existing row keeps its alias count; only a new row starts with zero aliases.
        if (contains(serviceId)) {
            updateHost(serviceId, hostname, HostNameType.last_used);
        } else {
            addLastHostEntry(serviceId, hostname, 0, HostNameType.last_used);
        }

    }

}
