package com.sap.nw.lm.aci.engine.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {
	private static final String QUERY_KEYWORD_AND = " AND ";

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(DBConfigAdapter.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/** The singleton of this class. Initialized in getInstance() */
	private static volatile IDBConfigAdapter INSTANCE = null;
	private static final String CONFIG_UPDATE_OBJECT_TYPE = "CONFIG_UPDATE_OBJECT_TYPE";
	private static final String CONFIG_UPDATE_OBJECT_TYPE_SERVICE = "services";
	private static final String CONFIG_UPDATE_OBJECT_TYPE_RESOURCE = "resources";


	
	/**
	 * Selects which rows the shared service query returns; each public reader passes exactly one
	 * value.
	 */
	private enum QueriedDataType {
		all,
		managed,
		managedExclSystems,
		unmanaged,
		singleSystemWithChildren,
		systemsWithChildren,
		unmanagedSystems,
		modified,
		allSystemsOnly
	};

	
	/**
	 * One cache holder per converter class. The synchronized wrapper makes single get and put
	 * calls thread-safe for the shared singleton.
	 */
	Map<Class<?>,ResourceConverterCaches<?>> resourceConverterCacheMap =   Collections.synchronizedMap(new HashMap<Class<?>,ResourceConverterCaches<?>>());
	Map<Class<?>,ServiceConverterCaches<?, ?, ?>> serviceConverterCacheMap =   Collections.synchronizedMap(new HashMap<Class<?>,ServiceConverterCaches<?, ?, ?>>());
	
	static class ServiceConverterCaches <HOSTS, MOUNTS, FIXEDREQS> {
		Map<String,Collection<HOSTS>> vhostMap  = null;
		Map<String,Collection<MOUNTS>> mountMap  = null;
		Map<String,Collection<FIXEDREQS>> fixedReqsMap  = null;
	}

	static class ResourceConverterCaches <NICS> {
		Map<String,Collection<NICS>> nicMap  = null;
	}
	
	
	/**
	 * Static, so these caches are shared by every adapter instance, including one installed
	 * through setInstance.
	 */
	static class ExtensionCaches {
		static Map<String,Map<String,Map<String,String>>> cachedResourceExtProps = null;
		static Map<String,Map<String,Map<String,String>>> cachedServiceExtProps = null;
		static Map<String,Collection<ICustomProperty>> cachedCustomProps = null;
		static Map<String,Map<String,String>>  cachedCustomConstraints = null;
		static Map<String,Collection<String>>  cachedUUIServiceIds = null;
	}
	
	
	private Map<String, Exception> resources_lastissues = null;
	private Map<String, Exception> services_lastissues = null;
	
	
	protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
	protected static String EXT_DOM_STORAGE = "LVM_STORAGE";
	private static String EXT_DOM_CUSTOM_CONSTRAINTS = "ACC_CUST_CONSTRAINTS";
	private static String EXT_DOM_CUSTOM ="ACC_CUSTOM";
	public static String EXT_DOM_PROFILE_PARAMETERS = "PROF_PARAMETERS";
	public static String EXT_DOM_SYSTEM_COPY = "SYSTEM_COPY";
	
    private String SC_CUSTOM_SERVICE = "CustomService";
    private String SC_DATABASE = "Database";
    
    
	
	
	private final static String CUSTOM_PREFIX = "Z_";

	/**
	 * Stored and queried as the domain of hosts whose name has no domain part.
	 */
	private final static String DOMAIN_EMPTY = "empty";
	
	/**
	 * this is a ugly concept to get the singleton inside this class for persistent access.
	 */
	public static IDBConfigAdapter getInstance() {
		// Double-checked locking: INSTANCE is volatile, so a thread that sees it non-null outside
		// the lock also sees a fully built adapter. If the constructor throws, INSTANCE stays null
		// and the next call tries again.
		if ( INSTANCE == null ) {
			synchronized (DBConfigAdapter.class) {
				if ( INSTANCE == null ) {
					try {
						INSTANCE = new DBConfigAdapter();
					} catch (EngineException ee) {
						String loc = "getInstance()";
						j2eeLog.logThrowable(600, loc, "could not get instance of DB Adapter!", null, ee);
						throw new RuntimeException(ee);
					}
				}
			}
		}

		return INSTANCE;
	}
	

	/**
	 * This method set the singleton of this class.
	 */
	public static void setInstance(IDBConfigAdapter adapter) {
		synchronized (DBConfigAdapter.class) {
			// Replaces whatever getInstance built or would build. Passing null makes the next
			// getInstance construct a new adapter, which registers its events again.
			INSTANCE = adapter;
		}
	}
	

	/**
	 * internal Adapter used to lookup entries in the DB
	 * Business Logic is not handled here!
	 */
	private DBConfigAdapter() throws EngineException {
		// register this event
		super(MessageFactory.CONFIG_EVENT_UPDATE, "ConfigChanges", "informs about config changes in DB Adapter");

		// registers our config events
		MessageFactory.getMessageBus().registerEvent(
				MessageFactory.createEvent(
						MessageFactory.CONFIG_EVENT_SERVICE_REGISTRY,
						"Instance Registry Refresh",
						"Instance Registry Refresh", 
						false));
		// The constructor runs only from getInstance under the class lock, so these events are
		// registered once per constructed adapter.
		MessageFactory.getMessageBus().registerEvent(
				MessageFactory.createEvent(
						MessageFactory.CONFIG_EVENT_COMPSYS_REGISTRY,
						"CompSys Registry Refresh",
						"CompSys Registry Refresh", 
						false));

	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllManagedServicesWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
			) throws EngineException {
		// Defaults to including system instances.
		return getAllManagedServicesWithContext(converter, true);
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllManagedServicesWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean inclSystemInstances
			) throws EngineException {
		return getAllManagedServices(converter, inclSystemInstances, true);
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllManagedServicesWithoutContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean inclSystemInstances
			) throws EngineException {
		return getAllManagedServices(converter, inclSystemInstances, false);
	}

	private <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllManagedServices(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean inclSystemInstances, boolean withContext
			) throws EngineException {

		Collection<SERVICE> serviceCol = null;
		String subloc ="getAllManagedServices(IServiceConverter<T, M, N> converter)";

		Connection dbCon = null;
		try {
			
			dbCon = DBConnector.getDBConnection();
			// Both values select managed services; the second also leaves out system instances.
			QueriedDataType qdt = (inclSystemInstances ? QueriedDataType.managed : QueriedDataType.managedExclSystems);
			
		    // withContext drives all three switches together and inclSystemInstances drives both
		    // trailing ones, so "without context" turns off everything the context flag controls.
		    serviceCol = getAllServices(dbCon, converter, withContext, withContext, withContext, qdt, null, null, inclSystemInstances, inclSystemInstances);
		
		    
			
		} catch (Exception e) {
			// Every failure, including an EngineException from below, is wrapped again with the
			// message prefixed. The connection is still closed in finally.
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					// A failure while closing is only logged, so it never hides the result or the
					// exception already being thrown.
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		return serviceCol;
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<? extends SERVICE> getAllUnmanagedServicesWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ,INTERSYSD> converter
			) throws EngineException {
		String subloc ="getAllUnmanagedServiceWithContext(IServiceConverter<T, M, N> converter)";

		Connection dbCon = null;
		try {
			
			dbCon = DBConnector.getDBConnection();
			return getAllServices(dbCon, converter, true, true, true, QueriedDataType.unmanaged, null, null, false, false);
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllServicesWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
			) throws EngineException {
		
		String subloc ="getAllServicesWithContext(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ> converter)";

		Connection dbCon = null;
		try {
			
			dbCon = DBConnector.getDBConnection();
			return getAllServices(dbCon, converter, true, true, true, QueriedDataType.all, null, null, false, true);
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}

	}

	

	@Override
	public boolean existsServiceId(String serviceId)
		throws EngineException {
    	String subloc ="existsServiceId(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ> converter)";

		Connection dbCon = null;
		try {
					
			dbCon = DBConnector.getDBConnection();
			
			// Soft-deleted rows (IS_DELETED other than 0) are treated as absent.
			PreparedStatement pstmt = dbCon.prepareStatement("SELECT SERVICE_ID FROM BC_VC_SERVICES WHERE SERVICE_ID = ? AND IS_DELETED= 0 ");
			pstmt.setString(1, this.convertDbEmpty(serviceId));
			ResultSet rs = pstmt.executeQuery();
			
			if  ( rs == null) return false;
			
			if ( rs.next() ) {
				return true;
			} 

			return false;
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		
		
	}
	
	
	@Override
	public Collection<String> getServicesByPrefix(String serviceIdPrefix, String installationHost)
		throws EngineException {
    	String subloc ="getServicesByPrefix(serviceIdPrefix)";

		Connection dbCon = null;
		try {
					
			dbCon = DBConnector.getDBConnection();
			
			PreparedStatement pstmt = dbCon.prepareStatement("SELECT SERVICE_ID , INSTALLATION_HOST FROM BC_VC_SERVICES WHERE SERVICE_ID like ? AND IS_DELETED= 0 ");
			// The value is used as a LIKE pattern as given; this method adds no wildcard, so
			// callers supply any '%' themselves.
			pstmt.setString(1, this.convertDbEmpty(serviceIdPrefix));
			ResultSet rs = pstmt.executeQuery();
			
			if  ( rs == null) return null;
			
			Collection<String> serviceIds  = new ArrayList<String>();
			while ( rs.next() ) {
				// check installationHost
				if ( MiscUtil.equalsIgnoreCase(installationHost, rs.getString("INSTALLATION_HOST"))) {
					serviceIds.add(rs.getString(1));
				}
			} 

			// When no row matches, callers get an empty collection.
			return serviceIds;
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		
		
	}
	
	private void setDomainHostnameParameters(String fqdn, PreparedStatement pstmt, int idxOfHostname, int idxOfDomain) throws SQLException {
		String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
		String hostname = hparts[0];
		// Names with no domain part are queried with the literal DOMAIN_EMPTY value rather than
		// null, so they match rows stored under that value.
		String domain = DOMAIN_EMPTY;
		if ( hparts[1] != null ) {
          domain = hparts[1];
		}
		pstmt.setString(idxOfHostname, this.convertDbEmpty(hostname));
		pstmt.setString(idxOfDomain, this.convertDbEmpty(domain));
	}
	
	
	@Override
	public boolean existsResource(String fqdn)
	throws EngineException {
    	String subloc ="existsResource(String fqdn)";

		Connection dbCon = null;
		try {
					
			dbCon = DBConnector.getDBConnection();
			
			PreparedStatement pstmt = dbCon.prepareStatement("SELECT HOSTNAME, DOMAIN_NAME FROM BC_VC_RESOURCES WHERE HOSTNAME =?  AND DOMAIN_NAME=?  AND IS_DELETED= 0 ");
			this.setDomainHostnameParameters(fqdn, pstmt, 1, 2);
			ResultSet rs = pstmt.executeQuery();
			
			if  ( rs == null) return false;
			
			while ( rs.next() ) {
				// the first row with a hostname is enough
				if ( MiscUtil.notNullAndEmpty(rs.getString("HOSTNAME"))) {
				    return true;
				}
			} 

			return false;
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		
		
	}

	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystemsWoutContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
	) throws EngineException {	
		return getAllSystems(converter, false);
	}
	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystemsWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
	) throws EngineException {	
		return getAllSystems(converter, true);
	}

	private <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystems(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean withContext
	) throws EngineException {
		String subloc ="getAllSystems(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean withContext)";

		Connection dbCon = null;
		try {

			dbCon = DBConnector.getDBConnection();
			// Unlike the other readers, the third switch is always false here and the second
			// always true, whatever withContext is.
			return getAllServices(dbCon, converter, withContext, true, false, QueriedDataType.allSystemsOnly, null , null, false, false);

		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {

			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}

	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystemsWithChildren(
		IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
		) throws EngineException {
		
		String subloc ="getSystemWithChildren(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ> converter, String serviceIdOfSystem)";

		Connection dbCon = null;
		try {
					
			dbCon = DBConnector.getDBConnection();

			Collection<SERVICE> serviceList =  getAllServices(dbCon, converter, true, true, true, QueriedDataType.systemsWithChildren, null , null, false, false);
			
			return serviceList;
						
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}
	
	/**
	 * Returns the number of distinct services that have a parent
	 */
	@Override
	public int getServicesCount ()
		throws EngineException {
		
		String subloc ="getAllSystemsWithChildrenWoutContext(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ> converter)";

		Connection dbCon = null;
		int rval = 0;
		
		try {
					
			dbCon = DBConnector.getDBConnection();

			// Counts each SERVICE_ID once, over rows that are not soft-deleted and have a parent.
			// The result is 0 when no row qualifies.
			PreparedStatement ps = dbCon.prepareStatement(" SELECT COUNT(DISTINCT SERVICE_ID) FROM BC_VC_SERVICES WHERE PARENT_ID IS NOT NULL  AND IS_DELETED =0 ");     	        

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				rval = rs.getInt(1);
			}
			ps.close();
									
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		
		return rval;
	}
	
	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getSystemWithChildren(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceIdOfSystem) throws EngineException {
		// default is withSecProp = true
		return getSystemWithChildren(converter, serviceIdOfSystem, true);
	}

	
	
	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getSystemWithChildren(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceIdOfSystem, boolean withSecureProperties) throws EngineException {

		// The public overloads never build dependencies; only the private method takes that flag.
		return getSystemWithChildrenBasedOnDependencies(converter, serviceIdOfSystem, false, withSecureProperties);
	}


	private <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getSystemWithChildrenBasedOnDependencies(
				IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceIdOfSystem, boolean buildDependencies, boolean withSecureProperties) throws EngineException {

		String subloc ="getSystemWithChildren(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceIdOfSystem)";

		Connection dbCon = null;
		try {
					
			dbCon = DBConnector.getDBConnection();

			// The id narrows the query to that one system and its children. Secure properties and
			// dependency building follow the caller's flags.
			Collection<SERVICE> serviceList =  getAllServices(dbCon, converter, true, withSecureProperties, buildDependencies, QueriedDataType.singleSystemWithChildren, serviceIdOfSystem , null, true, false);
			
			return serviceList;
						
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD>  Map<SERVICE, Exception> updateServices(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Collection<SERVICE> serviceCol, String changeId
			) throws EngineException {

		// Defaults to writing the change log.
		return updateServices(converter, serviceCol, false, changeId);
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD>  Map<SERVICE, Exception> updateServices(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Collection<SERVICE> serviceCol, boolean bypassChangelog, String changeId
			) throws EngineException {
		String subloc ="updateServices(IServiceConverter<T, M, N> converter, Collection<T> serviceCol)";

		Connection dbCon = null;
		// A null collection returns an empty map before any connection is opened, so the extension
		// caches below are not cleared in that case.
		if ( serviceCol == null ) return new HashMap<SERVICE, Exception>(0);

		try {

			dbCon = DBConnector.getDBConnection();
			return saveServices(dbCon, converter, serviceCol, bypassChangelog, changeId);	

		} catch (Exception e) {

			throw new EngineException("Exception occured: " + e.getMessage() , e);

		} finally {

			// clear the extension caches
			ExtensionCaches.cachedServiceExtProps = null;
			// These static caches are reset whether saving succeeded or failed, so later reads
			// cannot reuse values from before the update. The resource extension properties and
			// the UUI service id cache are not reset here.
			ExtensionCaches.cachedCustomProps = null;
			ExtensionCaches.cachedCustomConstraints = null;

			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}
}
