package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpDefinitionConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.ICustomOpHookConverter;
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
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			DBConfigAdapter.category, DBConfigAdapter.location);

	/**
	 * Describes one configuration change, passed to traceConfigChanges.
	 */
	public static class ChangeLogData {
		ISituation.SituationName operation;
		IComponentIdentification.ComponentType type;
		String parentid;
		String id;

		public ChangeLogData(ISituation.SituationName op, IComponentIdentification.ComponentType objectType, String parentId,
				String entityId) {
			operation = op;
			type = objectType;
			parentid = parentId;
			id = entityId;
		}

		@Override
		public String toString() {
			// Produces, for example, "MODIFY on CUST_OPS_HOOKS(Caption [42]; Caption [42])", with
			// the parent ID first and the entity ID second.
			return operation.toString() + " on " + type.toString() + "(" + parentid
					+ "; " + id + ")";

		}

	}
	private <CUSTOM_DEFINITION, OP_PARAM> Collection<CUSTOM_DEFINITION> createCustomDefinitions(
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, ResultSet rs, Connection dbCon) throws SQLException, EngineException {
		Collection<CUSTOM_DEFINITION> custOpHooks = new ArrayList<CUSTOM_DEFINITION>();
		if (rs == null) {
			return custOpHooks;
		}
		// A single statement is prepared once and reused for every definition row, with only the
		// CUST_OP_ID parameter rebound each time.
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

			// Rows the converter does not turn into a definition are skipped, and no parameters
			// are loaded for them.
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

			// CONFIG_TYPE and IS_DELETED are read from the outer definition row, not from the
			// parameter result set.
			converter.setConfigType(opDef, rs.getInt("CONFIG_TYPE"));
			converter.setIsDeleted(opDef, intToBool(rs.getInt("IS_DELETED")));
			custOpHooks.add(opDef);
			
			// Username and password are not stored in the database table. They are loaded from the
			// "CustomOperationConfiguration" store, keyed by the definition ID.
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

			// Hooks are keyed by ID. If two rows share an ID, the later row replaces the earlier
			// one.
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

		// A null collection is not an error and yields an empty result map without opening a
		// connection.
		if (customOpDefinitions == null) {
			return new HashMap<CUSTOM_DEFINITION, Exception>();
		}

		try {
			dbCon = DBConnector.getDBConnection();
			return saveDefinitions(dbCon, converter, customOpDefinitions, changeId);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {

			// The connection is always closed. A failure to close is only logged, so it does not
			// hide the result or the exception from the try block.
			if (dbCon != null)
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
				}
		}
	}


	private <CUSTOM_DEFINITION, OP_PARAM> void insertCustParams(
	    Connection dbCon,
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter,
	    CUSTOM_DEFINITION definition) throws SQLException, EngineException {
		Collection<OP_PARAM> opParams = converter.getOperationParameters(definition);

		// A null parameter collection writes no rows. After an update, the old parameters have
		// already been deleted, so the definition ends up with none.
		if(opParams == null){
			return;
		}

		String id = converter.getDefinitionId(definition);

		PreparedStatement stmt = 
		    dbCon.prepareStatement(
    		    "INSERT INTO BC_VC_CUST_PARAM (CUST_OP_ID, PARAM_NAME, PARAM_LABEL, PARAM_DESC, PARAM_TYPE, TYPE_VALUE, PARAM_OPTION, INDEX) " +
    		    "VALUES (?,?,?,?,?,?,?,?)");

		for(OP_PARAM op_param : opParams){
			// idx restarts at 1 for every parameter, because the same statement is rebound and
			// executed once per row.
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
	
	/**
	 * BC_VC_CUST_OP_PROP rows are keyed by the hook ID in the ID column, so this removes every
	 * domain and name stored for the hook.
	 */
	private void deleteCustProperties(Connection dbCon, String custOpId) throws SQLException, EngineException, NamingException {
		PreparedStatement stmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_OP_PROP WHERE  ID=? ");
		stmt.setString(1, custOpId);
		stmt.executeUpdate();
	}

	private <CUSTOM_DEFINITION, OP_PARAM> Map<CUSTOM_DEFINITION, Exception> saveDefinitions(Connection dbCon,
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, Collection<CUSTOM_DEFINITION> customOpDefinitions, String changeId)
	    throws SQLException, AceLogException {
		Map<CUSTOM_DEFINITION, Exception> resultMap = new HashMap<CUSTOM_DEFINITION, Exception>();

		if (dbCon == null) {
			return resultMap;
		}

		// Each definition is committed or rolled back on its own. A failure in one entry does not
		// undo the entries saved before it. The returned map holds only the failed entries with
		// their exception, so an empty map means all were saved.
		dbCon.setAutoCommit(false);

		if (customOpDefinitions != null) {
			Collection<ChangeLogData> cldList = new ArrayList<ChangeLogData>(customOpDefinitions.size());
			for (CUSTOM_DEFINITION custDef : customOpDefinitions) {
				try {
					PreparedStatement updStmt = prepareCustDef(dbCon, converter, custDef, true);
					int updateCount = updStmt.executeUpdate();
					String definitionId = converter.getDefinitionId(custDef);
					// No row matched the ID, so the definition is new and is inserted. Otherwise
					// the stored parameters are deleted, so that insertCustParams below replaces
					// them instead of adding to them.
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
					// The caption and ID are combined as "Caption [id]" and used as both parent
					// and entity in the change entry.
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
			// The change trace is written once after the loop and lists only the definitions whose
			// commit went through.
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
			// If the store has no entry for this ID, both credentials are set to null rather than
			// left at their old values.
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
				
				// If either credential is missing, both keys are removed before the ones that
				// remain are written back. For example, a username with a null password leaves
				// only "username" in the store, and the old password is gone.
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
				
				// When both credentials are null, nothing is written, and the removal above leaves
				// the definition with no stored credentials.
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
							// Null entries are skipped. Each remaining default becomes one
							// BC_VC_CUST_OP_VAL row and one INSERT change entry keyed by parameter
							// name.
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

							// Property groups with a null or empty domain are skipped entirely,
							// including all the names they contain.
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

					// cldList lives outside the loop. This call therefore passes every entry
					// collected so far, including those of hooks processed before this one.
					traceConfigChanges(cldList.toArray(new ChangeLogData[0]), changeId);
					dbCon.commit();
				} catch (Exception e) {
					dbCon.rollback();
					resultMap.put(custOpHook, e);
				}
			}
		}

		return resultMap;
	}

	private <CUSTOM_DEFINITION, OP_PARAM> PreparedStatement prepareCustDef(Connection dbCon,
	    ICustomOpDefinitionConverter<CUSTOM_DEFINITION, OP_PARAM> converter, CUSTOM_DEFINITION serviceDef, boolean update) throws SQLException {
		String id = convertDbEmpty(converter.getDefinitionId(serviceDef));
		int idx = 1;

		PreparedStatement stmt;

		if (update) {
			stmt = dbCon
			    .prepareStatement("UPDATE BC_VC_CUST_OP_DEF SET CAPTION=?, OP_TARGET=?, OP_TYPE=?, CONFIG_TYPE=?, IS_DELETED=?, LAST_UPDATED=?, OPTIONS=?, USED_PROPS=?  WHERE ID=? ");
			// The UPDATE names ID as its ninth and last placeholder, so it is bound here first and
			// the shared sequence below then fills placeholders 1 to 8. For the INSERT, ID takes
			// placeholder 1 and the same sequence fills 2 to 9. The shared setters must follow the
			// column order of both statements.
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
		// IS_DELETED is always written as false and LAST_UPDATED as the current time, whatever the
		// definition object holds.
		stmt.setInt(idx++, boolToInt(false));
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setInt(idx++, converter.getOptions(serviceDef));
		stmt.setString(idx++, convertDbEmpty(converter.getUsedSecureProperties(serviceDef)));
		return stmt;
	}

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
		// As with definitions, saving a hook always clears its deleted flag and stamps
		// LAST_UPDATED with the current time.
		stmt.setInt(idx++, boolToInt(false));
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(idx++, convertDbEmpty(converter.getDynamicCaption(serviceHook)));
		stmt.setString(idx++, convertDbEmpty(converter.getDocumentation(serviceHook)));
		stmt.setString(idx++, convertDbEmpty(converter.getDefaultSupplierDefinitionId(serviceHook)));
		// In the UPDATE, ID is the fifteenth placeholder after the fourteen shared values, so it
		// is bound only once idx has reached 15. In the INSERT it was already bound at position 1.
		if (update) {
			stmt.setString(idx++, id);
		}
		return stmt;
	}

}
