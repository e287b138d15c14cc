package com.sap.nw.lm.aci.engine.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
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
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DBConfigAdapter extends AbstractMessageRegistry implements
IDBConfigAdapter {
    
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
    
    /**
     * Per-converter caches keyed by service id. Each map starts null and is created on first use.
     */
    static class ServiceConverterCaches<HOSTS, MOUNTS, FIXEDREQS> {
        Map<String, Collection<HOSTS>> vhostMap = null;
        Map<String, Collection<MOUNTS>> mountMap = null;
        Map<String, Collection<FIXEDREQS>> fixedReqsMap = null;
    }
    
    
    /**
     * One change-log entry; toString needs operation and type to be non-null, for example "INSERT
     * on NETWORK(parent; id)".
     */
    public static class ChangeLogData {
        ISituation.SituationName operation;
        IComponentIdentification.ComponentType type;
        String parentid;
        String id;
        /**
         * Create Entry for Change-Log
         */
        public ChangeLogData(ISituation.SituationName op, IComponentIdentification.ComponentType objectType, String parentId, String entityId){
            this.operation = op;
            this.type = objectType;
            this.parentid = parentId;
            this.id = entityId;
        }
        
        @Override
        public String toString(){
            return operation.toString() + " on " + type.toString() + "(" + parentid + "; " + id + ")";
        }
    }
    
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, String> buildExtendedPropsMap(SERVICE service, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> dc) {
        Map<String, String> extProps = new HashMap<String, String>();
        extProps = dc.getExtendedAttributes(service);
        return extProps;
    }
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void readExtendedPropsFromMap(SERVICE service, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> dc, Map<String, String> extProps) {
        // A null map leaves the service's extended attributes unchanged.
        if (extProps == null)
            return;
        dc.setExtendedAttributes(service, extProps);
    }
    
    
    @Override
    public <RESOURCE, NIC, NETWS> Collection<NETWS> getAllNetworks(IResourceConverter<RESOURCE, NIC, NETWS> converter) throws EngineException {
        String subloc = "getAllNetworks(IResourceConverter<RESOURCE,NIC,NETWS> converter)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // With no connection an empty collection is returned; any failure is rethrown as
            // EngineException, and a failure to close is only logged.
            return getAllNetworks(dbCon, converter);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    @Override
    public <RESOURCE, NIC, NETWS> void updateNetworks(IResourceConverter<RESOURCE, NIC, NETWS> converter, Collection<NETWS> networks, String changeId) throws EngineException {
        String subloc = "deleteNetworks(Collection<String> networkIds)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // With no connection nothing is saved and no error is raised.
            saveNetworks(dbCon, converter, networks, changeId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    @Override
    public String getParentServiceId(String serviceId){
        // Returns null for a null id, a missing connection, or any failure; failures are logged
        // rather than thrown.
        if (serviceId == null){
            return null;
        }
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null){
                return null;
            }
            return getParentServiceId(dbCon, serviceId);
        }catch(Exception e){
            j2eeLog.logThrowable(500, "getParentServiceId(String serviceId)", "Error occured when trying to get parentId  from db for serviceid {0}",
                    new String[]{serviceId}, e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, "getParentServiceId(String serviceId)", "Error occured when trying to close db connection", null, e);
                }
            }
        }
        return null;
    }
    
    
    
    /**
     *  Find Parent Service Id
     * @param dbCon Database Connection
     * @param serviceId service id
     * @return ParentServiceId
     * @throws SQLException
     */
    public String getParentServiceId(Connection dbCon, String serviceId) throws SQLException{
        // Returns an empty string when there is no connection or no undeleted row, and the
        // service's own id when its parent column is null or empty. If several rows match, the
        // last one read wins.
        String id = "";
        if (dbCon != null){
            PreparedStatement pstmt = dbCon.prepareStatement("SELECT PARENT_ID FROM BC_VC_SERVICES WHERE SERVICE_ID = ? AND IS_DELETED =0 ");
            pstmt.setString(1, convertDbEmpty(serviceId));
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                String parentServiceId = rs.getString("PARENT_ID");
                if(MiscUtil.notNullAndEmpty(parentServiceId)){
                    id = parentServiceId;
                }else {
                    id = serviceId;
                }
            }
        }
        return id;
    }
    
    
    
    private <RESOURCE, NIC, NETWS> Collection<NETWS> getAllNetworks(
            Connection dbCon, IResourceConverter<RESOURCE, NIC, NETWS> converter) throws SQLException {
        Collection<NETWS> networks = new ArrayList<NETWS>();
        if (dbCon != null) {
            // Only rows not flagged as deleted are returned; deletion sets a flag instead of
            // removing the row.
            PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_NETWORKS WHERE IS_DELETED = 0");
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                String networkId = rs.getString("NETWORK_ID");
                String subnetMask = rs.getString("SUBNET_MASK");
                String broadcastAddress = rs.getString("BROADCAST_ADDR");
                String caption = rs.getString("CAPTION");
                String gatewayServer = rs.getString("GATEWAY_SERVER");
                String zone = rs.getString("DNS_ZONE");
                String rev_zone =rs.getString("REV_ZONE");
                String ttl = rs.getString("TTL");
                String ipRange=rs.getString("IP_RANGE");
                networks.add(converter.createNetwork(networkId, subnetMask, broadcastAddress, caption, gatewayServer,zone, rev_zone,ttl,ipRange));
            }
        }
        return networks;
    }
    
    private static final Object NW_MUTEX = new Object();
    private static final int THRESHOLD = 20;
    
    
    private <RESOURCE, NIC, NETWS> void saveNetworks(
            Connection dbCon, IResourceConverter<RESOURCE, NIC, NETWS> converter, Collection<NETWS> networks, String changeId) throws SQLException,
            AceLogException {
        if (dbCon == null){
            return;
        }
        
        Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(networks.size());
        // Both statements are prepared once and rebound for every network; each network is
        // replaced by a delete followed by an insert rather than by an update.
        PreparedStatement pstmt = dbCon
        .prepareStatement("INSERT INTO BC_VC_NETWORKS (NETWORK_ID, CAPTION, SUBNET_MASK, BROADCAST_ADDR, GATEWAY_SERVER, DNS_ZONE, REV_ZONE, TTL, IP_RANGE, IS_DELETED, LAST_UPDATED) "
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_NETWORKS WHERE NETWORK_ID =?");
        
        IProgressUpdater updater = WorkManager.getInstance().getWIProgressUpdater("NetworksUpdate");
        int totalCount = networks.size();
        int count = 0;
        
        // start transaction
        dbCon.setAutoCommit(false);
        for (NETWS netws : networks) {
    		// The lock is static, so the delete, insert and commit for one network never
    		// interleave with those of another thread in this JVM, whichever adapter instance runs
    		// them.
    		synchronized (NW_MUTEX) {
	            // replace an existing row; a deleted row means the network was modified
	            delStmt.setString(1, convertDbEmpty(converter.getNetworkId(netws)));
	            int resVal = delStmt.executeUpdate();
	            ISituation.SituationName cop;
	            // A deleted row means the network already existed, so the change is logged as
	            // MODIFY; with no prior row it is an INSERT.
	            if (resVal > 0){
	                cop = ISituation.SituationName.MODIFY;
	            } else {
	                cop = ISituation.SituationName.INSERT;
	            }
	            String nwId = converter.getNetworkId(netws); 
	            String nwCaption = converter.getNetworkCaption(netws); 
	            
	            pstmt.setString(1, convertDbEmpty(nwId));
	            pstmt.setString(2, convertDbEmpty(nwCaption));
	            pstmt.setString(3, convertDbEmpty(converter.getSubnetMask(netws)));
	            pstmt.setString(4, convertDbEmpty(converter.getBroadcastAddress(netws)));
	            pstmt.setString(5, convertDbEmpty(converter.getGatewayServer(netws)));
	            pstmt.setString(6, convertDbEmpty(converter.getDNSZone(netws)));
	            pstmt.setString(7, convertDbEmpty(converter.getRevDNSZone(netws)));
	            pstmt.setString(8, convertDbEmpty(converter.getTTL(netws)));
	            pstmt.setString(9, convertDbEmpty(converter.getIPRange(netws)));
	            pstmt.setInt(10, 0);
	            pstmt.setTimestamp(11, new Timestamp(System.currentTimeMillis()));
	            
	            pstmt.executeUpdate();
	            
	            dbCon.commit();

	            String objectName = nwCaption + " [" + nwId + "]";
	            // The caption and id string serves as both parent id and entity id, for example
	            // "Lab [N1]" for caption Lab and id N1.
	            cldList.add(new ChangeLogData(cop, IComponentIdentification.ComponentType.NETWORK, objectName, objectName));

    		}
            count++;
            // Integer percentage of networks done; for example, 3 of 20 gives 15. An empty
            // collection never enters the loop, so totalCount is never zero here.
            updater.updateProgress(100*count/totalCount);
        }
        
        
        pstmt.close();
        // The change log is written only after all networks are committed, in one call for the
        // whole batch.
        traceConfigChanges(cldList.toArray(new ChangeLogData[0]), changeId);
    }
    
    @Override
    public void deleteNetworks(Map<String, String> networkIdNameMap, String changeId) throws EngineException {
        deleteNetworks(networkIdNameMap, false, changeId);
    }
    
    @Override
    public void deleteNetworks(Map<String, String> networkIdNameMap, boolean suppressAutoChangeLog, String changeId) throws EngineException{
        String subloc = "deleteNetworks(Collection<String> networkIds)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // Without a connection no network is marked deleted and no error is raised.
            if (dbCon == null){
                return;
            }
            
            // Keys are network ids and values are network names; each entry is marked deleted on
            // its own.
            for (Map.Entry<String, String> entry : networkIdNameMap.entrySet()){
                setEntityDeleted(dbCon, IDBConfigAdapter.EntityType.NETWORK, entry.getKey(), null, entry.getValue(), suppressAutoChangeLog, changeId);
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateVirtualHostnames(
            Connection dbCon, Collection<VIRTUALADDR> vAddresses, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceId) throws SQLException, EngineException {
        // All virtual hostnames of the service are replaced by the given collection. An empty
        // collection leaves the service with none.
        PreparedStatement delstmt = dbCon.prepareStatement("DELETE FROM BC_VC_VHOSTNAMES WHERE SERVICE_ID = ?");
        delstmt.setString(1, convertDbEmpty(serviceId));
        delstmt.executeUpdate();
        PreparedStatement pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_VHOSTNAMES (SERVICE_ID, NETWORK_ID, VHOSTNAME, DOMAIN_NAME, IS_PRIMARY, VHOST_TYPE) "
                + " VALUES (?,?,?,?,?,?)");
        for (VIRTUALADDR virtAddr : vAddresses) {
            pstmt.setString(1, convertDbEmpty(serviceId));
            pstmt.setString(2, convertDbEmpty(converter.getNetworkId(virtAddr)));
            pstmt.setString(3, convertDbEmpty(converter.getAddress(virtAddr)));
            pstmt.setString(4, "__"); // fixed placeholder for the domain name column
            pstmt.setInt(5, boolToInt(converter.isPrimary(virtAddr)));
            pstmt.setInt(6, converter.getVHostType(virtAddr));
            pstmt.addBatch();
        }
        pstmt.executeBatch();
        // The update is sent only after the batch has run; an exception from the delete or insert
        // skips it.
        sendUpdate("services");
    }
    
    
    @Override
    public <SERVICE, MOUNT, VIRTADDR, FIXEDREQS, INTERSYSD> Collection<FIXEDREQS> getRequiredResourceTypesForService(
            String serviceId, IServiceConverter<SERVICE, MOUNT, VIRTADDR, FIXEDREQS, INTERSYSD> converter)throws EngineException {
        String subloc = "getRequiredResourceTypesForService(String serviceId, IServiceConverter<SERVICE, MOUNT, VIRTADDR, F> converter)";
        Connection dbCon = null;
        try {
            dbCon= DBConnector.getDBConnection();
            return getFixedReqs(dbCon, serviceId, converter);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon!= null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    
    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateRequiredResourceTypes(
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, SERVICE service, String changeId)
    throws EngineException {
        String subloc = "getRequiredResourceTypesForService(String serviceId, IServiceConverter<S, M, V, F> converter)";
        Connection dbCon = null;
        try {
            dbCon= DBConnector.getDBConnection();
            updateServiceFixedRequirements(dbCon, converter, service);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon!= null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    
    private <S, M, V, F, I> void updateServiceFixedRequirements(Connection dbCon, IServiceConverter<S, M, V, F, I> converter, S service)
    throws SQLException, EngineException {
        if (dbCon != null){
            String serviceId = converter.getServiceId(service); 
            // All requirement rows of the service are replaced. When the converter returns null,
            // the old rows are still deleted, nothing is inserted, and the update is still sent.
            PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_REQ_RES_TYPE WHERE SERVICE_ID = ? ");
            delStmt.setString(1, convertDbEmpty(converter.getServiceId(service)));
            delStmt.executeUpdate();
            
            PreparedStatement pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_REQ_RES_TYPE (SERVICE_ID, CPU_ARCHITECTURE, OPSYS_ADDRESSSPACE, OPSYS, OPSYS_RELEASE) "
                    + " VALUES (?,?,?,?,?)");
            Collection<F> reqs = converter.getFixedResourceRequirement(service);
            // The service id is the same for every row, so it is bound once before the loop and
            // reused by each batched insert.
            pstmt.setString(1, serviceId);
            
            if (null != reqs) {
                for (F fxdReq : reqs) {
                    pstmt.setString(2, convertDbEmpty(converter.getCPUArchitecture(fxdReq)));
                    pstmt.setInt(3, converter.getOperatingSystemAddressSpace(fxdReq));
                    pstmt.setString(4, convertDbEmpty(converter.getOperatingSystem(fxdReq)));
                    pstmt.setString(5, convertDbEmpty(converter.getOperatingSystemRelease(fxdReq)));
                    
                    pstmt.addBatch();
                }
                pstmt.executeBatch();
            }
            sendUpdate("services");
        }
    }
    
    
    /**
     * Synchronized so that two threads asking for the same converter cannot each create and
     * publish their own map.
     */
    private synchronized <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<FIXEDREQ>> getOrCreateFixedReqCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) {
        ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> srvConvCache = getOrCreateSrvConvCache(converter);
        
        if (srvConvCache.fixedReqsMap == null)
            srvConvCache.fixedReqsMap = Collections.synchronizedMap(new HashMap<String, Collection<FIXEDREQ>>());
        
        return srvConvCache.fixedReqsMap;
    }
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<FIXEDREQ>> getFixedReqs(
            Connection dbCon, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Collection<String> loadedServiceIds,
            boolean updateCaches, Collection<String> deletedServices, boolean fullLoad)
    throws SQLException {
        Map<String, Collection<FIXEDREQ>> reqMap = getOrCreateFixedReqCache(converter);
        
        // A filled cache is returned as it is unless the caller asks to update caches or to load
        // everything.
        if ((reqMap.size() > 0) && (!updateCaches) && (!fullLoad))
            return reqMap;
        
        // empty cache: collect the rows into a new map instead of the cached one
        if ((reqMap.size() == 0) && ((updateCaches) || (!fullLoad)))
            reqMap = new HashMap<String, Collection<FIXEDREQ>>();
        
        
        // In every other case rows are added to the shared cached map itself. This happens when
        // the cache already has entries and an update or full load is requested, or when it is
        // empty, a full load is requested and no cache update is.
        if (dbCon != null){
            ResultSet rs = getModifiedRows("SELECT * FROM BC_VC_REQ_RES_TYPE", loadedServiceIds, dbCon);
            // The result set may be null, in which case nothing is read and only the deleted
            // services are removed.
            while (rs != null && rs.next()) {
                String serviceId = rs.getString("SERVICE_ID");
                String cpuArchitecture = rs.getString("CPU_ARCHITECTURE");
                String os = rs.getString("OPSYS");
                String osRelease = rs.getString("OPSYS_RELEASE");
                int osAddressSpace = rs.getInt("OPSYS_ADDRESSSPACE");
                FIXEDREQ req = converter.createFixedRequirements(cpuArchitecture, os, osRelease, osAddressSpace);
                
                Collection<FIXEDREQ> reqCol = reqMap.get(serviceId);
                // Each service gets a concurrent set, so equal requirements collapse into one
                // entry and the set can be read while another thread adds to it.
                if (reqCol == null){
                    reqCol = Collections.newSetFromMap(new ConcurrentHashMap<FIXEDREQ, Boolean>());
                    reqMap.put(serviceId, reqCol);
                }
                // A service whose requirements all convert to null still gets an empty collection,
                // which marks it as loaded.
                if (req != null){
                    reqCol.add(req);
                }
            }
        }
        
        // Deleted services are removed after loading, so rows read for them above never survive in
        // the result.
        removeDeletedServicesFromMap(deletedServices, reqMap);
        
        return reqMap;
    }
    
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateSecureProperties(SERVICE service,
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) throws EngineBaseException{
        String serviceId = converter.getServiceId(service);
        Collection<ICustomProperty> storedProps = ConfigurationUtil.getAllProperties("ServiceConfiguration", serviceId);
        SecureProperties secureProperties = new SecureProperties();
        Properties normalProperties = new Properties();
        
        if (storedProps != null){
            for (ICustomProperty storedProperty : storedProps) {
                if (storedProperty == null){
                    continue;
                }
                Properties props2add = normalProperties;
                
                // "Z_" keys are skipped before the secure check, so they are never passed to the
                // converter even when secure.
                if (storedProperty.getKey().startsWith("Z_")){
                    // "Z_" properties are internal and skipped
                    continue;
                }
                if (storedProperty.isSecure()){
                    props2add = secureProperties;
                }
                // Null entries are skipped above; every other stored property goes to exactly one
                // of the two sets, according to its secure flag.
                props2add.setProperty(storedProperty.getKey(), storedProperty.getValue());
            }
        }
        
        // The converter returns the secure set that is stored; the normal set is passed in and
        // stored after the call.
        secureProperties = converter.updateAllSecureProperties(service, secureProperties, normalProperties);
        ConfigurationUtil.setProperties("ServiceConfiguration", serviceId, secureProperties, normalProperties, true);
    }
    
    private Properties getSecureInternalProperties(String serviceId) throws EngineBaseException{
        Properties allSecProps = new SecureProperties();  
        Properties props = ConfigurationUtil.getProperties("ServiceConfiguration", serviceId);
        if (props != null){
            Set<Object> keys = props.keySet();
            for (Object object : keys) {
                if(object == null)
                    continue;
                String key = object.toString();
                if (key.startsWith("Z_")){
                    continue;
                }
                // Copies every key except "Z_" ones into a SecureProperties instance, so the
                // result is a secure container even though the source was read as plain
                // properties.
                allSecProps.put(key, props.getProperty(key));
            }
        }
        return allSecProps;
    }
    
    
    @Override
    public SecureProperties getSecureCustomProperties(String serviceId) throws EngineBaseException {
        Properties props = ConfigurationUtil.getSecureProperties("ServiceConfiguration", serviceId);
        return getSecureCustomProperties(props);
    }
    
    
    
}
