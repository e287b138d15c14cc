package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter  
{
	/**
	 * modified has no case of its own in the statement builders and is handled like all.
	 */
	private enum QueriedDataType {all, managed, managedExclSystems, unmanaged, singleSystemWithChildren, systemsWithChildren, unmanagedSystems, modified, allSystemsOnly};
	
	/**
	 * Per converter class, maps from service id to its virtual hosts, mounts and fixed
	 * requirements. Each map stays null until first requested.
	 */
	static class ServiceConverterCaches<HOSTS, MOUNTS, FIXEDREQS>
	{
		Map<String, Collection<HOSTS>> vhostMap = null;
		Map<String, Collection<MOUNTS>> mountMap = null;
		Map<String, Collection<FIXEDREQS>> fixedReqsMap = null;
	}
	
	/**
	 * Static fields, so these caches are shared by every DBConfigAdapter instance, not held per
	 * adapter.
	 */
	static class ExtensionCaches
	{
		static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
		static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
		static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
		static Map<String, Map<String, String>> cachedCustomConstraints = null;
		static Map<String, Collection<String>> cachedUUIServiceIds = null;
	}
	
	Map<Class<?>, ServiceConverterCaches<?, ?, ?>> serviceConverterCacheMap = Collections.synchronizedMap(new HashMap<Class<?>, ServiceConverterCaches<?, ?, ?>>());
	private Map<String, Exception> services_lastissues = null;
	protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
	private static String EXT_DOM_CUSTOM_CONSTRAINTS = "ACC_CUST_CONSTRAINTS";
	public static String EXT_DOM_PROFILE_PARAMETERS = "PROF_PARAMETERS";
	public static String EXT_DOM_SYSTEM_COPY = "SYSTEM_COPY";
	private String SC_CUSTOM_SERVICE = "CustomService";
	private String SC_DATABASE = "Database";

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);	
		
	/**
	 * Builds the query on BC_VC_SERVICES. A delta timestamp takes precedence over everything else;
	 * otherwise the queried type and the parent id decide.
	 */
	private PreparedStatement determineStatementForServices(Connection dbCon, QueriedDataType qdt, String parentId, Timestamp deltaTimestamp) throws SQLException
	{
		PreparedStatement pstmt = null;
		// Delta mode ignores qdt and parentId and does not filter IS_DELETED. Deleted rows changed
		// since the timestamp are therefore returned, and getAllServices collects their ids for
		// the cache updates.
		if(deltaTimestamp != null) {
			pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_SERVICES WHERE IS_AC_MANAGED=1 AND LAST_UPDATED>?");
			pstmt.setTimestamp(1, deltaTimestamp);
			return pstmt;
		}
		//OK, normal mode
		StringBuilder stmtBuilder = new StringBuilder();
		boolean parentIdAvail = parentId != null && parentId.length()>0;
		if(QueriedDataType.singleSystemWithChildren.equals(qdt)) {			
			// Both placeholders are bound to the same id, so the result is the system row itself
			// plus its direct children.
			stmtBuilder.append("SELECT * FROM BC_VC_SERVICES WHERE (PARENT_ID = ? OR SERVICE_ID =?) AND IS_DELETED =0 ");
		}
		else {
			// With a parent id, this only restricts the query to top-level rows (PARENT_ID IS
			// NULL). The parent id value itself is never bound here; only singleSystemWithChildren
			// binds it.
			if(parentIdAvail || qdt==QueriedDataType.unmanagedSystems || qdt==QueriedDataType.allSystemsOnly) {
				stmtBuilder.append("SELECT * FROM BC_VC_SERVICES WHERE PARENT_ID IS NULL "); 
				stmtBuilder.append(" AND IS_DELETED=0");
			}
			else { //all or managedAndUnmanaged
				stmtBuilder.append("SELECT * FROM BC_VC_SERVICES WHERE IS_DELETED = 0");
			}
		}		
		switch (qdt) {
		case managed: 			
			stmtBuilder.append(" AND ");
			stmtBuilder.append("IS_AC_MANAGED = ?");
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			pstmt.setInt(1, 1);
			break;
		case managedExclSystems: 
			stmtBuilder.append(" AND ");
			stmtBuilder.append("IS_AC_MANAGED = ?");
			stmtBuilder.append(" AND ");
			stmtBuilder.append("PARENT_ID IS NOT NULL");
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			pstmt.setInt(1, 1);
			break;
		case unmanaged: 
			stmtBuilder.append(" AND ");
			stmtBuilder.append("IS_AC_MANAGED = ?");
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			pstmt.setInt(1, 0);
			break;
		case singleSystemWithChildren:
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			pstmt.setString(1, convertDbEmpty(parentId));
			pstmt.setString(2, convertDbEmpty(parentId));
			break;
		case unmanagedSystems: 
			stmtBuilder.append(" AND ");
			stmtBuilder.append("IS_AC_MANAGED = ?");
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			pstmt.setInt(1, 0);
			break;
		case systemsWithChildren:
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			break;
		case allSystemsOnly:
			pstmt = dbCon.prepareStatement(stmtBuilder.toString());
			break;
		// The all and modified types land here and discard the builder, so any parent id
		// restriction is dropped for them.
		default: 
			pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_SERVICES WHERE IS_DELETED = 0");
			break;
		}
		return pstmt;
	}
	
	/**
	 * Builds the query on BC_VC_RESOURCES: by hostname and domain if a hostname is given, otherwise the delta
	 * of managed resources if a timestamp is given, otherwise by the queried data type.
	 * 
	 * @param dbCon
	 * @param mst
	 * @param deltaTimestamp
	 * @param queryHostname
	 * @param queryDomain
	 * @return
	 * @throws SQLException
	 */
	private PreparedStatement determineStatementForResources(Connection dbCon, QueriedDataType mst, Timestamp deltaTimestamp, String queryHostname, String queryDomain) throws SQLException
	{
		PreparedStatement pstmt = null;
		//FIRST: hostname is specified
		if(MiscUtil.notNullAndEmpty(queryHostname)) {
			pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RESOURCES WHERE HOSTNAME=? AND DOMAIN_NAME=?");
			pstmt.setString(1, convertDbEmpty(queryHostname));
			// A null domain is matched against the literal "empty", not against SQL NULL.
			pstmt.setString(2, (queryDomain != null) ? convertDbEmpty(queryDomain) : "empty");
			return pstmt;
		}
		else {
			if(deltaTimestamp != null) {
				pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RESOURCES WHERE IS_DELETED=0 AND IS_AC_MANAGED=1 AND LAST_UPDATED>?");
				pstmt.setTimestamp(1, deltaTimestamp);
				return pstmt;
			}
			//OK, normal mode
			switch(mst) {		
			case managed: 
				pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RESOURCES WHERE IS_DELETED = 0 AND IS_AC_MANAGED =1");
				break;
			case unmanaged: 
				pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RESOURCES WHERE IS_DELETED = 0 AND IS_AC_MANAGED =0");
				break;
			default:
				pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RESOURCES WHERE IS_DELETED = 0");
				break;
			}
			return pstmt;
		}
	}

	/**
	 * retrieves the services from BC_VC_SERVICES, selected according to the queried data type, the parent service id
	 * or the "delta"-Timestamp. Rows marked as deleted are not returned, their ids are passed on to the cache updates.
	 * @param dbCon database connection
	 * @param dataConverter converter for the service-data retrieved from the database contains methods to set the attributes not covered in the generic service-representation - as well as creating the instance of the adapter-specific Service-representation
	 * @param withContext if true, the small sub-classes belonging to the service such as vHosts, Mount-Info, fixed requirements, Custom-Dependency, extensions, custom properties and inter-system dependencies are retrieved for each service, 
	 * otherwise none of them is retrieved
	 * @param withSecureProperties if true, the secure custom and internal properties are set as well
	 * @param buildDependencies if true, the child services are assigned to their parent systems
	 * @param managedServiceType 
	 * @param parentServiceId 
	 * @param deltaTimestamp 
	 * @param updateCaches 
	 * @param fullLoad 
	 * @return
	 * @throws SQLException 
	 * @throws EngineBaseException 
	 */
	private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> 
			Collection<SERVICE> getAllServices(Connection dbCon, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> dataConverter, boolean withContext, boolean withSecureProperties, 
											boolean buildDependencies, QueriedDataType managedServiceType, String parentServiceId , Timestamp deltaTimestamp, 
											boolean updateCaches, boolean fullLoad) throws SQLException, EngineBaseException
	{
		String subloc = "getAllServices()";
		// Reset on every call, so it holds only the failures of the latest load.
		services_lastissues = null;
        Collection<SERVICE> resultServices = new ArrayList<SERVICE>();
        // A null connection yields an empty result without recording any issue.
        if(dbCon == null) return resultServices;
		PreparedStatement  pstmt = determineStatementForServices(dbCon, managedServiceType, parentServiceId, deltaTimestamp);		
		ResultSet rs = pstmt.executeQuery(); 
		if(rs == null) return resultServices;
        int rowcount = 0;
        // A HashMap, so the result does not keep the query's row order.
        Map<String, SERVICE> services = new HashMap<String, SERVICE>();
        Map<String, Integer> reqSapsMap = new HashMap<String, Integer>();
        Map<String, Integer> reqMemMap = new HashMap<String, Integer>();
        Set<String> deletedServices = new HashSet<String>();
        while (rs.next()) {
            rowcount++;
            String installationHostname = null;
            String serviceId = rs.getString("SERVICE_ID"); 
            boolean isDeleted = intToBool(rs.getInt("IS_DELETED"));
            // Deleted rows are not converted. Their ids go to the context loaders so cached
            // entries for them can be dropped.
            if(isDeleted) {            	
            	deletedServices.add(serviceId);
            	continue;
            }          
            String parentId = rs.getString("PARENT_ID");
            String sysId =  rs.getString("SYSTEM_ID");
            String serviceClass = rs.getString("SERVICE_CLASS");
            String dbType = StringInternal.toIntern(rs.getString("DB_TYPE"));
            SERVICE service = null;
            try {
            	service = dataConverter.createService(serviceId);
            	// A null from the converter skips the row silently; it is not recorded in
            	// services_lastissues.
            	if(service == null) continue;
            	//dataConverter: term used generally for the converter, providing methods to (re-)read and write data to Attributes of Server-objects
            	dataConverter.setParentId(service, parentId);
            	dataConverter.setAcManaged(service, intToBool(rs.getInt("IS_AC_MANAGED")));
            	dataConverter.setAdaptiveInstalled(service, intToBool(rs.getInt("IS_AC_ENABLED")));
            	dataConverter.setAutoDIPed(service, intToBool(rs.getInt("IS_AUTO_DIPED")));
            	dataConverter.setAcOperational(service, intToBool(rs.getInt("IS_AC_OPERATIONAL")));
            	dataConverter.setDisplayName(service, rs.getString("CAPTION"));
            	dataConverter.setDescription(service, rs.getString("DESCRIPTION"));
            	dataConverter.setServiceType(service, serviceClass, rs.getString("SERVICE_TYPE"));
            	dataConverter.setDbType(service, dbType);
            	String instanceNumber = StringInternal.toIntern(rs.getString("INSTANCE_NO")); 
            	dataConverter.setSystemNumber (service, instanceNumber);
            	installationHostname = rs.getString("INSTALLATION_HOST");
            	dataConverter.setInstallationHostname(service, installationHostname);
            	dataConverter.setAutoMounted(service, intToBool(rs.getInt("IS_AUTOMOUNTED")));
            	dataConverter.setServiceRelease(service, rs.getString("RELEASE"));
            	dataConverter.setProfilePath(service, rs.getString("SERVICE_PATH"));
            	// getInt returns 0 for SQL NULL, so a missing requirement is passed on as 0, not
            	// null.
            	reqSapsMap.put(serviceId, rs.getInt("REQ_SAPS"));
            	reqMemMap.put(serviceId, rs.getInt("REQ_MEM"));
            	// SERVICE_CLASS decides what SYSTEM_ID holds: the custom service name, the
            	// database name, or the system id.
            	if(SC_CUSTOM_SERVICE.equals(serviceClass))
            		dataConverter.setCustomServiceName(service, sysId);
            	else if(SC_DATABASE.equals(serviceClass))
            		dataConverter.setDbName(service, sysId);
            	else
            		dataConverter.setSystemId(service, sysId);
            	// For HDB the SYSTEM_ID is also stored as the database name, in addition to
            	// whatever the class branch set.
            	if(DbTypeForSAP.HDB.name().equals(dbType)) {
            		dataConverter.setDbName(service, sysId);
            	}
            	services.put(serviceId, service);
            }
            catch(Exception e) {            	
            	if(services_lastissues == null)
            		services_lastissues = new HashMap<String, Exception>();
            	String svcId = (serviceId != null) ? serviceId : "unknown Id";
            	services_lastissues.put(svcId, e);
            	j2eeLog.logThrowable(500, subloc, "Error while creating instance with id " + serviceId + " from db.", null, e);
            }
        }//end of loop over selected services
        Map<String, Collection<SERVICE>> childServiceMap = new HashMap<String, Collection<SERVICE>>();
        Map<String, Collection<VIRTUALADDR>> vhostMap = new HashMap<String, Collection<VIRTUALADDR>>();
        Map<String,Collection<MOUNT>> mountMap = new HashMap<String, Collection<MOUNT>>();
        Map<String, Collection<FIXEDREQ>> fixedReqsMap = new HashMap<String, Collection<FIXEDREQ>>();
        Map<String, Map<String, Collection<String>>> sysDependencyMap = new HashMap<String, Map<String, Collection<String>>>();
        Map<String, Collection<ICustomProperty>> custProperties = new HashMap<String, Collection<ICustomProperty>>(0);
        Map<String, Map<String, Map<String, String>>> accExtProps = new HashMap<String, Map<String, Map<String,String>>>();
        Map<String, Collection<INTERSYSD>> interSystemDependencies = new HashMap<String, Collection<INTERSYSD>>();
        HashSet<String> usedHostnames = new HashSet<String>();
        HashSet<String> unusedHostnames = new HashSet<String>();
        // Live key view of services; the map is not changed after this point.
        Set<String> loadedServiceIds = services.keySet();
        // Without context all these maps stay empty, so the setters below receive null for every
        // service.
        if(withContext){
        	vhostMap = getAllVirtualHosts(dbCon, dataConverter, loadedServiceIds, updateCaches, deletedServices, fullLoad);
        	mountMap = getAllMounts(dbCon, dataConverter, loadedServiceIds, updateCaches, deletedServices, fullLoad);
        	fixedReqsMap = getFixedReqs(dbCon, dataConverter, loadedServiceIds, updateCaches, deletedServices, fullLoad);  
        	sysDependencyMap = getAllCustomServiceDepenencies(dbCon);
        	accExtProps = getAllServiceExtensions(dbCon, loadedServiceIds, updateCaches, deletedServices);
        	custProperties = getAllInsecureCustomProperties(accExtProps, loadedServiceIds, updateCaches, deletedServices);
        	interSystemDependencies = getAllInterSystemDependencies(dbCon, dataConverter);
        }
        for (java.util.Map.Entry<String, SERVICE> entry: services.entrySet()) {
        	String serviceId = entry.getKey();
        	SERVICE service = entry.getValue();
        	dataConverter.setAllMountData(service, mountMap.get(serviceId));
        	String primaryHostname = null;
        	String communicationHostname = null;
        	String parentId = dataConverter.getParentId(service);
        	String installationHostname = dataConverter.getInstallationHostname(service);        	
        	Collection<VIRTUALADDR> virtAddrs = vhostMap.get(serviceId);        	        	
        	// The primary virtual address is only looked up when ignored hostnames are tracked;
        	// the first primary entry wins.
        	if((virtAddrs != null) && dataConverter.isUsesIgnoredHostnames()) {
        		for(VIRTUALADDR virtualaddr : virtAddrs) {
        			if(virtualaddr == null) continue;
        			if(dataConverter.isPrimary(virtualaddr)) {
        				primaryHostname = dataConverter.getAddress(virtualaddr);
        				break;
        			}
        		}
        	}        	        	
        	dataConverter.setAllVirtualNetworkAddress(service, virtAddrs);
        	dataConverter.setComputerSystemRequirements(service, fixedReqsMap.get(serviceId), reqSapsMap.get(serviceId), reqMemMap.get(serviceId));
        	dataConverter.setCustomDependency(service, sysDependencyMap.get(serviceId));
        	dataConverter.setInsecureCustomProperties(service, custProperties.get(serviceId));
        	dataConverter.setInterSystemDependency(service, interSystemDependencies.get(serviceId));
        	if(withSecureProperties) {
        		dataConverter.setSecureCustomProperties(service, this.getSecureCustomProperties(serviceId));
        		dataConverter.setSecureInternalProperties(service, this.getSecureInternalProperties(serviceId));
        	}        	
        	Map<String, Map<String, String>> allProps = accExtProps.get(serviceId);
        	Map<String, String> extendedProps = null;
        	Map<String, String> profileParams = null;
        	Map<String, String> systemCopy = null;
        	Map<String, String> constraintsMap = null;
        	if(allProps != null) {
        		extendedProps = allProps.get(EXT_DOM_DEFAULT);
        		profileParams = allProps.get(EXT_DOM_PROFILE_PARAMETERS);
        		systemCopy = allProps.get(EXT_DOM_SYSTEM_COPY);
        		constraintsMap = allProps.get(EXT_DOM_CUSTOM_CONSTRAINTS);
        	}
        	if(constraintsMap != null)
        		dataConverter.setCustomServiceConstraints(service, constraintsMap);
        	if(profileParams != null)
        		dataConverter.setProfileParameters(service, profileParams);
        	if(systemCopy != null)
        		dataConverter.setSystemCopy(service, systemCopy);
        	if(extendedProps != null) {
        		String instanceName = (String)extendedProps.get("dbInstanceName");
        		if(MiscUtil.notNullAndEmpty(instanceName))
            		dataConverter.setDbInstanceName(service, instanceName);       	            	
        		if(dataConverter.isUsesIgnoredHostnames()) {
	        		communicationHostname = extendedProps.get("commHost");
	        		if(communicationHostname != null) {
	        			usedHostnames.add(communicationHostname);
	        			unusedHostnames.remove(communicationHostname);	        			
	        		}	        						
        		}        	      
        		addUUIDMapping(serviceId, extendedProps);
        	}
//        	if set, take result of communicationHostname
        	if(dataConverter.isUsesIgnoredHostnames()) {
    			if(communicationHostname != null && !communicationHostname.equals(installationHostname)) {
    				if(!usedHostnames.contains(installationHostname)) //a hostname is added to unused hostnames, only if at that point in time, no service, i.e. no previous loop, used this hostname as communication host
    					unusedHostnames.add(installationHostname);
    			}
    			else if(primaryHostname != null && !primaryHostname.equals(installationHostname)) {
    				if(!usedHostnames.contains(installationHostname)) //a hostname is added to unused hostnames, only if at that point in time, no service, i.e. yet no loop, used this hostname as communication host
    					unusedHostnames.add(installationHostname);
    				usedHostnames.add(primaryHostname);
    				unusedHostnames.remove(primaryHostname);
    			}
    			else if(installationHostname != null) {
	    			usedHostnames.add(installationHostname); //main communication will be established using the installation-host
	    			unusedHostnames.remove(installationHostname);
	    		}        	
        	}
        	// extendedProps may be null here when the service has no default-domain extension.
        	readExtendedPropsFromMap(service, dataConverter, extendedProps);
        	// Children are grouped by parent id even when the parent itself is not in this result.
        	// Blank parent ids count as top-level.
        	if(parentId!=null && parentId.trim().length()>0) {
        		Collection<SERVICE> childServiceCol = (Collection<SERVICE>) childServiceMap.get(parentId);
        		if(childServiceCol==null) {
        			childServiceCol = new ArrayList<SERVICE>();
        			childServiceCol.add(service);
        			childServiceMap.put(parentId, childServiceCol);
        		}
        		else {
        			childServiceCol.add(service);
        		}
        	}
        	// Reset after all setters so the freshly loaded state counts as unmodified.
        	dataConverter.resetDirtyFlag(service);
        	resultServices.add(service);
        }//end of loop over services
        if(buildDependencies) {
        	dataConverter.setChildServicesForEachParentSystem(resultServices, childServiceMap);
        }
        // Always called, with an empty set when the converter does not track ignored hostnames.
        dataConverter.setIgnoredHostnames(unusedHostnames);
        return resultServices;
        
	}//end of method

	/**
	 * Records every service id that carries the same system UUID in a static cache shared by all
	 * adapter instances. Ids are only added here, never removed, and a missing or empty UUID adds
	 * nothing.
	 */
	private void addUUIDMapping(String serviceId,
			Map<String, String> extendedProps) {
		String uuid = (String) extendedProps.get(IServiceConverter.EXT_KEY_SYS_UUID);
		if(MiscUtil.notNullAndEmpty(uuid)) {
			if(ExtensionCaches.cachedUUIServiceIds == null)
				ExtensionCaches.cachedUUIServiceIds = Collections.synchronizedMap(new HashMap<String, Collection<String>>());
			Collection<String> servicesSameUUID = ExtensionCaches.cachedUUIServiceIds.get(uuid);
			if(servicesSameUUID == null) {
				servicesSameUUID = Collections.synchronizedCollection(new HashSet<String>());
				ExtensionCaches.cachedUUIServiceIds.put(uuid, servicesSameUUID);
			}
			servicesSameUUID.add(serviceId);
		}				
	}
	
	/**
	 * The extensions are reloaded when the shared cache is empty or a cache update is requested.
	 * Ids of deleted services are handed to the merge.
	 */
	private Map<String, Map<String, Map<String, String>>> getAllServiceExtensions(Connection dbCon, Collection<String> loadedServiceIds, boolean updateCaches, Collection<String> deletedServiceIds) throws SQLException {
		Map<String, Map<String, Map<String, String>>> cache, allExtensions;
		
		cache = ExtensionCaches.cachedServiceExtProps;
		if(cache==null || cache.size()==0 || updateCaches) {
			Map<String, Map<String, Map<String, String>>> localCache = new HashMap<String, Map<String,Map<String,String>>>();
			allExtensions = getAllExtensions(dbCon, loadedServiceIds, updateCaches);
			updatedLocalCache(localCache, deletedServiceIds, cache, allExtensions);					
			if(MiscUtil.nullOrEmpty(cache)) return localCache;
			ExtensionCaches.cachedServiceExtProps = localCache;
		}
		return ExtensionCaches.cachedServiceExtProps;
		
	}

	/**
	 * Loads only the default extension domain for resources. It loads once and reloads only while
	 * the shared cache is still empty.
	 */
	private Map<String, Map<String, Map<String, String>>> getAllResourceExtendedProps(Connection dbCon) throws SQLException {
		Map<String, Map<String, Map<String, String>>> cache;
	    cache = ExtensionCaches.cachedResourceExtProps;	    
		if(cache==null || cache.size()==0) {
			ExtensionCaches.cachedResourceExtProps = getAllResourceExtensionProps(dbCon, EXT_DOM_DEFAULT);
		}
		return ExtensionCaches.cachedResourceExtProps;

	}

	/**
	 * Synchronized on the adapter instance, so the lookup and lazy creation in
	 * getOrCreateSrvConvCache run under this lock when reached from here.
	 */
	private synchronized <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<VIRTUALADDR>> getOrCreateVhostCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) {
		ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> srvConvCache = getOrCreateSrvConvCache(converter);
		if(srvConvCache.vhostMap == null)
			srvConvCache.vhostMap = Collections.synchronizedMap(new HashMap<String, Collection<VIRTUALADDR>>());
		return srvConvCache.vhostMap;
	}
	
	private <VIRTUALADDR, FIXEDREQ, MOUNT , SERVICE, INTERSYSD > ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> getOrCreateSrvConvCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) {
		// The cache is keyed by converter class alone. This cast holds only if every converter of
		// a class uses the same type arguments. Converters of the same class share one cache.
		ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> srvConvCache = (ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ>) serviceConverterCacheMap.get(converter.getClass());		
		if(srvConvCache == null) {
			srvConvCache = new ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ>();
			serviceConverterCacheMap.put(converter.getClass(), srvConvCache);
		}
		return srvConvCache;
			
	}
	
}
