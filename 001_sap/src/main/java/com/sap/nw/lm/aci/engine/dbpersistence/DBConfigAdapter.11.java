package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomHook;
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
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Database access for the last-used and preferred host entries in BC_VC_LASTHOST and for custom
 * operation definitions and hooks. Each public call opens its own connection and closes it before
 * returning.
 */
public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			category, location);

	/**
	 * Tells updateHost and addLastHostEntry which kind of host value is being written.
	 */
	enum HostNameType {
		last_used, preferred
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
		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		// Set hostname to null if empty string
		if (hostname != null && hostname.trim().equals("")) {
			// A blank hostname becomes null, so an existing entry has its preferred host cleared
			// and no new entry is created.
			hostname = null;
		}

		// The check and the following update or insert run under the class lock. They are atomic
		// only against other threads calling static synchronized methods of this class.
		if (contains(serviceId)) {
			updateHost(serviceId, hostname, HostNameType.preferred);
		} else {
			// For an unknown service a null hostname writes nothing. A new entry starts with 0
			// aliases.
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

		final String subloc = "getLastUsedHostname(String)";

		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		Connection conn = null;

		String query = "SELECT JAVA_AS_ALIASES FROM BC_VC_LASTHOST"
				+ " WHERE SERVICE_ID = ?";

		try {
			// Stays 0 when the service has no row, so a missing entry and a stored 0 look the
			// same.
			int aliases = 0;

			conn = DBConnector.getDBConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, serviceId.trim());

			ResultSet rs = stmt.executeQuery();

			// Only the first matching row is read.
			if (rs.next()) {
				aliases = rs.getInt("JAVA_AS_ALIASES");
			}

			try {
				rs.close();
			} catch (SQLException e) {
				j2eeLog.traceThrowable(300, subloc,
						"ResultSet could not be closed", null, e);
			}

			return aliases;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.traceThrowable(300, subloc,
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
		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Argument serviceId is null or empty!");
		}

		if (contains(serviceId)) {
			updateAliases(serviceId, aliases);
		} else {
			// A new entry is created with no hostname, marked as last_used, holding only the alias
			// count.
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
				j2eeLog.traceThrowable(300, subloc,
						"PreparedStatement could not be closed", null, e);
			}
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.traceThrowable(300, subloc,
							"Connection could not be closed", null, e);
				}
			}
		}
	}

	// ############## CUSTOM OP DEFINITIONS ###############
	private boolean deleteEntityId(String id, String caption,
			EntityType type, boolean suppressAutoChangeLog, String changeId) throws EngineException {
		// Marks the entity deleted in its own transaction. Without a connection it returns false
		// and changes nothing. On any failure it rolls back; if the rollback itself fails, that
		// SQLException is thrown instead of the original error.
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
							500,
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
		// The deletion mark is committed here, before the config store and parameter cleanup
		// below. A later failure does not undo it.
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
				// Returns false without a connection even when the definition was already marked
				// deleted above.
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
							500,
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
		// Same order as for definitions: the deletion mark is committed first, then the cleanup
		// below runs in a second transaction.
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
							500,
							"deleteCustomOpHook",
							"Error occured when trying to close db connection",
							null, e);
				}

			}
		}
		// Reports whether the hook was found by the first transaction, not the outcome of the
		// cleanup.
		return found;
	}

	@Override
	public <CUSTOM_DEFINITION, OP_PARAM> Collection<CUSTOM_DEFINITION> getAllCustomOpDefinitions(
			ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter)
			throws EngineException {
		return executeCustomDefinitionQuery(
				"SELECT * FROM BC_VC_CUST_OP_DEF", converter, null);
	}

	@Override
	public Collection<String> getReferencedDefinitionIds(
			String customOperationDefinitionId) throws EngineException {
		final String subloc = "getReferencedDefinitionIds";

		Collection<String> ids = new ArrayList<String>();
		Connection dbCon = null;
		PreparedStatement pstmt = null;
		try {
			dbCon = DBConnector.getDBConnection();
			// All CUST_OP parameters are loaded and matched to the definition id in the loop, not
			// in the WHERE clause. An operation with several such parameters appears once per
			// matching parameter.
			pstmt = dbCon
					.prepareStatement("SELECT CUST_OP_ID, TYPE_VALUE FROM BC_VC_CUST_PARAM WHERE PARAM_TYPE = 'CUST_OP'");
			ResultSet rs = pstmt.executeQuery();
			if (rs == null) {
				return ids;
			}
			while (rs.next()) {
				String id = rs.getString(1);
				// Parameters without an owning operation id are skipped.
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
					j2eeLog.logThrowable(500, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc,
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
			pstmt = dbCon
					.prepareStatement("SELECT ID FROM BC_VC_CUST_OP_HOOK WHERE DEFINITION_ID=? AND IS_DELETED=0");
			// Hooks flagged as deleted are excluded.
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
					j2eeLog.logThrowable(500, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc,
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

			// The converter receives the open connection and must finish with it here, because it
			// is closed in the finally block.
			hooksOps = createCustomDefinitions(converter, rs, dbCon);
			pstmt.close();
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc,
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
		return executeCustomHooksOperationsQuery(
				"SELECT * FROM BC_VC_CUST_OP_HOOK", -1, converter, null);
	}

	@Override
	public <CUSTOM_OP_HOOK> Collection<CUSTOM_OP_HOOK> getAllCustomOpsHooksByOtherTypes(
			ICustomOpHookConverter<CUSTOM_OP_HOOK> converter, int type)
			throws EngineException {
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
		final String subloc = "executeCustomHooksOperationsQuery";
		Map<String, CUSTOM_OP_HOOK> hooksOps = null;
		Connection dbCon = null;
		PreparedStatement pstmt = null;
		try {

			dbCon = DBConnector.getDBConnection();
			pstmt = dbCon.prepareStatement(sqlStatement);

			// Bind order follows the SQL: the timestamp first, then the type. For example,
			// getModifiedCustomOpHooksByType binds deltaTs at 1 and type at 2, while
			// getAllCustomOpsHooksByType binds type at 1.
			int idx = 1;
			// lower bound for the last_updated field value set...
			if (deltaTs != null) {
				pstmt.setTimestamp(idx++, deltaTs);
			}
			if (type != -1) {
				pstmt.setInt(idx, type);
			}
			ResultSet rs = pstmt.executeQuery();

			// The map keys are the hook ids. They are matched against the ID column of
			// BC_VC_CUST_OP_PROP below.
			hooksOps = createCustomOpHooks(converter, rs);
			pstmt.close();
			if (hooksOps != null) {
				for (CUSTOM_OP_HOOK opHOOK : hooksOps.values()) {
					if (opHOOK == null) {
						continue;
					}
					int opHookType = converter.getType(opHOOK);
					// Notification hooks get no default parameter values. They still receive
					// additional properties below.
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
						// If a parameter name repeats, the later row's value wins. The
						// OPERATION_ID column is not read.
						defVals.put(paramName, paramValue);
					}
					defValsPstmt.close();
					converter.setDefaultParameterValues(opHOOK, defVals);
				}

				// get operation properties
				ResultSet rows = getModifiedRows("SELECT * FROM BC_VC_CUST_OP_PROP", hooksOps.keySet(), "ID", dbCon);

				// Grouped as id, then domain, then name, then value. Rows (h1, D, a, 1) and (h1,
				// D, b, 2) give {h1={D={a=1, b=2}}}. A repeated name within one domain keeps the
				// last value.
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
					// Property rows for ids outside the loaded set are ignored. Hooks without
					// property rows never get setAdditionalPropeties called.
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
					j2eeLog.logThrowable(500, subloc,
							"Error occured when trying to close db connection",
							null, e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc,
							"Error occured when trying to close prepared statement",
							null, e);
				}
			}
		}
		// Null when createCustomOpHooks returned null. Otherwise the values of the id map are
		// returned.
		return (hooksOps != null) ? hooksOps.values() : null;

	}

}
