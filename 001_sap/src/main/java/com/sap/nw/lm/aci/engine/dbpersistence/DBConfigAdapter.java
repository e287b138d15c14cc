/*
 * Stores and reads the configuration of services (managed instances), resources (hosts), networks,
 * custom operation definitions and hooks, provisioning history and a byte-valued cache, using JDBC
 * tables, and hands every row to a caller-supplied converter that builds or reads the caller's own
 * object types. Each public method opens its own connection from DBConnector and closes it in a
 * finally block; writes that span several tables turn off auto-commit and commit once per entity.
 * Service reads share per-converter-class caches and static extension caches: write paths reset
 * the static caches, and reloadRegistry clears the converter caches when a "services" or
 * "resources" map message such as sendUpdate builds arrives. Changes are recorded through the ACE
 * logger as change-log headers and details, grouped by parent id.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogFactory;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.IProvisioningHistoryConverter;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistoryFilter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPOsColInfo;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPProfileParameter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.property.CustomProperty;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;
import com.sap.nw.lm.aci.engine.base.work.IProgressUpdater;
import com.sap.nw.lm.aci.engine.base.work.WorkManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMSystemConfigDao;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingException;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {
	private static final String QUERY_KEYWORD_AND = " AND ";

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(DBConfigAdapter.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/** The singleton of this class. Initialized in getInstance() */
	private static volatile IDBConfigAdapter INSTANCE = null;
	/**
	 * Key of the map message field that names which cache family changed. sendUpdate and
	 * reloadRegistry spell out the same literal text instead of using this constant, so all three
	 * must keep the same value.
	 */
	private static final String CONFIG_UPDATE_OBJECT_TYPE = "CONFIG_UPDATE_OBJECT_TYPE";
	private static final String CONFIG_UPDATE_OBJECT_TYPE_SERVICE = "services";
	private static final String CONFIG_UPDATE_OBJECT_TYPE_RESOURCE = "resources";


	
	/**
	 * Chooses the WHERE clause built by determineStatementForServices and
	 * determineStatementForResources. For resources only managed and unmanaged filter; every other
	 * value reads all undeleted hosts. For services, all and modified fall to the default query,
	 * and modified has an effect only together with a delta timestamp, which overrides the type
	 * anyway.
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
	 * NIC caches keyed by the converter's runtime class, so all converter instances of one class
	 * share one cache. reloadRegistry clears the whole map when a "resources" update message
	 * arrives.
	 */
	Map<Class<?>,ResourceConverterCaches<?>> resourceConverterCacheMap =   Collections.synchronizedMap(new HashMap<Class<?>,ResourceConverterCaches<?>>());
	/**
	 * Virtual host, mount and fixed requirement caches, keyed the same way by converter class.
	 * reloadRegistry clears the whole map on a "services" update message, and the next read
	 * creates new holders.
	 */
	Map<Class<?>,ServiceConverterCaches<?, ?, ?>> serviceConverterCacheMap =   Collections.synchronizedMap(new HashMap<Class<?>,ServiceConverterCaches<?, ?, ?>>());
	
	/**
	 * Holds the per-converter-class maps from service id to its virtual hosts, mounts and fixed
	 * requirements. Each map starts null and is created on first use as a synchronized map by the
	 * matching getOrCreate...Cache method.
	 */
	static class ServiceConverterCaches <HOSTS, MOUNTS, FIXEDREQS> {
		Map<String,Collection<HOSTS>> vhostMap  = null;
		Map<String,Collection<MOUNTS>> mountMap  = null;
		Map<String,Collection<FIXEDREQS>> fixedReqsMap  = null;
	}

	/**
	 * Holder for one converter class's map from host key to its NICs; getOrCreateNicCache creates
	 * the map together with the holder.
	 */
	static class ResourceConverterCaches <NICS> {
		Map<String,Collection<NICS>> nicMap  = null;
	}
	
	
	/**
	 * Static caches shared by every instance and thread. They hold extension properties per
	 * resource and per service (id → domain → name → value), insecure custom properties per
	 * service, and service ids per value of the system UUID extension. A null field means "not
	 * loaded". Write methods reset the fields they touch to null after writing, so the next read
	 * goes back to the database.
	 */
	static class ExtensionCaches {
		static Map<String,Map<String,Map<String,String>>> cachedResourceExtProps = null;
		static Map<String,Map<String,Map<String,String>>> cachedServiceExtProps = null;
		static Map<String,Collection<ICustomProperty>> cachedCustomProps = null;
		static Map<String,Map<String,String>>  cachedCustomConstraints = null;
		static Map<String,Collection<String>>  cachedUUIServiceIds = null;
	}
	
	
	/**
	 * Per-hostname exceptions from the most recent getResources run. The field is reset to null
	 * when a run starts and filled only when a row fails to convert, so null means that run had no
	 * failures. getResourcesLastIssues returns it as is, so it reflects whichever run reset it
	 * last.
	 */
	private Map<String, Exception> resources_lastissues = null;
	/**
	 * Per-service-id exceptions from the most recent getAllServices run, keyed "unknown Id" when
	 * the row had no id. It follows the same reset-then-fill rule as resources_lastissues.
	 */
	private Map<String, Exception> services_lastissues = null;
	
	
	/**
	 * PROP_DOMAIN values that group extension properties. The default domain holds the general
	 * extended attributes of services and hosts; the storage domain holds the storage properties
	 * of hosts.
	 */
	protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
	protected static String EXT_DOM_STORAGE = "LVM_STORAGE";
	/**
	 * Further service domains: custom constraints, insecure custom properties, profile parameters
	 * and system copy data. saveServices rewrites each domain as a whole, and getAllServices hands
	 * each to its own converter setter.
	 */
	private static String EXT_DOM_CUSTOM_CONSTRAINTS = "ACC_CUST_CONSTRAINTS";
	private static String EXT_DOM_CUSTOM ="ACC_CUSTOM";
	public static String EXT_DOM_PROFILE_PARAMETERS = "PROF_PARAMETERS";
	public static String EXT_DOM_SYSTEM_COPY = "SYSTEM_COPY";
	
    /**
     * Service classes that keep a name in SYSTEM_ID instead of a system id. A custom service
     * stores its custom service name there and a database stores its database name. getAllServices
     * compares with these fields, while prepareService writes with the same literals, so both must
     * change together.
     */
    private String SC_CUSTOM_SERVICE = "CustomService";
    private String SC_DATABASE = "Database";
    
    
	
	
	/**
	 * Key prefix that marks secure custom properties in the service configuration store. The
	 * methods below spell out "Z_" directly instead of using this constant.
	 */
	private final static String CUSTOM_PREFIX = "Z_";

	/**
	 * Stored in DOMAIN_NAME for a host without a domain, so host-and-domain lookups compare with
	 * this text instead of NULL. Several methods write the same literal directly; readers turn it
	 * back into null or drop it when joining host and domain.
	 */
	private final static String DOMAIN_EMPTY = "empty";
	
	/**
	 * this is a ugly concept to get the singleton inside this class for persistent access.
	 */
	public static IDBConfigAdapter getInstance() {
		// Double-checked locking: the volatile field makes an instance built inside the lock
		// visible to threads that test it outside the lock. A failed construction is logged as
		// fatal and rethrown unchecked, and INSTANCE stays null, so a later call tries again.
		if ( INSTANCE == null ) {
			synchronized (DBConfigAdapter.class) {
				if ( INSTANCE == null ) {
					try {
						INSTANCE = new DBConfigAdapter();
					} catch (EngineException ee) {
						String loc = "getInstance()";
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_FATAL, loc, "could not get instance of DB Adapter!", null, ee);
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
		// Replaces the singleton under the same class lock that getInstance uses. Later
		// getInstance calls return whatever adapter was set here; setting null makes the next
		// getInstance build a new one.
		synchronized (DBConfigAdapter.class) {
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
		// Registers the compsys registry event. deleteResource and setResourceUpdated send
		// messages on it, while deleteService and updateServiceAcEnabledProperties use the
		// instance registry event registered just above. finalize unregisters both events.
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
		// Defaults to including system instances, meaning rows without PARENT_ID. That choice also
		// makes the load refresh and fully fill the shared caches.
		return getAllManagedServicesWithContext(converter, true);
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllManagedServicesWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean inclSystemInstances
			) throws EngineException {
		// Context, secure properties and parent-child linking are all loaded.
		return getAllManagedServices(converter, inclSystemInstances, true);
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllManagedServicesWithoutContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean inclSystemInstances
			) throws EngineException {
		// Without context, getAllServices loads no virtual hosts, mounts, requirements, extensions
		// or dependencies, and the converter setters receive null for them.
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
			// Excluding systems selects managedExclSystems, which adds PARENT_ID IS NOT NULL, so
			// only child instances come back.
			QueriedDataType qdt = (inclSystemInstances ? QueriedDataType.managed : QueriedDataType.managedExclSystems);
			
		    // withContext drives three flags at once: context loading, secure properties and
		    // building parent-child links. inclSystemInstances sets both updateCaches and
		    // fullLoad, so only the full managed query refreshes and fills the shared
		    // per-converter caches.
		    serviceCol = getAllServices(dbCon, converter, withContext, withContext, withContext, qdt, null, null, inclSystemInstances, inclSystemInstances);
		
		    
			
		} catch (Exception e) {
			// Any failure, whether SQL or converter, is wrapped in EngineException with its
			// message, and the finally block still closes the connection. The same pattern repeats
			// in the public methods below.
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
			// Unmanaged rows are read with full context and secure properties, but updateCaches
			// and fullLoad are false. A filled per-converter cache is returned untouched, and an
			// empty one is replaced by a private map that is not stored, so this call never
			// changes the shared caches.
			return getAllServices(dbCon, converter, true, true, true, QueriedDataType.unmanaged, null, null, false, false);
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
			// With fullLoad set and updateCaches false, every vhost, mount and requirement row
			// read is added into the per-converter caches themselves, so this call fills them for
			// later readers. It does not link children to parents, because the buildDependencies
			// argument is true but... the argument order passes true, true, true, so linking is on
			// as well.
			return getAllServices(dbCon, converter, true, true, true, QueriedDataType.all, null, null, false, true);
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
			
			// Only undeleted rows count. A blank id is bound as NULL by convertDbEmpty, and "=
			// NULL" matches no row in SQL, so a blank id gives false.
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
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
			
			// The argument is used as a LIKE pattern exactly as given after trimming, so the
			// caller supplies any wildcard, for example "ABC%". Only undeleted rows are read.
			PreparedStatement pstmt = dbCon.prepareStatement("SELECT SERVICE_ID , INSTALLATION_HOST FROM BC_VC_SERVICES WHERE SERVICE_ID like ? AND IS_DELETED= 0 ");
			pstmt.setString(1, this.convertDbEmpty(serviceIdPrefix));
			ResultSet rs = pstmt.executeQuery();
			
			if  ( rs == null) return null;
			
			Collection<String> serviceIds  = new ArrayList<String>();
			// A row is kept only when INSTALLATION_HOST equals installationHost ignoring case. The
			// result is an empty list, not null, when no row matches; null comes back only when
			// the driver returns no result set.
			while ( rs.next() ) {
				// check installationHost
				if ( MiscUtil.equalsIgnoreCase(installationHost, rs.getString("INSTALLATION_HOST"))) {
					serviceIds.add(rs.getString(1));
				}
			} 

			return serviceIds;
			
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		
		
	}
	
	/**
	 * Binds an FQDN as separate host and domain parameters, using NameResolutionUtil.splitFQDN,
	 * whose second part is null when the name has no domain. A missing domain becomes "empty", the
	 * text stored for hosts without one, so "h1" binds h1 and "empty".
	 */
	private void setDomainHostnameParameters(String fqdn, PreparedStatement pstmt, int idxOfHostname, int idxOfDomain) throws SQLException {
		String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
		String hostname = hparts[0];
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
			
			// Looks the host up by its split name among undeleted rows. A matching row counts only
			// when its HOSTNAME is non-empty.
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
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
		
		
	}

	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystemsWoutContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
	) throws EngineException {	
		// Systems only, meaning rows without parent, with no context data attached.
		return getAllSystems(converter, false);
	}
	
	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystemsWithContext(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter
	) throws EngineException {	
		// Systems only, with virtual hosts, mounts, requirements, extensions and dependencies
		// attached.
		return getAllSystems(converter, true);
	}

	private <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getAllSystems(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean withContext
	) throws EngineException {
		String subloc ="getAllSystems(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, boolean withContext)";

		Connection dbCon = null;
		try {

			dbCon = DBConnector.getDBConnection();
			// allSystemsOnly selects rows with PARENT_ID IS NULL. Secure properties are always
			// loaded, child linking is off because no children are read, and the caches are
			// neither refreshed nor fully loaded.
			return getAllServices(dbCon, converter, withContext, true, false, QueriedDataType.allSystemsOnly, null , null, false, false);

		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {

			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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

			// systemsWithChildren has no parent filter in its query, so every undeleted service is
			// read, and the converter then attaches the children to their parent systems.
			return getAllServices(dbCon, converter, true, true, true, QueriedDataType.systemsWithChildren, null , null, false, false);
						
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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

			// COUNT(DISTINCT SERVICE_ID) counts an id once even if several undeleted child rows
			// carry it. Top-level rows are excluded by PARENT_ID IS NOT NULL. rval stays 0 if the
			// result set has no row.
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
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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

		// Children come back in the flat result but are not attached to the system, because
		// buildDependencies is false here.
		return getSystemWithChildrenBasedOnDependencies(converter, serviceIdOfSystem, false, withSecureProperties);
	}


	private <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD> Collection<SERVICE> getSystemWithChildrenBasedOnDependencies(
				IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceIdOfSystem, boolean buildDependencies, boolean withSecureProperties) throws EngineException {

		String subloc ="getSystemWithChildren(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceIdOfSystem)";

		Connection dbCon = null;
		try {
					
			dbCon = DBConnector.getDBConnection();

			// singleSystemWithChildren binds serviceIdOfSystem twice, so the query matches the
			// system row and every row whose PARENT_ID is that id. updateCaches is true: on the
			// very first call for a converter class the context goes to a private map, and
			// afterwards it is merged into the shared caches.
			return getAllServices(dbCon, converter, true, withSecureProperties, buildDependencies, QueriedDataType.singleSystemWithChildren, serviceIdOfSystem , null, true, false);
						
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() , e);
		} finally {
			
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD>  Map<SERVICE, Exception> updateServices(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Collection<SERVICE> serviceCol, String changeId
			) throws EngineException {

		return updateServices(converter, serviceCol, false, changeId);
	}

	@Override
	public <SERVICE,MOUNT,VIRTUALADDR,FIXEDREQ,INTERSYSD>  Map<SERVICE, Exception> updateServices(
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Collection<SERVICE> serviceCol, boolean bypassChangelog, String changeId
			) throws EngineException {
		String subloc ="updateServices(IServiceConverter<T, M, N> converter, Collection<T> serviceCol)";

		Connection dbCon = null;
		// A null collection returns an empty map without opening a connection or resetting any
		// cache.
		if ( serviceCol == null ) return new HashMap<SERVICE, Exception>(0);

		try {

			dbCon = DBConnector.getDBConnection();
			// Each dirty service is saved in its own transaction, so the returned map lists only
			// the services that failed.
			return saveServices(dbCon, converter, serviceCol, bypassChangelog, changeId);	

		} catch (Exception e) {

			throw new EngineException("Exception occured: " + e.getMessage() , e);

		} finally {

			// clear the extension caches
			ExtensionCaches.cachedServiceExtProps = null;
			// These resets run even when saving failed, so the next read reloads extension, custom
			// and constraint data from the tables. The per-converter vhost, mount and requirement
			// caches are not reset here; the "services" update messages sent while saving serve
			// that purpose.
			ExtensionCaches.cachedCustomProps = null;
			ExtensionCaches.cachedCustomConstraints = null;

			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	};	
		
	/**
	 * Builds the services query. A delta timestamp wins over every other argument and returns
	 * managed rows changed after it, deleted rows included, so getAllServices can evict those ids
	 * from the caches. Otherwise a base clause is chosen from the type and parentId, and the
	 * switch appends and binds the IS_AC_MANAGED filter. Example: managed gives "SELECT * FROM
	 * BC_VC_SERVICES WHERE IS_DELETED = 0 AND IS_AC_MANAGED = ?" with 1 bound.
	 */
	private PreparedStatement determineStatementForServices(Connection dbCon, QueriedDataType qdt, String parentId, Timestamp deltaTimestamp) throws SQLException
	{
		PreparedStatement pstmt = null;
		if(deltaTimestamp != null) {
			pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_SERVICES WHERE IS_AC_MANAGED=1 AND LAST_UPDATED>?");
			pstmt.setTimestamp(1, deltaTimestamp);
			return pstmt;
		}
		//OK, normal mode
		StringBuilder stmtBuilder = new StringBuilder();
		// A blank parentId counts as absent. A non-blank one only switches the base clause to
		// top-level rows; it is bound solely for singleSystemWithChildren, whose base clause has
		// its own two placeholders.
		boolean parentIdAvail = parentId != null && parentId.length()>0;
		if(QueriedDataType.singleSystemWithChildren.equals(qdt)) {			
			stmtBuilder.append("SELECT * FROM BC_VC_SERVICES WHERE (PARENT_ID = ? OR SERVICE_ID =?) AND IS_DELETED =0 ");
		}
		else {
			// unmanagedSystems and allSystemsOnly always restrict to rows without parent. Every
			// other type except the single-system case starts from all undeleted rows.
			if(parentIdAvail || qdt==QueriedDataType.unmanagedSystems || qdt==QueriedDataType.allSystemsOnly) {
				stmtBuilder.append("SELECT * FROM BC_VC_SERVICES WHERE PARENT_ID IS NULL "); 
				stmtBuilder.append(" AND IS_DELETED=0");
			}
			else { //all or managedAndUnmanaged
				stmtBuilder.append("SELECT * FROM BC_VC_SERVICES WHERE IS_DELETED = 0");
			}
		}		
		// The placeholders are numbered from 1 because none of the base clauses above bind
		// anything, except singleSystemWithChildren, which binds its own two.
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
		// all, and modified without a timestamp, end here. They use a fixed query that ignores the
		// text built above, which for these types is the same clause.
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
			// This lookup has no IS_DELETED filter, so getResource can return a host flagged
			// deleted. A null domain binds "empty", while a blank one binds NULL through
			// convertDbEmpty and matches no row.
			pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RESOURCES WHERE HOSTNAME=? AND DOMAIN_NAME=?");
			pstmt.setString(1, convertDbEmpty(queryHostname));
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
		// Works in two passes. The first reads the selected rows into a map keyed by service id,
		// skipping rows flagged deleted (their ids are kept for cache eviction) and rows the
		// converter declines or fails on (those are logged and recorded in services_lastissues).
		// The second attaches context loaded in bulk for all kept ids, tracks hostnames for the
		// ignored-hostnames list, groups children by parent, and clears each service's dirty flag
		// before adding it to the result.
		String subloc = "getAllServices()";
		// Reset at the start so the issues map reflects only this call, even if it ends early.
		services_lastissues = null;
        Collection<SERVICE> resultServices = new ArrayList<SERVICE>();
        // A null connection yields an empty list, not an error.
        if(dbCon == null) return resultServices;
		PreparedStatement  pstmt = determineStatementForServices(dbCon, managedServiceType, parentServiceId, deltaTimestamp);		
		ResultSet rs = pstmt.executeQuery(); 
		if(rs == null) return resultServices;
        int rowcount = 0;
        // A HashMap keyed by id: a later row with the same SERVICE_ID replaces the earlier one,
        // and the result follows the map's iteration order, not the query's.
        Map<String, SERVICE> services = new HashMap<String, SERVICE>();
        Map<String, Integer> reqSapsMap = new HashMap<String, Integer>();
        Map<String, Integer> reqMemMap = new HashMap<String, Integer>();
        Set<String> deletedServices = new HashSet<String>();
        while (rs.next()) {
            rowcount++;
            String installationHostname = null;
            String serviceId = rs.getString("SERVICE_ID"); 
            // Only the delta query returns deleted rows. Their ids go to deletedServices so the
            // context loaders and extension caches drop them; they never reach the converter.
            boolean isDeleted = intToBool(rs.getInt("IS_DELETED"));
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
            	// A null from createService skips the row silently, without an entry in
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
            	// REQ_SAPS and REQ_MEM are kept aside by id and passed later, together with the
            	// fixed requirements, because setComputerSystemRequirements takes all three in one
            	// call. A NULL column reads as 0.
            	reqSapsMap.put(serviceId, rs.getInt("REQ_SAPS"));
            	reqMemMap.put(serviceId, rs.getInt("REQ_MEM"));
            	// SYSTEM_ID is interpreted by service class: custom service name, database name,
            	// or system id, mirroring how prepareService writes it.
            	if(SC_CUSTOM_SERVICE.equals(serviceClass))
            		dataConverter.setCustomServiceName(service, sysId);
            	else if(SC_DATABASE.equals(serviceClass))
            		dataConverter.setDbName(service, sysId);
            	else
            		dataConverter.setSystemId(service, sysId);
            	// For the HDB database type the same SYSTEM_ID is also set as database name, in
            	// addition to whatever the class branch set.
            	if(DbTypeForSAP.HDB.name().equals(dbType)) {
            		dataConverter.setDbName(service, sysId);
            	}
            	services.put(serviceId, service);
            }
            catch(Exception e) {            	
            	// A failure on one row does not stop the loop; that service is simply left out of
            	// the result.
            	if(services_lastissues == null)
            		services_lastissues = new HashMap<String, Exception>();
            	String svcId = (serviceId != null) ? serviceId : "unknown Id";
            	services_lastissues.put(svcId, e);
            	j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error while creating instance with id " + serviceId + " from db.", null, e);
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
        // keySet is a live view of the services map and serves as every loader's id filter. With 1
        // to 19 ids the loaders query with an IN list; with 20 or more they read whole tables.
        Set<String> loadedServiceIds = services.keySet();
        // Without context every map stays empty and the setters below receive null. Custom service
        // dependencies and inter-system dependencies are read in full on every call; they are
        // neither filtered by id nor cached.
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
        	// Only converters that use ignored hostnames need the primary virtual address. The
        	// first address flagged primary wins, and null entries are skipped.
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
        	dataConverter.setComputerSystemRequirements(service, fixedReqsMap.get(serviceId), reqMemMap.get(serviceId), reqSapsMap.get(serviceId));
        	dataConverter.setCustomDependency(service, sysDependencyMap.get(serviceId));
        	dataConverter.setInsecureCustomProperties(service, custProperties.get(serviceId));
        	dataConverter.setInterSystemDependency(service, interSystemDependencies.get(serviceId));
        	// Secure properties come from the configuration store with two lookups per service,
        	// and only when requested, since they are the costly part of a large load.
        	if(withSecureProperties) {
        		dataConverter.setSecureCustomProperties(service, this.getSecureCustomProperties(serviceId));
        		dataConverter.setSecureInternalProperties(service, this.getSecureInternalProperties(serviceId));
        	}        	
        	Map<String, Map<String, String>> allProps = accExtProps.get(serviceId);
        	Map<String, String> extendedProps = null;
        	Map<String, String> profileParams = null;
        	Map<String, String> systemCopy = null;
        	Map<String, String> constraintsMap = null;
        	// The extension domains are split up here: constraints, profile parameters and system
        	// copy data each get their own setter. The default domain supplies the instance name,
        	// the communication host and the UUID mapping, and at the end it is handed whole to
        	// setExtendedAttributes.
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
        		// The default-domain key dbInstanceName is set only when it is non-empty, so a
        		// missing key leaves the converter's own value untouched.
        		String instanceName = extendedProps.get("dbInstanceName");
        		if(MiscUtil.notNullAndEmpty(instanceName))
            		dataConverter.setDbInstanceName(service, instanceName);       	            	
        		// The commHost key names the host the service is reached through. It is counted as
        		// used right away, which also takes it off the unused list if an earlier service
        		// had put it there.
        		if(dataConverter.isUsesIgnoredHostnames()) {
	        		communicationHostname = extendedProps.get("commHost");
	        		if(communicationHostname != null) {
	        			usedHostnames.add(communicationHostname);
	        			unusedHostnames.remove(communicationHostname);	        			
	        		}	        						
        		}        	      
        		// Registers this service under its system UUID in the static cache that
        		// getServicesWithSameUUID reads.
        		addUUIDMapping(serviceId, extendedProps);
        	}
//        	if set, take result of communicationHostname
        	if(dataConverter.isUsesIgnoredHostnames()) {
    			// An installation host is marked unused when the service is reached through
    			// another name (the communication host first, otherwise the primary virtual host),
    			// unless some earlier service already used it. Any later use removes it again.
    			// Example: service A installed on h1 with commHost v1 marks h1 unused; service B
    			// installed on h1 without other names then moves h1 to used, and the result is the
    			// same in either order.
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
        	// Passes the whole default domain to the converter; a service without extension rows
        	// is left unchanged.
        	readExtendedPropsFromMap(service, dataConverter, extendedProps);
        	// A parent id made only of blanks counts as none. Each child is filed under its parent
        	// id for the optional linking step below.
        	if(parentId!=null && parentId.trim().length()>0) {
        		Collection<SERVICE> childServiceCol = childServiceMap.get(parentId);
        		if(childServiceCol==null) {
        			childServiceCol = new ArrayList<SERVICE>();
        			childServiceCol.add(service);
        			childServiceMap.put(parentId, childServiceCol);
        		}
        		else {
        			childServiceCol.add(service);
        		}
        	}
        	// The dirty flag is cleared last, after all setters have run, so a freshly loaded
        	// service is skipped by saveServices unless it is changed afterwards.
        	dataConverter.resetDirtyFlag(service);
        	resultServices.add(service);
        }//end of loop over services
        // Children are attached to their systems only on request; the returned list always holds
        // systems and children side by side.
        if(buildDependencies) {
        	dataConverter.setChildServicesForEachParentSystem(resultServices, childServiceMap);
        }
        // Called on every load, with an empty set when there is no context or the converter does
        // not use ignored hostnames, so each load passes its own set to the converter.
        dataConverter.setIgnoredHostnames(unusedHostnames);
        return resultServices;
        
	}//end of method

	/**
	 * Adds serviceId to the set kept under the UUID extension value; blank UUIDs are ignored. The
	 * map and sets are synchronized collections created on first use, and entries are only ever
	 * added in this method.
	 */
	private void addUUIDMapping(String serviceId,
			Map<String, String> extendedProps) {
		String uuid = extendedProps.get(IServiceConverter.EXT_KEY_SYS_UUID);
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
	 * Reloads when the static cache is null or empty, or when updateCaches is set. The rows read
	 * for the loaded ids are then merged over the old cache and deleted ids removed. When the old
	 * cache had no content the merged map is returned without being stored; otherwise it replaces
	 * the static field. A filled cache without updateCaches is returned as is, including ids
	 * outside loadedServiceIds.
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
	 * Loads every resource extension row of all domains once, and keeps the map in the static
	 * field until a resource write resets it to null.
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
	 * synchronized on the adapter, so two threads cannot each create a vhost map for the same
	 * converter class and lose one of them.
	 */
	private synchronized <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<VIRTUALADDR>> getOrCreateVhostCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) {
		ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> srvConvCache = getOrCreateSrvConvCache(converter);
		if(srvConvCache.vhostMap == null)
			srvConvCache.vhostMap = Collections.synchronizedMap(new HashMap<String, Collection<VIRTUALADDR>>());
		return srvConvCache.vhostMap;
	}
	
	/**
	 * Looks the caches up by converter class and creates the holder on first use. It is not
	 * synchronized itself; the getOrCreate...Cache callers are, while getAllVirtualHosts also
	 * calls it directly just to test whether the vhost map existed yet.
	 */
	private <VIRTUALADDR, FIXEDREQ, MOUNT , SERVICE, INTERSYSD > ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> getOrCreateSrvConvCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) {
		ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> srvConvCache = (ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ>) serviceConverterCacheMap.get(converter.getClass());		
		if(srvConvCache == null) {
			srvConvCache = new ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ>();
			serviceConverterCacheMap.put(converter.getClass(), srvConvCache);
		}
		return srvConvCache;
			
	}

    /**
     * Carries one change-log entry: the operation, the component type, the parent id that
     * traceConfigChanges groups entries by, and the entity id written into the detail record.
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
            // Renders as "<operation> on <type>(<parentid>; <id>)" for log output.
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
        // The debug trace attaches a new Exception only to record the caller's stack; nothing is
        // thrown.
        if (location.beDebug()) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_DEBUG, "getAllVirtualHosts"," Updated Services {0}, update cache {1}, deleted services {2} ", new Object[]{loadedServiceIds, updateCaches, deletedServices}, new Exception());   
        }

        // Tested before getOrCreateVhostCache, because that call creates the map. It is true only
        // on the first call for this converter class, or the first call after reloadRegistry
        // cleared the caches.
        boolean cacheEmpty = getOrCreateSrvConvCache(converter).vhostMap == null;
        Map<String, Collection<VIRTUALADDR>> vhostCacheMap = getOrCreateVhostCache(
                converter);
        // A filled shared cache is returned untouched when neither updateCaches nor fullLoad is
        // asked for.
        if (vhostCacheMap.size() > 0 && (updateCaches == false) && (fullLoad == false))
            return vhostCacheMap;
        // if cache should be updated but is empty, create new objects. Or if the cache is empty and neither updating nor full loading
        if ((cacheEmpty && updateCaches) || (vhostCacheMap.size() == 0 && fullLoad == false && updateCaches == false)) {
            // In these two cases the rows go into a private map that is not stored; in every other
            // case they are added into the shared cache. Example: getAllServicesWithContext
            // (fullLoad) on an empty cache fills the cache; getSystemWithChildren (updateCaches)
            // later adds its system's rows into it, without first dropping the addresses already
            // held for those ids.
            vhostCacheMap = new HashMap<String, Collection<VIRTUALADDR>>();
        }
        // getModifiedRows narrows the query to the loaded ids when there are 1 to 19 of them. With
        // an empty, non-null id set it returns null and the loop below is skipped.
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
                // A concurrent set backed by ConcurrentHashMap, so readers of the shared cache can
                // iterate while another load adds to it, and an address equal to one already
                // present is not added twice.
                vhosts = Collections.newSetFromMap(new ConcurrentHashMap<VIRTUALADDR, Boolean>());
                vhostCacheMap.put(serviceId, vhosts);
            }
            // A null address is not added, but the set was already created, so that service ends
            // up with an empty collection rather than null.
            if (virtAddr != null) {            	
                vhosts.add(virtAddr);
            }
        }
        // Ids flagged deleted by the delta query are evicted from whichever map was filled.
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

        // Replaces all mount rows of the service with a delete followed by a batch insert, on the
        // caller's connection, so the work joins the caller's transaction. The "services" update
        // message at the end is sent before the caller commits.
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
            insStmt.setString(1, convertDbEmpty(converter.getServiceId(service)));
            // ORDER_NO comes from the mount object and is used again as the creation argument when
            // the row is read back in convertMountResult.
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

        // The batch runs even for an empty mount list, leaving the service with no mount rows.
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
        // Writes only IS_AUTOMOUNTED and a new LAST_UPDATED, so delta readers pick the service up
        // as changed. Committing is left to the caller's connection.
        updStmt.setInt(1, boolToInt(converter.isAutoMounted(srv)));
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
        // Maps one BC_VC_MOUNTS row back into a mount object. The object is created from ORDER_NO
        // and then filled column by column, mirroring the insert in updateMounts.
        int mon = rs.getInt("ORDER_NO");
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
        // Errors are logged, not thrown, so callers get an empty map when the read fails.
        String subloc = "getAllMounts";
        Map<String, Collection<MOUNT>> ml = new HashMap<String, Collection<MOUNT>>();
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // A full load with no id filter and no deleted ids, so the rows are stored in the
            // converter's mount cache and the returned map is that cache.
            ml = getAllMounts(dbCon, converter, null, false, null, true);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying get all mountdata from database ",
                    null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error while closing DB connection", null, e);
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
        // synchronized like the other getOrCreate...Cache methods, so the mount map of a converter
        // class is created only once.
        ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ>
                srvConvCache = getOrCreateSrvConvCache(converter);
        // if cache not initialized yet
        if (srvConvCache.mountMap == null) {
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
        // Unlike the vhost loader, this ignores loadedServiceIds and always reads the whole table.
        // A filled cache is returned untouched when neither flag is set. An empty cache gets a
        // private map unless this is a full load without updateCaches, which fills the shared map;
        // a filled cache with either flag receives the rows directly.
        Map<String, Collection<MOUNT>> mountMap = getOrCreateMountCache(converter);
        if (mountMap.size() > 0 && (updateCaches == false) && (fullLoad == false))
            return mountMap;
        // if cache is empty and should be updated, or is empty and no full load is requested, create new objects
        if ((mountMap.size() == 0 && updateCaches) || (mountMap.size() == 0 && fullLoad == false)) {
            mountMap = new HashMap<String, Collection<MOUNT>>();
        }
        // The statement is neither filtered nor closed here; every call reads every mount row.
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
        removeDeletedServicesFromMap(deletedServices,mountMap);
        return mountMap;
    }

    /**
     * Removes the given ids from a raw map. A null collection, a null map or null ids are skipped.
     */
    private void removeDeletedServicesFromMap(Collection<String> deletedServices, @SuppressWarnings("rawtypes") Map map) {
        if (deletedServices!=null && map!=null)
            for (String deletedService : deletedServices) {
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
        // Reads straight from the table and bypasses the mount cache. A blank id returns an empty
        // list, and on an error the failure is logged and whatever was read before it is returned.
        String subloc = "getMountsForService(String serviceId, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter)";
        Collection<MOUNT> mountPoints = new ArrayList<MOUNT>();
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
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying get the mountdata for instance " + serviceId,
                    null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error while closing DB connection", null, e);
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
        // Builds either the UPDATE or the INSERT for one service with the same value sequence;
        // only the position of SERVICE_ID differs. It is the last parameter (21) of the update and
        // the first of the insert, so the shared idx counter starts at 1 in the update and at 2
        // after the id in the insert. Example: PARENT_ID is parameter 1 of the update and
        // parameter 2 of the insert.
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
        // These literals equal SC_CUSTOM_SERVICE and SC_DATABASE, which getAllServices uses when
        // it reads SYSTEM_ID back.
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
        // Memory and SAPS requirements arrive as strings and are parsed here. A null or
        // non-numeric value throws NumberFormatException, which saveServices records for that
        // service before rolling it back.
        stmt.setInt(idx++, Integer.parseInt(converter.getResourceMemoryReq(service)));
        stmt.setInt(idx++, Integer.parseInt(converter.getResourceSapsReq(service)));
        // IS_DELETED is always written as 0, so saving a service that was flagged deleted makes it
        // visible again.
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
        // Saves each dirty service in its own transaction: update-or-insert of the row, a rewrite
        // of the dependent tables, then commit. A failure rolls back that service only, is stored
        // in the returned map, and the loop goes on. Services that are not dirty are skipped
        // entirely.
        Map<SERVICE, Exception> resultMap = new HashMap<SERVICE, Exception>();
        Collection<ChangeLogData> changeLogDataList = new ArrayList<ChangeLogData>(services.size());
        ChangeLogData clogd = null;
        boolean txFailed = false;
        if (dbCon == null) {
            return resultMap;
        }
        // Auto-commit is turned off on the caller's connection and not restored; updateServices
        // closes the connection right afterwards.
        dbCon.setAutoCommit(false);
        for (SERVICE service : services) {
            if (!converter.isDirty(service)) {
                continue;
            }
            try {
                PreparedStatement updStmt = prepareService(dbCon, converter, service, true);
                String serviceId = converter.getServiceId(service);
                String parentIdForChangeLog = converter.getParentSystemId(service);
                // A service without parent is logged under its own id, so each system gets its own
                // change-log header.
                if (parentIdForChangeLog == null || parentIdForChangeLog.trim().length() == 0) {
                    parentIdForChangeLog = serviceId;
                }
                // An update count of 0 means no row exists yet, so the insert variant runs and the
                // log entry becomes INSERT instead of MODIFY.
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
                // Virtual hostnames, requirements and mounts are each replaced by
                // delete-then-insert on this connection, inside the service's transaction.
                updateVirtualHostnames(dbCon, virtualAddresses, converter, serviceId);
                updateServiceFixedRequirements(dbCon, converter, service);
                updateMounts(dbCon, converter, service);
                updateCustomServiceConstraints(dbCon, serviceId, converter.getCustomServiceConstraints(service));
                updateCustomDependencies(dbCon, serviceId, converter.getCustomDependency(service));
                // Each extension domain is replaced as a whole (update flag false): its rows and
                // split parts are deleted, then the current values are inserted. A null value map
                // therefore clears the domain.
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_DEFAULT,
                        buildExtendedPropsMap(service, converter), false);
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_CUSTOM,
                        getInsecureCustomProperties(service, converter), false);
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_PROFILE_PARAMETERS,
                        converter.getProfileParameters(service), false);
                setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_SYSTEM_COPY,
                        converter.getSystemCopyParameters(service), false);
                // Secure properties are written through ConfigurationUtil to the configuration
                // store, which is not given this connection.
                updateSecureProperties(service, converter);
                updateInterSystemDependency(dbCon, serviceId, converter.getInterSystemDependency(service), converter);
                dbCon.commit();
                changeLogDataList.add(clogd);
            } catch (Exception e) {
                dbCon.rollback();
                resultMap.put(service, e);
                txFailed = true;
            }
        }
        // Change logging happens only when every service succeeded; if any failed, even the
        // committed ones are left out of the change log.
        if (!bypassChangelog && !txFailed) {
            traceConfigChanges(changeLogDataList.toArray(new ChangeLogData[0]), changeId);
        }
        return resultMap;
    }
    
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, String> buildExtendedPropsMap(SERVICE service, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> dc) {
        return dc.getExtendedAttributes(service);
    }
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void readExtendedPropsFromMap(SERVICE service, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> dc, Map<String, String> extProps) {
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
            return getAllNetworks(dbCon, converter);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
            saveNetworks(dbCon, converter, networks, changeId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    @Override
    public String getParentServiceId(String serviceId){
        // A null id or missing connection gives null, and an error is logged and also gives null,
        // so null does not tell a failure apart from a missing input.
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
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getParentServiceId(String serviceId)", "Error occured when trying to get parentId  from db for serviceid {0}",
                    new String[]{serviceId}, e);
        } finally {
            if (dbCon != null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getParentServiceId(String serviceId)", "Error occured when trying to close db connection", null, e);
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
        // Returns the parent id, or the id itself when the row has no parent, so equality with the
        // argument marks a top-level system; "" means no undeleted row exists. Example: svc1 under
        // sys1 gives sys1, sys1 gives sys1, an unknown id gives "".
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
    
    
    
    /**
     * Builds every undeleted network through the converter, in the column order createNetwork
     * expects; a null connection gives an empty list.
     */
    private <RESOURCE, NIC, NETWS> Collection<NETWS> getAllNetworks(
            Connection dbCon, IResourceConverter<RESOURCE, NIC, NETWS> converter) throws SQLException {
        Collection<NETWS> networks = new ArrayList<NETWS>();
        if (dbCon != null) {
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
                networks.add(converter.createNetwork(networkId, subnetMask, gatewayServer, zone, rev_zone, ttl, ipRange, broadcastAddress, caption));
            }
        }
        return networks;
    }
    
    /**
     * Static lock held while one network's delete, insert and commit run, so saves from several
     * threads do not interleave their rows.
     */
    private static final Object NW_MUTEX = new Object();
    private static final int THRESHOLD = 20;
    
    
    /**
     * Saves networks by delete-then-insert and commits each network separately. The delete's row
     * count decides the change-log operation: a removed row means MODIFY, none means INSERT.
     * Progress is reported as a percentage, e.g. 3 networks report 33, 66 and 100; an empty
     * collection reports nothing and logs no changes.
     */
    private <RESOURCE, NIC, NETWS> void saveNetworks(
            Connection dbCon, IResourceConverter<RESOURCE, NIC, NETWS> converter, Collection<NETWS> networks, String changeId) throws SQLException,
            AceLogException {
        if (dbCon == null){
            return;
        }
        
        Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(networks.size());
        PreparedStatement pstmt = dbCon
        .prepareStatement("INSERT INTO BC_VC_NETWORKS (NETWORK_ID, CAPTION, SUBNET_MASK, BROADCAST_ADDR, GATEWAY_SERVER, DNS_ZONE, REV_ZONE, TTL, IP_RANGE, IS_DELETED, LAST_UPDATED) "
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?)");
        PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_NETWORKS WHERE NETWORK_ID =?");
        
        IProgressUpdater updater = WorkManager.getInstance().getWIProgressUpdater("NetworksUpdate");
        // Division by totalCount happens only inside the loop, so an empty collection never
        // divides by zero.
        int totalCount = networks.size();
        int count = 0;
        
        // start transaction
        dbCon.setAutoCommit(false);
        for (NETWS netws : networks) {
    		synchronized (NW_MUTEX) {
	            // replace an existing row; a deleted row means the network was modified
	            delStmt.setString(1, convertDbEmpty(converter.getNetworkId(netws)));
	            int resVal = delStmt.executeUpdate();
	            ISituation.SituationName cop;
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

	            // The object name "caption [id]", e.g. "LAN [n1]", serves as both parent and id,
	            // so each network gets its own change-log header.
	            String objectName = nwCaption + " [" + nwId + "]";
	            cldList.add(new ChangeLogData(cop, IComponentIdentification.ComponentType.NETWORK, objectName, objectName));

    		}
            count++;
            updater.updateProgress(100*count/totalCount);
        }
        
        
        pstmt.close();
        traceConfigChanges(cldList.toArray(new ChangeLogData[0]), changeId);
    }
    
    @Override
    public void deleteNetworks(Map<String, String> networkIdNameMap, String changeId) throws EngineException {
        // Change logging stays on by default.
        deleteNetworks(networkIdNameMap, false, changeId);
    }
    
    @Override
    public void deleteNetworks(Map<String, String> networkIdNameMap, boolean suppressAutoChangeLog, String changeId) throws EngineException{
        String subloc = "deleteNetworks(Collection<String> networkIds)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null){
                return;
            }
            
            // Each entry is soft-deleted by network id, with the map value used as caption in the
            // change-log object name. Unless suppressed, setEntityDeleted writes the change log
            // before its update runs.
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateVirtualHostnames(
            Connection dbCon, Collection<VIRTUALADDR> vAddresses, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, String serviceId) throws SQLException, EngineException {
        // Replaces the virtual hostnames of one service on the caller's connection: delete all,
        // then batch insert one row per address. A null collection throws, which saveServices
        // treats as a failure of that service.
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
        sendUpdate("services");
    }
    
    
    @Override
    public <SERVICE, MOUNT, VIRTADDR, FIXEDREQS, INTERSYSD> Collection<FIXEDREQS> getRequiredResourceTypesForService(
            String serviceId, IServiceConverter<SERVICE, MOUNT, VIRTADDR, FIXEDREQS, INTERSYSD> converter)throws EngineException {
        // Reads straight from BC_VC_REQ_RES_TYPE and bypasses the requirement cache.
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
            // Rewrites the requirement rows on a new connection, outside any explicit transaction.
            updateServiceFixedRequirements(dbCon, converter, service);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon!= null){
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    
    /**
     * Replaces the requirement rows of a service with delete-then-insert. A null requirement
     * collection leaves the service with no rows; the "services" update message is sent either
     * way.
     */
    private <S, M, V, F, I> void updateServiceFixedRequirements(Connection dbCon, IServiceConverter<S, M, V, F, I> converter, S service)
    throws SQLException, EngineException {
        if (dbCon != null){
            String serviceId = converter.getServiceId(service); 
            PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_REQ_RES_TYPE WHERE SERVICE_ID = ? ");
            delStmt.setString(1, convertDbEmpty(converter.getServiceId(service)));
            delStmt.executeUpdate();
            
            PreparedStatement pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_REQ_RES_TYPE (SERVICE_ID, CPU_ARCHITECTURE, OPSYS_ADDRESSSPACE, OPSYS, OPSYS_RELEASE) "
                    + " VALUES (?,?,?,?,?)");
            Collection<F> reqs = converter.getFixedResourceRequirement(service);
            // SERVICE_ID is bound once, before the loop. JDBC keeps parameter values across
            // addBatch calls until they are overwritten, so every batched row reuses it.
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
     * synchronized, so the requirement map of a converter class is created only once.
     */
    private synchronized <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<FIXEDREQ>> getOrCreateFixedReqCache(IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) {
        ServiceConverterCaches<VIRTUALADDR, MOUNT, FIXEDREQ> srvConvCache = getOrCreateSrvConvCache(converter);
        
        if (srvConvCache.fixedReqsMap == null)
            srvConvCache.fixedReqsMap = Collections.synchronizedMap(new HashMap<String, Collection<FIXEDREQ>>());
        
        return srvConvCache.fixedReqsMap;
    }
    
    /**
     * Follows the same caching rules as getAllMounts, but, like the vhost loader, narrows the
     * query to loadedServiceIds.
     */
    private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<FIXEDREQ>> getFixedReqs(
            Connection dbCon, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Collection<String> loadedServiceIds,
            boolean updateCaches, Collection<String> deletedServices, boolean fullLoad)
    throws SQLException {
        Map<String, Collection<FIXEDREQ>> reqMap = getOrCreateFixedReqCache(converter);
        
        if ((reqMap.size() > 0) && (!updateCaches) && (!fullLoad))
            return reqMap;
        
        // empty cache: collect the rows into a new map instead of the cached one
        if ((reqMap.size() == 0) && ((updateCaches) || (!fullLoad)))
            reqMap = new HashMap<String, Collection<FIXEDREQ>>();
        
        
        if (dbCon != null){
            ResultSet rs = getModifiedRows("SELECT * FROM BC_VC_REQ_RES_TYPE", loadedServiceIds, dbCon);
            while (rs != null && rs.next()) {
                String serviceId = rs.getString("SERVICE_ID");
                String cpuArchitecture = rs.getString("CPU_ARCHITECTURE");
                String os = rs.getString("OPSYS");
                String osRelease = rs.getString("OPSYS_RELEASE");
                int osAddressSpace = rs.getInt("OPSYS_ADDRESSSPACE");
                FIXEDREQ req = converter.createFixedRequirements(cpuArchitecture, os, osRelease, osAddressSpace);
                
                Collection<FIXEDREQ> reqCol = reqMap.get(serviceId);
                if (reqCol == null){
                    reqCol = Collections.newSetFromMap(new ConcurrentHashMap<FIXEDREQ, Boolean>());
                    reqMap.put(serviceId, reqCol);
                }
                if (req != null){
                    reqCol.add(req);
                }
            }
        }
        
        removeDeletedServicesFromMap(deletedServices, reqMap);
        
        return reqMap;
    }
    
    
    /**
     * Rebuilds the service's properties in the configuration folder "ServiceConfiguration". Stored
     * properties are split into secure and normal ones by isSecure, keys starting "Z_" are left
     * out, the converter merges in the service's current values, and the result is written back.
     */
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
                
                // Keys starting "Z_" are the secure custom properties that
                // getSecureCustomProperties returns; they are not passed to the converter here.
                if (storedProperty.getKey().startsWith("Z_")){
                    // "Z_" properties are internal and skipped
                    continue;
                }
                if (storedProperty.isSecure()){
                    props2add = secureProperties;
                }
                props2add.setProperty(storedProperty.getKey(), storedProperty.getValue());
            }
        }
        
        secureProperties = converter.updateAllSecureProperties(service, secureProperties, normalProperties);
        ConfigurationUtil.setProperties("ServiceConfiguration", serviceId, secureProperties, normalProperties, true);
    }
    
    /**
     * Copies every key that does not start "Z_" from the service's configuration properties into a
     * SecureProperties. The "Z_" keys are the custom ones returned by getSecureCustomProperties.
     */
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

	/**
	 * @see com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter#getSecureCustomProperties(Properties)
	 */
	@Override
	public SecureProperties getSecureCustomProperties(Properties props) {
		// Keeps only keys with the "Z_" prefix and strips the prefix, e.g. "Z_dbpwd" becomes
		// "dbpwd"; all other keys are dropped. Null input gives null, not an empty set.
		SecureProperties secCustProps = new SecureProperties();
		if (props == null) {
			return null;
		}
		Set<Object> keys = props.keySet();
		if (keys != null) {
			for (Object object : keys) {
				if (object == null) {
					continue;
				}
				String key = object.toString();
				if (key.startsWith("Z_")) {
					key = key.substring("Z_".length());
					String value = props.getProperty(object.toString());
					if (value != null) {
						secCustProps.setProperty(key, value);
					}
				}
			}
		}
		return secCustProps;
	}

	/**
	 * Turns the converter's insecure custom properties into a key-value map, skipping null entries
	 * and null values. It returns null when the converter has none, which makes the domain rewrite
	 * in saveServices delete all custom rows and insert nothing.
	 */
	public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, String> getInsecureCustomProperties(SERVICE service,
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> dc) {
		Collection<ICustomProperty> customProps = dc.getInsecureCustomProperties(service);
		if (customProps != null) {
			Map<String, String> map = new HashMap<>(customProps.size());
			for (ICustomProperty prop : customProps) {
				if (prop == null) {
					continue;
				}
				String value = prop.getValue();
				if (value != null) {
					map.put(prop.getKey(), value);
				}
			}
			return map;
		}
		return null;
	}

	/**
	 * Reads one service's requirement rows directly into a new list; nothing is cached and a null
	 * connection gives an empty list.
	 */
	private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<FIXEDREQ> getFixedReqs(Connection dbCon, String serviceId,
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) throws SQLException {
		Collection<FIXEDREQ> reqs = new ArrayList<>();
		if (dbCon != null) {
			PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_REQ_RES_TYPE WHERE SERVICE_ID = ?");
			pstmt.setString(1, convertDbEmpty(serviceId));
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				String cpuArchitecture = rs.getString("CPU_ARCHITECTURE"); //$NON-NLS-1$
				String os = rs.getString("OPSYS"); // $NON-NLS-1$
				String osRelease = rs.getString("OPSYS_RELEASE"); // $NON-NLS-1$
				int osAddressSpace = rs.getInt("OPSYS_ADDRESSSPACE"); // $NON-NLS-1$
				reqs.add(converter.createFixedRequirements(cpuArchitecture, os, osRelease, osAddressSpace));
			}
		}
		return reqs;
	}

	/**
	 * Fills local with the old cache, overlays the new content (whole per-id entries are replaced,
	 * not merged), then removes deleted ids. Example: old {a, b}, new {b', c}, deleted {a} gives
	 * {b', c}.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, ?> updatedLocalCache(Map local, Collection<String> deletedServices, Map existingCache, Map newCacheContent) {
		if (existingCache != null) {
			local.putAll(existingCache);
		}
		local.putAll(newCacheContent);
		if (deletedServices != null) {
			for (String deletedService : deletedServices) {
				if (deletedService == null) {
					continue;
				}
				local.remove(deletedService);
			}

		}
		return local;
	}

	/**
	 * @see com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter#getAllCustomPropertyNames()
	 */
	@Override
	public Collection<String> getAllCustomPropertyNames() throws EngineException {
		String subloc = "getAllCustomPropertyNames"; //$NON-NLS-1$
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			// The names come from the custom constraints domain, not from the insecure custom
			// properties domain.
			return getAllPropertyNamesForDomain(dbCon, EXT_DOM_CUSTOM_CONSTRAINTS);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() + " executing " + subloc, e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * GROUP BY returns each name once; the set also drops null names.
	 */
	private Collection<String> getAllPropertyNamesForDomain(Connection dbCon, String domain) throws SQLException {
		Collection<String> propNames = new HashSet<>();
		PreparedStatement pstmt = dbCon.prepareStatement("SELECT PROP_NAME FROM BC_VC_SRV_EXT_PROP WHERE PROP_DOMAIN=? GROUP BY PROP_NAME"); //$NON-NLS-1$
		pstmt.setString(1, convertDbEmpty(domain));
		ResultSet rs = pstmt.executeQuery();
		while (rs.next()) {
			String propName = rs.getString("PROP_NAME"); //$NON-NLS-1$
			if (propName != null) {
				propNames.add(propName);
			}
		}
		pstmt.close();
		return propNames;
	}

	/**
	 * Maps service id to the stored PROP_VALUE of one property; parts kept in BC_VC_EXT_PROP_SPL
	 * are not merged in.
	 */
	private Map<String, String> getAllServicesForPropertyName(Connection dbCon, String domain, String propName) throws SQLException {
		Map<String, String> serviceValues = new HashMap<>();
		PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_SRV_EXT_PROP WHERE PROP_DOMAIN=? AND PROP_NAME=?"); //$NON-NLS-1$
		pstmt.setString(1, convertDbEmpty(domain));
		pstmt.setString(2, convertDbEmpty(propName));
		ResultSet rs = pstmt.executeQuery();
		while (rs.next()) {
			String serviceId = rs.getString("SERVICE_ID"); //$NON-NLS-1$
			String propVal = rs.getString("PROP_VALUE"); //$NON-NLS-1$
			serviceValues.put(serviceId, propVal);
		}
		return serviceValues;
	}

	private ResultSet getModifiedRows(String preparedStatementAll, Collection<String> serviceIds, Connection dbCon,
			String... additionalSelections) throws SQLException {
		return getModifiedRows(preparedStatementAll, serviceIds, "SERVICE_ID", dbCon, additionalSelections); //$NON-NLS-1$
	}

	/**
	 * Extends the base query with an IN list for 1 to 19 ids and binds in order: first the
	 * additional selections, then each id. It returns null without executing when the id
	 * collection is empty but not null; null ids run the whole query unfiltered. Example: base
	 * "SELECT * FROM BC_VC_VHOSTNAMES" with ids {s1, s2} runs "... WHERE SERVICE_ID IN (?,?)"
	 * bound to s1 and s2.
	 */
	private ResultSet getModifiedRows(String preparedStatementAll, Collection<String> serviceIds, String colName, Connection dbCon,
			String... additionalSelections) throws SQLException {
		preparedStatementAll = extendPrepareStatement(preparedStatementAll, serviceIds, colName);
		PreparedStatement pstmt = dbCon.prepareStatement(preparedStatementAll);
		int resCnt = 1;
		if (additionalSelections != null) {
			for (String additionalKey : additionalSelections) {
				pstmt.setString(resCnt, additionalKey);
				resCnt++;
			}
		}
		if (serviceIds != null && serviceIds.isEmpty()) {
			// no services to load
			return null;
		}
		if (isMultiServiceIds(serviceIds)) {
			for (String serviceId : serviceIds) {
				pstmt.setString(resCnt, serviceId);
				resCnt++;
			}
		}
		return pstmt.executeQuery();
	}

	/**
	 * Prints the statement that extendPrepareStatement builds for three ids. The base text already
	 * contains WHERE, so the output ends in " AND SERVICE_ID IN (?,?,?)".
	 */
	public static void main(String[] args) {
		Set<String> ids = new HashSet<>();
		ids.add("id1"); //$NON-NLS-1$
		ids.add("id2"); //$NON-NLS-1$
		ids.add("id3"); //$NON-NLS-1$
		System.out.println(extendPrepareStatement("SELECT * FROM BC_VC_SRV_EXT_PROP WHERE PROP_DOMAIN=? AND PROP_NAME=?", ids, "SERVICE_ID")); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Decides between appending WHERE and AND by searching the lower-cased text for "where". Null
	 * ids get no placeholder. With no ids, or 20 or more, the text is returned unchanged.
	 */
	private static String extendPrepareStatement(String preparedStatementAll, Collection<String> serviceIds, String idCol) {
		String subLocation = "extendPrepareStatement(preparedStatementAll, serviceIds, idCol)"; //$NON-NLS-1$
		j2eeLog.traceEntering(subLocation, preparedStatementAll, serviceIds, idCol);
		if (isMultiServiceIds(serviceIds)) {
			StringBuilder sb = new StringBuilder(preparedStatementAll);
			int whereIdx = preparedStatementAll.toLowerCase(Locale.ENGLISH).indexOf("where"); //$NON-NLS-1$
			if (whereIdx <= -1) {
				sb.append(" WHERE "); //$NON-NLS-1$
			} else {
				sb.append(" AND "); //$NON-NLS-1$
			}
			sb.append(idCol).append(" IN "); //$NON-NLS-1$
			sb.append("("); //$NON-NLS-1$
			if (serviceIds != null) {
				boolean first = true;
				for (String serviceId : serviceIds) {
					if (serviceId == null) {
						continue;
					}
					if (!first) {
						sb.append(","); //$NON-NLS-1$
					}
					sb.append("?"); //$NON-NLS-1$
					first = false;
				}
			}
			sb.append(")"); //$NON-NLS-1$
			j2eeLog.traceExiting(subLocation, sb);
			return sb.toString();
		}
		j2eeLog.traceExiting(subLocation, preparedStatementAll);
		return preparedStatementAll;
	}

	/**
	 * True for 1 to 19 ids. At 20 or more no IN list is built, and the result holds rows of every
	 * service.
	 */
	private static boolean isMultiServiceIds(Collection<String> serviceIds) {
		return serviceIds != null && !serviceIds.isEmpty() && (serviceIds.size()) < 20;
	}

	/**
	 * Groups BC_VC_SRV_EXT_PROP rows as service id → domain → name → value. If any row has PARTS
	 * above zero, the whole split-part table is read once and merged in by
	 * expandSplittedProperties.
	 */
	private Map<String, Map<String, Map<String, String>>> getAllExtensions(Connection dbCon, Collection<String> loadedServiceIds,
			boolean updateCaches) throws SQLException {
		Map<String, Map<String, Map<String, String>>> serviceDomain = new HashMap<>();
		Map<String, Map<String, String>> domains = null;
		boolean hasParts = false;
		ResultSet rs = getModifiedRows("SELECT * FROM BC_VC_SRV_EXT_PROP", loadedServiceIds, dbCon);
		while (rs != null && rs.next()) {
			String serviceId = rs.getString("SERVICE_ID"); //$NON-NLS-1$
			String domain = StringInternal.toIntern(rs.getString("PROP_DOMAIN")); //$NON-NLS-1$
			String propName = StringInternal.toIntern(rs.getString("PROP_NAME")); //$NON-NLS-1$
			String propVal = rs.getString("PROP_VALUE"); //$NON-NLS-1$
			int parts = rs.getInt("PARTS"); //$NON-NLS-1$
			domains = serviceDomain.get(serviceId);
			if (parts > 0) {
				hasParts = true;
			}
			Map<String, String> domainProps = null;
			if (domains == null) {
				domains = new HashMap<>();
				serviceDomain.put(serviceId, domains);
			} else {
				domainProps = domains.get(domain);
			}
			if (domainProps == null) {
				domainProps = new HashMap<>();
				domains.put(domain, domainProps);
			}
			domainProps.put(propName, propVal);
		}
		if (hasParts) {
			expandSplittedProperties(dbCon, serviceDomain);
		}
		return serviceDomain;
	}

	/**
	 * Reads every row of BC_VC_EXT_PROP_SPL, not only those of the given ids, groups them with
	 * DBUtil.addToIdDomainMap by id, domain, name and part index, and lets DBUtil.expandProperties
	 * merge the parts into the given map. Service and resource properties share this table and are
	 * told apart only by ID.
	 */
	private void expandSplittedProperties(Connection dbCon, Map<String, Map<String, Map<String, String>>> idToDomainPropValues) throws SQLException {
	    Map<String, Map<String, Map<String, List<DBUtil.DBSplitValue>>>> mapping =  new HashMap<>();
	    PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_EXT_PROP_SPL");
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
            String id = rs.getString("ID"); //$NON-NLS-1$
            String domain = StringInternal.toIntern(rs.getString("PROP_DOMAIN")); //$NON-NLS-1$
            String propName = StringInternal.toIntern(rs.getString("PROP_NAME")); //$NON-NLS-1$
            String propVal = rs.getString("PART_VALUE"); //$NON-NLS-1$
            int index = rs.getInt("PART_IDX");
            DBUtil.addToIdDomainMap(mapping, id, domain, propName, propVal, index);
        }
        DBUtil.expandProperties(idToDomainPropValues, mapping);
	}

	/**
	 * Groups resource extension rows the same way as getAllExtensions, keyed by RESOURCE_ID, which
	 * is the FQDN that saveResources writes; rows of every domain are read.
	 */
	private Map<String, Map<String, Map<String, String>>> getAllResourceExtensionProps(Connection dbCon, String domain)
			throws SQLException {
		Map<String, Map<String, Map<String, String>>> resourceProperties = new HashMap<>();
		Map<String, Map<String, String>> resourceExtProps = null;
		PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_RES_EXT_PROP"); //$NON-NLS-1$
		ResultSet rs = pstmt.executeQuery();
		boolean hasSplittedValue = false;
		while (rs.next()) {
			String resourceId = rs.getString("RESOURCE_ID"); //$NON-NLS-1$
			String propDomain = StringInternal.toIntern(rs.getString("PROP_DOMAIN")); //$NON-NLS-1$
			String propName = StringInternal.toIntern(rs.getString("PROP_NAME")); //$NON-NLS-1$
			String propVal = rs.getString("PROP_VALUE"); //$NON-NLS-1$
			int parts = rs.getInt("PARTS"); //$NON-NLS-1$
			resourceExtProps = resourceProperties.get(resourceId);
			if (resourceExtProps == null) {
				resourceExtProps = new HashMap<>();
				resourceProperties.put(resourceId, resourceExtProps);
			}
			Map<String, String> resDomProps = resourceExtProps.get(propDomain);
			if (resDomProps == null) {
				resDomProps = new HashMap<>();
				resourceExtProps.put(propDomain, resDomProps);
			}
			resDomProps.put(propName, propVal);
			if (parts > 0) {
				hasSplittedValue = true;
			}
		}
		if (hasSplittedValue) {
			expandSplittedProperties(dbCon, resourceProperties);
		}
		return resourceProperties;
	}

	/**
	 * Reads the default domain of one service directly, and in finally resets the static service
	 * extension cache.
	 */
	public Map<String, String> getAllExtensionsForService(String serviceId) throws EngineException {
		String subLocation = "getAllExtensionsForService(serviceId)"; //$NON-NLS-1$
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			return getAllExtensionsForDomainByServiceId(dbCon, EXT_DOM_DEFAULT, serviceId);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			ExtensionCaches.cachedServiceExtProps = null;
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "Error occured when trying to close db connection", null, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Returns the name-to-value map of one domain of one service, or null when it has no rows. The
	 * outer map only ever holds this one service id. When a row's PARTS is above one, the map is
	 * wrapped in the id → domain shape that expandSplittedProperties expects and the parts are
	 * merged into it.
	 */
	private Map<String, String> getAllExtensionsForDomainByServiceId(Connection dbCon, String domain, String serviceId) throws SQLException {
		Map<String, Map<String, String>> constraintsMap = new HashMap<>();
		Map<String, String> serviceDomainProperties = null;
		PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=? AND PROP_DOMAIN=?"); //$NON-NLS-1$
		pstmt.setString(1, convertDbEmpty(serviceId));
		pstmt.setString(2, convertDbEmpty(domain));
		ResultSet rs = pstmt.executeQuery();
		boolean hasParts = false;
		while (rs.next()) {
			String propName = StringInternal.toIntern(rs.getString("PROP_NAME")); //$NON-NLS-1$
			String propVal = rs.getString("PROP_VALUE"); //$NON-NLS-1$
			int parts = rs.getInt("PARTS"); //$NON-NLS-1$
			// Only a PARTS value above one triggers the merge in this method.
			if (parts > 1) {
				hasParts = true;
			}
			serviceDomainProperties = constraintsMap.get(serviceId);
			if (serviceDomainProperties == null) {
				serviceDomainProperties = new HashMap<>();
				constraintsMap.put(serviceId, serviceDomainProperties);
			}
			serviceDomainProperties.put(propName, propVal);
		}
		if (hasParts) {
		    Map<String, Map<String, Map<String, String>>> idToDomainPropValues = new HashMap<>();
		    Map<String, Map<String, String>> domainMap = new HashMap<>();
		    idToDomainPropValues.put(serviceId, domainMap);
		    domainMap.put(domain, serviceDomainProperties);
		    expandSplittedProperties(dbCon, idToDomainPropValues);
		}
		return serviceDomainProperties;
	}

	/**
	 * Derived from the extension map already loaded, not from the database: each service's custom
	 * domain becomes a list of CustomProperty objects. The static cache is reused when it is
	 * filled and no update is asked for; otherwise old entries are kept, entries of services
	 * present in accExtProps are replaced, deleted ids are removed, and the result is stored.
	 */
	private Map<String, Collection<ICustomProperty>> getAllInsecureCustomProperties(Map<String, Map<String, Map<String, String>>> accExtProps,
			Collection<String> loadedServiceIds, boolean updateCaches, Collection<String> deletedServiceIds) throws SQLException {
		Map<String, Map<String, String>> map = null;
		Map<String, Collection<ICustomProperty>> cache = ExtensionCaches.cachedCustomProps;
		if (cache != null && !cache.isEmpty() && !updateCaches) {
			return ExtensionCaches.cachedCustomProps;
		}
		int size = (cache != null) ? cache.size() : 0;
		cache = new HashMap<>((accExtProps != null ? accExtProps.size() : 0) + size);
		if (ExtensionCaches.cachedCustomProps != null) {
			cache.putAll(ExtensionCaches.cachedCustomProps);
		}
		if (accExtProps != null) {
			for (Map.Entry<String, Map<String, Map<String, String>>> entry : accExtProps.entrySet()) {
				if (entry == null) {
					continue;
				}
				String serviceId = entry.getKey();
				Map<String, Map<String, String>> exProps = entry.getValue();
				if (exProps == null) {
					continue;
				}
				Map<String, String> props = exProps.get(EXT_DOM_CUSTOM);
				if (props == null) {
					continue;
				}
				Set<String> keys = props.keySet();
				if (keys == null) {
					continue;
				}
				Collection<ICustomProperty> custProps = new ArrayList<>(keys.size());
				for (String key : keys) {
					if (key == null) {
						continue;
					}
					custProps.add(new CustomProperty(key, props.get(key), false));
				}
				cache.put(serviceId, custProps);
			}
		}
		if (deletedServiceIds != null) {
			for (String deleteServiceId : deletedServiceIds) {
				if (deleteServiceId == null) {
					continue;
				}
				cache.remove(deleteServiceId);
			}
		}
		ExtensionCaches.cachedCustomProps = cache;
		return cache;
	}

	// ************ Inter-System-Dependency *****************//

	private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Map<String, Collection<INTERSYSD>> getAllInterSystemDependencies(
			Connection dbCon, IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) throws SQLException {
		Map<String, Collection<INTERSYSD>> sysDepMap = new HashMap<>();
		Collection<String> depList = new ArrayList<>();
		Collection<INTERSYSD> intersysList = new ArrayList<>();
		// Sorting by source id makes consecutive rows of one source form one group. Example:
		// sources A, A, B give {A: [d1, d2], B: [d3]}.
		PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_SYS_DEP ORDER BY SRC_SYS_SERVICE_ID"); //$NON-NLS-1$
		ResultSet rs = pstmt.executeQuery();
		String preServiceID = ""; //$NON-NLS-1$
		boolean first = true;
		while (rs.next()) {
			String sourceSystemId = rs.getString("SRC_SYS_SERVICE_ID"); //$NON-NLS-1$
			String sourceServiceType = rs.getString("SRC_SERVICE_TYPE"); //$NON-NLS-1$
			String targetSystemId = rs.getString("TGT_SYS_SERVICE_ID"); //$NON-NLS-1$
			String targetServiceType = rs.getString("TGT_SERVICE_TYPE"); //$NON-NLS-1$
			depList.add(sourceSystemId);
			depList.add(sourceServiceType);
			depList.add(targetSystemId);
			depList.add(targetServiceType);
			// depList is reused and cleared right after this call, so createISDObject must copy
			// the four values rather than keep the list.
			INTERSYSD isdDep = converter.createISDObject(depList);
			depList.clear();
			// A new source id closes the previous group. The first row never closes a group, even
			// though preServiceID starts as "".
			if (!preServiceID.equals(sourceSystemId) && !first) {
				sysDepMap.put(preServiceID, intersysList);
				intersysList = new ArrayList<>();
				intersysList.add(isdDep);
			} else {
				intersysList.add(isdDep);
			}
			first = false;
			preServiceID = sourceSystemId;
		}
		// Stores the last open group; with no rows the map stays empty.
		if (!first) {
			sysDepMap.put(preServiceID, intersysList);
		}
		return sysDepMap;
	}

	/**
	 * Replaces all dependency rows whose source is this system. The source id column always gets
	 * systemServiceId, and the first three detail entries of each dependency fill source service
	 * type, target id and target type. A detail list with fewer than three entries throws
	 * NoSuchElementException; a null list only deletes.
	 */
	private <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> void updateInterSystemDependency(Connection dbCon,
			String systemServiceId, Collection<INTERSYSD> depList,
			IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter) throws SQLException {
		PreparedStatement delstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SYS_DEP WHERE SRC_SYS_SERVICE_ID=?"); //$NON-NLS-1$
		PreparedStatement pstmt = dbCon
				.prepareStatement("INSERT INTO BC_VC_SYS_DEP (SRC_SYS_SERVICE_ID, SRC_SERVICE_TYPE, TGT_SYS_SERVICE_ID, TGT_SERVICE_TYPE) "
						+ " VALUES (?,?,?,?)"); //$NON-NLS-1$

		delstmt.setString(1, convertDbEmpty(systemServiceId));
		delstmt.executeUpdate();

		if (depList == null) {
			return;
		}

		Collection<String> depDetail = null;
		for (INTERSYSD intersys : depList) {
			depDetail = converter.getDependencyDetails(intersys);
			Iterator<String> iter = depDetail.iterator();

			pstmt.setString(1, convertDbEmpty(systemServiceId));
			pstmt.setString(2, convertDbEmpty(iter.next()));
			pstmt.setString(3, convertDbEmpty(iter.next()));
			pstmt.setString(4, convertDbEmpty(iter.next()));
			pstmt.executeUpdate();
		}
	}

	/**
	 * Builds parent system → source service → list of targets from BC_VC_CUST_DEP. The ORDER BY
	 * only affects the order inside each target list, since grouping is done by map lookup.
	 */
	private Map<String, Map<String, Collection<String>>> getAllCustomServiceDepenencies(Connection dbCon) throws SQLException {
		Map<String, Map<String, Collection<String>>> sysDepMap = new HashMap<>();
		Collection<String> depList = null;
		Map<String, Collection<String>> depMap = null;
		PreparedStatement pstmt = dbCon
				.prepareStatement("SELECT * FROM BC_VC_CUST_DEP ORDER BY PARENT_SERVICE_ID, SOURCE_SERVICE_ID"); //$NON-NLS-1$
		ResultSet rs = pstmt.executeQuery();
		while (rs.next()) {
			String systemServiceId = rs.getString("PARENT_SERVICE_ID"); //$NON-NLS-1$
			String sourceServiceId = rs.getString("SOURCE_SERVICE_ID"); //$NON-NLS-1$
			String targetServiceId = rs.getString("TARGET_SERVICE_ID"); //$NON-NLS-1$
			depMap = sysDepMap.get(systemServiceId);
			if (depMap == null) {
				depMap = new HashMap<>();
				sysDepMap.put(systemServiceId, depMap);
			}
			depList = depMap.get(sourceServiceId);
			if (depList == null) {
				depList = new ArrayList<>();
				depMap.put(sourceServiceId, depList);
			}
			depList.add(targetServiceId);
		}
		return sysDepMap;
	}

    @Override
    public <RESOURCE, NIC, NETWS> Collection<RESOURCE> getAllResources(IResourceConverter<RESOURCE, NIC, NETWS> converter) throws EngineException {
        String subloc = "getAllResources(IResourceConverter<RESOURCE, NIC, NETWS> converter)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            // All undeleted hosts with NICs and extension data attached.
            return getResources(dbCon, converter, QueriedDataType.all, true, null, null, null);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
            // Looks up by host and domain. The query has no IS_DELETED filter, and when several
            // rows match, the first one returned wins.
            Collection<RESOURCE> coll = getResources(dbCon, converter, QueriedDataType.all, true, null, hostname, domain);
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }

    /**
     * Reads hosts through determineStatementForResources and builds them with the converter. With
     * context, the NIC and extension caches are loaded first and matched by the resource's FQDN,
     * the key that saveNICs and saveResources write under. Rows that fail are logged and recorded
     * in resources_lastissues, and the loop goes on.
     */
    private <RESOURCE, NIC, NETWS> Collection<RESOURCE> getResources(Connection dbCon,
                                                                     IResourceConverter<RESOURCE, NIC, NETWS> converter, QueriedDataType qdt, boolean withContext,
                                                                     Timestamp deltaTimestamp, String queryHostname, String queryDomain) throws SQLException {
        String subloc = "getResources(Connection dbCon,"
                + "IResourceConverter<RESOURCE, NIC, NETWS> converter, QueriedDataType qdt, boolean withContext, Timestamp deltaTimestamp, String hostname, String domain)";
        Collection<RESOURCE> resourceList = new ArrayList<RESOURCE>();

        Map<String, Collection<NIC>> nicMap = null;
        Map<String, Map<String, Map<String, String>>> extProps = null;
        resources_lastissues = null;

        if (dbCon == null) {
            return resourceList;
        }

        if (withContext) {
            nicMap = getNICs(dbCon, converter);
            extProps = getAllResourceExtendedProps(dbCon);
        }

        PreparedStatement pstmt = determineStatementForResources(dbCon, qdt, deltaTimestamp, queryHostname, queryDomain);


        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
            String hostname = rs.getString("HOSTNAME");
            String domain = rs.getString("DOMAIN_NAME");
            // The stored domain "empty" becomes null again before the host object is created.
            if (MiscUtil.equals(domain, "empty")) {
                domain = null;
            }

            RESOURCE resource = null;
            try {
                resource = converter.createComputerSystem(hostname, domain);
                if (resource == null) {
                    continue;
                }

                converter.setAcManaged(resource, intToBool(rs.getInt("IS_AC_MANAGED")));
                converter.setActive(resource, intToBool(rs.getInt("IS_AC_OPERATIONAL")));
                converter.setAcEnabled(resource, intToBool(rs.getInt("IS_AC_ENABLED")));

                converter.setCpuType(resource, rs.getString("CPU_ARCHITECTURE"));
                // The OS address space and SAPS are stored as integers and passed on as strings; a
                // NULL column reads as "0".
                converter.setOsAddressSpace(resource,
                        Integer.toString(rs.getInt("OPSYS_ADDRESSSPACE")));
                converter.setOsType(resource, rs.getString("OPSYS"));
                converter.setOsVersion(resource, rs.getString("OPSYS_RELEASE"));
                converter.setPerformanceSaps(resource,
                        Integer.toString(rs.getInt("PERF_IN_SAPS")));
                converter.setPhysicalRAMInMB(resource, rs.getLong("PHYSICAL_RAM"));

                converter.setUseDefaultHostAgentPassword(resource,
                        intToBool(rs.getInt("USE_DEF_AGNTCREDS")));

                // The converter derives the FQDN from host and domain; this key must match the
                // HOSTNAME of BC_VC_NICS and the RESOURCE_ID of the extension rows.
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
                // Keyed by hostname only, so two failing hosts with the same name in different
                // domains keep only the later exception.
                if (resources_lastissues == null) resources_lastissues = new HashMap<String, Exception>();
                resources_lastissues.put(hostname, e);
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error while creating computer system instance for hostname " + hostname + ". ", null, e);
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
            // Only managed, undeleted hosts are read, and only their name columns.
            PreparedStatement pstmt = dbCon.prepareStatement("SELECT HOSTNAME,DOMAIN_NAME " +
                    "FROM BC_VC_RESOURCES WHERE IS_DELETED = 0 AND IS_AC_MANAGED =1");

            ResultSet rs = pstmt.executeQuery();

            List<String> result = new ArrayList<String>();


            while (rs.next()) {
                String hostname = rs.getString("HOSTNAME");
                String domain = rs.getString("DOMAIN_NAME");
                // Host and domain are joined with a dot unless the domain is blank or "empty": h1
                // with corp gives "h1.corp", h1 with "empty" gives "h1".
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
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
            // Any exception stops the save at the failing host; the resource extension cache is
            // reset in finally either way.
            saveResources(dbCon, converter, resourceList, changeId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedResourceExtProps = null; //Reset cache
            if (null != dbCon) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }

    /**
     * Creates an entry in the DB for a discovered computer system / host
     */
    @Override
    public void createResourceBasicData(String fqdn, String changeId) throws EngineException {
        // Inserts a managed host row with only name, domain, flag and timestamp, commits it, and
        // logs it with the bare hostname as both parent and id.
        String subloc = "createResourceBasicData(String hostname, String changeId)";
        Connection dbCon = null;
        String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
        String hostname = hparts[0];
        String domain = "empty";
        if (hparts[1] != null) {
            domain = hparts[1];
        }
        try {
            dbCon = DBConnector.getDBConnection();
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }


    /**
     * Uses the same value sequence for update and insert. Host and domain are the last two
     * parameters (14 and 15) of the update and the first two of the insert, so idx starts at 1 or
     * 3. A blank domain is written as "empty", matching how lookups bind it.
     */
    private <RESOURCE, NIC, NETWS> PreparedStatement prepareResource(Connection dbCon, IResourceConverter<RESOURCE, NIC, NETWS> converter, RESOURCE resource, boolean update)
            throws SQLException {
        int idx = 1;

        String hostname = converter.getHostname(resource);
        String domain = converter.getDomain(resource);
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

        // DESCRIPTION is always written as a single space, overwriting any stored description.
        stmt.setString(idx++, " ");
        stmt.setInt(idx++, boolToInt(converter.isAcManaged(resource)));
        stmt.setInt(idx++, boolToInt(converter.isActive(resource)));
        stmt.setInt(idx++, boolToInt(converter.isAcEnabled(resource)));
        stmt.setLong(idx++, converter.getPhysicalRAMInMB(resource));
        stmt.setInt(idx++, converter.getPerformanceSaps(resource));
        stmt.setString(idx++, convertDbEmpty(converter.getCpuType(resource)));

        String osAddrSpc = converter.getOsAddressSpace(resource);
        // A null address space is written as 0; non-numeric text throws NumberFormatException,
        // which updateResources wraps.
        stmt.setInt(idx++, null == osAddrSpc ? 0 : Integer.parseInt(osAddrSpc));
        stmt.setString(idx++, convertDbEmpty(converter.getOsType(resource)));
        stmt.setString(idx++, convertDbEmpty(converter.getOsVersion(resource)));

        stmt.setInt(idx++, boolToInt(converter.isDefaultHostAgentPasswordUsed(resource)));
        // IS_DELETED is reset to 0, so saving a host flagged deleted makes it visible again.
        stmt.setInt(idx++, 0);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        return stmt;
    }


    /**
     * Saves hosts in one loop: update, insert when nothing was updated, then NICs and extension
     * domains, and a commit per host. Unlike saveServices, any exception leaves the loop and is
     * rethrown through updateResources, so hosts after the failing one are not saved and no change
     * log is written.
     */
    private <RESOURCE, NIC, NETWS> boolean saveResources(Connection dbCon,
                                                         IResourceConverter<RESOURCE, NIC, NETWS> converter, Collection<RESOURCE> resourceList, String changeId)
            throws SQLException, EngineException, AceLogException {
        if (dbCon == null || converter == null) {
            return false;
        }

        Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(resourceList.size());
        ChangeLogData[] cldArray;
        ISituation.SituationName clo;

        dbCon.setAutoCommit(false);

        IProgressUpdater updater = WorkManager.getInstance().getWIProgressUpdater("HostsUpdate");
        int totalCount = resourceList.size();
        int count = 0;
        // The computer system id of the first host is used as parent id of every change-log entry,
        // so the whole batch shares one header.
        String firstResId = "";
        for (RESOURCE resource : resourceList) {
            clo = ISituation.SituationName.MODIFY;
            String fqdn = converter.getFQDN(resource);
            if (count == 0) {
                firstResId = converter.getComputerSystemId(resource);
            }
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
            // This and the preceding call write the extension and storage domains through
            // updateExtendedResourceProperties, which opens its own connection, outside this
            // connection's transaction. Its update flag is false, so it neither touches
            // LAST_UPDATED again nor sends a message.
            updateExtendedResourceProperties(converter.getStorageProperties(resource), fqdn, false, EXT_DOM_STORAGE);
            dbCon.commit();

            cldList.add(new ChangeLogData(clo,
                    IComponentIdentification.ComponentType.RESOURCE,
                    firstResId, converter.getComputerSystemId(resource)));
            count++;
            // Percentage done, e.g. the 2nd of 4 hosts reports 50.
            updater.updateProgress((100 * count) / totalCount);
        }
        cldArray = cldList.toArray(new ChangeLogData[0]);
        traceConfigChanges(cldArray, changeId);
        return true;
    }


    /**
     * synchronized, so one NIC map per converter class is created; it is created together with its
     * holder.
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

    /**
     * Loads the whole NIC table into the converter's cache only while that cache is empty.
     * Afterwards the cache is returned as is until reloadRegistry clears it, which a "resources"
     * message such as saveNICs sends can trigger.
     */
    private <RESOURCE, NIC, NETWS> Map<String, Collection<NIC>> getNICs(Connection dbCon,
                                                                        IResourceConverter<RESOURCE, NIC, NETWS> converter) throws SQLException {
        Map<String, Collection<NIC>> nicMap = getOrCreateNicCache(converter);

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
                    // A LinkedHashSet keeps table order and drops duplicate NIC objects.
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

    /**
     * Replaces the NIC rows of one host, keyed by its FQDN in HOSTNAME, with a delete and a batch
     * insert on the caller's connection. On a batch failure every NIC value is written to the
     * error log before the exception is rethrown. A null list leaves the stored NICs untouched.
     */
    private <COMPSYS, RESOURCE, NIC, NETWS> void saveNICs(Connection dbCon,
                                                          IResourceConverter<COMPSYS, NIC, NETWS> converter, Collection<NIC> nicList, String resourceId)
            throws SQLException, EngineException {

        if (dbCon == null || null == nicList) {
            return;
        }

        PreparedStatement delStmt = dbCon.prepareStatement("DELETE FROM BC_VC_NICS WHERE HOSTNAME = ?");
        delStmt.setString(1, convertDbEmpty(resourceId));
        delStmt.executeUpdate();

        PreparedStatement pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_NICS "
                + "(NETWORK_ID, HOSTNAME, NIC_ID, CAPTION) "
                + " VALUES (?,?,?,?)");

        try {
            for (NIC nic : nicList) {
                pstmt.setString(1, convertDbEmpty(converter.getNetworkIdOfNic(nic)));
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
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "saveNICs",
                    " Error saving {0}  for resource {1}\nCause: {2} ", new Object[]{buf, resourceId, sqlEx.getMessage()}, sqlEx);
            throw sqlEx;
        }

        sendUpdate("resources");
    }


    @Override
    public Timestamp getLastModified(EntityType entityType) throws EngineException {
        // -1 for both subtype arguments means no OP_TYPE filter.
        return getLastModified(entityType, -1, -1);
    }

    @Override
    public Timestamp getLastModified(EntityType entityType, int subType, int excludingSubType)
            throws EngineException {

        // Entity types without a case keep the empty text, so no query runs and the epoch is
        // returned.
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
            // When both subtypes are given, the NOT variant is chosen, and the excluding value,
            // bound last to parameter 1, is the one that takes effect.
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
                                IJ2eeLog.SEVERITY_ERROR,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }
        }
        // No row or a NULL maximum becomes the epoch (Timestamp 0), so callers can compare without
        // a null check.
        if (lastChanged == null) {
            lastChanged = new Timestamp(0);
        }
        return lastChanged;
    }

    @Override
    public boolean deleteServices(
            final Collection<String> serviceIds,
            final boolean notify, String changeId
    ) throws EngineException {
        // Deletes services in three phases: a change-log header is inserted, the dependent rows of
        // each id are removed, then all service rows are flagged deleted in one batch. Errors
        // while removing dependent rows are only logged, and the flagging still runs. The details
        // are appended and the header marked successful only after the connection is closed; a
        // null or empty collection returns false without doing anything.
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
            // The header key is the id itself for one service and "Multi" for several.
            String parentId = "Multi";
            if (serviceIds.size() == 1) {
                parentId = serviceIds.iterator().next();
            }
            PreparedStatement pstmt = null;
            IMutableLogHeader lh;
            // The log header is inserted before any row is deleted. Its failure aborts the call,
            // closing the connection with no deletions made.
            try {
                lh = this.insertChangeLogHeader(
                        IComponentIdentification.ComponentType.SERVICE, parentId,
                        changeId);
            } catch (AceLogException e) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, se);
                }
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
                    // Also removes the service's entries from the two tables handled by
                    // cleanUpACMDBTables, still inside this transaction.
                    this.cleanUpACMDBTables(dbCon, hlpServiceId, pstmt);
                } catch (Exception e) {
                    j2eeLog.logThrowable(
                            IJ2eeLog.SEVERITY_ERROR,
                            subloc,
                            "Error occured when deleting dependent data of instances durgin instance deleting",
                            null, e);
                }
            }
            try {
                // This commit makes the dependent-row deletions permanent before the flags are
                // written, so if the batch fails the dependent rows stay deleted while the
                // services stay visible.
                dbCon.commit();
                pstmt = dbCon.prepareStatement("UPDATE BC_VC_SERVICES SET IS_DELETED=1, LAST_UPDATED=? WHERE SERVICE_ID=?");
                for (String serviceId : serviceIds) {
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
                                IJ2eeLog.SEVERITY_ERROR,
                                subloc,
                                "Error occured when trying to close db connection",
                                null, e);
                    }
                }
            }
            // Reached only when both commits succeeded; an exception above leaves the header in
            // its initial status.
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

    @Override
    public Collection<String> getServiceIdsForCustomNotification(
            final Collection<String> custNotificationIds
    ) throws EngineException {
        final String subloc = "getServiceIdsForCustomNotification(Collection<String> custNotificationIds)";
        Connection dbCon = null;

        // Null or empty input returns null. Each notification id is looked up in turn, so a
        // service matching several ids is listed once per match, and PROP_DOMAIN is not
        // restricted.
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
                                IJ2eeLog.SEVERITY_ERROR,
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

    @Override
    public boolean deleteCustNotifSettingFromSystem(
            final Collection<String> serviceIds
    ) throws EngineException {
        // Removes the three custom-notification properties of each service, in any domain, and
        // commits once. The static service extension cache is reset in finally.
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
                        ExtensionCaches.cachedServiceExtProps = null;
                        dbCon.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(
                                IJ2eeLog.SEVERITY_ERROR,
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
        // Sends no registry message.
        return this.deleteService(id, false, changeId);
    }

    @Override
    public boolean deleteService(final String id, final boolean notify, final String changeId)
            throws EngineException {
        // A blank id returns false. When the id is a top-level system (its parent lookup returns
        // itself), its undeleted children are deleted with it. For each id the dependent rows are
        // removed, the row is flagged deleted and the work is committed, one id at a time. All
        // change-log entries use the parent id, so one header covers the system and its children.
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
                // getParentServiceId returns the id itself for a row without parent and "" for a
                // missing row; only the first case collects children.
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
                    // Commit per id: if a later id fails, the rollback in the catch only undoes
                    // that id's work.
                    dbCon.commit();
                }
                // The change log is written only after every id has been committed; the registry
                // message follows when notify is set.
                this.traceConfigChanges(clogdList.toArray(new ChangeLogData[0]), changeId);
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
                                IJ2eeLog.SEVERITY_ERROR,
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
        // Splits the FQDN; a bare host gets a null domain, which setEntityDeleted turns into
        // "empty".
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

    @Override
    public boolean deleteResource(
            final String hostname,
            final String domainName,
            final boolean notify, final String changeId
    ) throws EngineException {
        // NIC and extension rows are keyed by the FQDN (the host alone when there is no domain)
        // and deleted outright, while the host row is only flagged deleted. All three run in one
        // transaction, followed by an optional registry message.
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
            delStmt.setString(1, convertDbEmpty(MiscUtil.notNullAndEmpty(domainName)
                    ? NameResolutionUtil.createFQDN(hostname, domainName) : hostname));
            delStmt.executeUpdate();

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
                            IJ2eeLog.SEVERITY_ERROR,
                            subloc,
                            "Error occured when trying to close db connection",
                            null, e);
                }
            }
        }

    }

    @Override
    public boolean deleteResources(
            final Collection<String> hostnames, final boolean suppressAutoChangeLog,
            final String changeId
    ) throws EngineException {
        // The change-log header is created before the connection, keyed "Multi" for several hosts
        // or the host itself for one. An empty collection without suppression reaches
        // iterator().next() and throws NoSuchElementException, which is wrapped as
        // EngineException.
        final String subloc = "deleteResource(String hostname, String domainName)";
        Connection dbCon = null;
        boolean result = false;
        IMutableLogHeader lh = null;
        try {
            if (hostnames == null) {
                return false;
            }
            if (!suppressAutoChangeLog) {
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
            // Per host, NICs are deleted by the full name as given, and the row is flagged through
            // the split host and domain. Flagging a resource writes no change log inside
            // setEntityDeleted; the details are collected here instead.
            for (String hostname : hostnames) {
                String[] hparts = NameResolutionUtil.splitFQDN(hostname);
                PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_NICS WHERE HOSTNAME = ?");
                pstmt.setString(1, convertDbEmpty(hostname));
                pstmt.executeUpdate();
                pstmt.close();
                result |= this.setEntityDeleted(
                        dbCon, EntityType.RESOURCE,
                        hparts[0], hparts[1], null, suppressAutoChangeLog, changeId
                );
                cldList.add(new ChangeLogData(
                        ISituation.SituationName.DELETE,
                        IComponentIdentification.ComponentType.RESOURCE, "Multi",
                        hostname));
            }
            // The details are appended and the header marked successful before the commit.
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
                            IJ2eeLog.SEVERITY_ERROR,
                            subloc,
                            "Error occured when trying to close db connection",
                            null, e);
                }
            }
        }

    }

    @Override
    public void massClearResources()
            throws EngineException {
        // Hard-deletes every NIC and host row in one transaction; extension rows and caches are
        // left as they are.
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
                            IJ2eeLog.SEVERITY_ERROR,
                            subloc,
                            "Error occured when trying to close db connection",
                            null, e);
                }
            }
        }
    }

  @Override
  public void massClearServices() throws EngineException {
    // Hard-deletes all service rows and their dependent tables in one transaction.
    String subloc = "massClearServices";
    PreparedStatement pstmt;
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        return;
      }
      dbCon.setAutoCommit(false);

      // Mount rows whose SERVICE_ID also appears as an ID in BC_VC_REPOSITORIES survive the clear.
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID NOT IN (SELECT DISTINCT ID FROM BC_VC_REPOSITORIES)");
      pstmt.executeUpdate();
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_VHOSTNAMES");
      pstmt.executeUpdate();
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_REQ_RES_TYPE");
      pstmt.executeUpdate();
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP");
      pstmt.executeUpdate();
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_DEP");
      pstmt.executeUpdate();
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SYS_DEP");
      pstmt.executeUpdate();
      pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SERVICES");
      pstmt.executeUpdate();

      dbCon.commit();
      return;
    }
    catch (Exception e) {
      if (dbCon != null) {
        try {
          dbCon.rollback();
        }
        catch (SQLException se) {
          throw new EngineException("Exception occured: " + se.getMessage(), se);
        }
      }
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    }
    finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  /**
   * Shorthand with no caption and change logging on.
   */
  private boolean setEntityDeleted(Connection dbCon, EntityType entityType, String id, String domainName, String changeId) throws SQLException, AceLogException {
    return setEntityDeleted(dbCon, entityType, id, domainName, null, false, changeId);
  }

  /**
   * Soft-deletes one entity by setting IS_DELETED=1 and LAST_UPDATED to now, which delta readers
   * pick up. Every statement uses parameter 1 for the timestamp and 2 for the id; resources add
   * the domain as parameter 3. Networks and custom operations or hooks also get one DELETE
   * change-log entry. The method returns whether a row changed.
   */
  private boolean setEntityDeleted(Connection dbCon, EntityType entityType, String id, String domainName, String caption, boolean suppressAutoChangeLog, String changeId)
      throws SQLException, AceLogException {
    if (dbCon == null) {
      return false;
    }
    PreparedStatement pstmt = null;
    ChangeLogData cld = null;
    String objectName = null;
    // Example: caption "LAN" with id "n1" gives "LAN [n1]"; without caption the id alone is used.
    if (MiscUtil.notNullAndEmpty(caption)) {
      objectName = caption + " [" + id + "]";
    }
    else {
      objectName = id;
    }

    switch (entityType) {
      case SERVICE:
        pstmt = dbCon.prepareStatement("UPDATE BC_VC_SERVICES SET IS_DELETED=1, LAST_UPDATED=? WHERE SERVICE_ID=?");
        pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
        pstmt.setString(2, convertDbEmpty(id));
        break;
      case RESOURCE:
        pstmt = dbCon.prepareStatement("UPDATE BC_VC_RESOURCES SET IS_DELETED=1, LAST_UPDATED=? WHERE HOSTNAME=? AND DOMAIN_NAME=?");
        // A host without domain is stored with "empty", so null is mapped to it before binding.
        if (domainName == null) {
          domainName = "empty";
        }
        pstmt.setString(3, convertDbEmpty(domainName));
        break;
      case NETWORK:
        pstmt = dbCon.prepareStatement("UPDATE BC_VC_NETWORKS SET IS_DELETED=1, LAST_UPDATED=? WHERE NETWORK_ID=?");
        cld = new ChangeLogData(ISituation.SituationName.DELETE, IComponentIdentification.ComponentType.NETWORK, objectName, objectName);
        break;
      case CUSTOM_OP_DEFINITION:
        pstmt = dbCon.prepareStatement("UPDATE BC_VC_CUST_OP_DEF SET IS_DELETED=1, LAST_UPDATED=? WHERE ID=?");
        cld = new ChangeLogData(ISituation.SituationName.DELETE, IComponentIdentification.ComponentType.CUST_OPS_HOOKS, objectName, objectName);
        break;
      case CUSTOM_OP_HOOK:
        pstmt = dbCon.prepareStatement("UPDATE BC_VC_CUST_OP_HOOK SET IS_DELETED=1, LAST_UPDATED=? WHERE ID=?");
        cld = new ChangeLogData(ISituation.SituationName.DELETE, IComponentIdentification.ComponentType.CUST_OPS_HOOKS, objectName, objectName);
        break;
      default:
        // Any other entity type throws an unchecked exception before touching the database.
        throw new RuntimeException("EntityType '" + entityType + "' is not valid!");
    }

    pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
    pstmt.setString(2, convertDbEmpty(id));
    // The change log is written before the update runs, so it is recorded even if no row matches
    // the id.
    if (cld != null && !suppressAutoChangeLog) {
      traceConfigChanges(new ChangeLogData[] {cld}, changeId);
    }
    int rc = pstmt.executeUpdate();
    boolean result = (rc == 0 ? false : true);
    pstmt.close();
    return result;
  }

  @Override
  public boolean deleteMountForService(String serviceId, String localPath) throws EngineException {
    String subloc = "deleteMountForService(String serviceId, String localPath)";
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        return false;
      }
      // Hard-deletes one mount row and returns false when nothing was removed; the mount cache is
      // not updated.
      PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID=? AND LOCAL_PATH =? ");
      pstmt.setString(1, convertDbEmpty(serviceId));
      pstmt.setString(2, convertDbEmpty(localPath));
      int result = pstmt.executeUpdate();
      if (result <= 0) {
        return false;
      }
      return true;
    }
    catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    }
    finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  @Override
  public void updateCustomServiceConstraints(String serviceId, Map<String, String> constraints) throws EngineException {
    // Replaces the whole custom-constraint domain of the service, then touches LAST_UPDATED so
    // delta readers reload it.
    String subloc = "updateCustomServiceConstraints(String serviceId, Map<String, String> constraints)";
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        return;
      }
      updateCustomServiceConstraints(dbCon, serviceId, constraints);
      setServiceUpdated(dbCon, serviceId);
    }
    catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    }
    finally {
      ExtensionCaches.cachedCustomConstraints = null;

      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  /*
   * Marks a system and its child services as updated by touching LAST_UPDATED
   */
  @Override
  public boolean setSystemDirty(String parentSysId) {
    // Touches LAST_UPDATED on the system row and on every row naming it as parent, deleted ones
    // included. Returns false for a blank id, when no row changed, or on any error, which is
    // logged and not thrown.
    Connection dbCon = null;
    String subloc = "setSystemDirty";
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        return false;
      }
      if (MiscUtil.nullOrEmpty(parentSysId)) {
        return false;
      }
      PreparedStatement pstmt = dbCon.prepareStatement("UPDATE BC_VC_SERVICES SET LAST_UPDATED=?  WHERE SERVICE_ID=? OR PARENT_ID=?");
      pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
      pstmt.setString(2, parentSysId);
      pstmt.setString(3, parentSysId);

      int updateResult = pstmt.executeUpdate();
      if (updateResult <= 0) {
        return false;
      }
      return true;
    }
    catch (Exception e) {
      j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to set the system for Id {0} as dirty", new String[] {parentSysId}, e);
      // do not rethrow exception here
      return false;
    }
    finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  @Override
  public void setServiceUpdated(String serviceId) throws EngineException {
    // The custom-property cache is reset in finally, whether or not the update succeeded.
    String subloc = "setServiceUpdated(String serviceId)";
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      setServiceUpdated(dbCon, serviceId);
    }
    catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    }
    finally {
      // clear custom props cache
      ExtensionCaches.cachedCustomProps = null;

      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  /**
   * Returns whether a row with this id exists to be touched.
   */
  private boolean setServiceUpdated(Connection dbCon, String serviceId) throws SQLException {
    PreparedStatement pstmt = dbCon.prepareStatement("UPDATE BC_VC_SERVICES SET LAST_UPDATED=?  WHERE SERVICE_ID=?");
    pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
    pstmt.setString(2, convertDbEmpty(serviceId));
    int updateResult = pstmt.executeUpdate();

    if (updateResult > 0) {

      return true;
    }
    return false;
  }

  /**
   * Sends the compsys registry message whether or not a row was touched.
   */
  private boolean setResourceUpdated(Connection dbCon, String hostname, String domain) throws SQLException, EngineException {
    PreparedStatement pstmt = dbCon.prepareStatement("UPDATE BC_VC_RESOURCES SET LAST_UPDATED=?  WHERE HOSTNAME=? AND DOMAIN_NAME=?");
    pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
    pstmt.setString(2, convertDbEmpty(hostname));
    pstmt.setString(3, convertDbEmpty(domain));
    int updateResult = pstmt.executeUpdate();

    ITextMessage msg = MessageFactory.createTextMessage(MessageFactory.CONFIG_EVENT_COMPSYS_REGISTRY);
    MessageFactory.getMessageBus().sendMessage(msg);

    if (updateResult > 0) {

      return true;
    }
    return false;
  }

  /**
   * Replaces the whole constraint domain (update flag false).
   */
  private void updateCustomServiceConstraints(Connection dbCon, String serviceId, Map<String, String> values) throws SQLException {
    setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_CUSTOM_CONSTRAINTS, values, false);
  }

  /**
   * Services use BC_VC_SRV_EXT_PROP; the split-part table is shared with resources.
   */
  private boolean setServiceExtendedProperties(Connection dbCon, String serviceId, String domain, Map<String, String> values, boolean update) throws SQLException {
    return setExtendedProperties(dbCon, serviceId, domain, values, update, false);
  }

  /**
   * Writes one property domain of a service or host, with resource choosing the table. With update
   * false the domain is replaced: all rows and split parts of id and domain are deleted, then each
   * non-empty value is inserted. With update true only the given keys change: null deletes the
   * key, a non-empty value is updated or inserted, an empty string only loses its split parts.
   * Long values are split by DBUtil.splitLargValue; the row keeps the part count in PARTS.
   */
  private boolean setExtendedProperties(Connection dbCon, String id, String domain, Map<String, String> values, boolean update, boolean resource)
      throws SQLException {
    // Any null key argument returns false without touching the database.
    if (dbCon == null || id == null || domain == null) {
      return false;
    }
    Map<String, List<String>> splittedProperties = new HashMap<String, List<String>>();
    PreparedStatement pstmt;
    if (update) {
      if (MiscUtil.notNullAndEmpty(values)) {
        Set<String> keys = values.keySet();
        for (String key : keys) {
          // The split parts of each given key are cleared first, whatever its new value, so a
          // shorter value leaves no old parts behind.
          deleteSplittedProperty(dbCon, id, domain, key);

          String value = values.get(key);
          if (value == null) {
            PreparedStatement delstmt = dbCon.prepareStatement(resource ? "DELETE FROM BC_VC_RES_EXT_PROP WHERE RESOURCE_ID=? AND PROP_DOMAIN=? AND PROP_NAME=?"
                : "DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=? AND PROP_DOMAIN=? AND PROP_NAME=?");
            delstmt.setString(1, convertDbEmpty(id));
            delstmt.setString(2, convertDbEmpty(domain));
            delstmt.setString(3, convertDbEmpty(key));
            delstmt.executeUpdate();
          }
          else if (MiscUtil.notNullAndEmpty(value)) {

            pstmt = dbCon.prepareStatement(resource ? "UPDATE BC_VC_RES_EXT_PROP SET PROP_VALUE=? , PARTS=?  WHERE RESOURCE_ID=? AND  PROP_DOMAIN=? AND PROP_NAME=?"
                : "UPDATE BC_VC_SRV_EXT_PROP SET PROP_VALUE=? , PARTS=?  WHERE SERVICE_ID=? AND  PROP_DOMAIN=? AND PROP_NAME=?");
            DBUtil.DBExtPropSplit propSplit = DBUtil.splitLargValue(value);
            pstmt.setString(1, convertDbEmpty(propSplit.value));
            if (propSplit.parts != null) {
              pstmt.setInt(2, propSplit.parts.size());
              splittedProperties.put(key, propSplit.parts);
            }
            else {
              pstmt.setInt(2, 0);
            }
            pstmt.setString(3, convertDbEmpty(id));
            pstmt.setString(4, convertDbEmpty(domain));
            pstmt.setString(5, convertDbEmpty(key));

            int updCount = pstmt.executeUpdate();
            // A count other than one leads to an insert; the value is split again for it.
            if (updCount != 1) {

              pstmt = dbCon.prepareStatement(
                  resource ? "INSERT INTO BC_VC_RES_EXT_PROP (RESOURCE_ID, PROP_DOMAIN, PROP_NAME, PROP_VALUE, PARTS)  VALUES (?,?,?,?,?)"
                      : "INSERT INTO BC_VC_SRV_EXT_PROP (SERVICE_ID, PROP_DOMAIN, PROP_NAME, PROP_VALUE, PARTS)  VALUES (?,?,?,?, ?)");

              pstmt.setString(1, convertDbEmpty(id));
              pstmt.setString(2, convertDbEmpty(domain));
              pstmt.setString(3, convertDbEmpty(key));

              propSplit = DBUtil.splitLargValue(value);
              pstmt.setString(4, convertDbEmpty(propSplit.value));
              if (propSplit.parts != null) {
                pstmt.setInt(5, propSplit.parts.size());
                splittedProperties.put(key, propSplit.parts);
              }
              else {
                pstmt.setInt(5, 0);
              }
              pstmt.executeUpdate();
            }
          }
        }
        insertSplittedProperties(dbCon, id, domain, splittedProperties);
        // The collected parts are inserted only after all keys are written. Returns true only when
        // values had entries; an update with null or empty values does nothing and returns false.
        return true;
      }
    }
    else {
      // delete of splited props
      PreparedStatement delSplitstmt = dbCon.prepareStatement("DELETE FROM BC_VC_EXT_PROP_SPL WHERE ID=? AND PROP_DOMAIN=?");
      // Clears the split parts of the whole domain before the rows themselves.
      delSplitstmt.setString(1, convertDbEmpty(id));
      delSplitstmt.setString(2, convertDbEmpty(domain));
      delSplitstmt.executeUpdate();

      PreparedStatement delstmt = dbCon.prepareStatement(resource ? "DELETE FROM BC_VC_RES_EXT_PROP WHERE RESOURCE_ID=? AND PROP_DOMAIN=?"
          : "DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=? AND PROP_DOMAIN=?");
      delstmt.setString(1, convertDbEmpty(id));
      delstmt.setString(2, convertDbEmpty(domain));
      delstmt.executeUpdate();

      if (MiscUtil.notNullAndEmpty(values)) {
        pstmt = dbCon.prepareStatement(resource
            ? "INSERT INTO BC_VC_RES_EXT_PROP (RESOURCE_ID, PROP_DOMAIN, PROP_NAME, PROP_VALUE, PARTS)  VALUES (?,?,?,?,?)"
            : "INSERT INTO BC_VC_SRV_EXT_PROP (SERVICE_ID, PROP_DOMAIN, PROP_NAME, PROP_VALUE, PARTS)  VALUES (?,?,?,?, ?)");
        Set<String> keys = values.keySet();
        String value;
        for (String key : keys) {
          value = values.get(key);
          if (MiscUtil.notNullAndEmpty(value)) {
            pstmt.setString(1, convertDbEmpty(id));
            pstmt.setString(2, convertDbEmpty(domain));
            pstmt.setString(3, convertDbEmpty(key));
            DBUtil.DBExtPropSplit propSplit = DBUtil.splitLargValue(value);
            pstmt.setString(4, convertDbEmpty(propSplit.value));
            if (propSplit.parts != null) {
              pstmt.setInt(5, propSplit.parts.size());
              splittedProperties.put(key, propSplit.parts);
            }
            else {
              pstmt.setInt(5, 0);
            }
            pstmt.executeUpdate();
          }
        }
      }

      // insert the splited parts
      insertSplittedProperties(dbCon, id, domain, splittedProperties);
      return true;
    }

    return false;
  }

  /**
   * Inserts one row per part, with PART_IDX from 0, so a value split in three gets indexes 0, 1
   * and 2. A new statement is prepared for each part.
   */
  private void insertSplittedProperties(Connection dbCon, String id, String domain, Map<String, List<String>> splittedProperties) throws SQLException {
    Set<Entry<String, List<String>>> splittedParts = splittedProperties.entrySet();
    for (Entry<String, List<String>> entry : splittedParts) {
      String key = entry.getKey();
      List<String> list = entry.getValue();
      for (int i = 0; i < list.size(); i++) {
        PreparedStatement splitPstmt = dbCon.prepareStatement("INSERT INTO BC_VC_EXT_PROP_SPL (ID, PROP_DOMAIN, PROP_NAME, PART_IDX, PART_VALUE)  VALUES (?,?,?,?,?)");
        splitPstmt.setString(1, convertDbEmpty(id));
        splitPstmt.setString(2, convertDbEmpty(domain));
        splitPstmt.setString(3, convertDbEmpty(key));
        splitPstmt.setInt(4, i);
        splitPstmt.setString(5, list.get(i));
        splitPstmt.executeUpdate();
      }
    }
  }

  /**
   * Removes the split parts of one property name only.
   */
  private void deleteSplittedProperty(Connection dbCon, String id, String domain, String key) throws SQLException {
    PreparedStatement delitSplitStmt = dbCon.prepareStatement("DELETE FROM BC_VC_EXT_PROP_SPL WHERE ID=? AND PROP_DOMAIN=? AND PROP_NAME=?");
    delitSplitStmt.setString(1, convertDbEmpty(id));
    delitSplitStmt.setString(2, convertDbEmpty(domain));
    delitSplitStmt.setString(3, convertDbEmpty(key));
    delitSplitStmt.executeUpdate();
  }

  /**
   * Replaces all rows of the system: delete, then one insert per source-target pair. A null map
   * only deletes, and null target lists are skipped.
   */
  private void updateCustomDependencies(Connection dbCon, String systemServiceId, Map<String, Collection<String>> depServices) throws SQLException {
    PreparedStatement pstmt = dbCon
        .prepareStatement("INSERT INTO BC_VC_CUST_DEP (PARENT_SERVICE_ID, SOURCE_SERVICE_ID, TARGET_SERVICE_ID)  VALUES (?,?,?)");
    PreparedStatement delstmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_DEP WHERE PARENT_SERVICE_ID=?");
    delstmt.setString(1, convertDbEmpty(systemServiceId));
    delstmt.executeUpdate();

    if (depServices == null) {
      return;
    }
    Set<String> sourceServiceIds = depServices.keySet();
    for (String sourceServiceId : sourceServiceIds) {
      Collection<String> depServicesList = depServices.get(sourceServiceId);
      if (depServicesList == null) {
        continue;
      }

      for (String targetServiceId : depServicesList) {
        pstmt.setString(1, convertDbEmpty(systemServiceId));
        pstmt.setString(2, convertDbEmpty(sourceServiceId));
        pstmt.setString(3, convertDbEmpty(targetServiceId));
        pstmt.executeUpdate();
      }
    }
  }

	/**
	 * deleteBefore true replaces the whole custom domain; false changes only the given keys. The
	 * custom-property cache is reset afterwards, but not the service extension cache it is derived
	 * from.
	 */
	public void updateCustomInsecureProperties(Map<String, String> values, String serviceId, boolean deleteBefore) throws EngineException {
        String subloc = "getRequiredResourceTypesForService(String serviceId, IServiceConverter<S, M, V, F> converter)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_CUSTOM, values, !deleteBefore);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
        	ExtensionCaches.cachedCustomProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
	}
	
	/**
	 * Replaces the whole default domain.
	 */
	public void updateExtendedProperties(Map<String,String> values, String serviceId) throws EngineException {
		updateExtendedProperties(values, serviceId, true);
	}
		
    /**
     * clearBefore true replaces the whole default domain; false updates only the given keys.
     */
    public void updateExtendedProperties(Map<String,String> values, String serviceId, boolean clearBefore) throws EngineException {
        String subloc = "updateExtendedProperties(Map<String, String> values, String serviceId)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_DEFAULT, values, !clearBefore);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedServiceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    /**
     * Replaces the whole given domain of the service.
     */
    public void updateExtendedServicePropertiesForDomain(Map<String,String> values, String serviceId, String domain) throws EngineException {
        String subloc = "updateExtendedProperties(Map<String, String> values, String serviceId)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setServiceExtendedProperties(dbCon, serviceId, domain, values, false);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedServiceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    /**
     * Touches the host row after writing.
     */
    public void updateExtendedResourceProperties(Map<String, String> values, String fqdn) throws EngineException {
    	updateExtendedResourceProperties(values, fqdn, true, EXT_DOM_DEFAULT);
    }
    
    /**
     * Touches the host row after writing.
     */
    public void updateResourceStorageProperties(Map<String, String> values, String fqdn) throws EngineException {
    	updateExtendedResourceProperties(values, fqdn, true, EXT_DOM_STORAGE);
    }
    		
    /**
     * Writes a resource domain on its own connection, always replacing the whole domain. With
     * setupdateFlag it then touches the host row and sends the compsys message. The static
     * resource extension cache is reset in any case.
     */
    private void updateExtendedResourceProperties(Map<String, String> values, String fqdn, 
    		boolean setupdateFlag, String propDomain) throws EngineException {
        String subloc = "updateExtendedResourceProperties(Map<String, String> values, String fqdn)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            setExtendedProperties(dbCon, fqdn, propDomain, values, false, true);
            if (setupdateFlag) {
            	String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
            	String hostname = hparts[0];
        		String domain = "empty";
            	if (hparts[1] != null) {
            		domain = hparts[1];
            	}                    	
            	setResourceUpdated(dbCon, hostname, domain);
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            ExtensionCaches.cachedResourceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    /**
     * Returns null when the service has no constraints.
     */
    public Map<String, String> getCustomConstraintsForService(String serviceId) throws EngineException {
        String subloc = "getExtendedPropertyForService(String serviceId)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            return getAllExtensionsForDomainByServiceId(dbCon, EXT_DOM_CUSTOM_CONSTRAINTS, serviceId);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
    }
    
    /**
     * Deletes one property row of the default domain and resets the service extension cache.
     */
    public void deleteExtendedProperty(String serviceId, String extendedProperty) throws EngineException {
        String subloc = "deleteExtendedProperty(String serviceId, String extendedProperty)";
        Connection dbCon = null;
        String domain = EXT_DOM_DEFAULT;
        try {
            dbCon = DBConnector.getDBConnection();
            PreparedStatement delstmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE SERVICE_ID=? AND PROP_DOMAIN=? AND PROP_NAME=?");
            delstmt.setString(1, convertDbEmpty(serviceId));
            delstmt.setString(2, convertDbEmpty(domain));
            delstmt.setString(3, convertDbEmpty(extendedProperty));
            delstmt.executeUpdate();
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
        	ExtensionCaches.cachedServiceExtProps = null;
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
    /**
     * Sets or removes one default-domain property on the caller's connection. The row is deleted
     * first, so the update-mode write that follows finds nothing to update and inserts. A null or
     * empty value leaves the row deleted and also removes its split parts. A null id or name does
     * nothing.
     */
    private void updateExtendedProperty(Connection dbCon, String serviceId, String propName, String propValue) throws EngineException {
    	String domain = EXT_DOM_DEFAULT;
        if (serviceId != null && propName != null) {
            try {
                int i = 1;
                PreparedStatement updStmt = dbCon.prepareStatement("DELETE FROM BC_VC_SRV_EXT_PROP WHERE  SERVICE_ID=? AND PROP_DOMAIN=? AND PROP_NAME=? ");
                updStmt.setString(i++, convertDbEmpty(serviceId));
                updStmt.setString(i++, convertDbEmpty(domain));
                updStmt.setString(i++, convertDbEmpty(propName));
                updStmt.executeUpdate();
                if (MiscUtil.notNullAndEmpty(propValue)){
	                Map<String, String> values = new HashMap<String, String>();
	                values.put(propName, propValue);
	                setServiceExtendedProperties(dbCon, serviceId, domain, values, true);
                } else {
                	deleteSplittedProperty(dbCon, serviceId, domain, propName);
                }
            } catch (Exception e) {
                throw new EngineException("Exception occured: " + e.getMessage(), e);
            } 
        }
    }
    
    /**
     * LAST_UPDATED is touched and the extension cache reset only on success; errors are logged
     * with the values and rethrown.
     */
    public void updateExtendedServiceProperty(String serviceId, String propName, String propValue) throws EngineException {
        String subloc = "updateExtendedServiceProperty(String serviceId, String propName, String propValue)";
        Connection dbCon = null;
        try {
        	dbCon = DBConnector.getDBConnection();
        	updateExtendedProperty(dbCon, serviceId, propName, propValue);
        	setServiceUpdated(dbCon, serviceId);
        	ExtensionCaches.cachedServiceExtProps = null;
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying get update " + propName +
            		" to value " + propValue + " for instance with id " + serviceId, null, e);
            throw new EngineException(e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
	
    /**
     * Writes the property diag_profpath. Errors are logged and not thrown.
     */
    public void updateDiagInstProfPath(String serviceId, String instProfPath) {
    	String subloc = "updateDiagInstProfPath(String serviceId, String instProfPath)";
        Connection dbCon = null;
        try {
        	dbCon = DBConnector.getDBConnection();
        	updateExtendedProperty(dbCon, serviceId, "diag_profpath", instProfPath);
        	setServiceUpdated(dbCon, serviceId);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying get update diagnostics agent Instance Profile Path for instance with id " + serviceId, null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
    /**
     * Writes OS data from the values map (machine category, OS bits, OS category and vendor
     * release keys) into the host row. Returns true only when exactly one row changed. A missing
     * or non-numeric OS bits value throws while parsing, which is logged and gives false.
     * setResourceUpdated runs afterwards regardless of the count.
     */
    public boolean updateResourceProperties(String fqdn, Map<String, String> values) {
        String subloc = "updateResourceProperties(String hostname, Map<String, String> values)";
        boolean result = false;
        if (fqdn == null || fqdn.length() == 0 || values == null) {
            return result;
        }

        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            PreparedStatement pstmt = dbCon.prepareStatement(
                    "UPDATE BC_VC_RESOURCES SET CPU_ARCHITECTURE=?, OPSYS_ADDRESSSPACE=?, OPSYS=?, OPSYS_RELEASE=?, LAST_UPDATED=?  WHERE HOSTNAME=? AND DOMAIN_NAME=?");

            pstmt.setString(1, convertDbEmpty(values.get(SAPOsColInfo.SAPOsColProperty.MACHINECATEGORY.toString())));
            pstmt.setInt(2, Integer.parseInt(values.get(SAPOsColInfo.SAPOsColProperty.OPSYSBITS.toString())));
            pstmt.setString(3, convertDbEmpty(values.get(SAPOsColInfo.SAPOsColProperty.OPSYSCATEGORY.toString())));
            pstmt.setString(4, convertDbEmpty(values.get(SAPOsColInfo.SAPOsColProperty.VENDORRELEASE.toString())));
            pstmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            String[] hparts = NameResolutionUtil.splitFQDN(fqdn);
            String hostname = hparts[0];
    		String domain = "empty";
            if (hparts[1] != null) {
            	domain = hparts[1];
            }                    	
            pstmt.setString(6, convertDbEmpty(hostname));
            pstmt.setString(7, convertDbEmpty(domain));
            int updCount = pstmt.executeUpdate();
            if (updCount == 1) {
            	result = true;
            }
            setResourceUpdated(dbCon, hostname, domain);
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying get the properties for host " + fqdn, null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error while closing DB connection", null, e);
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the four OS columns under the same keys that updateResourceProperties reads, so the
     * two round-trip. An unknown host or an error gives an empty map, and a NULL address space
     * reads as "0".
     */
    public Map<String, String> getResourceProperties(String hostname) {
        String subloc = "getResourceProperties(String hostname)";
        Map<String, String> map = new HashMap<String, String>();
        if (hostname == null || hostname.length() == 0) {
            return map;
        }
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
			String[] hparts = NameResolutionUtil.splitFQDN(hostname);
        	String nonFQDN = hparts[0];				
        	String domain = "empty";
        	if (hparts[1] != null) {
        		domain = hparts[1];
        	}
            PreparedStatement pstmt = dbCon.prepareStatement(
                    "SELECT * FROM BC_VC_RESOURCES WHERE HOSTNAME=? AND DOMAIN_NAME=?");
            pstmt.setString(1, convertDbEmpty(nonFQDN));
            pstmt.setString(2, convertDbEmpty(domain));
            
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
            	map.put(SAPOsColInfo.SAPOsColProperty.OPSYSCATEGORY.toString(), rs.getString("OPSYS"));
            	map.put(SAPOsColInfo.SAPOsColProperty.OPSYSBITS.toString(), Integer.toString(rs.getInt("OPSYS_ADDRESSSPACE")));
            	map.put(SAPOsColInfo.SAPOsColProperty.VENDORRELEASE.toString(), rs.getString("OPSYS_RELEASE"));
            	map.put(SAPOsColInfo.SAPOsColProperty.MACHINECATEGORY.toString(), rs.getString("CPU_ARCHITECTURE"));
            }
        } catch (Exception e) {
            j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying get the properties for host " + hostname, null, e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error while closing DB connection", null, e);
                }
            }
        }
        return map;
    }
    
    private int boolToInt(boolean b) {
        return (b) ? 1 : 0;
    }
    
    /**
     * Only exactly 1 is true; any other stored number, e.g. 2, reads as false.
     */
    private boolean intToBool(int i) {
        return (i == 1) ? true : false;
    }
    
    /**
     * Trims, and turns blank text into null, so "  x " binds as "x" and "   " as SQL NULL. Because
     * "= NULL" never matches in SQL, a blank id in a WHERE clause selects no row.
     */
    private String convertDbEmpty(String in) {
        if (in == null) {
            return null;
        }
        String helper = in.trim();
        if ("".equals(helper)) {
            return null;
        }
        return helper;
    }
    
    /**
     * A blank id or missing connection returns silently; a blank path is stored as NULL.
     */
    public void updateStartProfilePath(String serviceId, String startProfilePath) throws EngineException {
        String subloc = "updateStartProfilePath(String serviceId, String startProfilePath)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null || serviceId == null || serviceId.length() == 0) {
                return;
            } else {
                PreparedStatement pstmt = dbCon.prepareStatement(
                    	"UPDATE BC_VC_SERVICES SET SERVICE_PATH=?, LAST_UPDATED=?  WHERE SERVICE_ID=?");
            	pstmt.setString(1, convertDbEmpty(startProfilePath));
            	pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            	pstmt.setString(3, convertDbEmpty(serviceId));
    
            	pstmt.executeUpdate();
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
    /**
     * Returns whether a row was changed; a blank id gives false.
     */
    public boolean updateRelease(String serviceId, String release) throws EngineException {
        String subloc = "updateRelease(String serviceId, String release)";
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null || serviceId == null || serviceId.length() == 0) {
                return false;
            } else {
                PreparedStatement pstmt = dbCon.prepareStatement(
                    	"UPDATE BC_VC_SERVICES SET RELEASE=?, LAST_UPDATED=?  WHERE SERVICE_ID=?");
            	pstmt.setString(1, convertDbEmpty(release));
            	pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            	pstmt.setString(3, convertDbEmpty(serviceId));
            	int updateResult = pstmt.executeUpdate();
            	if (updateResult > 0) {
            		return true;
            	} else {
            		return false;
            	}
            }
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    }
    
	/**
	 * Returns "" when nothing is found or the input is blank, and null when the row's SERVICE_PATH
	 * is NULL.
	 */
	public String getStartProfilePath(String serviceId) throws EngineException {
		String subloc = "getStartProfilePath(String serviceId)";
        Connection dbCon = null;
        String resultPath = "";
        try {
        	dbCon = DBConnector.getDBConnection();
        	if (dbCon == null || serviceId == null || serviceId.length() == 0) {
        		return "";
        	} else { 
            	PreparedStatement pstmt = dbCon.prepareStatement(
            		  "SELECT SERVICE_PATH FROM BC_VC_SERVICES WHERE SERVICE_ID=? AND IS_DELETED=0");
            	pstmt.setString(1, convertDbEmpty(serviceId));
            	ResultSet rs = pstmt.executeQuery();
            	if (rs != null && rs.next()) {
            		resultPath = rs.getString("SERVICE_PATH");
            	}
            	return resultPath;
        	}
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            } 
        }
    };

    @Override
    public boolean cleanupConfigTables() throws EngineException {
        // Hard-deletes every row already flagged deleted in five tables and logs the counts.
        String subloc = "cleanupConfigTables()";
        Connection dbCon = null;
        boolean result = false;
        try {
            dbCon = DBConnector.getDBConnection();
            if (dbCon == null) {
                return result;
            }
            PreparedStatement clnSrvPstmt, clnResPstmt, clnNetPstmt, clnCustDefPstmt, clnCustOpPstmt;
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
            j2eeLog.log(IJ2eeLog.SEVERITY_INFO, subloc, "Clean job executed for config entities. Removed " + updCountSrv + " instances, "
                    + updCountRes + " hosts, " + updCountNet + " networks " + updCountDefs + " Custom Operation Definitons, " + updCountOps
                    + " Custom Operations/Hooks");
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
                }
            }
        }
        return result;

    }

    /**
     * Sets IS_AC_OPERATIONAL and LAST_UPDATED for each non-blank id, then sends one
     * instance-registry message. A null collection throws, which is wrapped as EngineException.
     */
    @Override
    public void updateServiceAcEnabledProperties(Collection<String> serviceIds, boolean isActive) throws EngineException {
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            for (String serviceId : serviceIds) {
                if (serviceId == null || serviceId.trim().length() == 0) {
                    continue;
                }
                PreparedStatement pstmt = dbCon
                        .prepareStatement("UPDATE BC_VC_SERVICES SET IS_AC_OPERATIONAL=? ,LAST_UPDATED=?  WHERE SERVICE_ID=?");
                pstmt.setInt(1, boolToInt(isActive));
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "updateServiceAcEnabledProperties()", "Error occured when trying to close db connection",
                            null, se);
                }
            }
        }

    }

    @Override
    public SecureProperties getSecureOperationParameters(String propertySheetIds) throws EngineBaseException {
        // Secure operation parameters live in the configuration store folder
        // "OperationParameters", not in the tables; these methods only forward to
        // ConfigurationUtil.
        return ConfigurationUtil.getSecureProperties("OperationParameters", propertySheetIds);
    }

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
            // Reads managed, undeleted hosts changed after deltaTs; the delta branch ignores the
            // type argument.
            return getResources(dbCon, converter, QueriedDataType.modified, true, deltaTs, null, null);

        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getModifiedResources()", "Error occured when trying to close db connection", null, se);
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
            // Delta read: managed rows changed after deltaTs, deleted ones included so their ids
            // are evicted from the caches. updateCaches is set, so changed context is merged into
            // the caches. Deleted rows are not in the result.
            return getAllServices(dbCon, converter, true, true, true, QueriedDataType.modified, null, deltaTs, true, false);
        } catch (Exception e) {
            throw new EngineException("Exception occured: " + e.getMessage(), e);
        } finally {
            if (dbCon != null) {
                try {
                    dbCon.close();
                } catch (SQLException se) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getModifiedResources()", "Error occured when trying to close db connection", null, se);
                }
            }
        }

    }

    @Override
    public <SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> Collection<? extends SERVICE> getModifiedSystemWithContext(
            IServiceConverter<SERVICE, MOUNT, VIRTUALADDR, FIXEDREQ, INTERSYSD> converter, Timestamp deltaTs) throws EngineException {
        // For each distinct parent id among the changed services, the whole system is reloaded
        // with its children linked, and only its managed services are kept. Example: changed
        // children c1 and c2 of sys1 load sys1 once. A changed service without parent triggers no
        // reload.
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
        // Ids changed after deltaTs that are flagged deleted or no longer managed. Hosts are given
        // as host.domain unless the domain is "empty"; other entity types give an empty list.
        String subloc = "getDeletedEntityIds(EntityType entityType)";

        Connection dbCon = null;
        PreparedStatement pstmt = null;
        ArrayList<String> resultSet = new ArrayList<String>();
        try {
            dbCon = DBConnector.getDBConnection();
            switch (entityType) {
                case SERVICE:
                    pstmt = dbCon
                            .prepareStatement("SELECT SERVICE_ID FROM BC_VC_SERVICES WHERE (IS_DELETED=1 OR IS_AC_MANAGED=0) AND LAST_UPDATED>?");
                    break;
                case RESOURCE:
                    pstmt = dbCon
                            .prepareStatement("SELECT HOSTNAME,DOMAIN_NAME FROM BC_VC_RESOURCES WHERE (IS_DELETED=1 OR IS_AC_MANAGED=0) AND LAST_UPDATED>?");

                    break;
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, se);
                }
            }
        }

    }

    @Override
    public Map<String, Exception> getServicesLastIssues() {
        // Reflects the most recent getAllServices run on this adapter, or null if it had no
        // failures.
        return services_lastissues;

    }

    @Override
    public Map<String, Exception> getResourcesLastIssues() {
        return resources_lastissues;
    }

    /**
     * Sets USE_DEF_AGNTCREDS per host. Names whose update did not hit exactly one row are
     * returned; blank names are skipped silently.
     */
    @Override
    public Collection<String> updateResourceCredentials(String[] hostnames, boolean defaultHaCredentials) throws EngineException {
        Collection<String> resultList = new ArrayList<String>();
        Connection dbCon = null;
        try {
            dbCon = DBConnector.getDBConnection();
            for (String hostname : hostnames) {
                if (hostname == null || hostname.trim().length() == 0) {
                    continue;
                }
                String[] hparts = NameResolutionUtil.splitFQDN(hostname);// would have hostname and domain as parts
                String nonFQDN = hparts[0];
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
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "updateResourceCredentials()", "Error occured when trying to close db connection", null,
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
        /**
         * last_used selects the BC_VC_LASTHOST column COMPUTER_SYSTEM_ID, preferred selects
         * PREFERRED_CS_ID.
         */
        last_used, preferred
    }

    /**
     * Inserts a BC_VC_LASTHOST row with only one of the two host columns set, chosen by
     * hostnameType, plus the alias count. Like contains and the setters, it is static
     * synchronized, so the setters' contains-then-insert pairs run under the class lock.
     */
    private static synchronized void addLastHostEntry(String serviceId, String hostname, int aliases, HostNameType hostnameType)
            throws NamingException, SQLException {
        String subloc = "add(String, String)";
        // serviceId must be non-blank, hostname null or non-blank, and hostnameType non-null;
        // otherwise IllegalArgumentException is thrown before any connection is opened.
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }

        if (hostname != null && hostname.trim().equals("")) {
            throw new IllegalArgumentException("Argument hostname is empty!");
        }

        // check the hostnameType
        if (hostnameType == null) {
            throw new IllegalArgumentException("Argument hostnameType is null!");
        }

        Connection conn = null;
        PreparedStatement ps = null;
        String host_col = null;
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
            // A null hostname is stored as NULL; setAsJavaAliases relies on this.
            ps.setString(2, hostname != null ? hostname.trim() : null);
            ps.setInt(3, aliases);
            ps.executeUpdate();
        } finally {
            if (null != conn) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "Connection could not be closed", null, e);
                }
            }
        }
    }

    /**
     * Reports whether a BC_VC_LASTHOST row exists for the trimmed id.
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
            try {
                rs.close();
            } catch (SQLException e) {
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "ResultSet could not be closed", null, e);
            }
            return serviceContained;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "Connection could not be closed", null, e);
                }
            }
        }
    }

    /**
     * Writes one host column of an existing row; the column is chosen by hostnameType.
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
            // A null hostname is bound as SQL NULL and clears the chosen column.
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
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "PreparedStatement could not be closed", null, e);
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "Connection could not be closed", null, e);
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
        // Reads the last-used column for the service.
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
     * columnName is spliced into the SQL; callers pass only the two fixed column names. Returns
     * null when there is no row, and also when the row exists but the column is NULL.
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
            if (rs.next()) {
                hostname = rs.getString(columnName);
            } else {
                hostname = null;
            }
            try {
                rs.close();
            } catch (SQLException e) {
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "ResultSet could not be closed", null, e);
            }
            return hostname;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "Connection could not be closed", null, e);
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
     * hostname must not be null, since it is trimmed unchecked; matching is exact after trimming.
     */
    private static Collection<String> getServicesFromLastUsedHostTable(String hostname, String columnName, String subloc) throws SQLException,
            NamingException {
        Collection<String> result = new ArrayList<String>();
        Connection conn = null;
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
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "ResultSet could not be closed", null, e);
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc, "Connection could not be closed", null, e);
                }
            }
        }
        return result;
    }

    /**
     * Set the last used hostname that is used for an instance(serviceId).
     */
    public static synchronized void setLastUsedHostname(String serviceId, String hostname) throws NamingException, SQLException {

        // Updates the last-used column when a row exists, and otherwise inserts a row with alias
        // count 0.
        if (serviceId == null || serviceId.trim().equals("")) {
            throw new IllegalArgumentException("Argument serviceId is null or empty!");
        }
        if (hostname == null || hostname.trim().equals("")) {
            throw new IllegalArgumentException("Argument hostname is null or empty!");
        }
        if (contains(serviceId)) {
            updateHost(serviceId, hostname, HostNameType.last_used);
        } else {
            addLastHostEntry(serviceId, hostname, 0, HostNameType.last_used);
        }

    }

	/**
	 * Sets the preferred host for a service, adding a new entry if none exists.
	 * 
	 * @param serviceId
	 *            the service id of the entry
	 * @param hostname
	 *            the hostname to set
	 * @throws NamingException
	 * @throws SQLException
	 */
	public static synchronized void setPreferredHostname(String serviceId,
			String hostname) throws NamingException, SQLException {
		// A blank hostname clears the preferred host of an existing row; when there is no row,
		// nothing is inserted for it.
		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		// Set hostname to null if empty string
		if (hostname != null && hostname.trim().equals("")) {
			hostname = null;
		}

		if (contains(serviceId)) {
			updateHost(serviceId, hostname, HostNameType.preferred);
		} else {
			if(hostname != null) {
				addLastHostEntry(serviceId, hostname, 0, HostNameType.preferred);
			}
		}
	}

	/**
	 * Gets an AS Java Aliases for a service.
	 * 
	 * @param serviceId
	 *            the service id of the entry
	 * @return a AS Java Aliases for the service id
	 * @throws NamingException
	 * @throws SQLException
	 */
	public static int getAsJavaAliases(String serviceId)
			throws NamingException, SQLException {

		// Returns 0 when the service has no row.
		final String subloc = "getLastUsedHostname(String)";

		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		Connection conn = null;

		String query = "SELECT JAVA_AS_ALIASES FROM BC_VC_LASTHOST"
				+ " WHERE SERVICE_ID = ?";

		try {
			int aliases = 0;

			conn = DBConnector.getDBConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, serviceId.trim());

			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				aliases = rs.getInt("JAVA_AS_ALIASES");
			}

			try {
				rs.close();
			} catch (SQLException e) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc,
						"ResultSet could not be closed", null, e);
			}

			return aliases;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc,
							"Connection could not be closed", null, e);
				}
			}
		}
	}

	/**
	 * Sets an AS Java Aliases for a service.
	 * 
	 * @param serviceId
	 *            the service id of the entry
	 * @param aliases
	 *            the AS Java Aliases to insert  
	 * @throws NamingException
	 * @throws SQLException
	 */
	public static synchronized void setAsJavaAliases(String serviceId,
			int aliases) throws NamingException, SQLException {
		// A new row gets no host in either column, only the alias count.
		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		if (contains(serviceId)) {
			updateAliases(serviceId, aliases);
		} else {
			addLastHostEntry(serviceId, null, aliases, HostNameType.last_used);
		}
	}

	/**
	 * Updates an AS Java Aliases for a service.
	 * 
	 * @param serviceId
	 *            the service id of the entry
	 * @param aliases
	 *            the AS Java Aliases to insert  
	 * @throws NamingException
	 * @throws SQLException
	 */
	private static synchronized void updateAliases(String serviceId,
			int aliases) throws NamingException, SQLException {

		// Writes the alias count of an existing row.
		final String subloc = "update(String, String)";

		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		Connection conn = null;

		String stmtUpdateState = "UPDATE BC_VC_LASTHOST"
				+ " SET JAVA_AS_ALIASES = ? "
				+ " WHERE SERVICE_ID = ?";

		try {
			conn = DBConnector.getDBConnection();
			PreparedStatement ps = conn.prepareStatement(stmtUpdateState);

			ps.setInt(1, aliases);
			ps.setString(2, serviceId.trim());
			ps.executeUpdate();
			try {
				ps.close();
			} catch (SQLException e) {
				j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc,
						"PreparedStatement could not be closed", null, e);
			}
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_INFO, subloc,
							"Connection could not be closed", null, e);
				}
			}
		}
	}

	// ############## CUSTOM OP DEFINITIONS ###############
	private boolean deleteEntityId(String id, String caption,
			EntityType type, boolean suppressAutoChangeLog, String changeId) throws EngineException {
		// Soft-deletes one custom operation definition or hook in its own transaction; the empty
		// domain argument matters only for resources.
		final String subloc = "deleteEntityId(String id)";

		Connection dbCon = null;
		boolean result = false;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon == null) {
				return false;
			}
			// suppress auto commit, we need transaction!
			dbCon.setAutoCommit(false);

			result = setEntityDeleted(dbCon, type, id, "", caption, suppressAutoChangeLog, changeId);

			dbCon.commit();
			return result;
			
		} catch (Exception e) {
			if (dbCon != null) {
				try {
					// rollback, something happened!
					dbCon.rollback();
				} catch (SQLException se) {
					throw new EngineException("Exception occured: "
							+ se.getMessage(), se);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					DBConfigAdapter.j2eeLog.logThrowable(
							IJ2eeLog.SEVERITY_ERROR,
							subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
		}
	}

	@Override
	public boolean deleteCustomOpDefinition(String id, final String caption, String changeId)
			throws EngineException {
		return deleteCustomOpDefinition(id, caption, false, changeId);
	}

	@Override
	public boolean deleteCustomOpDefinition(String id, final String caption, final boolean suppressAutoChangeLog, String changeId)
			throws EngineException {
		// Runs two separate transactions: the soft delete, then removal of the configuration store
		// entries and of the definition's parameters. If the second part fails, the definition
		// stays flagged deleted. Returns whether a row was flagged.
		final boolean found =
				deleteEntityId(id,
						caption,
						IDBConfigAdapter.EntityType.CUSTOM_OP_DEFINITION,
						suppressAutoChangeLog, changeId);
		Connection dbCon = null;
		try {
			// remove all references from config store
			ConfigurationUtil.removeAllProperties(
					"CustomOperationConfiguration", id);

			// now remove the operation's params
			dbCon = DBConnector.getDBConnection();
			if (dbCon == null) {
				return false;
			}
			dbCon.setAutoCommit(false);
			deleteCustParams(dbCon, id);
			dbCon.commit();
			return found;
        } catch (EngineBaseException ebe){
          throw new EngineException("deleteCustomOpDefinition: error removing config store"
              + " configuration for operation definition id'" + id + "'", ebe);
		} catch (Exception e) {
			if (dbCon != null) {
				try {
					// rollback, something happened!
					dbCon.rollback();
				} catch (SQLException se) {
					throw new EngineException("Exception occured: "
							+ se.getMessage(), se);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);

		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					DBConfigAdapter.j2eeLog.logThrowable(
							IJ2eeLog.SEVERITY_ERROR,
							"deleteCustomOpDefinition",
							"Error occured when trying to close db connection",
							null, e);
				}

			}
		}
	}

	@Override
	public boolean deleteCustomOpHook(String id, final String caption, String changeId)
			throws EngineException {
		return deleteCustomOpHook(id, caption, false, changeId);
	}
	
	@Override
	public boolean deleteCustomOpHook(String id, final String caption,
			final boolean suppressAutoChangeLog, String changeId) throws EngineException {
		// Same two steps as for definitions; the second removes the hook's default values and
		// additional properties.
		final boolean found =
				deleteEntityId(id,
						caption,
						IDBConfigAdapter.EntityType.CUSTOM_OP_HOOK,
						suppressAutoChangeLog, changeId);
		Connection dbCon = null;
		try {
			// remove all references from config store
			ConfigurationUtil.removeAllProperties(
					"CustomOperationConfiguration", id);
			dbCon = DBConnector.getDBConnection();
			if (dbCon == null) {
				return false;
			}
			dbCon.setAutoCommit(false);

			// remove the hook's default values and properties
			deleteCustDefaultValues(dbCon, id);
			deleteCustProperties(dbCon, id);

			dbCon.commit();
        } catch (EngineBaseException ebe){
          throw new EngineException("deleteCustomOpHook: error removing config store"
              + " configuration for operation definition id'" + id + "'", ebe);
		} catch (Exception e) {
			if (dbCon != null) {
				try {
					// rollback, something happened!
					dbCon.rollback();
				} catch (SQLException se) {
					throw new EngineException("Exception occured: "
							+ se.getMessage(), se);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);

		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					DBConfigAdapter.j2eeLog.logThrowable(
							IJ2eeLog.SEVERITY_ERROR,
							"deleteCustomOpHook",
							"Error occured when trying to close db connection",
							null, e);
				}

			}
		}
		return found;
	}

	@Override
	public <CUSTOM_DEFINITION, OP_PARAM> Collection<CUSTOM_DEFINITION> getAllCustomOpDefinitions(
			ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter)
			throws EngineException {
		// Reads all definitions, deleted ones included; IS_DELETED is passed to the converter.
		return executeCustomDefinitionQuery(
				"SELECT * FROM BC_VC_CUST_OP_DEF", converter, null);
	}

	@Override
	public Collection<String> getReferencedDefinitionIds(
			String customOperationDefinitionId) throws EngineException {
		final String subloc = "getReferencedDefinitionIds";

		// Reads every parameter of type CUST_OP and compares its TYPE_VALUE with the given id in
		// Java, returning the ids of the operations that reference it; an operation appears once
		// per referencing parameter.
		Collection<String> ids = new ArrayList<String>();
		Connection dbCon = null;
		PreparedStatement pstmt = null;
		try {
			dbCon = DBConnector.getDBConnection();
			pstmt = dbCon
					.prepareStatement("SELECT CUST_OP_ID, TYPE_VALUE FROM BC_VC_CUST_PARAM WHERE PARAM_TYPE = 'CUST_OP'");
			ResultSet rs = pstmt.executeQuery();
			if (rs == null) {
				return ids;
			}
			while (rs.next()) {
				String id = rs.getString(1);
				if (id == null) {
					continue;
				}
				String value = rs.getString(2);

				if (MiscUtil.equals(value, customOperationDefinitionId)) {
					ids.add(id);
				}
			}
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close prepared statement",
							null, e);
				}
			}
		}
		return ids;
	}

	@Override
	public Collection<String> getReferencedHookOperationIds(
			String customOperationDefinitionId) throws EngineException {
		final String subloc = "getReferencedHookOperationIds";

		Collection<String> ids = new ArrayList<String>();
		Connection dbCon = null;
		PreparedStatement pstmt = null;
		try {
			dbCon = DBConnector.getDBConnection();
			// Undeleted hooks that point at the definition.
			pstmt = dbCon
					.prepareStatement("SELECT ID FROM BC_VC_CUST_OP_HOOK WHERE DEFINITION_ID=? AND IS_DELETED=0");
			pstmt.setString(1, convertDbEmpty(customOperationDefinitionId));
			ResultSet rs = pstmt.executeQuery();
			if (rs == null) {
				return ids;
			}
			while (rs.next()) {
				String id = rs.getString(1);
				if (id != null) {
					ids.add(id);
				}
			}
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close prepared statement",
							null, e);
				}
			}
		}
		return ids;
	}

	@Override
	public <CUSTOM_DEFINITION, OP_PARAM> Collection<CUSTOM_DEFINITION> getModifiedCustomOpDefinitions(
			ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter,
			Timestamp deltaTs) throws EngineException {
		return executeCustomDefinitionQuery(
				"SELECT * FROM BC_VC_CUST_OP_DEF WHERE LAST_UPDATED>?",
				converter, deltaTs);
	}

	/**
	 * Fills up Collection of custom operation definitions read with the given
	 * statement.
	 */
	private <CUSTOM_DEFINITION, OP_PARAM> Collection<CUSTOM_DEFINITION> executeCustomDefinitionQuery(
			String sqlStatement,
			ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter,
			Timestamp deltaTs) throws EngineException {
		// When deltaTs is given it is the only parameter, so the statement must then have exactly
		// one placeholder.
		final String subloc = "executeCustomHooksOperationsQuery";
		Collection<CUSTOM_DEFINITION> hooksOps = null;
		Connection dbCon = null;
		PreparedStatement pstmt = null;
		try {
			dbCon = DBConnector.getDBConnection();
			pstmt = dbCon.prepareStatement(sqlStatement);
			// lower bound for the last_updated field value set...
			if (deltaTs != null) {
				pstmt.setTimestamp(1, deltaTs);
			}
			ResultSet rs = pstmt.executeQuery();

			hooksOps = createCustomDefinitions(converter, rs, dbCon);
			pstmt.close();
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close prepared statement",
							null, e);
				}
			}
		}
		return hooksOps;
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpHooks(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter)
			throws EngineException {
		// -1 means no type filter.
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK", -1, converter, null);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByOtherTypes(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, int type)
			throws EngineException {
		// All hooks except those of the given type.
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE NOT OP_TYPE=? ", type,
				converter, null);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByType(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, int type)
			throws EngineException {
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE OP_TYPE=? ", type,
				converter, null);
	}

	/**
	 * Uses the same statement as getAllCustomOpsHooksByType.
	 */
	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByNotificationTypes(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, int type)
			throws EngineException {
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE OP_TYPE=? ", type,
				converter, null);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooks(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, Timestamp deltaTs)
			throws EngineException {
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE LAST_UPDATED>?", -1,
				converter, deltaTs);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooksByOtherTypes(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter,
			Timestamp deltaTs, int type) throws EngineException {
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE LAST_UPDATED>? AND  NOT OP_TYPE=? ",
				type, converter, deltaTs);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooksByType(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter,
			Timestamp deltaTs, int type) throws EngineException {
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE LAST_UPDATED>? AND OP_TYPE=? ",
				type, converter, deltaTs);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getModifiedCustomOpHooksByNotificationTypes(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter,
			Timestamp deltaTs, int type) throws EngineException {
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK WHERE LAST_UPDATED>? AND OP_TYPE=? ",
				type, converter, deltaTs);
	}

	/**
	 * Fills up Collection of custom hooks or operations, sets their default
	 * parameter values and additional properties.
	 */
	private <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> executeCustomHooksOperationsQuery(
			String sqlStatement, int type,
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, Timestamp deltaTs)
			throws EngineException {
		// Hooks are built into a map keyed by ID. Parameters are bound in order: deltaTs first
		// when given, then the type unless it is -1, so getModifiedCustomOpHooksByType binds the
		// timestamp to 1 and the type to 2. Non-notification hooks then get their default values,
		// and all hooks their additional properties grouped by domain.
		final String subloc = "executeCustomHooksOperationsQuery";
		Map<String, CUSTOM_OP_HOOK> hooksOps = null;
		Connection dbCon = null;
		PreparedStatement pstmt = null;
		try {

			dbCon = DBConnector.getDBConnection();
			pstmt = dbCon.prepareStatement(sqlStatement);

			int idx = 1;
			// lower bound for the last_updated field value set...
			if (deltaTs != null) {
				pstmt.setTimestamp(idx++, deltaTs);
			}
			if (type != -1) {
				pstmt.setInt(idx, type);
			}
			ResultSet rs = pstmt.executeQuery();

			hooksOps = createCustomOpHooks(converter, rs);
			pstmt.close();
			if (hooksOps != null) {
				for (CUSTOM_OP_HOOK opHOOK : hooksOps.values()) {
					if (opHOOK == null) {
						continue;
					}
					int opHookType = converter.getType(opHOOK);
					// Notification hooks get no default parameter values.
					if (opHookType == ICustomHook.HookType.NOTIFICATION
							.getType()) {
						continue;
					}
					// set default parameter values for the hook
					PreparedStatement defValsPstmt = dbCon
							.prepareStatement("SELECT OPERATION_ID, PARAM_NAME, DEFAULT_VALUE FROM BC_VC_CUST_OP_VAL WHERE OPERATION_ID = ?");
					defValsPstmt.setString(1, converter.getId(opHOOK));
					ResultSet resultSet = defValsPstmt.executeQuery();
					final Map<String, String> defVals = new HashMap<String, String>();
					while (resultSet.next()) {
						String paramName = resultSet.getString(2);
						String paramValue = resultSet.getString(3);
						defVals.put(paramName, paramValue);
					}
					defValsPstmt.close();
					converter.setDefaultParameterValues(opHOOK, defVals);
				}

				// get operation properties
				ResultSet rows = getModifiedRows("SELECT * FROM BC_VC_CUST_OP_PROP", hooksOps.keySet(), "ID", dbCon);

				// With 20 or more hooks the property query is unfiltered; rows of hooks not loaded
				// are dropped below because hooksOps.get returns null for them.
				Map<String, Map<String, Map<String, String>>> additionalProps = new HashMap<String, Map<String, Map<String, String>>>();
				while (rows != null && rows.next()) {

					String id = rows.getString("ID");
					Map<String, Map<String, String>> custAdditionalProps = additionalProps.get(id);
					if (custAdditionalProps == null) {
						custAdditionalProps = new HashMap<String, Map<String, String>>();
						additionalProps.put(id, custAdditionalProps);
					}

					String domain = rows.getString("PROP_DOMAIN");
					Map<String, String> domainProps = custAdditionalProps.get(domain);
					if (domainProps == null) {
						domainProps = new HashMap<String, String>();
						custAdditionalProps.put(domain, domainProps);
					}

					String name = rows.getString("PROP_NAME");
					String value = rows.getString("PROP_VALUE");
					domainProps.put(name, value);
				}

				for (Map.Entry<String, Map<String, Map<String, String>>> entry : additionalProps.entrySet()) {
					String id = entry.getKey();
					Map<String, Map<String, String>> custAdditionalProps = entry.getValue();
					CUSTOM_OP_HOOK opHook = hooksOps.get(id);
					if (opHook != null) {
						converter.setAdditionalPropeties(opHook,
								custAdditionalProps);
					}
				}

			}

		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close prepared statement",
							null, e);
				}
			}
		}
		// Null only if the query failed before hooks were created, which throws instead, so
		// callers get a collection.
		return (hooksOps != null) ? hooksOps.values() : null;

	}
	/**
	 * One parameter query is prepared once and rebound per definition. Each definition also gets
	 * username and password from the configuration store, one lookup per definition.
	 */
	private <CUSTOM_DEFINITION, OP_PARAM> Collection<CUSTOM_DEFINITION> createCustomDefinitions(
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, ResultSet rs, Connection dbCon) throws SQLException, EngineException {
		Collection<CUSTOM_DEFINITION> custOpHooks = new ArrayList<CUSTOM_DEFINITION>();
		if (rs == null) {
			return custOpHooks;
		}
		PreparedStatement pstmt = dbCon.prepareStatement(
				"SELECT CUST_OP_ID, PARAM_NAME, PARAM_LABEL, PARAM_DESC, PARAM_TYPE, TYPE_VALUE, PARAM_OPTION, INDEX " +
				"FROM BC_VC_CUST_PARAM "+
				"WHERE CUST_OP_ID = ?");
		while (rs.next()) {
			String target = rs.getString("OP_TARGET");
			String caption = rs.getString("CAPTION");
			String id = rs.getString("ID");
			int opType = rs.getInt("OP_TYPE");
			int options = rs.getInt("OPTIONS");
			String usedProps = rs.getString("USED_PROPS");

			CUSTOM_DEFINITION opDef = converter.create(id, caption, target, opType, options);
			converter.setUsedSecureProperties(opDef, usedProps);

			if (opDef == null) {
				continue;
			}

			pstmt.setString(1, id);
			ResultSet paramRS = pstmt.executeQuery();

			while(paramRS != null && paramRS.next()){
				converter.addOperationParameter(opDef, 
				    paramRS.getString("PARAM_NAME"), 
				    paramRS.getString("PARAM_LABEL"), 
				    paramRS.getString("PARAM_DESC"), 
				    paramRS.getString("PARAM_TYPE"), 
				    paramRS.getString("TYPE_VALUE"), 
				    paramRS.getInt("PARAM_OPTION"), 
				    paramRS.getInt("INDEX"));
			}

			converter.setConfigType(opDef, rs.getInt("CONFIG_TYPE"));
			converter.setIsDeleted(opDef, intToBool(rs.getInt("IS_DELETED")));
			custOpHooks.add(opDef);
			
			setSecureOperationDefinitionParameters(converter, opDef);
		}

		return custOpHooks;
	}

	private <CUSTOM_OP_HOOK> Map<String, CUSTOM_OP_HOOK> createCustomOpHooks(
	    ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, ResultSet rs) throws SQLException, EngineException {
		Map<String, CUSTOM_OP_HOOK> custOpHooks = new HashMap<String, CUSTOM_OP_HOOK>();
		if (rs == null) {
			return custOpHooks;
		}

		while (rs.next()) {
			String id = rs.getString("ID");
			String groupOpName = rs.getString("GROUP_HOOK");
			int type = rs.getInt("OP_TYPE");
			CUSTOM_OP_HOOK opHook = converter.create(id, groupOpName, type);
			converter.setCaption(opHook, rs.getString("CAPTION"));
			converter.setConstraints(opHook, rs.getString("OP_CONSTRAINTS"));
			converter.setOperationDefinitionId(opHook,
			    rs.getString("DEFINITION_ID"));
			converter.setOptions(opHook, rs.getInt("OPTIONS"));
			converter.setIndex(opHook, rs.getInt("INDEX"));
			converter.setPermissions(opHook, rs.getString("PERMISSION"));
			converter.setEntityType(opHook, rs.getInt("ENTITY_TYPE"));
			converter.setIsDeleted(opHook, intToBool(rs.getInt("IS_DELETED")));
			converter.setDynamicCaption(opHook, rs.getString("DYN_CAPTION"));
			converter.setDocumentation(opHook, rs.getString("DOCU"));
			converter.setDefaultSupplierDefinitionId(opHook, rs.getString("DEF_PROVIDER_ID"));

			custOpHooks.put(id, opHook);
		}
		return custOpHooks;
	}

	@Override
	public <CUSTOM_DEFINITION, OP_PARAM> Map<CUSTOM_DEFINITION, Exception> updateCustomOpDefinitions(
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, Collection<CUSTOM_DEFINITION> customOpDefinitions,
	    String changeId) throws EngineException {
		final String subloc = "updateServices(IServiceConverter<T, M, N> converter, Collection<T> serviceCol)";
		Connection dbCon = null;

		// A null collection returns an empty map without opening a connection.
		if (customOpDefinitions == null) {
			return new HashMap<CUSTOM_DEFINITION, Exception>();
		}

		try {
			dbCon = DBConnector.getDBConnection();
			return saveDefinitions(dbCon, converter, customOpDefinitions, changeId);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {

			if (dbCon != null)
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
		}
	}


	/**
	 * Inserts one parameter row per parameter. The definition id is bound as is, while the other
	 * text columns are trimmed; a null parameter collection inserts nothing.
	 */
	private <CUSTOM_DEFINITION, OP_PARAM> void insertCustParams(
	    Connection dbCon,
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter,
	    CUSTOM_DEFINITION definition) throws SQLException, EngineException {
		Collection<OP_PARAM> opParams = converter.getOperationParameters(definition);

		if(opParams == null){
			return;
		}

		String id = converter.getDefinitionId(definition);

		PreparedStatement stmt = 
		    dbCon.prepareStatement(
    		    "INSERT INTO BC_VC_CUST_PARAM (CUST_OP_ID, PARAM_NAME, PARAM_LABEL, PARAM_DESC, PARAM_TYPE, TYPE_VALUE, PARAM_OPTION, INDEX) " +
    		    "VALUES (?,?,?,?,?,?,?,?)");

		for(OP_PARAM op_param : opParams){
			int idx = 1;
			stmt.setString(idx++, id);
			stmt.setString(idx++, convertDbEmpty(converter.getParameterName(op_param)));
			stmt.setString(idx++, convertDbEmpty(converter.getParameterLabel(op_param)));
			stmt.setString(idx++, convertDbEmpty(converter.getParameterDescription(op_param)));
			stmt.setString(idx++, convertDbEmpty(converter.getParameterType(op_param)));
			stmt.setString(idx++, convertDbEmpty(converter.getParameterTypeValue(op_param)));
			stmt.setInt(idx++, converter.getParameterOptions(op_param));
			stmt.setInt(idx++, converter.getParameterIndex(op_param));

			stmt.executeUpdate();
		}
	}

	/**
	 * Hard-delete helpers for the child tables of a definition or hook; they run on the caller's
	 * connection and within its transaction.
	 */
	private void deleteCustParams(Connection dbCon, String custId) throws SQLException, EngineException, NamingException {
		PreparedStatement stmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_PARAM WHERE CUST_OP_ID=?");
		stmt.setString(1, custId);
		stmt.executeUpdate();
	}
	
	private void deleteCustDefaultValues(Connection dbCon, String custOpId) throws SQLException, EngineException, NamingException {
		PreparedStatement stmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_OP_VAL WHERE OPERATION_ID=?");
		stmt.setString(1, custOpId);
		stmt.executeUpdate();
	}
	
	private void deleteCustProperties(Connection dbCon, String custOpId) throws SQLException, EngineException, NamingException {
		PreparedStatement stmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_OP_PROP WHERE  ID=? ");
		stmt.setString(1, custOpId);
		stmt.executeUpdate();
	}

	/**
	 * Per definition: update, insert if nothing matched or else drop the old parameter rows, then
	 * insert parameters, write credentials to the configuration store, and commit. Failures are
	 * rolled back and returned per definition. Every saved definition is logged as MODIFY, even an
	 * insert, in one trace call after the loop.
	 */
	private <CUSTOM_DEFINITION, OP_PARAM> Map<CUSTOM_DEFINITION, Exception> saveDefinitions(Connection dbCon,
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, Collection<CUSTOM_DEFINITION> customOpDefinitions, String changeId)
	    throws SQLException, AceLogException {
		Map<CUSTOM_DEFINITION, Exception> resultMap = new HashMap<CUSTOM_DEFINITION, Exception>();

		if (dbCon == null) {
			return resultMap;
		}

		dbCon.setAutoCommit(false);

		if (customOpDefinitions != null) {
			Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(customOpDefinitions.size());
			for (CUSTOM_DEFINITION custDef : customOpDefinitions) {
				try {
					PreparedStatement updStmt = prepareCustDef(dbCon, converter, custDef, true);
					int updateCount = updStmt.executeUpdate();
					String definitionId = converter.getDefinitionId(custDef);
					if (updateCount == 0) {
						PreparedStatement insStmt = prepareCustDef(dbCon, converter, custDef, false);
						insStmt.executeUpdate();
					} else {
						deleteCustParams(dbCon, definitionId);
					}
					insertCustParams(dbCon, converter, custDef);
					updateSecureOperationDefinitionParameters(converter, custDef);
					if (dbCon != null) {
						dbCon.commit();
					}
					String caption = converter.getCaption(custDef);
					String objectName = caption + " [" + definitionId + "]";
					cldList.add(new ChangeLogData(ISituation.SituationName.MODIFY, IComponentIdentification.ComponentType.CUST_OPS_HOOKS,
							objectName, objectName));
				} catch (Exception e) {
					if (dbCon != null) {
						dbCon.rollback();
					}
					resultMap.put(custDef, e);
				}
			}
			traceConfigChanges(cldList.toArray(new ChangeLogData[0]), changeId);
		}

		return resultMap;
	}
	
	private <CUSTOM_DEFINITION, OP_PARAM> void setSecureOperationDefinitionParameters(
		    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter,
		    CUSTOM_DEFINITION definition) throws EngineException
	{
		String subloc = "loadSecureOperationDefinitionParameters";
		try {
			Properties props = ConfigurationUtil.getProperties(
					"CustomOperationConfiguration",
					converter.getDefinitionId(definition));
			
			String username = null;
			String password = null;
			if (props != null) {
				username = props.getProperty("username");
				password = props.getProperty("password");
			} 
			converter.setUsername(definition, username);
			converter.setPassword(definition, password);
		} catch (EngineBaseException e) {
			throw new EngineException(subloc
					+ " error reading config store configuration", e);
		}
		
	}

	/**
	 * If either credential is missing, both stored keys are removed first, then whatever is
	 * present is written. Example: username only removes both and sets username; neither removes
	 * both and writes nothing.
	 */
	private <CUSTOM_DEFINITION, OP_PARAM> void updateSecureOperationDefinitionParameters(
		    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter,
		    CUSTOM_DEFINITION definition) throws EngineException {
				String subloc = "updateSecureOperationDefinitionParameters";

				String username =
					converter.getUsername(definition);
				String password =
					converter.getPassword(definition);

				Properties secureProps = new SecureProperties();
				if (username != null) {
					secureProps.setProperty("username", username);
				}
				if (password != null) {
					secureProps.setProperty("password", password);
				}
				
				if (username == null || password == null) {
					try {
						ConfigurationUtil.removeProperties(
								"CustomOperationConfiguration",
								converter.getDefinitionId(definition), 
								new String[] { "password", "username" });
					} catch (EngineBaseException e) {
						throw new EngineException(subloc
								+ " error removing config store configuration", e);
					}
				}
				
				if (secureProps.size() > 0) {
					try {
						ConfigurationUtil.setProperties(
								"CustomOperationConfiguration",
								converter.getDefinitionId(definition),
								secureProps, null, true);
					} catch (EngineBaseException e) {
						throw new EngineException(subloc
								+ " error updating config store configuration", e);
					}
				}
	}

	/**
	 * Per hook: update or insert the row; on update the old default values and additional
	 * properties are deleted, then the current ones are inserted, followed by commit and trace.
	 * Change-log entries record the hook as INSERT or MODIFY plus one INSERT per default value and
	 * property key. Failures are rolled back and returned per hook.
	 */
	private <CUSTOM_OP_HOOK> Map<CUSTOM_OP_HOOK, Exception> saveOpHooks(Connection dbCon,
	    ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, Collection<CUSTOM_OP_HOOK> customOpHooks, String changeId)
	    throws SQLException {
		Map<CUSTOM_OP_HOOK, Exception> resultMap = new HashMap<CUSTOM_OP_HOOK, Exception>();

		if (dbCon == null) {
			return resultMap;
		}

		dbCon.setAutoCommit(false);

		if (customOpHooks != null) {
			Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(customOpHooks.size());
			for (CUSTOM_OP_HOOK custOpHook : customOpHooks) {
				try {
					cldList.clear();
					String hookCaption = converter.getCaption(custOpHook);
					String hookId = converter.getId(custOpHook);
					String objectName = hookCaption + " [" + hookId + "]";

					PreparedStatement updStmt = prepareCustOpHook(dbCon, converter, custOpHook, true);

					int updateCount = updStmt.executeUpdate();

					// if this is an UPDATE (the update succeeded) then we don't
					// need the INSERT statement
					if (updateCount == 0) {
						PreparedStatement insStmt = prepareCustOpHook(dbCon, converter, custOpHook, false);
						insStmt.executeUpdate();
						cldList.add(new ChangeLogData(ISituation.SituationName.INSERT, IComponentIdentification.ComponentType.CUST_OPS_HOOKS, objectName,
						    objectName));
					} else {
						// update succeeded: replace the stored default values and properties
						cldList.add(new ChangeLogData(ISituation.SituationName.MODIFY, IComponentIdentification.ComponentType.CUST_OPS_HOOKS, objectName,
						    objectName));
						deleteCustDefaultValues (dbCon, converter.getId(custOpHook));
						deleteCustProperties (dbCon, converter.getId(custOpHook));
					}

					Map<String, String> defaultParameterValues = converter.getDefaultParameterValues(custOpHook);
					if (defaultParameterValues != null) {
						for (Map.Entry<String, String> defaultValue : defaultParameterValues.entrySet()) {
							if (defaultValue == null) {
								continue;
							}

							PreparedStatement stmt = dbCon.prepareStatement(
							    "INSERT INTO BC_VC_CUST_OP_VAL (OPERATION_ID, PARAM_NAME, DEFAULT_VALUE) " +
							        "VALUES (?,?,?)");
							stmt.setString(1, hookId);
							stmt.setString(2, convertDbEmpty(defaultValue.getKey()));
							stmt.setString(3, convertDbEmpty(defaultValue.getValue()));

							stmt.executeUpdate();
							cldList.add(new ChangeLogData(ISituation.SituationName.INSERT, IComponentIdentification.ComponentType.CUST_OPS_HOOKS, objectName,
							    defaultValue.getKey()));
						}

					}

					Map<String, Map<String, String>> additionalProperties = converter.getAdditionalProperties(custOpHook);
					if (MiscUtil.notNullAndEmpty(additionalProperties)) {
						for (Map.Entry<String, Map<String, String>> entry : additionalProperties.entrySet()) {
							String domain = entry.getKey();
							Map<String, String> properties = entry.getValue();

							// Properties under a blank domain are skipped.
							if (MiscUtil.nullOrEmpty(domain)) {
								continue;
							}

							for (Map.Entry<String, String> entry1 : properties.entrySet()) {
								String key = entry1.getKey();
								String value = entry1.getValue();

								PreparedStatement stmt = dbCon.prepareStatement(
								    "INSERT INTO BC_VC_CUST_OP_PROP (ID, PROP_DOMAIN, PROP_NAME, PROP_VALUE)  " +
								        "VALUES (?,?,?,?)");
								stmt.setString(1, hookId);
								stmt.setString(2, convertDbEmpty(domain));
								stmt.setString(3, convertDbEmpty(key));
								stmt.setString(4, convertDbEmpty(value));
								stmt.executeUpdate();
								cldList.add(new ChangeLogData(ISituation.SituationName.INSERT, IComponentIdentification.ComponentType.CUST_OPS_HOOKS, objectName,
								    key));
							}

						}
					}

					dbCon.commit();
					// cldList is cleared at the start of each hook, so this call passes only the
					// entries of this hook, after its commit.
					traceConfigChanges(cldList.toArray(new ChangeLogData[0]), changeId);
				} catch (Exception e) {
					dbCon.rollback();
					resultMap.put(custOpHook, e);
				}
			}
		}

		return resultMap;
	}

	/**
	 * The update binds the id last (parameter 9) and the insert binds it first, so the shared
	 * counter runs 1 to 8 or 2 to 9. IS_DELETED is reset to 0, which makes a deleted definition
	 * visible again.
	 */
	private <CUSTOM_DEFINITION, OP_PARAM> PreparedStatement prepareCustDef(Connection dbCon,
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, CUSTOM_DEFINITION serviceDef, boolean update) throws SQLException {
		String id = convertDbEmpty(converter.getDefinitionId(serviceDef));
		int idx = 1;

		PreparedStatement stmt;

		if (update) {
			stmt = dbCon
			    .prepareStatement("UPDATE BC_VC_CUST_OP_DEF SET CAPTION=?, OP_TARGET=?, OP_TYPE=?, CONFIG_TYPE=?, IS_DELETED=?, LAST_UPDATED=?, OPTIONS=?, USED_PROPS=?  WHERE ID=? ");
			stmt.setString(9, id);
		} else {
			stmt = dbCon
			    .prepareStatement("INSERT INTO BC_VC_CUST_OP_DEF (ID, CAPTION, OP_TARGET, OP_TYPE, CONFIG_TYPE, IS_DELETED, LAST_UPDATED, OPTIONS, USED_PROPS) " +
			    "VALUES (?,?,?,?,?,?,?,?,?)");
			stmt.setString(idx++, id);
		}

		stmt.setString(idx++, convertDbEmpty(converter.getCaption(serviceDef)));
		stmt.setString(idx++, convertDbEmpty(converter.getOperationTarget(serviceDef)));
		stmt.setInt(idx++, converter.getOperationType(serviceDef));
		stmt.setInt(idx++, converter.getConfigType(serviceDef));
		stmt.setInt(idx++, boolToInt(false));
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setInt(idx++, converter.getOptions(serviceDef));
		stmt.setString(idx++, convertDbEmpty(converter.getUsedSecureProperties(serviceDef)));
		return stmt;
	}

	/**
	 * Same layout for hooks; the update's id goes to parameter 15 through the counter, after the
	 * 14 shared values.
	 */
	private <CUSTOM_OP_HOOK> PreparedStatement prepareCustOpHook(Connection dbCon,
	    ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, CUSTOM_OP_HOOK serviceHook, boolean update) throws SQLException, EngineException {
		String id = convertDbEmpty(converter.getId(serviceHook));
		int idx = 1;

		PreparedStatement stmt;

		if (update) {
			stmt = dbCon
			    .prepareStatement("UPDATE BC_VC_CUST_OP_HOOK SET CAPTION=?, GROUP_HOOK=?,OP_TYPE=?, DEFINITION_ID=?, INDEX=?, OP_CONSTRAINTS=?, OPTIONS=?, ENTITY_TYPE=?, "
			        + "PERMISSION=?, IS_DELETED=?, LAST_UPDATED=?, DYN_CAPTION=?, DOCU=?, DEF_PROVIDER_ID=?  WHERE ID=? ");
		} else {
			stmt = dbCon
			    .prepareStatement("INSERT INTO BC_VC_CUST_OP_HOOK (ID, CAPTION, GROUP_HOOK, OP_TYPE, DEFINITION_ID, INDEX, OP_CONSTRAINTS, OPTIONS, ENTITY_TYPE, "
			        + "PERMISSION, IS_DELETED, LAST_UPDATED, DYN_CAPTION, DOCU, DEF_PROVIDER_ID) "
			        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			stmt.setString(idx++, id);
		}

		stmt.setString(idx++, convertDbEmpty(converter.getCaption(serviceHook)));
		stmt.setString(idx++, convertDbEmpty(converter.getGroupOpName(serviceHook)));
		stmt.setInt(idx++, converter.getType(serviceHook));
		stmt.setString(idx++, convertDbEmpty(converter.getDefinitionId(serviceHook)));
		stmt.setInt(idx++, converter.getIndex(serviceHook));
		stmt.setString(idx++, convertDbEmpty(converter.getConstraints(serviceHook)));
		stmt.setInt(idx++, converter.getOptions(serviceHook));
		stmt.setInt(idx++, converter.getEntityType(serviceHook));
		stmt.setString(idx++, convertDbEmpty(converter.getPermissions(serviceHook)));
		stmt.setInt(idx++, boolToInt(false));
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(idx++, convertDbEmpty(converter.getDynamicCaption(serviceHook)));
		stmt.setString(idx++, convertDbEmpty(converter.getDocumentation(serviceHook)));
		stmt.setString(idx++, convertDbEmpty(converter.getDefaultSupplierDefinitionId(serviceHook)));
		if (update) {
			stmt.setString(idx++, id);
		}
		return stmt;
	}

	/**
	 * Returns short host names only, without domain.
	 */
	@Override
	public Collection<String> getAllAcManagedHostnames(boolean useDefaultHACreds) throws EngineBaseException {
		String subloc = "getStartProfilePath(String serviceId)";
		Connection dbCon = null;
		Collection<String> hostnames = new ArrayList<String>();
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt = dbCon.prepareStatement(
						"SELECT * FROM BC_VC_RESOURCES WHERE IS_DELETED = 0 AND IS_AC_MANAGED = 1 AND USE_DEF_AGNTCREDS=?");
				pstmt.setInt(1, useDefaultHACreds ? 1 : 0);
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					hostnames.add(rs.getString("HOSTNAME"));
				}
			}

		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return hostnames;
	}
	
	
	/**
	 * Returns "" when there is no connection or no default-domain rows, and null when rows exist
	 * but diag_sysno is absent.
	 */
	@Override
	public String getDiagAgntSysNo(String serviceId)  throws EngineBaseException {
		String subloc = "getDiagAgntSysNo(String relatedServiceId)";
		Connection dbCon = null;
		String sysNo = "";
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				Map<String, String> propMap = getAllExtensionsForDomainByServiceId(dbCon, EXT_DOM_DEFAULT, serviceId);
				if (propMap != null) {
					sysNo = propMap.get("diag_sysno");
				}
			}

		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return sysNo;
	}
	
	/**
	 * Returns null when no connection is available.
	 */
	@Override
	public Map<String, String> getAllCustomProvSystems() throws EngineBaseException {

		String subloc = "getAllCustomProvSystems()";
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon == null)
				return null;
			return getAllServicesForPropertyName(dbCon, EXT_DOM_DEFAULT, "custCloneProcess");
		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
	}

	/**
	 * Prefers the static UUID cache that addUUIDMapping fills during service loads. Once it holds
	 * anything, an unknown UUID gives null instead of a query; only an empty or null cache leads
	 * to the database scan. A null uuid gives an empty list.
	 */
	@Override
	public Collection<String> getServicesWithSameUUID(String uuid) throws EngineBaseException {
		if (uuid == null)
			return new ArrayList<String>();
		String subloc = "getServicesWithSameUUIDFromDifferentSystems(String parentId, String uuid)";
		Connection dbCon = null;
		Map<String, Collection<String>> cache = ExtensionCaches.cachedUUIServiceIds;

		if (MiscUtil.nullOrEmpty(cache)) {
			try {
				dbCon = DBConnector.getDBConnection();
				return getServicesWithSameUUID(uuid, dbCon);
			} catch (Exception e) {
				throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
			} finally {
				if (dbCon != null) {
					try {
						dbCon.close();
					} catch (SQLException e) {
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
								null, e);
					}
				}
			}
		}
		return cache.get(uuid);
	}
	
	/**
	 * Reads all default-domain rows with the system UUID key and compares values in Java. Split
	 * parts are not merged, so only the PROP_VALUE column is compared.
	 */
	private Collection<String> getServicesWithSameUUID(String uuid, Connection dbCon) throws SQLException {
		Set<String> srvIdsWithSameUUID = new HashSet<String>();
		if (MiscUtil.nullOrEmpty(uuid)) {
			return srvIdsWithSameUUID;
		}

		if (dbCon != null) {
			PreparedStatement pstmt = dbCon.prepareStatement("SELECT SERVICE_ID,PROP_VALUE,PARTS FROM BC_VC_SRV_EXT_PROP"
					+ " WHERE PROP_DOMAIN=? "
					+ " AND PROP_NAME=?");

			pstmt.setString(1, EXT_DOM_DEFAULT);
			pstmt.setString(2, SAPProfileParameter.SYSTEM_UUID.getKey());

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				String value = rs.getString("PROP_VALUE");
				if (MiscUtil.equals(uuid, value))
					srvIdsWithSameUUID.add(rs.getString("SERVICE_ID"));
			}
		} else {
			return srvIdsWithSameUUID;
		}
		return srvIdsWithSameUUID;
	}
	
	/**
	 * Reads one default-domain property; with several rows the last one read wins, and split parts
	 * are not merged in. A null id gives null.
	 */
	@Override
	public String getServiceProperty(String serviceId, String propertyName) throws EngineBaseException {

		if (serviceId == null) {
			return null;
		}
		String subloc = "isServiceExists(String serviceId)";
		Connection dbCon = null;
		String uuid = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt = dbCon.prepareStatement("SELECT PROP_VALUE,PARTS FROM BC_VC_SRV_EXT_PROP"
						+ " WHERE PROP_DOMAIN=? "
						+ " AND PROP_NAME=? AND SERVICE_ID=?");

				pstmt.setString(1, EXT_DOM_DEFAULT);
				pstmt.setString(2, convertDbEmpty(propertyName));
				pstmt.setString(3, convertDbEmpty(serviceId));

				ResultSet rs = pstmt.executeQuery();

				int parts = 0;
				while (rs.next()) {
					uuid = rs.getString("PROP_VALUE");
					parts = rs.getInt("PARTS");
				}
			}
		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return uuid;
	}

	/**
	 * Stores the given configuration changes in the change log, with one log
	 * header per parent id.
	 * 
	 * @param changeLogDataArray
	 *            the changes to log; changes without a parent id are skipped
	 * @param changeId
	 * @throws AceLogException
	 */
	@Override
	public void traceConfigChanges(ChangeLogData[] changeLogDataArray, String changeId) throws AceLogException {
		// Groups the entries by parent id and writes, per group, one header, its details, and a
		// header update to successful. Entries with a null or empty parent id go into a list that
		// is never stored, so they are not logged. The component type of the last entry is used
		// for every header. Example: (sys1, a), (sys1, b), (sys2, c) give two headers with two and
		// one details.
		String subloc = "traceConfigChanges()";
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		IComponentIdentification.ComponentType objectType = null;
		HashMap<String, Collection<ChangeLogData>> changeLogPerParentMap = new HashMap<String, Collection<ChangeLogData>>();
		for (ChangeLogData cld : changeLogDataArray) {
			Collection<ChangeLogData> changeLogForParent = changeLogPerParentMap.get(cld.parentid);
			if (changeLogForParent == null) {
				changeLogForParent = new ArrayList<ChangeLogData>();
				if (MiscUtil.notNullAndEmpty(cld.parentid))
					changeLogPerParentMap.put(cld.parentid, changeLogForParent);
			}
			objectType = cld.type;
			changeLogForParent.add(cld);
		}

		try {
			Set<String> keys = changeLogPerParentMap.keySet();
			for (String key : keys) {
				IMutableLogHeader lh = insertChangeLogHeader(objectType, key, changeId);
				// A null header skips its group.
				if (lh == null) {
					continue;
				}

				Collection<ChangeLogData> cldList = changeLogPerParentMap.get(key);
				Collection<IMutableChangeLogDetail> clogDetailList = new ArrayList<IMutableChangeLogDetail>(cldList.size());
				for (ChangeLogData cld : cldList)
					clogDetailList.add(createLogDetail(lh.getHeaderKey(), cld.operation.toString(), cld.type.toString(),
							cld.id, acLogger, changeId));
				acLogger.insertChangeLogDetails(clogDetailList);
				updateChangeLogHeader(lh);
			}
		} catch (AceLogException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying log config changes", null, e);
			// Logged and rethrown; headers already written for earlier groups remain.
			throw e;
		}

	}
	
	@Override
	public void appendConfigChange(int headerKey, ChangeLogData changeLogData, String changeId) {
		appendConfigChanges(headerKey, new ChangeLogData[] { changeLogData }, changeId);
	}

	/**
	 * Appends configuration changes for the log header with header key in the
	 * database.
	 * 
	 * @param headerKey
	 * @param changeLogDataArray
	 * @param changeId
	 */
	@Override
	public void appendConfigChanges(int headerKey, ChangeLogData[] changeLogDataArray, String changeId) {
		// Errors are logged and swallowed, so deletion callers go on and mark the header
		// successful anyway.
		String subloc = "appendConfigChanges(IAceLogger acLogger, int headerKey, ChangeLogData[] changeLogDataArray)";
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		Collection<IMutableChangeLogDetail> changeLogList = new ArrayList<IMutableChangeLogDetail>(changeLogDataArray.length);
		try {
			for (ChangeLogData cld : changeLogDataArray)
				changeLogList.add(createLogDetail(headerKey, cld.operation.toString(), cld.type.toString(), cld.id,
						acLogger, changeId));
			acLogger.insertChangeLogDetails(changeLogList);
		} catch (AceLogException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to append log config changes", null, e);
		}
	}

	/**
	 * Inserts a new change log header in the database and returns it.
	 * 
	 * @param objectType
	 * @param key
	 * @param changeId
	 * @throws AceLogException
	 */
	@Override
	public IMutableLogHeader insertChangeLogHeader(IComponentIdentification.ComponentType objectType, String key, String changeId) throws AceLogException {
		// Start and end time are equal at insert and the status is initial; updateChangeLogHeader
		// later sets the end time and the final status. The user is taken from the current
		// authorization context.
		String subloc = "insertChangeLogHeader(ChangeLogObjectType objectType, String key)";
		IMutableLogHeader logHeader = null;
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		long ts = System.currentTimeMillis();
		String user = AuthorizationUtility.getCurrentUsername();
		try {
			int headerKey = acLogger.getNextHeaderKey();
			IAceLogFactory acLogFac = acLogger.getAceLogFactory();
			logHeader = acLogFac.createMutableLogHeader(headerKey, ts, ts, user, ILogHeader.Action.CHANGELOG, objectType.toString(), key, ILogHeader.Status.INITIAL, "0", "N/A", changeId);
			acLogger.insertLogHeader(logHeader);
			return logHeader;
		} catch (AceLogException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to append log config changes", null, e);
			throw e;
		}

	}
	
	@Override
	public IMutableLogHeader updateChangeLogHeader(IMutableLogHeader logHeader) {
		// Marks the header successful.
		return updateChangeLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
	}

	@Override
	public IMutableLogHeader updateChangeLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status) {
		// Errors are logged and the header is returned anyway.
		String subloc = "updateChangeLogHeader(ILogHeader logHeader)";
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		try {
			logHeader.setEndTimestamp(System.currentTimeMillis());
			logHeader.setStatus(status);
			acLogger.updateLogHeader(logHeader);
		} catch (AceLogException e) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to append log config changes", null, e);
		}
		return logHeader;
	}
	

	/**
	 * Creates a MutableChangeLogDetail object and returns it. The operation is
	 * cut to 30 characters.
	 * 
	 * @param headerKey
	 * @param operation
	 * @param objectType
	 * @param objectId
	 * @param acLogger
	 * @param changeId
	 * @throws AceLogException
	 */
	private IMutableChangeLogDetail createLogDetail(int headerKey, String operation, String objectType, String objectId,
			IAceLogger acLogger, String changeId) throws AceLogException {
		// Operation names longer than 30 characters are cut, so a 35-character name keeps its
		// first 30.
		long ts = System.currentTimeMillis();
		if (operation.length() > 30)
			operation = operation.substring(0, 30);
		IMutableChangeLogDetail changeLogDetail = acLogger.getAceLogFactory().createMutableChangeLogDetail(headerKey, ts, operation,
				objectType, objectId, changeId);
		return changeLogDetail;
	}

	@Override
	public <CUSTOM_OP_HOOK> Map<CUSTOM_OP_HOOK, Exception> updateCustomOpHooks(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, Collection<CUSTOM_OP_HOOK> customOpHooks, String changeId)
			throws EngineException {
		String subloc = "updateCustomOpHooks(ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, Collection<CUSTOM_OP_HOOK> serviceCol)";
		Connection dbCon = null;
		// A null collection returns an empty map without opening a connection.
		if (customOpHooks == null) {
			return new HashMap<CUSTOM_OP_HOOK, Exception>();
		}
		try {
			dbCon = DBConnector.getDBConnection();
			return saveOpHooks(dbCon, converter, customOpHooks, changeId);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}
		}
	}

	/**
	 * Wraps the object type in a map message under CONFIG_UPDATE_OBJECT_TYPE and hands it to the
	 * inherited propagateUpdate; reloadRegistry reads the same key. Callers send it from inside
	 * write transactions, before their commit.
	 */
	private void sendUpdate(String updatedObjectType) throws EngineException {
		IMapMessage mapMessage = createMapMessage();
		mapMessage.setString("CONFIG_UPDATE_OBJECT_TYPE", convertDbEmpty(updatedObjectType));
		propagateUpdate(true, false, mapMessage);
	}

	@Override
	protected void finalize() throws Throwable {
		// Unregisters the two registry events that the constructor registered.
		super.finalize();

		MessageFactory.getMessageBus().unregisterEvent(MessageFactory.CONFIG_EVENT_SERVICE_REGISTRY);
		MessageFactory.getMessageBus().unregisterEvent(MessageFactory.CONFIG_EVENT_COMPSYS_REGISTRY);
	}

	@Override
	protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
		// Clears all per-converter caches of the named family; other values are ignored, and the
		// static extension caches are left untouched.
		String configUpdType = mapMessage.getString("CONFIG_UPDATE_OBJECT_TYPE");

		if ("resources".equals(configUpdType)) {
			this.resourceConverterCacheMap.clear();
		}

		if ("services".equals(configUpdType)) {
			this.serviceConverterCacheMap.clear();
		}
	}

	@Override
	public Map<String, byte[]> getAllCacheEntries(int cacheIndex) throws EngineBaseException {
		String subloc = "getAllCacheEntries(int cacheIndex)";
		// Maps each cache key to its stored bytes for one cache index.
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_PERM_CACHE WHERE CACHE_IDX= ?");
				pstmt.setInt(1, cacheIndex);
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					String cacheKey = rs.getString("CACHE_KEY");
					byte[] value = rs.getBytes("CACHE_VALUE");
					entries.put(cacheKey, value);
				}
			}

		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return entries;
	}

	@Override
	public void updateAllCacheEntries(int cacheIndex, boolean clearFirst, Map<String, byte[]> entries, Set<String> removedEntries)
			throws EngineBaseException {
		// Updates a byte-valued cache by delete and reinsert. Stored keys found in entries or
		// removedEntries are deleted, then every entry with a non-null value is inserted. Example:
		// stored {a, b}, entries {b: v, c: null}, removed {a} deletes a and b and inserts only b,
		// so c ends up absent.
		String subloc = "updateAllCacheEntries(int cacheIndex)";
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt;

				if (clearFirst) {
					pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_PERM_CACHE WHERE CACHE_IDX =?");
					pstmt.setInt(1, cacheIndex);
					pstmt.execute();
				}

				// With clearFirst the index is already empty, so this select finds nothing to
				// delete.
				pstmt = dbCon.prepareStatement("SELECT CACHE_KEY FROM BC_VC_PERM_CACHE WHERE CACHE_IDX= ?");
				pstmt.setInt(1, cacheIndex);
				ResultSet rs = pstmt.executeQuery();
				Set<String> existingKeysToBeRemoved = new HashSet<String>();
				while (rs.next()) {
					String cacheKey = rs.getString("CACHE_KEY");
					if (entries.containsKey(cacheKey) ||  removedEntries.contains(cacheKey)) {
						existingKeysToBeRemoved.add(cacheKey);
					}
				}
				pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_PERM_CACHE WHERE CACHE_IDX =? AND CACHE_KEY =? ");
				for (String key : existingKeysToBeRemoved) {
					if (key == null) {
						continue;
					}
					pstmt.setInt(1, cacheIndex);
					pstmt.setString(2, convertDbEmpty(key));
					pstmt.addBatch();
				}
				pstmt.executeBatch();

				pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_PERM_CACHE (CACHE_IDX, CACHE_KEY, CACHE_VALUE) VALUES (?,?,?)");
				for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					pstmt.setInt(1, cacheIndex);
					pstmt.setString(2, convertDbEmpty(entry.getKey()));
					pstmt.setBytes(3, entry.getValue());
					pstmt.addBatch();
				}
				pstmt.executeBatch();
			}

		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}
		}
	}

	@Override
	public void deleteCacheEntries(int cacheIndex, Collection<String> cacheKeys) throws EngineBaseException {
		// Null keys are skipped; the batch runs even when the collection is empty.
		String subloc = "deleteCacheEntries(int cacheIndex)";
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_PERM_CACHE WHERE CACHE_IDX =? AND CACHE_KEY =? ");
				for (String key : cacheKeys) {
					if (key == null) {
						continue;
					}
					pstmt.setInt(1, cacheIndex);
					pstmt.setString(2, convertDbEmpty(key));
					pstmt.addBatch();
				}
				pstmt.executeBatch();
			}

		} catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}
		}
	}
  
  
  
  /*
   * History handling
   */
  @Override
  public <PROV_HISTORY> void updateProvisioningHistory(IProvisioningHistoryConverter<PROV_HISTORY> converter, PROV_HISTORY history) throws EngineException {
    // Upserts by process id in one transaction: update first, and insert when no row matched.
    String subloc = "updateProvisioningHistory()";
    
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      
      // First we try to update the History Entry
      dbCon.setAutoCommit(false);
      PreparedStatement pstmt = initializeProvHistoryStmt(dbCon, converter, history, true);
      int updateCount = pstmt.executeUpdate();
      
      //if there was no update, we insert the entry
      if (updateCount == 0) {
        pstmt = initializeProvHistoryStmt(dbCon, converter, history, false);
        pstmt.executeUpdate();
      }
      
      // commit everything
      dbCon.commit();
      
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
      
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
    
  }
  
  /**
   * Shared binding for the update and insert of BC_VC_PROV_HIST; only the position of PROCESS_ID
   * differs. Most values are bound unchanged; only the operation type and the provisioning base
   * are trimmed, with blank becoming NULL.
   */
  private <PROV_HISTORY> PreparedStatement initializeProvHistoryStmt(Connection dbCon, 
      IProvisioningHistoryConverter<PROV_HISTORY> converter,
      PROV_HISTORY history, boolean update) throws SQLException {
    
    String sourceServiceId = converter.getSourceId(history);
    String destServiceId = converter.getDestId(history);
    String processId = converter.getProcessId(history);
    String provOpType = converter.getOperation(history);
    String parentProcId  = converter.getParentProcessId(history);
    
    
    PreparedStatement pstmt;
    if (update == true) {
      pstmt = dbCon.prepareStatement("UPDATE BC_VC_PROV_HIST SET " + 
          "PARENT_PROCESS_ID=? , " +
          "SRC_SYSTEMID=? , " +
          "DEST_SYSTEMID=? , " +
          "IS_RETRY=? , " +
          "OP_TYPE=?, " +
          "OP_START=?, " +
          "OP_END=? , " +
          "OP_STATUS=? , " +
          "USERID=? , " +
          "PROV_BASE=? , " +
          "SNAPSHOT_NAME=? , " +
          "OS_PROVISIONING=? " +
          "WHERE PROCESS_ID =?");
    } else {
      pstmt = dbCon.prepareStatement("INSERT INTO BC_VC_PROV_HIST (" +
          "PROCESS_ID, " +
          "PARENT_PROCESS_ID, " +
          "SRC_SYSTEMID, " +
          "DEST_SYSTEMID, " +
          "IS_RETRY, " +
          "OP_TYPE, " +
          "OP_START, " +
          "OP_END, " +
          "OP_STATUS, " +
          "USERID, " + 
          "PROV_BASE, " +
          "SNAPSHOT_NAME, " +
          "OS_PROVISIONING)" + 
          "  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
    }
    
    
    // the process id is the first parameter of an insert and the last one of an update
    int paramIdx = 1;
    if (update == false) {
      pstmt.setString(paramIdx++, processId);
    }
    pstmt.setString(paramIdx++, parentProcId);
    pstmt.setString(paramIdx++, sourceServiceId);
    pstmt.setString(paramIdx++, destServiceId);
    pstmt.setInt(paramIdx++, boolToInt(converter.getIsRetry(history)));
    pstmt.setString(paramIdx++, convertDbEmpty(provOpType.toString()));
    pstmt.setTimestamp(paramIdx++, converter.getOpStart(history));
    pstmt.setTimestamp(paramIdx++, converter.getOpEnd(history));
    pstmt.setString(paramIdx++, converter.getOpStatus(history));
    pstmt.setString(paramIdx++, converter.getUserId(history));
    pstmt.setString(paramIdx++, convertDbEmpty(converter.getProvisioningBase(history)));
    pstmt.setString(paramIdx++, converter.getSnapshotName(history)); 
    pstmt.setInt(paramIdx++, boolToInt(converter.getOsProvisioningUsed(history)));
    
    if (update) {
      pstmt.setString(paramIdx++, processId);
    }
    
    return pstmt;
  }
  
  /**
   * Each non-null filter field adds one condition through BuildSqlStatement: the start time as
   * lower bound, the end time as upper bound, the others as equality. The result is always ordered
   * by OP_END.
   */
  private PreparedStatement buildFilterStatement(Connection dbCon, ProvisioningHistoryFilter filter) throws SQLException {
    
    BuildSqlStatement sqlBuilder = new BuildSqlStatement(
        
        "SELECT PROCESS_ID, PARENT_PROCESS_ID, SRC_SYSTEMID"
      + ", DEST_SYSTEMID, IS_RETRY, "
      + "OP_TYPE, OP_START, OP_END"
      + ", OP_STATUS, USERID, "
      + "PROV_BASE, SNAPSHOT_NAME, OS_PROVISIONING"
      + " FROM BC_VC_PROV_HIST"); 
    
    
    
    if (filter != null) {
      
      if (filter.StartOfOperation != null) {
        sqlBuilder.appendField("OP_START", BuildSqlStatement.PARAM_OPERATOR.GT, filter.StartOfOperation);
      }
      if (filter.EndOfOperation != null) {
        sqlBuilder.appendField("OP_END", BuildSqlStatement.PARAM_OPERATOR.LT,
            filter.EndOfOperation);
      }
      
      if (filter.OperationType != null) {
        sqlBuilder.appendField("OP_TYPE", filter.OperationType);
      }
      if (filter.SourceSystemID!= null) {
        sqlBuilder.appendField("SRC_SYSTEMID", filter.SourceSystemID);
      }
      if (filter.TargetSystemId != null) {
        sqlBuilder.appendField("DEST_SYSTEMID", filter.TargetSystemId);
      }
      if (filter.UserID != null) {
        sqlBuilder.appendField("USERID", filter.UserID);
      }
      if (filter.ProvisioningBase != null) {
        sqlBuilder.appendField("PROV_BASE", filter.ProvisioningBase);
      }
      if (filter.OperationStatus != null && filter.OperationStatus.size() > 0){
         buildOperationStatusFilter(filter, sqlBuilder);
      }
    }
    
    
    sqlBuilder.appendClauseWithoutParams("ORDER BY OP_END");
    
    
    return sqlBuilder.getPreparedStatement(dbCon);
  }

  /**
   * Example with two states: " AND (OP_STATUS=?  OR OP_STATUS=? ) " when earlier filters exist,
   * otherwise the same text after " WHERE "; the states are bound in list order.
   */
  private void buildOperationStatusFilter(ProvisioningHistoryFilter filter, BuildSqlStatement sqlBuilder) {
     
     
     // several states are combined with OR, a single state is a plain field filter
     if (filter.OperationStatus.size() > 1) {
        String filterString = "(";
        for (int idx = 0; idx < filter.OperationStatus.size(); idx++) {
          if (idx > 0) {
            filterString += " OR ";
          }
          filterString += "OP_STATUS=? ";
        }
        filterString += ") ";
        
        if (!sqlBuilder.isFilterEmpty()) {
           filterString = " AND " + filterString;
        }
        else {
           filterString = " WHERE " + filterString;
        }
        
        sqlBuilder.appendClause(filterString, filter.OperationStatus.toArray(new String[filter.OperationStatus.size()]));
     }
     else {
        sqlBuilder.appendField("OP_STATUS", filter.OperationStatus.get(0));
     }
    
  }

  @Override
  public <PROV_HISTORY> Map<String, PROV_HISTORY> getAllProvisioningHistory(IProvisioningHistoryConverter<PROV_HISTORY> converter, ProvisioningHistoryFilter filter) throws EngineException {
    String subloc = "getProvisioningHistory";
    
    Connection dbCon = null;
    // A LinkedHashMap keeps the OP_END order of the query. A repeated PROCESS_ID keeps its first
    // position but holds the later row.
    Map<String, PROV_HISTORY> resultMap = new LinkedHashMap<String, PROV_HISTORY>();
    
    try {
      dbCon = DBConnector.getDBConnection();
      PreparedStatement pstmt = buildFilterStatement(dbCon, filter);
      
      
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
        PROV_HISTORY provHistory = resultSetToProvisionHistory(converter, rs);
        String  processId = converter.getProcessId(provHistory);
        resultMap.put(processId, provHistory);
      }
      return resultMap;
      
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
    
  }
  
  /*
   * Dependencies
   */
  @Override
  public Collection<String> getDependentProvisionedServiceIds(String sourceSystemId) throws EngineException{
    // Services whose default-domain srcSystemId equals the given id, compared in Java; the set
    // removes duplicates.
    String subloc = "getDependentProvisionedSystems";
    
    Connection dbCon = null;
    
    Collection<String> childSystemIds = new HashSet<String>();
    
    try {
      dbCon = DBConnector.getDBConnection();
      PreparedStatement pstmt = dbCon.prepareStatement(
          "SELECT SERVICE_ID,PROP_VALUE,PARTS FROM BC_VC_SRV_EXT_PROP" +
          " WHERE PROP_DOMAIN=? " +
          " AND PROP_NAME=?");
      
      pstmt.setString(1, EXT_DOM_DEFAULT);
      pstmt.setString(2, "srcSystemId");
      
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
        String value = rs.getString("PROP_VALUE");
        
        if (MiscUtil.equals(value, sourceSystemId)) {
          childSystemIds.add(rs.getString("SERVICE_ID"));
        }
      }
      
      return childSystemIds;
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }
  
  /**
   * Mirror of initializeProvHistoryStmt: reads the same columns back, and NULL flags read as
   * false.
   */
  private <PROV_HISTORY> PROV_HISTORY resultSetToProvisionHistory(IProvisioningHistoryConverter<PROV_HISTORY> converter,  ResultSet rs) throws SQLException {
   
    String srcSysId =  rs.getString("SRC_SYSTEMID");
    String destSysId =  rs.getString("DEST_SYSTEMID");
    String procId =  rs.getString("PROCESS_ID");
    String parentProcId =  rs.getString("PARENT_PROCESS_ID");
    
    PROV_HISTORY provHistory = converter.createProvHistoryObject(procId, parentProcId, srcSysId, destSysId);
    
    converter.setIsRetry(provHistory, intToBool(rs.getInt("IS_RETRY")));
    converter.setOperation(provHistory, rs.getString("OP_TYPE"));
    converter.setOpStart(provHistory, rs.getTimestamp("OP_START"));
    converter.setOpEnd(provHistory, rs.getTimestamp("OP_END"));
    converter.setOpStatus(provHistory, rs.getString("OP_STATUS"));
    converter.setUserId(provHistory, rs.getString("USERID"));  
    converter.setProvisioningBase(provHistory, rs.getString("PROV_BASE"));  
    converter.setSnapshotName(provHistory, rs.getString("SNAPSHOT_NAME"));      
    converter.setOsProvisioningUsed(provHistory, intToBool(rs.getInt("OS_PROVISIONING")));      
    
    return provHistory;
  }
  
  /**
   * Reads all history rows of one source in whatever order the database returns.
   */
  public <PROV_HISTORY> Collection<PROV_HISTORY> getAllProvisionedHistoryBySource(IProvisioningHistoryConverter<PROV_HISTORY> converter, String srcServiceId) throws EngineException {
    String subloc = "getProvisioningHistory";
    
    Connection dbCon = null;
    Collection<PROV_HISTORY> resultList = new ArrayList<PROV_HISTORY>();
    
    try {
      dbCon = DBConnector.getDBConnection();
      PreparedStatement pstmt = dbCon.prepareStatement(
          "SELECT PROCESS_ID, PARENT_PROCESS_ID, SRC_SYSTEMID"
        + ", DEST_SYSTEMID, IS_RETRY, "
        + "OP_TYPE, OP_START, OP_END"
        + ", OP_STATUS, USERID, "
        + "PROV_BASE, SNAPSHOT_NAME, OS_PROVISIONING"
        + " FROM BC_VC_PROV_HIST WHERE SRC_SYSTEMID =?");
    
      pstmt.setString(1, srcServiceId);
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
        PROV_HISTORY provHistory = resultSetToProvisionHistory(converter, rs);
        resultList.add(provHistory);
      }
      return resultList;
      
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }    
    
  }
   

  /**
   * Returns true when a row was removed.
   */
  @Override
  public boolean deleteProvisionHistory(String procId) throws EngineException {
    String subloc = "deleteProvisioningHistory";
    
    Connection dbCon = null;
    
    
    try {
      dbCon = DBConnector.getDBConnection();
      PreparedStatement pstmt = dbCon.prepareStatement(
          "DELETE FROM BC_VC_PROV_HIST  WHERE PROCESS_ID=?");
      pstmt.setString(1, procId);
      return pstmt.executeUpdate() > 0;
      
      
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
    
  }

  @Override
  public boolean updateProvisioningHistoryStatus(String procId, String opStatus) throws EngineException {
    
    // Auto-commit is set explicitly, so the single update is committed at once; OP_END becomes the
    // current time.
    String subloc = "updateProvisioningHistoryStatus";
    
    Connection dbCon = null;
    
    
    try {
      dbCon = DBConnector.getDBConnection();

      dbCon.setAutoCommit(true);
      PreparedStatement pstmt = dbCon.prepareStatement("UPDATE BC_VC_PROV_HIST SET " + 
          "OP_STATUS=? , " +
          "OP_END=?  " +
          "WHERE PROCESS_ID=?");
      
      pstmt.setString(1, opStatus);
      pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
      pstmt.setString(3, procId);
      return pstmt.executeUpdate() > 0;
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }
  
  
  @Override
  public Collection<ParameterReference> getReferencingParameters(String custConfigType, String custConfigValue) throws EngineException {
    // Returns every parameter whose type and value match exactly, as definition id and parameter
    // name.
    String subloc = "getReferencingParameters";
    Collection<ParameterReference> paramRefrences = new ArrayList<IDBConfigAdapter.ParameterReference>();
    
    Connection dbCon = null;
    
    try {
      dbCon = DBConnector.getDBConnection();
      PreparedStatement pstmt = dbCon
          .prepareStatement("SELECT CUST_OP_ID, PARAM_NAME " + " FROM BC_VC_CUST_PARAM" + " WHERE PARAM_TYPE = ? " + " AND TYPE_VALUE = ? ");
      
      pstmt.setString(1, custConfigType);
      pstmt.setString(2, custConfigValue);
      
      ResultSet resultSet = pstmt.executeQuery();
      while (resultSet.next()) {
        String opDefId = resultSet.getString("CUST_OP_ID");
        String paramName = resultSet.getString("PARAM_NAME");
        paramRefrences.add(new ParameterReference(opDefId, paramName));
      }
      return paramRefrences;
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    } finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        } catch (SQLException e) {
          j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }
  
  /**
   * Deletes the entries of the given service from the WLM service type and system config tables.
   * @param dbCon
   * @param serviceId
   * @param pstmt
   * @throws SQLException 
   */
  private void cleanUpACMDBTables(Connection dbCon, String serviceId, PreparedStatement pstmt)
      throws SQLException {

    // The pstmt parameter is only reused as a local variable; the caller's reference is not
    // changed. Both statements come from OsqlWLMSystemConfigDao and take the service id as their
    // only parameter.
    pstmt = dbCon.prepareStatement(OsqlWLMSystemConfigDao.DELETE_ALL_SVC_TYPES_BY_ID);
    pstmt.setString(1, serviceId);
    pstmt.executeUpdate();

    pstmt = dbCon.prepareStatement(OsqlWLMSystemConfigDao.DELETE_ALL_BY_ID);
    pstmt.setString(1, serviceId);
    pstmt.executeUpdate();
  }
}
