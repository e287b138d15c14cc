package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of IDBConfigAdapter. Persists services, mounts and virtual hostnames in the internal DB.
 */
public class DBConfigAdapter  extends AbstractMessageRegistry implements IDBConfigAdapter {

    private static final Location location = Location.getLocation(DBConfigAdapter.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
            category,
            location);

    static class ServiceConverterCaches<HOSTS, MOUNTS, FIXEDREQS> {
        Map<String,Collection<HOSTS>> vhostMap = null;
        Map<String,Collection<MOUNTS>> mountMap = null;
        Map<String,Collection<FIXEDREQS>> fixedReqsMap = null;

    }

    // Extended properties domains
    protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
    private static String EXT_DOM_CUSTOM = "ACC_CUSTOM";
    public static String EXT_DOM_PROFILE_PARAMETERS = "PROF_PARAMETERS";
    public static String EXT_DOM_SYSTEM_COPY = "SYSTEM_COPY";

    /**
     * One entry describing a change (operation, component type, parent id, entity id) for
     * traceConfigChanges.
     */
    public static class ChangeLogData {
        ISituation.SituationName operation;
        IComponentIdentification.ComponentType type;
        String parentid;
        String id;

        public ChangeLogData(ISituation.SituationName op, IComponentIdentification.ComponentType objectType, String parentId, String entityId){
            operation=op;
            type=objectType;
            parentid=parentId;
            id=entityId;
        }

        @Override
        public String toString() {
            // operation and type must be non-null here, or toString throws a NullPointerException.
            return operation.toString()+" on "+ type.toString() +"("+parentid+"; "+id+")";
        }
    }




      /**
     * Get All Virtual hostnames from the database
     */
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<VIRTUALADDR>> getAllVirtualHosts(
            Connection dbCon,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                    INTERSYSD> converter, Collection<String> loadedServiceIds, boolean updateCaches, Collection<String> deletedServices, boolean fullLoad) throws SQLException {
        if (location.beDebug()) {
            // Only at debug level, a new Exception is passed purely to log the caller's stack
            // together with the arguments.
            j2eeLog.logThrowable(100, "getAllVirtualHosts"," Updated Services {0}, update cache {1}, deleted services {2} ", new Object[]{loadedServiceIds, updateCaches, deletedServices}, new Exception());   
        }

        // This is read before getOrCreateVhostCache is called, so it reflects whether the vhost
        // map existed before this call.
        boolean cacheEmpty = getOrCreateSrvConvCache(converter).vhostMap == null;
        Map<String, Collection<VIRTUALADDR>> vhostCacheMap = getOrCreateVhostCache(
                converter);
        // A non-empty cache is returned as is unless an update or a full load is requested. No
        // database access happens in that case.
        if (vhostCacheMap.size() > 0 && (updateCaches == false) && (fullLoad == false))
            return vhostCacheMap;
        // if cache should be updated but is empty, create new objects. Or if the cache is empty and neither updating nor full loading
        if ((cacheEmpty && updateCaches) || (vhostCacheMap.size() == 0 && fullLoad == false && updateCaches == false)) {
            vhostCacheMap = new HashMap<String, Collection<VIRTUALADDR>>();
        }
        ResultSet rs = getModifiedRows("SELECT * FROM BC_VC_VHOSTNAMES", loadedServiceIds, dbCon);
        while (rs != null && rs.next()) {
            String serviceId = rs.getString("SERVICE_ID");
            String nwId = rs.getString("NETWORK_ID");
            String vhostname = rs.getString("VHOSTNAME");
            VIRTUALADDR virtAddr = converter.createVirtualNetworkAddress(vhostname); 
            converter.setNetworkId(virtAddr, nwId);
            converter.setAddress(virtAddr, vhostname);
            converter.setPrimaryAddress(virtAddr, intToBool(rs.getInt("IS_PRIMARY")));
            converter.setVHostType(virtAddr, rs.getInt("VHOST_TYPE"));
            Collection<VIRTUALADDR> vhosts = vhostCacheMap.get(serviceId);
            if (vhosts == null) {
                // Each service gets a concurrent set, so callers may add to it while others
                // iterate. Duplicate entries collapse according to the element's equals.
                vhosts = Collections.newSetFromMap(new ConcurrentHashMap<VIRTUALADDR, Boolean>());
                vhostCacheMap.put(serviceId, vhosts);
            }
            // A null address still leaves an entry for the service, which may be an empty set.
            if (virtAddr != null) {            	
                vhosts.add(virtAddr);
            }
        }
        // Deleted services are removed after loading, so rows read for them do not survive in the
        // returned map.
        removeDeletedServicesFromMap(deletedServices, vhostCacheMap);
        return vhostCacheMap;
    }


    /**
     * Update mount points in internal database for a specific service.
     *
     * @param dbCon
     * @param converter
     * @param service
     * @throws SQLException
     */
    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateMounts(
            final Connection dbCon,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                    INTERSYSD> converter, SERVICE service) throws SQLException, EngineException {

        // Mounts are replaced wholesale: all rows of the service are deleted, then the current
        // list is inserted. An empty list leaves the service with no mount rows. When called from
        // saveServices, both steps share that service's transaction.
        PreparedStatement delStmt = dbCon.prepareStatement(
                "DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID=?");
        delStmt.setString(1, convertDbEmpty(converter.getServiceId(service)));
        delStmt.executeUpdate();


        PreparedStatement insStmt = dbCon.prepareStatement(
                "INSERT INTO BC_VC_MOUNTS (SERVICE_ID, ORDER_NO, LOCAL_PATH," +
                        "REMOTE_PATH, STORAGE_TYPE, FS_TYPE," +
                        "OPTIONS,VENDOR,MNT_USAGE,FIRST_OPTIONS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        Collection<MOUNT> mountList = converter.getAllMountData(service);


        for (MOUNT mountData : mountList) {
            // The service id is bound again for every batched row, because each row needs it.
            insStmt.setString(1, convertDbEmpty(converter.getServiceId(service)));
            insStmt.setInt(2, converter.getMountOrderNumber(mountData));
            insStmt.setString(3, convertDbEmpty(converter.getLocalPath(mountData)));
            insStmt.setString(4, convertDbEmpty(converter.getRemotePath(mountData)));
            insStmt.setString(5, convertDbEmpty(converter.getStorageType(mountData)));
            insStmt.setString(6, convertDbEmpty(converter.getFsType(mountData)));
            insStmt.setString(7, convertDbEmpty(converter.getMountOptions(mountData)));
            insStmt.setString(8, convertDbEmpty(converter.getVendor(mountData)));
            insStmt.setInt(9, converter.getMountUsageDbValue(mountData));
            insStmt.setString(10, convertDbEmpty(converter.getFirstMountOptions(mountData)));
            insStmt.addBatch();
        }

        insStmt.executeBatch();
        sendUpdate("services");
    }



    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void setAutoMount(
            final Connection dbCon,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                    INTERSYSD> converter, SERVICE srv) throws SQLException, EngineException {

        PreparedStatement updStmt = dbCon.prepareStatement(
                "UPDATE BC_VC_SERVICES SET IS_AUTOMOUNTED=? "+
                        ",LAST_UPDATED=? "+
                        " WHERE SERVICE_ID=?");
        updStmt.setInt(1, boolToInt(converter.isAutoMounted(srv)));
        // LAST_UPDATED takes the application server's clock, not the database's.
        updStmt.setTimestamp(2,new Timestamp(System.currentTimeMillis()));
        updStmt.setString(3, convertDbEmpty(converter.getServiceId(srv)));
        updStmt.executeUpdate();
        sendUpdate("services");
    }

    /**
     * Build MountData object from ResultSet
     * @param rs
     * @param converter
     * @return
     * @throws SQLException
     */
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> MOUNT convertMountResult(
            ResultSet rs,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                    INTERSYSD> converter)  throws SQLException  {
        int mon = rs.getInt("ORDER_NO");
        // ORDER_NO is passed at creation. The remaining columns are set afterwards through the
        // converter.
        MOUNT mountData = converter.createMountData(mon);
        converter.setLocalPath(mountData, rs.getString("LOCAL_PATH"));
        converter.setRemotePath(mountData, rs.getString("REMOTE_PATH"));
        converter.setFsType(mountData, rs.getString("FS_TYPE"));
        converter.setStorageType(mountData, rs.getString("STORAGE_TYPE"));
        converter.setVendor(mountData, rs.getString("VENDOR"));
        converter.setMountOptions(mountData, rs.getString("OPTIONS"));
        converter.setMountUsage(mountData, rs.getInt("MNT_USAGE"));
        converter.setFirstMountOptions(mountData, rs.getString("FIRST_OPTIONS"));
        return mountData;
    }
    /**
     * Get all mount points from the database, mapped to their service ids
     * @param converter
     * @throws SQLException
     */
    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<MOUNT>> getAllMounts
    (IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
            INTERSYSD> converter) throws SQLException {
        String subloc = "getAllMounts";
        Map<String, Collection<MOUNT>> ml = new HashMap<String, Collection<MOUNT>>();
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // This always performs a full load without cache update, filtering or deletions. If it
            // fails, the initial empty map is returned, and errors are only logged.
            ml = getAllMounts(dbCon, converter, null, false, null, true);
        } catch (Exception e) {
            j2eeLog.logThrowable(500, subloc, "Error occured when trying get all mountdata from database ",
                    null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error while closing DB connection", null, e);
                }
            }
        }
        return ml;
    }

    /**
     * Returns the mount cache of the converter, creating it if needed
     * @param converter
     * @return
     */
    private synchronized <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD>
    Map<String,Collection<MOUNT>> getOrCreateMountCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
            INTERSYSD> converter) {
        // The type arguments follow ServiceConverterCaches' order: hosts, mounts, fixed
        // requirements.
        ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ>
                srvConvCache = getOrCreateSrvConvCache(converter);
        // if cache not initialized yet
        if (srvConvCache.mountMap == null) {
            // The method is synchronized so that two threads cannot each create a separate map for
            // the same converter.
            srvConvCache.mountMap = Collections.synchronizedMap(new HashMap<String, Collection<MOUNT>>());
        }
        return srvConvCache.mountMap;

    }

    /**
     * Get All Mounts points from the database and maps them to respective service ids
     * @param converter
     * @param loadedServiceIds
     * @return
     * @throws SQLException
     */
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<MOUNT>> getAllMounts(
            final Connection dbCon,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                    INTERSYSD> converter, Collection<String> loadedServiceIds, final boolean updateCaches, Collection<String> deletedServices, boolean fullLoad) throws SQLException {
        Map<String, Collection<MOUNT>> mountMap = getOrCreateMountCache(converter);
        if (mountMap.size() > 0 && (updateCaches == false) && (fullLoad == false))
            return mountMap;
        // if cache is empty and should be updated, or is empty and no full load is requested, create new objects
        if ((mountMap.size() == 0 && updateCaches) || (mountMap.size() == 0 && fullLoad == false)) {
            mountMap = new HashMap<String, Collection<MOUNT>>();
        }
        PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_MOUNTS");
        ResultSet rs = pstmt.executeQuery();

        while (rs.next()) {
            String serviceId = rs.getString("SERVICE_ID");
            MOUNT mountData = convertMountResult(rs,converter);
            Collection<MOUNT> mountPoints = mountMap.get(serviceId);
            if (mountPoints == null) {
                mountPoints = Collections.newSetFromMap(new ConcurrentHashMap<MOUNT, Boolean>());
                mountMap.put(serviceId, mountPoints);
            }
            if ( mountData != null ) {
            	mountPoints.add(mountData);
            }
        }
        // This runs after loading for the same reason as with virtual hosts: entries of deleted
        // services must not survive a reload.
        removeDeletedServicesFromMap(deletedServices,mountMap);
        return mountMap;
    }

    private void removeDeletedServicesFromMap(Collection<String> deletedServices, @SuppressWarnings("rawtypes") Map map) {
        if (deletedServices!=null && map!=null)
            for (String deletedService : deletedServices) {
                // Null ids in the deleted list are skipped rather than removing a null key.
                if ( deletedService == null ) {
                	continue;
                }
                map.remove(deletedService);
            }
    }

    /**
     * Mountdata for the current service
     *
     * @param serviceId
     * @param converter
     * @return MountPointlist
     */
    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<MOUNT>
    getMountsForService(String serviceId, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR,
            FIXEDREQ, INTERSYSD> converter) {
        String subloc = "getMountsForService(String serviceId, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter)";
        Collection<MOUNT> mountPoints = new ArrayList<MOUNT>();
        // A null or empty id returns an empty list without opening a connection.
        if (serviceId == null || serviceId.length() == 0)
            return mountPoints;

        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_MOUNTS WHERE SERVICE_ID=?");
            pstmt.setString(1, convertDbEmpty(serviceId));
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                MOUNT mountData = convertMountResult(rs, converter);
                mountPoints.add(mountData);
            }
        } catch (Exception e) {
            j2eeLog.logThrowable(500, subloc, "Error occured when trying get the mountdata for instance " + serviceId,
                    null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error while closing DB connection", null, e);
                }
            }
        }
        return mountPoints;
    }
    /**
     * Prepare insert/update statement for  service.
     *
     * @param dbCon
     * @param converter
     * @param service
     * @param update
     * @return
     * @throws SQLException
     */
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> PreparedStatement prepareService(final Connection dbCon,
                                                                                                IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                                                                                                        INTERSYSD> converter,
                                                                                                SERVICE service, boolean update) throws SQLException {
        PreparedStatement stmt;
        String serviceId = converter.getServiceId(service);
        String parentServiceId = converter.getParentSystemId(service);
        String serviceClass = converter.getServiceClass(service);
        String customCaption = converter.getDisplayName(service);
        int idx = 1;
        if (update) {
            stmt = dbCon.prepareStatement(
                    "UPDATE BC_VC_SERVICES SET PARENT_ID=?, CAPTION=?, DESCRIPTION=?, SERVICE_CLASS=?, " +
                            "SERVICE_TYPE=?, " +
                            "DB_TYPE=?, INSTANCE_NO=?, SYSTEM_ID=?, INSTALLATION_HOST=?, IS_AC_MANAGED=?, IS_AC_ENABLED=?, "+
                            "IS_AUTO_DIPED=?, IS_AC_OPERATIONAL=?, IS_AUTOMOUNTED=?, RELEASE=?, SERVICE_PATH=?, REQ_MEM=?, " +
                            "REQ_SAPS=?, IS_DELETED=?, LAST_UPDATED=?  WHERE SERVICE_ID=?");
            // The update binds SERVICE_ID last, as parameter 21, while the shared setters below
            // fill 1 to 20 starting at idx 1. The insert binds SERVICE_ID first, so the same 20
            // setters then fill 2 to 21. Adding a column means changing both statements and
            // keeping the shared setter order in step.
            stmt.setString(21, convertDbEmpty(serviceId));
        } else {
            stmt =
            dbCon.prepareStatement("INSERT INTO " +
            "BC_VC_SERVICES (SERVICE_ID, PARENT_ID, CAPTION, DESCRIPTION, SERVICE_CLASS, SERVICE_TYPE," +
            " DB_TYPE, INSTANCE_NO, SYSTEM_ID, INSTALLATION_HOST, IS_AC_MANAGED, IS_AC_ENABLED, IS_AUTO_DIPED,"
            + " IS_AC_OPERATIONAL, IS_AUTOMOUNTED, RELEASE, SERVICE_PATH, REQ_MEM, REQ_SAPS, IS_DELETED, LAST_UPDATED) "
             + " VALUES "  +
            		"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            stmt.setString(idx++, convertDbEmpty(serviceId));
        }

        stmt.setString(idx++, convertDbEmpty(parentServiceId));
        stmt.setString(idx++,convertDbEmpty(customCaption));
        stmt.setString(idx++,convertDbEmpty( converter.getDescription(service)));
        stmt.setString(idx++,convertDbEmpty(serviceClass));
        stmt.setString(idx++,convertDbEmpty( converter.getServiceType(service)));
        stmt.setString(idx++,convertDbEmpty( converter.getDbType(service)));
        stmt.setString(idx++,convertDbEmpty( converter.getSystemNumber(service)));
        String systemId;
        // The SYSTEM_ID column is filled from a different source depending on the service class:
        // the custom service name, the database name, or the system id.
        if ("CustomService".equals(serviceClass)) {
            systemId = converter.getCustomServiceName(service);
        } else if ("Database".equals(serviceClass)) {
            systemId = converter.getDbName(service);
        } else {
            systemId = converter.getSystemId(service);
        }
        stmt.setString(idx++, convertDbEmpty(systemId));
        stmt.setString(idx++, convertDbEmpty(converter.getInstallationHostname(service)));
        stmt.setInt(idx++, boolToInt(converter.isAcManaged(service)));
        stmt.setInt(idx++, boolToInt(converter.isAdaptiveInstalled(service)));
        stmt.setInt(idx++, boolToInt(converter.isAutoDIPed(service)));
        stmt.setInt(idx++, boolToInt(converter.isAcOperational(service)));
        stmt.setInt(idx++, boolToInt(converter.isAutoMounted(service)));
        stmt.setString(idx++, convertDbEmpty(converter.getServiceRelease(service)));
        stmt.setString(idx++, convertDbEmpty(converter.getProfilePath(service)));
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value. In
        // saveServices that exception is caught and rolls back only this service.
        stmt.setInt(idx++, Integer.parseInt(converter.getResourceMemoryReq(service)));
        stmt.setInt(idx++, Integer.parseInt(converter.getResourceSapsReq(service)));
        // IS_DELETED is always written as 0, so saving a service also clears any deleted flag on
        // its row.
        stmt.setInt(idx++, boolToInt(false));
        stmt.setTimestamp(idx++,new Timestamp(System.currentTimeMillis()));


        return stmt;
    }

    /**
     * Save the dirty services to the Database and returns a Map with exceptions, if
     * any Services could not be stored
     * @param dbCon
     * @param converter
     * @param services
     * @param bypassChangelog - Should changelogs be written
     * @param changeId
     * @return Map<SERVICE, Exception> map of the objects, which could not be stored inside a tx boundary
     * @throws SQLException
     */
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<SERVICE, Exception> saveServices(
            final Connection dbCon,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,
                    INTERSYSD> converter, Collection<SERVICE> services, boolean bypassChangelog, String changeId) throws SQLException, AceLogException {
        Map<SERVICE, Exception> resultMap = new HashMap<SERVICE, Exception>();
        Collection<ChangeLogData> changeLogDataList = new ArrayList<ChangeLogData>(services.size());
        ChangeLogData clogd = null;
        boolean txFailed = false;
        // Without a connection nothing is saved, and an empty map is returned, meaning no
        // failures.
        if (dbCon == null) {
            return resultMap;
        }
        // Auto-commit is switched off so that each service's writes form one transaction. Each
        // service is committed on its own at the end of its try block, so a failure later in the
        // loop cannot undo services already committed.
        dbCon.setAutoCommit(false);
        for (SERVICE service : services) {
            // Services that are not dirty are skipped and produce no change-log entry.
            if (!converter.isDirty(service)) {
                continue;
            }
            try {
                PreparedStatement updStmt = prepareService(dbCon, converter, service, true);
                String serviceId = converter.getServiceId(service);
                String parentIdForChangeLog = converter.getParentSystemId(service);
                // A blank parent id falls back to the service's own id, so the change-log entry
                // always has a parent.
                if (parentIdForChangeLog == null || parentIdForChangeLog.trim().length() == 0) {
                    parentIdForChangeLog = serviceId;
                }
                // This is an update-then-insert sequence. Zero updated rows means no row with this
                // SERVICE_ID exists yet, and the entry is then switched from MODIFY to INSERT.
                int updateCount = updStmt.executeUpdate();
                clogd = new ChangeLogData(ISituation.SituationName.MODIFY,
                        IComponentIdentification.ComponentType.SERVICE, parentIdForChangeLog, serviceId);
                // nothing updated: the service is new
                if (updateCount == 0) {
                    PreparedStatement insStmt = prepareService(dbCon, converter, service, false);
                    insStmt.executeUpdate();
                    clogd = new ChangeLogData(ISituation.SituationName.INSERT,
                            IComponentIdentification.ComponentType.SERVICE, parentIdForChangeLog, serviceId);
                }
                Collection<VIRTUALADDR> virtualAddresses = converter.getAllVirtualNetworkAddress(service);
                updateVirtualHostnames(dbCon, virtualAddresses, converter, serviceId);
                updateServiceFixedRequirements(dbCon, converter, service);
                updateMounts(dbCon, converter, service);
                updateCustomServiceConstraints(dbCon, serviceId, converter.getCustomServiceConstraints(service));
                updateCustomDependencies(dbCon, serviceId, converter.getCustomDependency(service));
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_DEFAULT,
                        buildExtendedPropsMap(service, converter), false);
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_CUSTOM,
                        getInsecureCustomProperties(service, converter), false);
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_PROFILE_PARAMETERS,
                        converter.getProfileParameters(service), false);
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_SYSTEM_COPY,
                        converter.getSystemCopyParameters(service), false);
                updateSecureProperties(service, converter);
                updateInterSystemDependency(dbCon, serviceId, converter.getInterSystemDependency(service), converter);
                dbCon.commit();
                // The change-log entry is added only after a successful commit, so a rolled-back
                // service never appears in the list.
                changeLogDataList.add(clogd);
            } catch (Exception e) {
                // The rollback only undoes the current service's statements, because earlier
                // services were already committed. The exception is recorded per service and the
                // loop continues with the next one.
                dbCon.rollback();
                resultMap.put(service, e);
                txFailed = true;
            }
        }
        // Change logs are traced only when every dirty service succeeded. If even one service
        // fails, nothing is traced, including the entries of services that were committed.
        if (!bypassChangelog && !txFailed) {
            traceConfigChanges(changeLogDataList.toArray(new ChangeLogData[0]), changeId);
        }
        return resultMap;
    }


}
