package com.sap.nw.lm.aci.engine.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogFactory;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.SAPProfileParameter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	protected static String EXT_DOM_DEFAULT = "ACC_DEFAULT";
	// Statically cached extension data, shared by all instances
	static class ExtensionCaches {
		static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
		static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
		static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
		static Map<String, Map<String, String>> cachedCustomConstraints = null;
		static Map<String, Collection<String>> cachedUUIServiceIds = null;
	}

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
				// The flag is stored as 1 or 0 in USE_DEF_AGNTCREDS. With no connection, an empty
				// list is returned.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return hostnames;
	}
	
	
	@Override
	public String getDiagAgntSysNo(String serviceId)  throws EngineBaseException {
		String subloc = "getDiagAgntSysNo(String relatedServiceId)";
		Connection dbCon = null;
		// This returns "" when there is no connection or no extension map, but null when the map
		// lacks diag_sysno.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return sysNo;
	}
	
	@Override
	public Map<String, String> getAllCustomProvSystems() throws EngineBaseException {

		String subloc = "getAllCustomProvSystems()";
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			// No connection gives null here, unlike the empty results of the other readers.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
	}

	@Override
	public Collection<String> getServicesWithSameUUID(String uuid) throws EngineBaseException {
		if (uuid == null)
			return new ArrayList<String>();
		String subloc = "getServicesWithSameUUIDFromDifferentSystems(String parentId, String uuid)";
		Connection dbCon = null;
		Map<String, Collection<String>> cache = ExtensionCaches.cachedUUIServiceIds;

		// The database is queried only while the shared cache is null or empty. Once the cache is
		// filled, only the cache is read, and a uuid it does not know yields null rather than an
		// empty collection.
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
						j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection",
								null, e);
					}
				}
			}
		}
		return cache.get(uuid);
	}
	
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

			// Every SYSTEM_UUID row of the default domain is read and compared here, not in SQL.
			// The set keeps each service id once even if it has several matching rows.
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
				// If several rows match, the value of the last row read is returned. No row gives
				// null.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return uuid;
	}
	
	/**
	 * Identifies one changed entity and what happened to it. operation and type must be non-null,
	 * because toString and the change log code call toString on both.
	 */
	public static class ChangeLogData {
		ISituation.SituationName operation;
		IComponentIdentification.ComponentType type;
		String parentid, id;

		public ChangeLogData(ISituation.SituationName op, IComponentIdentification.ComponentType objectType,
				String parentId, String entityId) {
			super();
			this.operation = op;
			this.type = objectType;
			this.parentid = parentId;
			this.id = entityId;
		}

		@Override
		public String toString() {
			return operation.toString() + " on " + type.toString() + "(" + parentid + "; " + id + ")";
		}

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
		String subloc = "traceConfigChanges()";
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		IComponentIdentification.ComponentType objectType = null;
		HashMap<String, Collection<ChangeLogData>> changeLogPerParentMap = new HashMap<String, Collection<ChangeLogData>>();
		// Changes whose parent id is null or empty get a list that is never stored in the map, so
		// they are silently dropped and get no header. Changes sharing a parent id end up under
		// one header.
		for (ChangeLogData cld : changeLogDataArray) {
			Collection<ChangeLogData> changeLogForParent = changeLogPerParentMap.get(cld.parentid);
			if (changeLogForParent == null) {
				changeLogForParent = new ArrayList<ChangeLogData>();
				if (MiscUtil.notNullAndEmpty(cld.parentid))
					changeLogPerParentMap.put(cld.parentid, changeLogForParent);
			}
			// After the loop this holds the type of the last change in the array, and every header
			// created below is written with that single type.
			objectType = cld.type;
			changeLogForParent.add(cld);
		}

		try {
			Set<String> keys = changeLogPerParentMap.keySet();
			for (String key : keys) {
				// A header is inserted first so its key can be given to each detail row. When no
				// header comes back, that parent's changes are skipped.
				IMutableLogHeader lh = insertChangeLogHeader(objectType, key, changeId);
				if (lh == null) {
					continue;
				}

				Collection<ChangeLogData> cldList = changeLogPerParentMap.get(key);
				Collection<IMutableChangeLogDetail> clogDetailList = new ArrayList<IMutableChangeLogDetail>(cldList.size());
				for (ChangeLogData cld : cldList)
					clogDetailList.add(createLogDetail(lh.getHeaderKey(), cld.operation.toString(), cld.type.toString(),
							cld.id, acLogger, changeId));
				acLogger.insertChangeLogDetails(clogDetailList);
				// This runs only after the details are inserted, so a header shows SUCCESSFUL only
				// once its details are stored. If the detail insert throws, the header stays
				// INITIAL.
				updateChangeLogHeader(lh);
			}
		} catch (AceLogException e) {
			j2eeLog.logThrowable(500, subloc, "Error occured when trying log config changes", null, e);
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
		String subloc = "appendConfigChanges(IAceLogger acLogger, int headerKey, ChangeLogData[] changeLogDataArray)";
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		Collection<IMutableChangeLogDetail> changeLogList = new ArrayList<IMutableChangeLogDetail>(changeLogDataArray.length);
		try {
			for (ChangeLogData cld : changeLogDataArray)
				changeLogList.add(createLogDetail(headerKey, cld.operation.toString(), cld.type.toString(), cld.id,
						acLogger, changeId));
			// A logging failure is only written to the trace, never thrown, so callers cannot tell
			// whether the details were stored.
			acLogger.insertChangeLogDetails(changeLogList);
		} catch (AceLogException e) {
			j2eeLog.logThrowable(500, subloc, "Error occured when trying to append log config changes", null, e);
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
		String subloc = "insertChangeLogHeader(ChangeLogObjectType objectType, String key)";
		IMutableLogHeader logHeader = null;
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		long ts = System.currentTimeMillis();
		String user = AuthorizationUtility.getCurrentUsername();
		try {
			int headerKey = acLogger.getNextHeaderKey();
			IAceLogFactory acLogFac = acLogger.getAceLogFactory();
			// Start and end time are both the same instant here, and the status is INITIAL.
			// updateChangeLogHeader later sets the real end time and the final status.
			logHeader = acLogFac.createMutableLogHeader(headerKey, ts, ts, user, ILogHeader.Action.CHANGELOG, objectType.toString(), key, ILogHeader.Status.INITIAL, "0", "N/A", changeId);
			acLogger.insertLogHeader(logHeader);
			return logHeader;
		} catch (AceLogException e) {
			j2eeLog.logThrowable(500, subloc, "Error occured when trying to append log config changes", null, e);
			throw e;
		}

	}
	
	@Override
	public IMutableLogHeader updateChangeLogHeader(IMutableLogHeader logHeader) {
		return updateChangeLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
	}

	@Override
	public IMutableLogHeader updateChangeLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status) {
		String subloc = "updateChangeLogHeader(ILogHeader logHeader)";
		IAceLogger acLogger = AceLogManager.getInstance().getLoggerInstance();
		try {
			// If the database update fails, the error is only logged. The returned header still
			// carries the new end time and status in memory.
			logHeader.setEndTimestamp(System.currentTimeMillis());
			logHeader.setStatus(status);
			acLogger.updateLogHeader(logHeader);
		} catch (AceLogException e) {
			j2eeLog.logThrowable(500, subloc, "Error occured when trying to append log config changes", null, e);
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
		long ts = System.currentTimeMillis();
		// Operations longer than 30 characters are cut to their first 30. For example, a
		// 42-character name is stored as characters 0 to 29.
		if (operation.length() > 30)
			operation = operation.substring(0, 30);
		IMutableChangeLogDetail changeLogDetail = acLogger.getAceLogFactory().createMutableChangeLogDetail(headerKey, ts, operation,
				objectType, objectId, changeId);
		return changeLogDetail;
	}

	
	/**
	 * Converter caches keyed by class, wrapped so concurrent callers can use them. reloadRegistry
	 * empties them when another node reports a change.
	 */
	Map<Class<?>, ResourceConverterCaches<?>> resourceConverterCacheMap = Collections
			.synchronizedMap(new HashMap<Class<?>, ResourceConverterCaches<?>>());
	Map<Class<?>, ServiceConverterCaches<?, ?, ?>> serviceConverterCacheMap = Collections
			.synchronizedMap(new HashMap<Class<?>, ServiceConverterCaches<?, ?, ?>>());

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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}
		}
	}

	private void sendUpdate(String updatedObjectType) throws EngineException {
		IMapMessage mapMessage = createMapMessage();
		// reloadRegistry reads this same key and clears a cache only for the values "resources" or
		// "services".
		mapMessage.setString("CONFIG_UPDATE_OBJECT_TYPE", convertDbEmpty(updatedObjectType));
		propagateUpdate(true, false, mapMessage);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// When an instance is collected, both config events are unregistered from the message bus.
		MessageFactory.getMessageBus().unregisterEvent(MessageFactory.CONFIG_EVENT_SERVICE_REGISTRY);
		MessageFactory.getMessageBus().unregisterEvent(MessageFactory.CONFIG_EVENT_COMPSYS_REGISTRY);
	}

	@Override
	protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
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
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt = dbCon.prepareStatement("SELECT * FROM BC_VC_PERM_CACHE WHERE CACHE_IDX= ?");
				pstmt.setInt(1, cacheIndex);
				ResultSet rs = pstmt.executeQuery();
				// A key that occurs in several rows keeps the value of the last row read.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}

		}
		return entries;
	}

	@Override
	public void updateAllCacheEntries(int cacheIndex, boolean clearFirst, Map<String, byte[]> entries, Set<String> removedEntries)
			throws EngineBaseException {
		String subloc = "updateAllCacheEntries(int cacheIndex)";
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt;

				// With clearFirst, every row of this cache index is removed, so the lookup below
				// finds none and all of entries is simply inserted.
				if (clearFirst) {
					pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_PERM_CACHE WHERE CACHE_IDX =?");
					pstmt.setInt(1, cacheIndex);
					pstmt.execute();
				}

				// Only keys that are about to be rewritten or are listed in removedEntries are
				// deleted. Other stored keys of the index are kept. Both entries and
				// removedEntries must be non-null, or the resulting exception is wrapped below.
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
					// An entry with a null value is not re-inserted. If its key already existed,
					// it was deleted above, so a null value acts as a removal. For example,
					// {a=bytes, b=null} with stored a and b leaves only the new a.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}
		}
	}

	@Override
	public void deleteCacheEntries(int cacheIndex, Collection<String> cacheKeys) throws EngineBaseException {
		String subloc = "deleteCacheEntries(int cacheIndex)";
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			if (dbCon != null) {
				PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_PERM_CACHE WHERE CACHE_IDX =? AND CACHE_KEY =? ");
				// Null keys are skipped. cacheKeys itself must be non-null.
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
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null,
							e);
				}
			}
		}
	}

	
}
