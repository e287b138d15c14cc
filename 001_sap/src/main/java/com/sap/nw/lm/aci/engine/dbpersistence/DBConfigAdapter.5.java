package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.property.CustomProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

// Database helpers for reading and writing service extension properties, dependencies and custom properties.
public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * Static, so these caches are shared by every adapter instance; null means not loaded yet.
	 */
	static class ExtensionCaches {
		static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
		static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
		static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
		static Map<String, Map<String, String>> cachedCustomConstraints = null;
		static Map<String, Collection<String>> cachedUUIServiceIds = null;
	}

	protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
	private static String EXT_DOM_CUSTOM_CONSTRAINTS = "ACC_CUST_CONSTRAINTS";
	private static String EXT_DOM_CUSTOM = "ACC_CUSTOM";

	/**
	 * @see com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter#getSecureCustomProperties(Properties)
	 */
	@Override
	public SecureProperties getSecureCustomProperties(Properties props) {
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
	 * Returns null when the converter yields no collection. Properties with a null value are
	 * dropped, and for duplicate keys the last one wins.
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
	 * A null connection yields an empty collection.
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
				// getInt returns 0 for SQL NULL.
				int osAddressSpace = rs.getInt("OPSYS_ADDRESSSPACE"); // $NON-NLS-1$
				reqs.add(converter.createFixedRequirements(cpuArchitecture, os, osRelease, osAddressSpace));
			}
		}
		return reqs;
	}

	/**
	 * The order matters. Existing entries go in first, new content then overwrites them per key,
	 * and deletions run last. A deleted service is therefore removed even if it also appears in
	 * the new content.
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
		// Names come from the ACC_CUST_CONSTRAINTS domain. A failure while closing is only logged,
		// so it never replaces the result or the original exception.
		String subloc = "getAllCustomPropertyNames"; //$NON-NLS-1$
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			return getAllPropertyNamesForDomain(dbCon, EXT_DOM_CUSTOM_CONSTRAINTS);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage() + " executing " + subloc, e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * GROUP BY and the set both keep names unique; null names are skipped.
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
	 * Keyed by SERVICE_ID, so duplicate rows for one service keep the last value read.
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

	/**
	 * Filters on SERVICE_ID. Returns null when serviceIds is an empty collection, so callers must
	 * check the result before reading it.
	 */
	private ResultSet getModifiedRows(String preparedStatementAll, Collection<String> serviceIds, Connection dbCon,
			String... additionalSelections) throws SQLException {
		return getModifiedRows(preparedStatementAll, serviceIds, "SERVICE_ID", dbCon, additionalSelections); //$NON-NLS-1$
	}

	/**
	 * Placeholders are bound in order: first the additionalSelections, then the service IDs. That
	 * matches extendPrepareStatement, which appends the IN list after any existing conditions. A
	 * null collection, or one with 20 or more IDs, runs the statement unfiltered.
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
		// An empty collection means there is nothing to load. A null collection means load
		// everything, so the two must not be treated alike.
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
		ResultSet rs = pstmt.executeQuery();
		return rs;
	}

	/**
	 * Prints the extended statement for three IDs: the original text followed by " AND SERVICE_ID
	 * IN (?,?,?)".
	 */
	public static void main(String[] args) {
		Set<String> ids = new HashSet<>();
		ids.add("id1"); //$NON-NLS-1$
		ids.add("id2"); //$NON-NLS-1$
		ids.add("id3"); //$NON-NLS-1$
		System.out.println(extendPrepareStatement("SELECT * FROM BC_VC_SRV_EXT_PROP WHERE PROP_DOMAIN=? AND PROP_NAME=?", ids, "SERVICE_ID")); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * Appends an IN list with one placeholder per non-null ID. For example, "SELECT * FROM T" with
	 * {a,b} becomes "SELECT * FROM T WHERE SERVICE_ID IN (?,?)". A statement already containing
	 * WHERE gets " AND SERVICE_ID IN (?,?)" instead. The statement is unchanged when
	 * isMultiServiceIds is false.
	 */
	private static String extendPrepareStatement(String preparedStatementAll, Collection<String> serviceIds, String idCol) {
		String subLocation = "extendPrepareStatement(preparedStatementAll, serviceIds, idCol)"; //$NON-NLS-1$
		j2eeLog.traceEntering(subLocation, preparedStatementAll, serviceIds, idCol);
		if (isMultiServiceIds(serviceIds)) {
			StringBuilder sb = new StringBuilder(preparedStatementAll);
			// Any occurrence of "where", in any case, anywhere in the statement, selects AND over
			// WHERE.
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
	 * Only 1 to 19 IDs get an IN clause. With 20 or more, the query returns rows for all services,
	 * and callers must tolerate the extra entries.
	 */
	private static boolean isMultiServiceIds(Collection<String> serviceIds) {
		return serviceIds != null && !serviceIds.isEmpty() && (serviceIds.size()) < 20;
	}

	/**
	 * Builds serviceId -> domain -> property name -> value. Rows with PARTS > 0 only hold part of
	 * a value, and the full value is assembled from BC_VC_EXT_PROP_SPL afterwards.
	 */
	private Map<String, Map<String, Map<String, String>>> getAllExtensions(Connection dbCon, Collection<String> loadedServiceIds,
			boolean updateCaches) throws SQLException {
		Map<String, Map<String, Map<String, String>>> serviceDomain = new HashMap<>();
		Map<String, Map<String, String>> domains = null;
		boolean hasParts = false;
		ResultSet rs = getModifiedRows("SELECT * FROM BC_VC_SRV_EXT_PROP", loadedServiceIds, dbCon);
		// rs is null when an empty ID collection was passed, giving an empty map.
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
		// The split table is only read when at least one row reported parts, to avoid a full scan
		// in the common case.
		if (hasParts) {
			expandSplittedProperties(dbCon, serviceDomain);
		}
		return serviceDomain;
	}

	/**
	 * Reads the whole split-value table regardless of which IDs were loaded; DBUtil merges the
	 * parts into the nested map by ID, domain and property name.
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
	 * Same three-level shape as getAllExtensions, keyed by RESOURCE_ID. The domain parameter does
	 * not filter the query; all rows are read.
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
	 * Reads the ACC_DEFAULT domain of one service. Any failure is wrapped in an EngineException.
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
			// Runs on success and failure alike, so the next cached read reloads service extension
			// properties from the database.
			ExtensionCaches.cachedServiceExtProps = null;
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subLocation, "Error occured when trying to close db connection", null, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Returns null when the service has no rows in the domain. All rows share one service ID, so
	 * the map holds a single entry.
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
		// The service's property map is wrapped in the nested shape expandSplittedProperties
		// expects, and is expanded in place.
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
	 * Returns the cached map unless it is null or empty, or updateCaches is set. Otherwise it
	 * rebuilds the cache: old entries first, then one list per service that has an ACC_CUSTOM
	 * domain, replacing that service's old list, then removal of deleted IDs. Services without an
	 * ACC_CUSTOM domain keep their previous cached list.
	 */
	private Map<String, Collection<ICustomProperty>> getAllInsecureCustomProperties(Map<String, Map<String, Map<String, String>>> accExtProps,
			Collection<String> loadedServiceIds, boolean updateCaches, Collection<String> deletedServiceIds) throws SQLException {
		Map<String, Map<String, String>> map = null;
		Map<String, Collection<ICustomProperty>> cache = ExtensionCaches.cachedCustomProps;
		if (cache != null && !cache.isEmpty() && !updateCaches) {
			return ExtensionCaches.cachedCustomProps;
		}
		int size = (cache != null) ? cache.size() : 0;
		// Sized for the old entries plus the new ones, e.g. 10 cached + 4 loaded = 16.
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
			// depList is reused and cleared right after this call, so the converter must not keep
			// a reference to it.
			INTERSYSD isdDep = converter.createISDObject(depList);
			depList.clear();
			// The first flag keeps the initial empty preServiceID from being stored as a group.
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
		// With no rows, nothing is stored and the map stays empty.
		if (!first) {
			sysDepMap.put(preServiceID, intersysList);
		}
		return sysDepMap;
	}

	/**
	 * Replaces all dependencies of the source: every existing row is deleted first, then each
	 * entry is inserted. A null depList therefore just clears them.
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
			// The details must yield at least three values, in column order: source service type,
			// target ID, target service type. The source ID is always systemServiceId.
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
	 * Builds parent service -> source service -> target IDs. Duplicate rows add the same target
	 * twice.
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
}
