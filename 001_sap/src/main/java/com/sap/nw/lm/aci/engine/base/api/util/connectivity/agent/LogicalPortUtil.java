/*
 * Stores and reads web-service connection data for targets keyed by hostname or service ID, and
 * manages a separate set of logical ports through the ESP service interface. For
 * HOSTCTRL_IFDEFNAME and SAPCTRL_IFDEFNAME, the data is kept as properties in the configuration
 * store under a per-interface path. Reads go through one of two static Hashtable caches, and each
 * write or removal drops the affected cache entry. The CSM interface instead uses ESP logical
 * ports whose names carry the "CSM_" prefix. Removals and logical-port updates report 100 percent
 * to a WorkManager progress updater once they finish.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.esi.esp.interfaces.server.ESPServiceInterface;
import com.sap.esi.esp.lib.mm.config.LogicalPortInfo;
import com.sap.nw.lm.aci.engine.base.api.util.AcSystemPropUtil;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.work.IProgressUpdater;
import com.sap.nw.lm.aci.engine.base.work.WorkManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;

/**
 * All members are static, so the two caches and the looked-up ESP interface are shared by every
 * caller of this class.
 */
public final class LogicalPortUtil {

	private final static Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private final static Location location = Location.getLocation(LogicalPortUtil.class);
	/**
	 * Used only by updateLogicalPorts, to log a failed createLogicalPorts call before it is
	 * rethrown.
	 */
	private final static IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Configuration path for hostname-keyed entries; service entries use the literal path in
	 * getConfigPathForAppName.
	 */
	private final static String CONFIGPATH_RESOURCE = "ResourceConfiguration";

	/**
	 * Interface name that selects the hostname-keyed configuration path and the csConDataCache.
	 */
	private final static String HOSTCTRL_IFDEFNAME = "sap.com/tc~vcm~outgoing~wsproxy~app_sap.com~tc~vcm~outgoing~hstctrl~wsproxy_WEB/sap.com~tc~vcm~outgoing~hstctrl~wsproxy/SAPHostControlInterface_SAPHostControl_SAPHostControlInterface";

	/**
	 * Interface name that selects the service-ID-keyed path and srvConDataCache;
	 * createURLConsideringSimulation treats every non-host name like this one.
	 */
	private final static String SAPCTRL_IFDEFNAME = "sap.com/tc~vcm~outgoing~wsproxy~app_sap.com~tc~vcm~outgoing~sapctrl~wsproxy_WEB/sap.com~tc~vcm~outgoing~sapctrl~wsproxy/SAPControlPortType_SAPControl_SAPControlPortType";

	/**
	 * Has no configuration path or cache, so it can only reach the ESP logical-port methods;
	 * getLogicalPortInfo accepts no other name.
	 */
	public final static String NETAPPSSC_IFDEFNAME = "sap.com/tc~vcm~outgoing~wsproxy~app_sap.com~tc~vcm~outgoing~ssc~wsproxy_WEB/sap.com~tc~vcm~outgoing~ssc~wsproxy/CentralStorageManager_CentralStorageManagerImplServiceSoapBinding_CentralStorageManager";

	/**
	 * Work item name under which updateLogicalPorts reports its progress.
	 */
	public final static String WINAME_LP_UPDATE = "LogicalPortUpdate";

	/**
	 * Work item name under which the bulk removal methods report their progress.
	 */
	public final static String WINAME_LP_DELETE = "LogicalPortDelete";

	/**
	 * Added by getLogicalPortNameForCSM; for example, name "x" becomes logical port "CSM_x".
	 */
	private final static String CSM_LPPREFIX = "CSM_";

	/**
	 * Hostname-keyed data for HOSTCTRL_IFDEFNAME, filled on read misses and emptied per ID on
	 * write or removal.
	 */
	private static Hashtable<String, ConnectionDataImpl> csConDataCache = new Hashtable<String, ConnectionDataImpl>();

	/**
	 * Service-ID-keyed data for SAPCTRL_IFDEFNAME, filled on read misses and emptied per ID on
	 * write or removal.
	 */
	private static Hashtable<String, ConnectionDataImpl> srvConDataCache = new Hashtable<String, ConnectionDataImpl>();

	/**
	 * JNDI name looked up once by getESPServiceInterface.
	 */
	private final static String ESPSERIVCEIF_NAME = "tc~esi~esp~srv";

	// only static methods - no instances needed of this class
	private LogicalPortUtil() {
	}

	/**
	 * Returns null when the store has no entry for the host or the entry has no URL.
	 */
	public static final IConnectionData getConnectionDataForComputerSystem(final String hostname)
			throws EngineBaseException {
		if (hostname == null || hostname.trim().length() <= 0) {
			throw new IllegalArgumentException("Argument hostname is null or empty!");
		}
		// Trimming makes " host1 " and "host1" hit the same cache entry and configuration key.
		final String host = hostname.trim();

		final IConnectionData cd = getConnectionDataFromJavaConfigStore(host, HOSTCTRL_IFDEFNAME);
		return cd;
	}

	/**
	 * Blank hostnames still raise IllegalArgumentException; only a missing entry yields null.
	 */
	public static final String getEndpointForComputerSystem(final String hostname) throws EngineBaseException {
		final IConnectionData cd = getConnectionDataForComputerSystem(hostname);
		return cd != null ? cd.getURL() : null;
	}

	/**
	 * Get a map of proxy IDs to computer system id.
	 *
	 * @param hostnames
	 * @return map containing proxy id to list of computer systems. Only systems with non-empty proxy ids are included.
	 * @throws EngineBaseException
	 */
	public static final Map<String, List<String>> getProxyIdToHostnamesMap(Collection<String> hostnames) throws EngineBaseException {
		// Cached entries supply the proxy ID directly, and other hostnames are read from the store
		// without being cached.
		return getProxiesFromConfigStore(hostnames, HOSTCTRL_IFDEFNAME);
	}

	/**
	 * Unlike the hostname variant, the ID is not trimmed, so surrounding spaces form a different
	 * key.
	 */
	public static final IConnectionData getConnectionDataForService(final String serviceID) throws EngineBaseException {
		if (serviceID == null || serviceID.trim().length() <= 0) {
			throw new IllegalArgumentException("Argument serviceID is null or empty!");
		}

		final ConnectionDataImpl cd = getConnectionDataFromJavaConfigStore(serviceID, SAPCTRL_IFDEFNAME);
		return cd;
	}

	public static final String getEndpointForService(final String serviceID) throws EngineBaseException {
		final IConnectionData cd = getConnectionDataForService(serviceID);
		return cd != null ? cd.getURL() : null;
	}

	/**
	 * Get a map of proxy IDs to service ids.
	 *
	 * @param serviceIds
	 * @return map containing proxy id to list of service id's. Only service id's with proxy ids are included.
	 * @throws EngineBaseException
	 */
	public static final Map<String, List<String>> getProxyIdToServiceIdsMap(Collection<String> serviceIds)
			throws EngineBaseException {
		// Uses the service-ID path and cache, so service IDs with an empty or absent proxy are
		// left out of the map.
		return getProxiesFromConfigStore(serviceIds, SAPCTRL_IFDEFNAME);
	}

	/**
	 * do not pass in the name prefixed with "CSM_"!
	 *
	 * @param lpName
	 * @return IConnectionData
	 * @throws EngineBaseException
	 */
	public static final IConnectionData getConnectionDataForCSM(final String lpName) throws EngineBaseException {
		if (lpName == null || lpName.trim().length() <= 0) {
			throw new IllegalArgumentException("Argument \"LogicalPortName\" is null or empty!");
		}

		// prefix CSM for calling the connection on logical port in ci store
		IConnectionData cd = null;
		try {
			// The bare name becomes the ID of the returned data, while the prefixed name is the
			// port looked up; a missing port yields null rather than an exception.
			cd = getConnectionDataFromLogPort(lpName, NETAPPSSC_IFDEFNAME, getLogicalPortNameForCSM(lpName));
		} catch (final Exception e) {
			// A malformed endpoint URL or a failed interface lookup ends up here, reported with
			// the bare name.
			throw new EngineBaseException("failed to get connection data for CSM from logical port with name: " + lpName, e);
		}
		return cd;
	}

	/**
	 * remove the logical port and the connection data cache for the given computer system.
	 * <p>
	 * if a logical port with the given hostname does not exist, nothing is done.
	 *
	 * @param hostname
	 * @throws EngineBaseException
	 */
	public static void removeLogicalPortForComputerSystem(final String hostname) throws EngineBaseException {
		// Wraps the single hostname so the bulk path, with its progress update, is shared.
		final ArrayList<String> al = new ArrayList<String>();
		al.add(hostname);
		removeLogicalPortForComputerSystems(al);
	}

	/**
	 * remove the logical ports and the connection data cache for the given computer systems.
	 * <p>
	 * if a logical port for a hostname does not exist, nothing is done for this hostname.
	 *
	 * @param hostnames
	 * @throws EngineBaseException
	 */
	public static void removeLogicalPortForComputerSystems(final Collection<String> hostnames) throws EngineBaseException {
		if (hostnames == null) {
			throw new IllegalArgumentException("Argument hostnames is null!");
		}

		// Returns before a progress updater is requested, so an empty call reports no progress.
		if (hostnames.isEmpty()) {
			return;
		}

		// Progress is reported only after every host is processed; an exception in the loop leaves
		// it unreported.
		final IProgressUpdater pUpdater = WorkManager.getInstance().getWIProgressUpdater(WINAME_LP_DELETE);

		for (Iterator<String> it = hostnames.iterator(); it.hasNext();) {
			final String host = it.next();
			// Deletes all properties stored under the host in the resource configuration path;
			// blank hosts are ignored there.
			removeConnectionDataFromJavaConfigStore(host, HOSTCTRL_IFDEFNAME);
			removeComputerSystemFromConnectionDataCache(host);
		}

		pUpdater.updateProgress(100);

	}

	/**
	 * remove the logical port and the connection data cache for the given service.
	 * <p>
	 * if a logical port with the given service id does not exist, nothing is done.
	 *
	 * @param serviceID
	 * @throws EngineBaseException
	 */
	public static void removeLogicalPortForService(final String serviceID) throws EngineBaseException {
		// Wraps the single ID so the bulk path, with its progress update, is shared.
		final ArrayList<String> al = new ArrayList<String>();
		al.add(serviceID);
		removeLogicalPortForServices(al);
	}

	/**
	 * remove the logical ports and the connection data cache for the given services.
	 * <p>
	 * if a logical port for a service ID does not exist, nothing is done for this service ID.
	 *
	 * @param serviceIDs
	 * @throws EngineBaseException
	 */
	public static void removeLogicalPortForServices(final Collection<String> serviceIDs) throws EngineBaseException {
		if (serviceIDs == null) {
			throw new IllegalArgumentException("Argument serviceIDs is null!");
		}

		// Returns before a progress updater is requested, so an empty call reports no progress.
		if (serviceIDs.isEmpty()) {
			return;
		}

		final IProgressUpdater pUpdater = WorkManager.getInstance().getWIProgressUpdater(WINAME_LP_DELETE);

		for (final Iterator<String> it = serviceIDs.iterator(); it.hasNext();) {
			final String serviceId = it.next();
			// Deletes all properties stored under the ID in the service configuration path and
			// drops its srvConDataCache entry.
			removeConnectionDataFromJavaConfigStore(serviceId, SAPCTRL_IFDEFNAME);
			removeComputerSystemFromConnectionDataCache(serviceId);
		}

		pUpdater.updateProgress(100);
	}

	public final static void createOrUpdateLogicalPortForService(final IConnectionData cData) throws EngineBaseException {
		if (cData == null) {
			throw new IllegalArgumentException("Argument cData is null!");
		}

		final ArrayList<IConnectionData> al = new ArrayList<IConnectionData>();
		al.add(cData);

		// Delegates to the bulk method, so every service write shares one code path.
		createOrUpdateLogicalPortsForServices(al);

	}

	public final static void createOrUpdateLogicalPortsForServices(final Collection<IConnectionData> cDatas)
			throws EngineBaseException {
		if (cDatas == null) {
			throw new IllegalArgumentException("Argument cDatas is null!");
		}

		// Passes a null configuration handler and enables simulation URL substitution; null
		// elements are skipped by the writer.
		setConnectionDataInJavaConfigStore(null, cDatas, SAPCTRL_IFDEFNAME, true);
	}

	public final static void createOrUpdateLogicalPortForComputerSystem(final IConnectionData cData) throws EngineBaseException {
		if (cData == null) {
			throw new IllegalArgumentException("Argument cData is null!");
		}

		final ArrayList<IConnectionData> al = new ArrayList<IConnectionData>();
		al.add(cData);

		// Writes directly instead of going through the collection variant, with the same null
		// handler and simulation substitution.
		setConnectionDataInJavaConfigStore(null, al, HOSTCTRL_IFDEFNAME, true);

	}

	public final static void createOrUpdateLogicalPortForComputerSystems(final Collection<IConnectionData> cDatas)
			throws EngineBaseException {
		if (cDatas == null) {
			throw new IllegalArgumentException("Argument cDatas is null!");
		}

		setConnectionDataInJavaConfigStore(null, cDatas, HOSTCTRL_IFDEFNAME, true);
	}

	/**
	 * Adds the prefix only when MiscUtil.notNullAndEmpty accepts the name; otherwise it returns
	 * null instead of a bare "CSM_".
	 */
	public final static String getLogicalPortNameForCSM(final String name) {
		String logPortName = null;
		if (MiscUtil.notNullAndEmpty(name)) {
			logPortName = CSM_LPPREFIX + name;
		}
		return logPortName;
	}

	/**
	 * Replaces the user and password for each host while keeping the stored URL, certificate alias
	 * and proxy ID. A null or empty host array does nothing.
	 */
	public final static void modifyLogicalPortCredentialsForComputerSystems(final ConfigurationHandler cfgHandler,
			final String[] hosts, final String user, final String passwd) throws EngineBaseException {
		if (hosts != null && hosts.length > 0) {
			final ArrayList<IConnectionData> al = new ArrayList<IConnectionData>(hosts.length);
			for (int i = 0; i < hosts.length; i++) {
				final String host = hosts[i];
				ConnectionDataImpl cd = getConnectionDataFromJavaConfigStore(host, HOSTCTRL_IFDEFNAME);
				// A host with no stored entry, or with an entry lacking a URL, gets fresh data
				// whose ID and server are both the host name.
				if (cd == null) {
					// default: plain http on port 1128
					cd = new ConnectionDataImpl(host, "http", host, HostAgentConnector.HOST_AGENT_HTTP_PORT, user, passwd, null, null);
				}
				// The object may be the cached instance, so this changes it in place; the write
				// below then drops it from the cache.
				cd.setUser(user);
				cd.setPassword(passwd);
				al.add(cd);
			}

			// Unlike the other writers, this passes the caller's configuration handler through;
			// simulation substitution still applies.
			setConnectionDataInJavaConfigStore(cfgHandler, al, HOSTCTRL_IFDEFNAME, true);
		}
	}

	/*
	 * private, using ESP service interface methods
	 */

	// singleton
	private static ESPServiceInterface _espSrvIf = null;

	/**
	 * Looks the interface up by JNDI on first use and reuses it afterwards; a failed lookup leaves
	 * the field null, so the next call tries again.
	 */
	private final static ESPServiceInterface getESPServiceInterface() throws EngineBaseException {
		if (_espSrvIf == null) {
			// look up the ESPServiceInterface instance
			try {
				final InitialContext ic = new InitialContext();
				_espSrvIf = (ESPServiceInterface) ic.lookup(ESPSERIVCEIF_NAME);
			} catch (Exception e) {
				final String error = "Error looking up the instance interface: " + ESPSERIVCEIF_NAME;
				throw new EngineBaseException(error, e);
			}
		}
		return _espSrvIf;
	}

	/**
	 * Builds data with the given ID, the port's endpoint URL and its credentials, and no
	 * certificate alias or proxy ID.
	 */
	private static final IConnectionData getConnectionDataFromLogPort(final String id, final String ifDefName,
			final String lpName) throws EngineBaseException {
		final ESPServiceInterface espSrvIf = getESPServiceInterface();
		String error;

		try {
			LogicalPortInfo lpi;
			try {
				// Any failure of getLogicalPort is read as "no such port", which is how callers
				// see null.
				lpi = espSrvIf.getLogicalPort(ifDefName, lpName);
			} catch (Exception e) {
				// nothing found, return null
				return null;
			}

			URL lpUrl;
			try {
				// A malformed endpoint URL raises EngineBaseException instead of returning null.
				lpUrl = new URL(lpi.getEndpointURL());
			} catch (Exception e) {
				error = "Failed to create url from end point url: " + lpi.getEndpointURL();
				throw new EngineBaseException(error, e);
			}

			return new ConnectionDataImpl(id, lpUrl, lpi.getUser(), lpi.getPass(), null, null);
		} catch (Exception e) {
			error = "Error looking up interface definitions for:" + ifDefName;
			throw new EngineBaseException(error, e);
		}
	}

	private static void deleteLogicaPorts(final String ifDefName, final String[] lpNames) throws EngineBaseException {

		// An empty name array skips both the interface lookup and the remote call.
		if (lpNames.length > 0) {
			final ESPServiceInterface espSrvIf = getESPServiceInterface();
			try {
				espSrvIf.deleteLogicalPorts(ifDefName, lpNames);
			} catch (Exception e) {
				final String error = "error deleting logical ports at " + ifDefName;
				throw new EngineBaseException(error, e);
			}
		}
	}

	/**
	 * creates or updates a logical port for the CSM.
	 *
	 * @param lpName
	 * @param url
	 * @param user
	 * @param passwd
	 * @throws EngineBaseException
	 */
	public static void createOrUpdateCSMLp(final String lpName, final String url, final String user, final String passwd) throws EngineBaseException {
		if (lpName == null || lpName.length() == 0) {
			throw new IllegalArgumentException("Logical port name is null or empty.");
		}
		try {
			// The URL is parsed here, so a malformed one fails before any ESP call.
			final URL u = new URL(url);
			// lpName serves as the ID, so the stored port is named "CSM_" plus lpName by
			// getLogicalPortInfo.
			final ConnectionDataImpl cda = new ConnectionDataImpl(lpName, u, user, passwd, null, null);
			final ArrayList<ConnectionDataImpl> al = new ArrayList<ConnectionDataImpl>(1);
			al.add(cda);
			updateLogicalPorts(null, NETAPPSSC_IFDEFNAME, al);
		} catch (MalformedURLException e) {
			throw new EngineBaseException("Error while creating URL for logical port. Malformed URL: '" + url + "'", e);
		}
	}

	public static void removeLogicalPortForCSM(final String lpName) throws EngineBaseException {
		if (lpName == null) {
			throw new IllegalArgumentException("Argument serviceIDs is null!");
		}
		final String[] lpNames = new String[1];
		// The prefix is added here, so callers pass the bare name, as they do for
		// createOrUpdateCSMLp.
		lpNames[0] = getLogicalPortNameForCSM(lpName);
		deleteLogicaPorts(NETAPPSSC_IFDEFNAME, lpNames);
	}

	/**
	 * use this only for CSM!
	 *
	 * @param ifDefName
	 * @param cDatas
	 * @throws EngineBaseException
	 */
	public static void createOrUpdateLogicalPorts(final String ifDefName, final Collection<ConnectionDataImpl> cDatas)
			throws EngineBaseException {
		// Each ID is prefixed with "CSM_" during conversion; any interface name other than
		// NETAPPSSC_IFDEFNAME fails with EngineBaseException.
		updateLogicalPorts(null, ifDefName, cDatas);
	}

	/**
	 * use this only for CSM!
	 *
	 * @param ifDefName
	 * @param logicalPortNames
	 * @throws EngineBaseException
	 */
	public static void removeLogicalPorts(final String ifDefName, final String[] logicalPortNames) throws EngineBaseException {
		// Names go to ESP exactly as given, with no prefix added, unlike removeLogicalPortForCSM.
		deleteLogicaPorts(ifDefName, logicalPortNames);
	}

	/**
	 * Converts every element into a LogicalPortInfo before sending all of them in one
	 * createLogicalPorts call, so a bad element stops the batch before anything is sent.
	 */
	private static void updateLogicalPorts(final ConfigurationHandler cfgHandler, final String ifDefName,
			final Collection<ConnectionDataImpl> cDatas) throws EngineBaseException {
		final String subloc = "updateLogicalPort(String, String, ConnectionData)";

		final IProgressUpdater pUpdater = WorkManager.getInstance().getWIProgressUpdater(WINAME_LP_UPDATE);

		final ESPServiceInterface espSrvIf = getESPServiceInterface();

		if (cDatas == null) {
			throw new IllegalArgumentException("Argument cDatas is null");
		}

		if (cDatas.size() > 0) {

			final LogicalPortInfo[] lpis = new LogicalPortInfo[cDatas.size()];

			// i counts converted elements and names the failing position; for example, a null
			// third element is reported as index 2.
			int i = 0;
			for (final ConnectionDataImpl cd : cDatas) {
				if (cd == null) {
					throw new IllegalArgumentException("ConnectionData at index " + i + " is null");
				}

				try {
					lpis[i] = getLogicalPortInfo(cd, ifDefName);
					i++;
				} catch (Exception e) {
					throw new EngineBaseException("error creating LogicalPortInfo for ConnectionData at index " + i
							+ " with ID: " + cd.getId(), e);
				}
			}

			try {
				// On failure the error is logged and rethrown, which also skips the progress
				// update below.
				espSrvIf.createLogicalPorts(ifDefName, lpis);
			} catch (Exception e) {
				final String msg = "error creating/updating logical ports at " + ifDefName + " for app " + ifDefName;
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, msg, null, e);
				throw new EngineBaseException(msg, e);
			}
		}

		// Also reached for an empty collection, so an empty update still reports completion.
		pUpdater.updateProgress(100);
	}

	/**
	 * Maps the ID to the prefixed port name and chooses the auth type from the user. A blank user
	 * gives AUTH_NONE with no credentials; otherwise it gives AUTH_USER with the user and a
	 * password that defaults to empty.
	 */
	private static LogicalPortInfo getLogicalPortInfo(final IConnectionData cd, final String ifDefName) {

		final String id = cd.getId();
		final String endpoint = cd.getURL();
		final String user = cd.getUser();
		final String password = cd.getPassword();

		// Checked before the interface name, so a blank ID is reported even when the name is
		// wrong.
		if (id == null || id.trim().length() <= 0) {
			throw new IllegalArgumentException("id is null or empty!");
		}

		final LogicalPortInfo lpi = new LogicalPortInfo();

		// only the CSM web service is supported here
		if (NETAPPSSC_IFDEFNAME.equals(ifDefName)) {
			lpi.setLpName(getLogicalPortNameForCSM(id));
		} else {
			throw new IllegalArgumentException("Unknown WS: " + ifDefName);
		}

		lpi.setEndpointURL(endpoint);

		if (user == null || user.trim().length() == 0) {
			lpi.setAuthType("AUTH_NONE");
		} else {
			lpi.setAuthType("AUTH_USER");
			lpi.setUser(user);
			final String pw = ((password == null) ? "" : password);
			lpi.setPass(pw);
		}

		return lpi;
	}

	/*
	 * cache
	 */

	public static void clearComputerSystemConnectionDataCache() {
		// Forces the next hostname reads to go back to the configuration store.
		csConDataCache.clear();
	}

	public static void clearServiceConnectionDataCache() {
		// Forces the next service-ID reads to go back to the configuration store.
		srvConDataCache.clear();
	}

	public static void removeComputerSystemFromConnectionDataCache(final String hostname) {
		// Hashtable rejects null keys, so a null hostname throws NullPointerException.
		csConDataCache.remove(hostname);
	}

	public static void removeServiceFromConnectionDataCache(final String serviceId) {
		// Hashtable rejects null keys, so a null service ID throws NullPointerException.
		srvConDataCache.remove(serviceId);
	}

	/*
	 * private helpers - java config store
	 */

	private synchronized static ConnectionDataImpl getConnectionDataFromJavaConfigStore(final String id, final String ifDefName)
			throws EngineBaseException {
		// searching first in cache

		final Hashtable<String, ConnectionDataImpl> cache = getConCacheForAppName(ifDefName);
		// Synchronized on the class together with setConnectionDataInJavaConfigStore, so a read
		// miss and a write do not interleave. A hit returns the cached instance itself.
		ConnectionDataImpl cdi = cache.get(id);

		if (cdi == null) {
			try {
				final String configPath = getConfigPathForAppName(ifDefName);

				// Null properties mean no entry exists; the miss is not cached, so each later call
				// reads the store again.
				final Properties props = ConfigurationUtil.getProperties(configPath, id);
				if (props == null) {
					return null;
				}

				final String url = props.getProperty("ws_url");
				final String user = props.getProperty("ws_username");
				final String passwd = props.getProperty("ws_password");
				final String certAlias = props.getProperty("ws_certalias");
				final String proxyId = props.getProperty("ws_proxyId");

				// always null if ws is not secured by client auth certificate
				String certAliasTmp = certAlias;
				// setConnectionDataInJavaConfigStore writes empty strings for missing values, so
				// they are turned back into null here.
				if (certAliasTmp != null && certAliasTmp.length() == 0) {
					certAliasTmp = null;
				}

				// always null if no proxy is specified
				String proxyIdTmp = proxyId;
				if (proxyIdTmp != null && proxyIdTmp.length() == 0) {
					proxyIdTmp = null;
				}
				// An entry without a URL counts as absent and is not cached; a malformed URL
				// raises EngineBaseException.
				if (url != null && url.trim().length() != 0) {
					cdi = new ConnectionDataImpl(id, new URL(url), user, passwd, certAliasTmp, proxyIdTmp);
				} else {
					return null;
				}
			} catch (Exception e) {
				final String error = "failed to gett connection data for port " + ifDefName + " and id " + id;
				throw new EngineBaseException(error, e);
			}
			// Only successfully built entries reach the cache.
			cache.put(id, cdi);
			return cdi;
		} else {
			return cdi;
		}
	}

	/**
	 * Groups IDs by proxy ID; for example, ids a, b and c with proxies p1, p1 and none give {p1:
	 * [a, b]}. Entries read from the store here are not added to the cache.
	 */
	private static Map<String, List<String>> getProxiesFromConfigStore(final Collection<String> ids, final String ifDefName)
			throws EngineBaseException {

		final HashMap<String, List<String>> result = new HashMap<String, List<String>>();

		// Null or empty input yields an empty map, never null.
		if (MiscUtil.nullOrEmpty(ids)) {
			return result;
		}

		final Hashtable<String, ConnectionDataImpl> cache = getConCacheForAppName(ifDefName);

		for (Iterator<String> it = ids.iterator(); it.hasNext();) {
			final String id = it.next();

			String proxyId = null;

			// checking cache first
			final ConnectionDataImpl cdi = cache.get(id);
			if (cdi != null) {
				proxyId = cdi.getHttpProxyId();
			} else {
				try {
					final String configPath = getConfigPathForAppName(ifDefName);

					final Properties props = ConfigurationUtil.getProperties(configPath, id);
					if (props != null) {
						proxyId = props.getProperty("ws_proxyId");
					}

				} catch (Exception e) {
					final String error = "failed to get connection data for port " + ifDefName + " and id " + id;
					throw new EngineBaseException(error, e);
				}
			}

			// IDs whose proxy is empty, absent or missing from the store are left out of the
			// result.
			if (MiscUtil.notNullAndEmpty(proxyId)) {
				List<String> list = result.get(proxyId);
				if (list == null) {
					list = new ArrayList<String>();
					result.put(proxyId, list);
				}
				list.add(id);
			}
		}

		return result;
	}

	// sets ConnectionData, replacing the URL by the simulation endpoint if doSimURLupdate is set
	private synchronized static void setConnectionDataInJavaConfigStore(final ConfigurationHandler cfgHandler,
			final Collection<IConnectionData> cDatas, final String ifDefName, final boolean doSimURLupdate)
			throws EngineBaseException {
		// Null or empty input returns at once; null elements are skipped in the loop.
		if (cDatas == null || cDatas.size() <= 0) {
			// nothing to do
			return;
		}

		// Resolving the cache first makes an unknown interface name fail with
		// IllegalArgumentException before anything is written.
		final Hashtable<String, ConnectionDataImpl> cache = getConCacheForAppName(ifDefName);

		for (final IConnectionData connData : cDatas) {
			if (connData == null) {
				continue;
			}

			final String id = connData.getId();

			String url;
			if (doSimURLupdate) {
				url = createURLConsideringSimulation(ifDefName, connData.getURL());
			} else {
				url = connData.getURL();
			}
			// Nulls become empty strings because Properties rejects null values; the reader maps
			// an empty alias and proxy back to null.
			final String user = ((connData.getUser() == null) ? "" : connData.getUser());
			final String passwd = ((connData.getPassword() == null) ? "" : connData.getPassword());
			// Credentials go into a properties set separate from the URL, alias and proxy, and
			// both sets are handed to ConfigurationUtil.setProperties.
			final Properties secProps = new Properties();
			secProps.setProperty("ws_username", user);
			secProps.setProperty("ws_password", passwd);

			final String certAlias = ((connData.getClientCertAlias() == null) ? "" : connData.getClientCertAlias());
			final String proxyId = ((connData.getHttpProxyId() == null) ? "" : connData.getHttpProxyId());
			final Properties props = new Properties();
			props.setProperty("ws_url", url);
			props.setProperty("ws_certalias", certAlias);
			props.setProperty("ws_proxyId", proxyId);

			final String configPath = getConfigPathForAppName(ifDefName);
			ConfigurationUtil.setProperties(cfgHandler, configPath, id, secProps, props);
			// The cache entry is dropped rather than updated, so the next read rebuilds it from
			// the store.
			cache.remove(id);
		}
	}

	private static String createURLConsideringSimulation(final String ifDefName, final String url) {
		// When the simulation property is set, the given URL is ignored: HOSTCTRL_IFDEFNAME gets
		// the host simulation endpoint, and every other name gets the SAPCTRL one.
		if (AcSystemPropUtil.isAcConfigureForSimulationWebService()) {
			if (HOSTCTRL_IFDEFNAME.equals(ifDefName)) {
				return SimulationHelper.getHostControlSimEndPoint();
			} else {
				return SimulationHelper.getSapControlSimEndPoint();
			}
		} else {
			return url;
		}
	}

	private static void removeConnectionDataFromJavaConfigStore(final String id, final String ifDefName)
			throws EngineBaseException {
		// Blank IDs are skipped, which also keeps a null key away from the Hashtable remove below.
		if (id == null || id.trim().length() == 0) {
			// nothing to do
			return;
		}

		final String configPath = getConfigPathForAppName(ifDefName);

		// Both the store entry and this interface's cache entry are removed.
		ConfigurationUtil.removeAllProperties(configPath, id);
		getConCacheForAppName(ifDefName).remove(id);

	}

	/**
	 * Maps each store-backed interface name to its path; any other name, including
	 * NETAPPSSC_IFDEFNAME, throws IllegalArgumentException.
	 */
	private static String getConfigPathForAppName(final String ifDefName) {
		String configPath = null;
		if (SAPCTRL_IFDEFNAME.equals(ifDefName)) {
			configPath = "ServiceConfiguration";
		} else if (HOSTCTRL_IFDEFNAME.equals(ifDefName)) {
			configPath = CONFIGPATH_RESOURCE;
		} else {
			throw new IllegalArgumentException("Illegal value for appname: '" + ifDefName + "'");
		}
		return configPath;
	}

	/**
	 * Maps each store-backed interface name to its cache; any other name, including
	 * NETAPPSSC_IFDEFNAME, throws IllegalArgumentException.
	 */
	private static Hashtable<String, ConnectionDataImpl> getConCacheForAppName(final String ifDefName) {
		Hashtable<String, ConnectionDataImpl> cache = null;
		if (SAPCTRL_IFDEFNAME.equals(ifDefName)) {
			cache = srvConDataCache;
		} else if (HOSTCTRL_IFDEFNAME.equals(ifDefName)) {
			cache = csConDataCache;
		} else {
			throw new IllegalArgumentException("Illegal value for appname: '" + ifDefName + "'");
		}
		return cache;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// helper methods
	// /////////////////////////////////////////////////////////////////////////////////////

	// null safe comparison
	public final static boolean sameString(final String s1, final String s2) {
		// The reference check covers two nulls and the same instance; for example, (null, "a")
		// gives false and ("a", new String("a")) gives true.
		if (s1 == s2) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}

}
