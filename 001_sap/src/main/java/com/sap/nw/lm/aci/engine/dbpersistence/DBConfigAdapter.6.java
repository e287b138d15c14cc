package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.work.IProgressUpdater;
import com.sap.nw.lm.aci.engine.base.work.WorkManager;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes computer systems and their NICs in BC_VC_RESOURCES and BC_VC_NICS. Converters
 * build and read the caller's own object types.
 */
public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

    private static final IJ2eeLog j2eeLog =
            J2eeLogFactory.getInstance(category, location);

    private enum QueriedDataType {
        all, managed, managedExclSystems, unmanaged, singleSystemWithChildren, systemsWithChildren, unmanagedSystems, modified, allSystemsOnly
    }

    /**
     * NIC caches are keyed by converter class, because each converter builds its own NIC type.
     */
    Map<Class<?>, ResourceConverterCaches<?>> resourceConverterCacheMap = Collections.synchronizedMap(new HashMap<Class<?>, ResourceConverterCaches<?>>());

    static class ResourceConverterCaches<NICS> {
        //nic       map<res_id,coll<nic>>
        Map<String, Collection<NICS>> nicMap = null;
    }

    //these are cached per operation to be passed to converters
    static class ExtensionCaches {
        static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
        static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
        static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
        static Map<String, Map<String, String>> cachedCustomConstraints = null;
        static Map<String, Collection<String>> cachedUUIServiceIds = null;
    }

    private Map<String, Exception> resources_lastissues = null;

    /**
     * Keys of the extended property domains. DEFAULT holds general attributes and STORAGE holds
     * storage properties.
     */
    protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
    protected static String EXT_DOM_STORAGE = "LVM_STORAGE";

    /**
     * One change log entry. parentid and id hold resource or service ids.
     */
    public static class ChangeLogData {
        ISituation.SituationName operation;
        IComponentIdentification.ComponentType type;
        String parentid; //resource / service ID
        String id; //resource / service ID

        public ChangeLogData(ISituation.SituationName op,
                             IComponentIdentification.ComponentType objectType,
                             String parentId, String entityId) {
            operation = op;
            type = objectType;
            parentid = parentId;
            id = entityId;
        }

        @Override
        public String toString() {
            return operation.toString() + " on " + type.toString() + "(" + parentid + "; " + id + ")";
        }
    }

    @Override
    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getAllResources(IResourceConverter<RESOURCE, NIC, NETWS> converter) throws EngineException {
        String subloc = "getAllResources(IResourceConverter<RESOURCE, NIC, NETWS> converter)";
        Connection dbCon = null;
        try {
            // Each public call opens its own connection and always closes it in finally. A failure
            // while closing is only logged.
            dbCon = DBConnector.getDBConnection();
            return getResources(dbCon, converter, QueriedDataType.all, true, null, null, null);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }

    @Override
    public <RESOURCE, NIC, NETWS> RESOURCE getResource(String hostname, String domain, IResourceConverter<RESOURCE, NIC, NETWS> converter) throws EngineException {
        String subloc = "getResource(IResourceConverter<RESOURCE, NIC, NETWS> converter)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            Collection<RESOURCE> coll = getResources(dbCon, converter, QueriedDataType.all, true, null, hostname, domain);
            // Only the first matching row is returned. Null means there was no match.
            if (MiscUtil.notNullAndEmpty(coll)) {
                return coll.iterator().next();
            }
            return null;
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }

    private <RESOURCE, NIC, NETWS> Collection<RESOURCE> getResources(Connection dbCon,
                                                                     IResourceConverter<RESOURCE, NIC, NETWS> converter, QueriedDataType qdt, boolean withContext,
                                                                     Timestamp deltaTimestamp, String queryHostname, String queryDomain) throws SQLException {
        String subloc = "getResources(Connection dbCon,"
                + "IResourceConverter<RESOURCE, NIC, NETWS> converter, QueriedDataType qdt, boolean withContext, Timestamp deltaTimestamp, String hostname, String domain)";
        Collection<RESOURCE> resourceList = new ArrayList<RESOURCE>();

        Map<String, Collection<NIC>> nicMap = null;
        Map<String, Map<String, Map<String, String>>> extProps = null;
        // Instance state, reset on every read. It maps hostname to the exception that made that
        // row be skipped.
        resources_lastissues = null;

        // A null connection yields an empty list rather than an error.
        if (dbCon == null) {
            return resourceList;
        }

        // NICs and extended properties are loaded once for the whole result rather than once per
        // row.
        if (withContext) {
            nicMap = getNICs(dbCon, converter);
            extProps = getAllResourceExtendedProps(dbCon);
        }

        PreparedStatement pstmt = determineStatementForResources(dbCon, qdt, deltaTimestamp, queryHostname, queryDomain);


        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
            String hostname = rs.getString("HOSTNAME");
            String domain = rs.getString("DOMAIN_NAME");
            // The "empty" sentinel written by prepareResource and createResourceBasicData turns
            // back into a null domain here.
            if (MiscUtil.equals(domain, "empty")) {
                domain = null;
            }

            RESOURCE resource = null;
            try {
                resource = converter.createComputerSystem(hostname, domain);
                // A null from the converter skips the row without recording an issue.
                if (resource == null) {
                    continue;
                }

                converter.setAcManaged(resource, intToBool(rs.getInt("IS_AC_MANAGED")));
                converter.setActive(resource, intToBool(rs.getInt("IS_AC_OPERATIONAL")));
                converter.setAcEnabled(resource, intToBool(rs.getInt("IS_AC_ENABLED")));

                converter.setCpuType(resource, rs.getString("CPU_ARCHITECTURE"));
                // getInt returns 0 for a NULL column, so a missing value becomes "0".
                converter.setOsAddressSpace(resource,
                        Integer.toString(rs.getInt("OPSYS_ADDRESSSPACE")));
                converter.setOsType(resource, rs.getString("OPSYS"));
                converter.setOsVersion(resource, rs.getString("OPSYS_RELEASE"));
                converter.setPerformanceSaps(resource,
                        Integer.toString(rs.getInt("PERF_IN_SAPS")));
                converter.setPhysicalRAMInMB(resource, rs.getLong("PHYSICAL_RAM"));

                converter.setUseDefaultHostAgentPassword(resource,
                        intToBool(rs.getInt("USE_DEF_AGNTCREDS")));

                String fqdn = converter.getFQDN(resource);

                if (null != nicMap) {
                    converter.setAllNetworkInterfaceCards(resource, nicMap.get(fqdn));
                }

                if (null != extProps) {
                    Map<String, Map<String, String>> domProps = extProps.get(fqdn);

                    if (null != domProps) {
                        converter.setExtendedAttributes(resource, domProps.get(EXT_DOM_DEFAULT));
                        converter.setStorageProperties(resource, domProps.get(EXT_DOM_STORAGE));
                    }
                }

                resourceList.add(resource);

            } catch (Exception e) {
                if (resources_lastissues == null) resources_lastissues = new HashMap<String, Exception>();
                resources_lastissues.put(hostname, e);
                j2eeLog.logThrowable(500, subloc, "Error while creating computer system instance for hostname " + hostname + ". ", null, e);
            }
        }
        pstmt.close();
        return resourceList;
    }

    @Override
    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getAllManagedResources(IResourceConverter<RESOURCE, NIC, NETWS> converter) throws EngineException {
        String subloc = "getAllManagedResources(IResourceConverter<RESOURCE, NIC, NETWS> converter)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            return getResources(dbCon, converter, QueriedDataType.managed, true, null, null, null);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }


    @Override
    public List<String> getAllManagedResourcesHostnames() throws EngineException {
        String subloc = "getAllManagedResourcesHostnames()";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            PreparedStatement pstmt = dbCon.prepareStatement("SELECT HOSTNAME,DOMAIN_NAME " +
                    "FROM BC_VC_RESOURCES WHERE IS_DELETED = 0 AND IS_AC_MANAGED =1");

            ResultSet rs = pstmt.executeQuery();

            List<String> result = new ArrayList<String>();


            while (rs.next()) {
                String hostname = rs.getString("HOSTNAME");
                String domain = rs.getString("DOMAIN_NAME");
                // Builds "host.domain" when a real domain is stored. Otherwise the bare hostname
                // is used.
                if (MiscUtil.notNullAndEmpty(domain)
                        && !MiscUtil.equals(domain, "empty")) {
                    hostname += '.' + domain;
                }
                result.add(hostname);
            }
            pstmt.close();
            return result;
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }

        }
    }

    @Override
    public <RESOURCE, NIC, NETWS> void updateResources(IResourceConverter<RESOURCE, NIC, NETWS> converter,
                                                       Collection<RESOURCE> resourceList, String changeId) throws EngineException {
        String subloc = "updateResources(IResourceConverter<RESOURCE, NIC, NETWS> converter, Collection<RESOURCE> resourceList)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            saveResources(dbCon, converter, resourceList, changeId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            // Cleared even when saving fails, so the next read reloads resource extended
            // properties.
            ExtensionCaches.cachedResourceExtProps = null; //Reset cache
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }

    /**
     * Creates an entry in the DB for a discovered computer system / host
     */
    @Override
    public void createResourceBasicData(String fqdn, String changeId) throws EngineException {
        String subloc = "createResourceBasicData(String hostname, String changeId)";
        Connection dbCon = null;
        // If splitFQDN gives no domain part, the row uses the "empty" sentinel, like
        // prepareResource.
        String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
        String hostname = hparts[0];
        String domain = "empty";
        if (hparts[1] != null) {
            domain = hparts[1];
        }
        try {
            dbCon = DBConnector.getDBConnection();
            // Autocommit is off so the insert is committed explicitly before the change is traced.
            // A failed insert is never logged as a change.
            dbCon.setAutoCommit(false);
            PreparedStatement stmt = dbCon.prepareStatement("INSERT INTO BC_VC_RESOURCES "
                    + "(HOSTNAME, DOMAIN_NAME, IS_AC_MANAGED, LAST_UPDATED) "
                    + " VALUES (?,?,?,?)");

            stmt.setString(1, hostname);
            stmt.setString(2, domain);
            stmt.setInt(3, 1);
            stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
            stmt.executeUpdate();
            dbCon.commit();

            // The hostname without domain is used as both the parent id and the entity id.
            ChangeLogData changeLogData =
                    new ChangeLogData(ISituation.SituationName.INSERT,
                            IComponentIdentification.ComponentType.RESOURCE,
                            hostname, hostname);
            traceConfigChanges(new ChangeLogData[]{changeLogData}, changeId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedResourceExtProps = null; //Reset cache
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }


    private <RESOURCE, NIC, NETWS> PreparedStatement prepareResource(Connection dbCon, IResourceConverter<RESOURCE, NIC, NETWS> converter, RESOURCE resource, boolean update)
            throws SQLException {
        int idx = 1;

        String hostname = converter.getHostname(resource);
        String domain = converter.getDomain(resource);
        // A missing domain is stored as the "empty" sentinel, never as NULL, because the update
        // matches on DOMAIN_NAME = ? and SQL equality never matches NULL. Readers map "empty" back
        // to null.
        if (!MiscUtil.notNullAndEmpty(domain)) {
            domain = "empty";
        }

        PreparedStatement stmt;

        if (update) {
            stmt = dbCon.prepareStatement("UPDATE BC_VC_RESOURCES SET "
                    + "DESCRIPTION=?, IS_AC_MANAGED=?, IS_AC_OPERATIONAL=?, "
                    + "IS_AC_ENABLED=?, PHYSICAL_RAM=?, "
                    + "PERF_IN_SAPS=?, CPU_ARCHITECTURE=?, "
                    + "OPSYS_ADDRESSSPACE=?, OPSYS=?, OPSYS_RELEASE=?, "
                    + "USE_DEF_AGNTCREDS=?, IS_DELETED=?, LAST_UPDATED=? "
                    + " WHERE HOSTNAME=? AND DOMAIN_NAME =?");
            // The WHERE placeholders come after the 13 SET columns, so they are bound by fixed
            // positions 14 and 15. The shared block below then starts at idx 1 and fills 1..13. On
            // insert, idx is 3 after hostname and domain, so the same block fills 3..15.
            stmt.setString(14, convertDbEmpty(hostname));
            stmt.setString(15, convertDbEmpty(domain));
        } else {
            stmt = dbCon.prepareStatement("INSERT INTO BC_VC_RESOURCES "
                    + "(HOSTNAME, DOMAIN_NAME, DESCRIPTION, IS_AC_MANAGED, "
                    + "IS_AC_OPERATIONAL, IS_AC_ENABLED, PHYSICAL_RAM, "
                    + "PERF_IN_SAPS, CPU_ARCHITECTURE, OPSYS_ADDRESSSPACE, "
                    + "OPSYS, OPSYS_RELEASE, USE_DEF_AGNTCREDS, IS_DELETED, LAST_UPDATED) "
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            stmt.setString(idx++, convertDbEmpty(hostname));
            stmt.setString(idx++, convertDbEmpty(domain));
        }

        // DESCRIPTION is always written as a single space.
        stmt.setString(idx++, " ");
        stmt.setInt(idx++, boolToInt(converter.isAcManaged(resource)));
        stmt.setInt(idx++, boolToInt(converter.isActive(resource)));
        stmt.setInt(idx++, boolToInt(converter.isAcEnabled(resource)));
        stmt.setLong(idx++, converter.getPhysicalRAMInMB(resource));
        stmt.setInt(idx++, converter.getPerformanceSaps(resource));
        stmt.setString(idx++, convertDbEmpty(converter.getCpuType(resource)));

        String osAddrSpc = converter.getOsAddressSpace(resource);
        // A null address space is stored as 0. A non-numeric string throws NumberFormatException.
        stmt.setInt(idx++, null == osAddrSpc ? 0 : Integer.parseInt(osAddrSpc));
        stmt.setString(idx++, convertDbEmpty(converter.getOsType(resource)));
        stmt.setString(idx++, convertDbEmpty(converter.getOsVersion(resource)));

        stmt.setInt(idx++, boolToInt(converter.isDefaultHostAgentPasswordUsed(resource)));
        // IS_DELETED is always written as 0, so updating a row that was marked deleted brings it
        // back.
        stmt.setInt(idx++, 0);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        return stmt;
    }


    private <RESOURCE, NIC, NETWS> boolean saveResources(Connection dbCon,
                                                         IResourceConverter<RESOURCE, NIC, NETWS> converter, Collection<RESOURCE> resourceList, String changeId)
            throws SQLException, EngineException, AceLogException {
        // Returns false without writing anything when there is no connection or converter.
        if (dbCon == null || converter == null) {
            return false;
        }

        // resourceList must not be null. Its size is read before any check.
        Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(resourceList.size());
        ChangeLogData[] cldArray;
        ISituation.SituationName clo;

        dbCon.setAutoCommit(false);

        IProgressUpdater updater = WorkManager.getInstance().getWIProgressUpdater("HostsUpdate");
        int totalCount = resourceList.size();
        int count = 0;
        String firstResId = "";
        for (RESOURCE resource : resourceList) {
            clo = ISituation.SituationName.MODIFY;
            String fqdn = converter.getFQDN(resource);
            // The id of the first resource is the parent id on every change log entry of this
            // batch.
            if (count == 0) {
                firstResId = converter.getComputerSystemId(resource);
            }
            // Update first. If no row matched, insert instead and log the change as INSERT rather
            // than MODIFY.
            PreparedStatement updStmt = prepareResource(dbCon, converter, resource, true);
            int updCount = updStmt.executeUpdate();
            if (updCount == 0) {
                PreparedStatement insStmt = prepareResource(dbCon, converter, resource, false);
                insStmt.executeUpdate();
                clo = ISituation.SituationName.INSERT;
            }

            //save resource nics
            saveNICs(dbCon, converter, converter.getAllNetworkInterfaceCards(resource), fqdn);

			//save resource extended properties
            updateExtendedResourceProperties(converter.getExtendedAttributes(resource), fqdn, false, EXT_DOM_DEFAULT);
            updateExtendedResourceProperties(converter.getStorageProperties(resource), fqdn, false, EXT_DOM_STORAGE);
            // Commit once per resource. If a later resource fails, the earlier ones stay
            // committed.
            dbCon.commit();

            cldList.add(new ChangeLogData(clo,
                    IComponentIdentification.ComponentType.RESOURCE,
                    firstResId, converter.getComputerSystemId(resource)));
            count++;
            // Percent done, in integer division, after this resource: 3 of 4 gives 75. The loop
            // never runs when totalCount is 0, so there is no division by zero.
            updater.updateProgress((100 * count) / totalCount);
        }
        // Change log entries are traced only after the whole loop succeeds. A failure midway
        // traces nothing, even for resources already committed.
        cldArray = cldList.toArray(new ChangeLogData[0]);
        traceConfigChanges(cldArray, changeId);
        return true;
    }


    /**
     * Synchronized so two callers cannot each create and store a separate cache for the same
     * converter class.
     */
    private synchronized <RESOURCE, NIC, NETWS> Map<String, Collection<NIC>> getOrCreateNicCache(IResourceConverter<RESOURCE, NIC, NETWS> converter) {
        ResourceConverterCaches<NIC> resConvCache =
                (ResourceConverterCaches<NIC>) resourceConverterCacheMap.get(converter.getClass());
        if (null == resConvCache) {
            resConvCache = new ResourceConverterCaches<NIC>();
            resConvCache.nicMap = Collections.synchronizedMap(new HashMap<String, Collection<NIC>>());
            resourceConverterCacheMap.put(converter.getClass(), resConvCache);
        }
        return resConvCache.nicMap;
    }

    private <RESOURCE, NIC, NETWS> Map<String, Collection<NIC>> getNICs(Connection dbCon,
                                                                        IResourceConverter<RESOURCE, NIC, NETWS> converter) throws SQLException {
        Map<String, Collection<NIC>> nicMap = getOrCreateNicCache(converter);

        // The table is read only while the cache is empty. saveNICs never touches this cache, so
        // NICs saved afterwards are not seen here while it holds entries.
        if (nicMap.size() <= 0 && dbCon != null) {
            PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_NICS");

            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                String deviceId = rs.getString("NIC_ID");
                String name = rs.getString("CAPTION");
                String networkId = rs.getString("NETWORK_ID");
                String hostname = rs.getString("HOSTNAME");
                NIC nic = converter.createNetworkInterfaceCard(deviceId, name, networkId);

                Collection<NIC> nicList = nicMap.get(hostname);
                if (nicList == null) {
                    // A LinkedHashSet keeps database row order and drops NICs that are equal for
                    // the same host.
                    nicList = new LinkedHashSet<NIC>();
                    nicMap.put(hostname, nicList);

                }
                nicList.add(nic);
            }

            pstmt.close();
            return nicMap;
        }
        return nicMap;
    }

    private <COMPSYS, RESOURCE, NIC, NETWS> void saveNICs(Connection dbCon,
                                                          IResourceConverter<COMPSYS, NIC, NETWS> converter, Collection<NIC> nicList, String resourceId)
            throws SQLException, EngineException {

        if (dbCon == null || null == nicList) {
            return;
        }

        // Delete, then insert, replaces the host's whole NIC set. An empty collection removes
        // every NIC, while a null collection returned earlier leaves them untouched.
        PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_NICS WHERE HOSTNAME = ?");
        delStmt.setString(1, convertDbEmpty(resourceId));
        delStmt.executeUpdate();

        PreparedStatement pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_NICS "
                + "(NETWORK_ID, HOSTNAME, NIC_ID, CAPTION) "
                + " VALUES (?,?,?,?)");

        try {
            for (NIC nic : nicList) {
                pstmt.setString(1, convertDbEmpty(converter.getNetworkIdOfNic(nic)));
                // The host's FQDN goes into the HOSTNAME column. getNICs keys its map by that
                // column, and getResources looks NICs up by FQDN.
                pstmt.setString(2, convertDbEmpty(resourceId));
                pstmt.setString(3, convertDbEmpty(converter.getNetworkInterfaceCardId(nic)));
                pstmt.setString(4, convertDbEmpty(converter.getNetworkInterfaceCardName(nic)));
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        } catch (SQLException sqlEx) {
            StringBuilder buf = new StringBuilder();
            for (NIC nic : nicList) {
                buf.append("NetworkId: ").append(convertDbEmpty(converter.getNetworkIdOfNic(nic))).append(", ");
                buf.append("ResourceId: ").append(convertDbEmpty(resourceId)).append(", ");
                buf.append("IfcardId: ").append(convertDbEmpty(converter.getNetworkInterfaceCardId(nic))).append(", ");
                buf.append("IfcardName: ").append(convertDbEmpty(converter.getNetworkInterfaceCardName(nic))).append("\n");
            }
            j2eeLog.logThrowable(500, "saveNICs",
                    " Error saving {0}  for resource {1}\nCause: {2} ", new Object[]{buf, resourceId, sqlEx.getMessage()}, sqlEx);
            // Rethrown after logging so the caller's commit for this resource is skipped.
            throw sqlEx;
        }

        sendUpdate("resources");
    }


    @Override
    public Timestamp getLastModified(EntityType entityType) throws EngineException {
        return getLastModified(entityType, -1, -1);
    }


}
