package com.sap.nw.lm.aci.engine.dbpersistence;
import com.sap.nw.lm.aci.engine.api.base.msgbus.ITextMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.dbpersistence.IDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DBConfigAdapter extends AbstractMessageRegistry implements IDBConfigAdapter {
  private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

  /**
   * Shared, class-wide caches. Writers in this class reset a field to null after changing the data
   * behind it.
   */
  static class ExtensionCaches {
    static Map<String, Map<String, Map<String, String>>> cachedResourceExtProps = null;
    static Map<String, Map<String, Map<String, String>>> cachedServiceExtProps = null;
    static Map<String, Collection<ICustomProperty>> cachedCustomProps = null;
    static Map<String, Map<String, String>> cachedCustomConstraints = null;
    static Map<String, Collection<String>> cachedUUIServiceIds = null;
  }

  private static String EXT_DOM_CUSTOM_CONSTRAINTS = "ACC_CUST_CONSTRAINTS";

  public static class ChangeLogData {
    public ChangeLogData(ISituation.SituationName op, IComponentIdentification.ComponentType objectType, String parentId, String entityId) {
      this.operation = op;
      this.type = objectType;
      this.parentid = parentId;
      this.id = entityId;
    }

    /**
     * Format: "<operation> on <type>(<parentid>; <id>)".
     */
    public String toString() {
      return operation.toString() + " on " + type.toString() + "(" + parentid + "; " + id + ")";
    }

    ISituation.SituationName operation;
    IComponentIdentification.ComponentType type;
    String parentid;
    String id;
  }

  @Override
  public void massClearServices() throws EngineException {
    String subloc = "massClearServices";
    PreparedStatement pstmt;
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        // No connection means nothing is cleared, and no error is reported.
        return;
      }
      // All deletes run in one transaction, so a failure part-way leaves every table as it was.
      // BC_VC_SERVICES is emptied last, after the tables that refer to services.
      dbCon.setAutoCommit(false);

      // Only mounts whose SERVICE_ID is not also a repository ID are removed; repository mounts
      // stay.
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
          // If the rollback itself fails, its exception is thrown in place of the original one.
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  private boolean setEntityDeleted(Connection dbCon, EntityType entityType, String id, String domainName, String changeId) throws SQLException, AceLogException {
    return setEntityDeleted(dbCon, entityType, id, domainName, null, false, changeId);
  }

  private boolean setEntityDeleted(Connection dbCon, EntityType entityType, String id, String domainName, String caption, boolean suppressAutoChangeLog, String changeId)
      throws SQLException, AceLogException {
    if (dbCon == null) {
      return false;
    }
    PreparedStatement pstmt = null;
    ChangeLogData cld = null;
    String objectName = null;
    // With a caption the logged name reads like "Net A [n1]"; otherwise it is the bare id.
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
        // A null domain is matched as the literal "empty" domain name.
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
        throw new RuntimeException("EntityType '" + entityType + "' is not valid!");
    }

    // Parameters 1 and 2 are shared by every statement above: timestamp first, then the id. The
    // RESOURCE case only binds its extra domain parameter itself.
    pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
    pstmt.setString(2, convertDbEmpty(id));
    // The change is traced before the update runs, so it is recorded even when no row matches.
    // SERVICE and RESOURCE create no ChangeLogData and are never traced here.
    if (cld != null && !suppressAutoChangeLog) {
      traceConfigChanges(new ChangeLogData[] {cld}, changeId);
    }
    int rc = pstmt.executeUpdate();
    // True when at least one row was marked deleted; a missing entity gives false.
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
      PreparedStatement pstmt = dbCon.prepareStatement("DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID=? AND LOCAL_PATH =? ");
      pstmt.setString(1, convertDbEmpty(serviceId));
      pstmt.setString(2, convertDbEmpty(localPath));
      int result = pstmt.executeUpdate();
      // True only when at least one mount row was removed.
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  @Override
  public void updateCustomServiceConstraints(String serviceId, Map<String, String> constraints) throws EngineException {
    String subloc = "updateCustomServiceConstraints(String serviceId, Map<String, String> constraints)";
    Connection dbCon = null;
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        return;
      }
      // Uses replace mode, so every constraint not in the map is removed for this service. A null
      // or empty map clears them all.
      updateCustomServiceConstraints(dbCon, serviceId, constraints);
      // Touching LAST_UPDATED marks the service as changed after its constraints were rewritten.
      setServiceUpdated(dbCon, serviceId);
    }
    catch (Exception e) {
      throw new EngineException("Exception occured: " + e.getMessage(), e);
    }
    finally {
      // The cache is dropped in finally, so it is reset even when the write fails or no connection
      // was obtained.
      ExtensionCaches.cachedCustomConstraints = null;

      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  /*
   * Marks a system and its child services as updated by touching LAST_UPDATED
   */
  @Override
  public boolean setSystemDirty(String parentSysId) {
    Connection dbCon = null;
    String subloc = "setSystemDirty";
    try {
      dbCon = DBConnector.getDBConnection();
      if (dbCon == null) {
        return false;
      }
      // A null or empty id returns false instead of touching the table. The connection is still
      // closed in finally.
      if (MiscUtil.nullOrEmpty(parentSysId)) {
        return false;
      }
      // Matches the system row itself and every service whose PARENT_ID is the system.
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
      // Failures are logged and reported as false, so callers never see an exception from here.
      j2eeLog.logThrowable(500, subloc, "Error occured when trying to set the system for Id {0} as dirty", new String[] {parentSysId}, e);
      // do not rethrow exception here
      return false;
    }
    finally {
      if (dbCon != null) {
        try {
          dbCon.close();
        }
        catch (SQLException e) {
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

  @Override
  public void setServiceUpdated(String serviceId) throws EngineException {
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
          j2eeLog.logThrowable(500, subloc, "Error occured when trying to close db connection", null, e);
        }
      }
    }
  }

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

  private boolean setResourceUpdated(Connection dbCon, String hostname, String domain) throws SQLException, EngineException {
    PreparedStatement pstmt = dbCon.prepareStatement("UPDATE BC_VC_RESOURCES SET LAST_UPDATED=?  WHERE HOSTNAME=? AND DOMAIN_NAME=?");
    pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
    pstmt.setString(2, convertDbEmpty(hostname));
    pstmt.setString(3, convertDbEmpty(domain));
    int updateResult = pstmt.executeUpdate();

    // The registry event is sent after every call, whether or not a row was updated.
    ITextMessage msg = MessageFactory.createTextMessage(MessageFactory.CONFIG_EVENT_COMPSYS_REGISTRY);
    MessageFactory.getMessageBus().sendMessage(msg);

    if (updateResult > 0) {

      return true;
    }
    return false;
  }

  private void updateCustomServiceConstraints(Connection dbCon, String serviceId, Map<String, String> values) throws SQLException {
    setServiceExtendedProperties(dbCon, serviceId, EXT_DOM_CUSTOM_CONSTRAINTS, values, false);
  }

  /**
   * Two modes. With update=false the whole domain for this id is replaced; with update=true only
   * the given keys are merged into it. Returns false when the connection, id or domain is null.
   */
  private boolean setServiceExtendedProperties(Connection dbCon, String serviceId, String domain, Map<String, String> values, boolean update) throws SQLException {
    return setExtendedProperties(dbCon, serviceId, domain, values, update, false);
  }

  private boolean setExtendedProperties(Connection dbCon, String id, String domain, Map<String, String> values, boolean update, boolean resource)
      throws SQLException {
    if (dbCon == null || id == null || domain == null) {
      return false;
    }
    Map<String, List<String>> splittedProperties = new HashMap<String, List<String>>();
    PreparedStatement pstmt;
    if (update) {
      if (MiscUtil.notNullAndEmpty(values)) {
        Set<String> keys = values.keySet();
        for (String key : keys) {
          // Split parts of the key are removed before its value is handled. So a null value leaves
          // neither row nor parts, and an empty string drops the parts but keeps the main row.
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
            if (updCount != 1) {

              // An UPDATE count other than 1, including 0 when the property does not exist yet,
              // falls back to inserting the row.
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
        // In update mode, true is returned only when values held entries. A null or empty map
        // reaches the final return false without touching the database.
        return true;
      }
    }
    else {
      // delete of splited props
      PreparedStatement delSplitstmt = dbCon.prepareStatement("DELETE FROM BC_VC_EXT_PROP_SPL WHERE ID=? AND PROP_DOMAIN=?");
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
          // Null and empty values are skipped, so after a replace those keys have no row at all.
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
      Set<Entry<String, List<String>>> splittedParts = splittedProperties.entrySet();
      for (Entry<String, List<String>> entry : splittedParts) {
        String key = entry.getKey();
        List<String> list = entry.getValue();
        // PART_IDX follows list order from zero. A value split into 3 parts stores PARTS=3 in the
        // main row and part rows with indices 0, 1 and 2.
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
      return true;
    }

    return false;
  }

  private void deleteSplittedProperty(Connection dbCon, String id, String domain, String key) throws SQLException {
    PreparedStatement delitSplitStmt = dbCon.prepareStatement("DELETE FROM BC_VC_EXT_PROP_SPL WHERE ID=? AND PROP_DOMAIN=? AND PROP_NAME=?");
    delitSplitStmt.setString(1, convertDbEmpty(id));
    delitSplitStmt.setString(2, convertDbEmpty(domain));
    delitSplitStmt.setString(3, convertDbEmpty(key));
    delitSplitStmt.executeUpdate();
  }

  private void updateCustomDependencies(Connection dbCon, String systemServiceId, Map<String, Collection<String>> depServices) throws SQLException {
    PreparedStatement pstmt = dbCon
        .prepareStatement("INSERT INTO BC_VC_CUST_DEP (PARENT_SERVICE_ID, SOURCE_SERVICE_ID, TARGET_SERVICE_ID)  VALUES (?,?,?)");
    // All existing dependencies of the parent are removed before inserting, so the map replaces
    // them completely. A null map just clears them.
    PreparedStatement delstmt = dbCon.prepareStatement("DELETE FROM BC_VC_CUST_DEP WHERE PARENT_SERVICE_ID=?");
    delstmt.setString(1, convertDbEmpty(systemServiceId));
    delstmt.executeUpdate();

    if (depServices == null) {
      return;
    }
    Set<String> sourceServiceIds = depServices.keySet();
    for (String sourceServiceId : sourceServiceIds) {
      Collection<String> depServicesList = depServices.get(sourceServiceId);
      // A source without a target list adds no rows; each source/target pair becomes one row.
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
}
