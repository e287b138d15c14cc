package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.IProvisioningHistoryConverter;
import com.sap.nw.lm.aci.engine.api.base.provisioning.history.ProvisioningHistoryFilter;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMSystemConfigDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores and reads provisioning history rows and looks up dependent services and parameter
 * references. Each public method opens its own connection and always closes it before returning.
 */
public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
  
  
  /**
   * Property domain searched for source system links. It is not final, so reassigning it changes
   * the lookup for every instance.
   */
  protected static String EXT_DOM_DEFAULT="ACC_DEFAULT";
  
  
  
  /*
   * History handling
   */
  @Override
  public <PROV_HISTORY> void updateProvisioningHistory(IProvisioningHistoryConverter<PROV_HISTORY> converter, PROV_HISTORY history) throws EngineException {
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
      // Every failure is wrapped, including runtime exceptions thrown by the converter, so callers
      // only see EngineException.
      throw new EngineException("Exception occured: " + e.getMessage(), e);
      
    } finally {
      // Close failures are only logged, so they never replace the result or the exception already
      // in flight.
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
   * Builds either the UPDATE or the INSERT for one history entry. The parameters are bound
   * positionally, so the setter order must match the column order in both SQL texts.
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
    // A null operation type throws NullPointerException here, which the caller wraps into
    // EngineException.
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
   * With a null filter every history row is returned. Each non-null filter field adds one
   * condition.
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
        // Both time bounds are strict, so an entry starting or ending exactly at a bound is
        // excluded.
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
      // An empty status list applies no status condition at all.
      if (filter.OperationStatus != null && filter.OperationStatus.size() > 0){
         buildOperationStatusFilter(filter, sqlBuilder);
      }
    }
    
    
    // Must come after all conditions, because the builder appends clauses in call order.
    sqlBuilder.appendClauseWithoutParams("ORDER BY OP_END");
    
    
    return sqlBuilder.getPreparedStatement(dbCon);
  }

  /**
   * Appends the status condition. It relies on the caller having already appended every other
   * field, since it picks WHERE or AND from the current filter state.
   */
  private void buildOperationStatusFilter(ProvisioningHistoryFilter filter, BuildSqlStatement sqlBuilder) {
     
     
     // several states are combined with OR, a single state is a plain field filter
     if (filter.OperationStatus.size() > 1) {
        // With three states this produces "(OP_STATUS=?  OR OP_STATUS=?  OR OP_STATUS=? ) ", and
        // the states are bound in list order.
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
        // Reached only when the list holds exactly one state, because the caller skips empty
        // lists.
        sqlBuilder.appendField("OP_STATUS", filter.OperationStatus.get(0));
     }
    
  }

  @Override
  public <PROV_HISTORY> Map<String, PROV_HISTORY> getAllProvisioningHistory(IProvisioningHistoryConverter<PROV_HISTORY> converter, ProvisioningHistoryFilter filter) throws EngineException {
    String subloc = "getProvisioningHistory";
    
    Connection dbCon = null;
    // Keeps the OP_END order of the query. A repeated process id replaces the earlier value but
    // keeps its original position.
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
    
  }
  
  /*
   * Dependencies
   */
  @Override
  public Collection<String> getDependentProvisionedServiceIds(String sourceSystemId) throws EngineException{
    // The subloc name does not match the method name, so log entries appear under a different
    // name.
    String subloc = "getDependentProvisionedSystems";
    
    Connection dbCon = null;
    
    // A set, so a service linked several times is returned once.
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
        
        // Matching is done here rather than in SQL. Every srcSystemId property in the domain is
        // read and compared one by one.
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }
  
  /**
   * Column names must match the SELECT lists of both callers. getInt returns 0 for SQL NULL, so a
   * missing flag is passed to intToBool as 0.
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
   * No ORDER BY, so the row order is whatever the database returns. Every row is kept, including
   * rows with repeated process ids.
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }    
    
  }
   

  @Override
  public boolean deleteProvisionHistory(String procId) throws EngineException {
    String subloc = "deleteProvisioningHistory";
    
    Connection dbCon = null;
    
    
    try {
      dbCon = DBConnector.getDBConnection();
      PreparedStatement pstmt = dbCon.prepareStatement(
          "DELETE FROM BC_VC_PROV_HIST  WHERE PROCESS_ID=?");
      pstmt.setString(1, procId);
      // True when at least one row was removed, false when no row has this process id.
      return pstmt.executeUpdate() > 0;
      
      
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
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
  public boolean updateProvisioningHistoryStatus(String procId, String opStatus) throws EngineException {
    
    String subloc = "updateProvisioningHistoryStatus";
    
    Connection dbCon = null;
    
    
    try {
      dbCon = DBConnector.getDBConnection();

      // Set explicitly so the single update is persisted without a commit call, whatever state the
      // pooled connection had.
      dbCon.setAutoCommit(true);
      PreparedStatement pstmt = dbCon.prepareStatement("UPDATE BC_VC_PROV_HIST SET " + 
          "OP_STATUS=? , " +
          "OP_END=?  " +
          "WHERE PROCESS_ID=?");
      
      pstmt.setString(1, opStatus);
      // The end time comes from the application server clock, not the database clock.
      pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
      pstmt.setString(3, procId);
      // False when no entry has this process id. Nothing is inserted in that case.
      boolean updated =  pstmt.executeUpdate() > 0;
      
      return updated;
      
    } catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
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
  public Collection<ParameterReference> getReferencingParameters(String custConfigType, String custConfigValue) throws EngineException {
    String subloc = "getReferencingParameters";
    // One reference per matching row. The result is empty if no parameter uses this type and
    // value.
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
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

    pstmt = dbCon.prepareStatement(OsqlWLMSystemConfigDao.DELETE_ALL_SVC_TYPES_BY_ID);
    pstmt.setString(1, serviceId);
    pstmt.executeUpdate();

    pstmt = dbCon.prepareStatement(OsqlWLMSystemConfigDao.DELETE_ALL_BY_ID);
    pstmt.setString(1, serviceId);
    pstmt.executeUpdate();
  }

}
