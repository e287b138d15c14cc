/*
 * Persists per-system workload configuration in two tables: one header row per SAP system ID
 * holding the proposal expiration interval and automation level, and one detail row per service
 * type holding status, instance bounds, logon groups, graceful shutdown and warmup values. Each
 * public method opens a connection from the base DAO, turns off auto-commit, runs its statements,
 * commits, and on any failure rolls back and rethrows as DataAccessException before releasing the
 * connection. Reads rebuild header objects from a header-to-detail join and attach one detail
 * object per joined row. Saves validate the whole object graph first, then either insert or update
 * the header and rewrite all detail rows in the same transaction.
 */
package com.sap.tc.vcm.persistence.dao.opensql;

import com.sap.nw.lm.aci.engine.api.baseconfig.IWLMConfigData;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.baseconfig.BaseConfigurationManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemConfigDao;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemConfigDo;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemConfigPerSvcTypeDo;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigAutoLevel;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigPerSvcTypeEnabled;
import com.sap.tc.vcm.persistence.types.WLMSystemConfigSvcType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class OsqlWLMSystemConfigDao extends BaseOsqlDao implements IWLMSapSystemConfigDao {
    /**
     * The logger is used only by hasConfigForSystemId, to record result-set close failures as
     * warnings without aborting the check.
     */
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(OsqlWLMSystemConfigDao.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * Header table: one row per SAP system ID, keyed by SAP_SYSTEM_ID.
     */
    private static final String TBL_CONFIG = "BC_VC_WLM_SYSCFG";
    /**
     * Detail table: one row per system and service type, joined to the header through its
     * SAP_SYSTEM_ID column.
     */
    private static final String TBL_CONFIG_SVC_TYPE = "BC_VC_WLM_SYSCFG_T";

    private static final String COL_SAP_SYSTEM_ID = "SAP_SYSTEM_ID";
    private static final String COL_EXPIRATION_INTERVAL = "EXP_INTERVAL_S";
    private static final String COL_AUTOMATION_LEVEL = "AUTOMATION_LEVEL";

    /**
     * The detail table's system-ID column has the same name as the header's column, so the queries
     * qualify columns with their table name.
     */
    private static final String COL_SVCDET_SAP_SYSTEM_ID = "SAP_SYSTEM_ID";
    private static final String COL_SVCDET_SVC_TYPE = "SERVICE_TYPE";
    private static final String COL_SVCDET_STATUS = "STATUS";
    private static final String COL_SVCDET_MIN_INSTANCE_NO = "MIN_INSTANCE_NO";
    private static final String COL_SVCDET_MAX_INSTANCE_NO = "MAX_INSTANCE_NO";
    private static final String COL_SVCDET_LOGON_GROUPS = "LOGON_GROUPS";
    private static final String COL_SVCDET_GRACEFUL_SHUTDOWN = "GRACEFUL_SHUTDWN_S";
    private static final String COL_SVCDET_WARMUP_PERIOD = "WARMUP_PERIOD";

    /**
     * Used only as an existence test by hasConfigForSystemId; the selected value itself is never
     * read.
     */
    private static final String QUERY_BY_ID 
        = "SELECT " + COL_SAP_SYSTEM_ID 
        + " FROM " + TBL_CONFIG + " WHERE " 
        + COL_SAP_SYSTEM_ID + " = ?";

    /**
     * EXISTS returns each matching header row at most once, so a system with several detail rows
     * in the requested status still appears once in the result.
     */
    private static final String QUERY_SYSTEM_IDS_BY_STATUS
        = "SELECT " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID
        + " FROM " + TBL_CONFIG 
        + " WHERE EXISTS "
        + "( SELECT " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_SAP_SYSTEM_ID
        + " FROM " + TBL_CONFIG_SVC_TYPE
        + " WHERE " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID + " = " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_SAP_SYSTEM_ID 
        + " AND " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_STATUS + " = ?)";

      /**
       * A plain JOIN with no DISTINCT, so a system appears once for each detail row matching the
       * status parameter; fetchSystemIdsbyOPMode always binds ENABLED as that status.
       */
      private static final String QUERY_SYSTEM_IDS_BY_OP_MODE 
        = "SELECT " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID
        + " FROM " + TBL_CONFIG 
        + " JOIN " + TBL_CONFIG_SVC_TYPE
        + " ON " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID + " = " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_SAP_SYSTEM_ID 
        + " WHERE " + TBL_CONFIG + "." + COL_AUTOMATION_LEVEL + " = ? AND " 
        + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_STATUS + " = ? ";

    /**
     * Column order is a contract with the parsers: positions 1 to 3 are header values and 4 to 10
     * are detail values. Reordering the select list requires changing the index arithmetic in
     * fetchBySapSystemId and fetchAll. The inner JOIN drops headers that have no detail rows.
     */
    private static String QUERY_FULL_ALL 
        = "SELECT " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID 
        + ", " + TBL_CONFIG + "." + COL_EXPIRATION_INTERVAL
        + ", " + TBL_CONFIG + "." + COL_AUTOMATION_LEVEL
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_SVC_TYPE
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_STATUS
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_MIN_INSTANCE_NO
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_MAX_INSTANCE_NO
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_LOGON_GROUPS
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_GRACEFUL_SHUTDOWN
        + ", " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_WARMUP_PERIOD
        + " FROM " + TBL_CONFIG + "  JOIN " + TBL_CONFIG_SVC_TYPE
        + " ON " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID + " = " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_SAP_SYSTEM_ID;

    /**
     * Adds a header-ID filter to the full join, so it yields one row per service type of a single
     * system.
     */
    private static String QUERY_FULL_BY_ID 
        = QUERY_FULL_ALL + " " 
        + " WHERE " 
        + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID + " = ?";

    /**
     * Removes only the header row; deleteAllBySapSystemId runs it after
     * DELETE_ALL_SVC_TYPES_BY_ID.
     */
    public static String DELETE_ALL_BY_ID
        = "DELETE FROM " + TBL_CONFIG 
        + " WHERE " + TBL_CONFIG + "." + COL_SAP_SYSTEM_ID + " = ?";
    
    public static String DELETE_ALL_SVC_TYPES_BY_ID 
        = "DELETE FROM " + TBL_CONFIG_SVC_TYPE
        + " WHERE " + TBL_CONFIG_SVC_TYPE + "." + COL_SVCDET_SAP_SYSTEM_ID + " = ?";

    /**
     * Builds an unsaved config with defaults from the global WLM configuration. No system ID is
     * set here, so saveConfig rejects the object until the caller sets an ID and adds service-type
     * details.
     */
    @Override
    public WLMSapSystemConfigDo newDefaultConfig() {
        WLMSapSystemConfigDo result = new WLMSapSystemConfigDo();
        IWLMConfigData cfg = BaseConfigurationManager.getInstance().getWlmConfigData();
        result.setProposalExpirationIntervalS(cfg.getProposalExpirationInterval());
        result.setAutomationLevel(cfg.getPerSystemAutomationLevel());
        return result;
    }

    @Override
    public List<String> fetchAllSystemIdsWithStatus(WLMSystemConfigPerSvcTypeEnabled status) throws DataAccessException {
        Connection con = null;
        List<String> result = new ArrayList<String>();
        try {
            con = getConnection();
            con.setAutoCommit(false);
            PreparedStatement pstmt = con.prepareStatement(QUERY_SYSTEM_IDS_BY_STATUS);
            pstmt.setString(1, status.name());
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
            rs.close();
            pstmt.close();
            commit(con);
        } catch (DataAccessException dae) {
            if (con != null) {
                rollback(con);
            }
            throw dae;
        } catch (Exception e) {
            if (con != null) {
                rollback(con);
            }
            throw new DataAccessException("Error happened while fetching SAP system ids for WLM configs with status "
                    + status + "  from the database", e);
        } finally {
            release(con);
        }
        return result;
    }

    @Override
    public WLMSapSystemConfigDo fetchBySapSystemId(String id) throws DataAccessException {
        if (id == null || id.length() == 0) {
            throw new DataAccessException("Cannot fetch configuration for null or empty sap system id");
        }
        WLMSapSystemConfigDo config = null;
        Connection con = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            PreparedStatement pstmt = con.prepareStatement(QUERY_FULL_BY_ID);
            pstmt.setString(1, id);
            ResultSet rs = pstmt.executeQuery();

            // go through all and parse result set
            while (rs.next()) {
                int colIdx = 1;
                if (config == null) {
                    // first row - set config id and expiration interval and
                    // automation level
                    config = new WLMSapSystemConfigDo();
                    config.setSapSystemId(rs.getString(colIdx++));
                    config.setProposalExpirationIntervalS(rs.getInt(colIdx++));
                    // The stored automation level must match an enum constant name; an unknown
                    // value makes valueOf throw, and the generic handler wraps the error.
                    config.setAutomationLevel(WLMSystemConfigAutoLevel.valueOf(rs.getString(colIdx++)));
                } else {
                    // Jumps past the three header columns. For example, on the second row colIdx
                    // goes from 1 to 4, the service-type column.
                    colIdx += 3;
                }
                WLMSapSystemConfigPerSvcTypeDo svc = new WLMSapSystemConfigPerSvcTypeDo();
                svc.setSystemConfig(config);
                // Each detail is linked both ways: the back-reference to the parent is set, and
                // the detail is added to the parent's list.
                config.getServiceTypeDetails().add(svc);

                svc.setServiceType(WLMSystemConfigSvcType.valueOf(rs.getString(colIdx++)));
                svc.setStatus(WLMSystemConfigPerSvcTypeEnabled.valueOf(rs.getString(colIdx++)));
                svc.setMinInstanceNo(rs.getInt(colIdx++));
                svc.setMaxInstanceNo(rs.getInt(colIdx++));
                String logonGroups = rs.getString(colIdx++);
                // Logon groups are stored as one comma-joined string. Null or empty maps to an
                // empty list, so a detail saved with no groups reads back as an empty list, and
                // "A,B" reads back as [A, B]. The ArrayList copy gives a resizable list.
                String[] tmp = (logonGroups == null || logonGroups.length() == 0) ? new String[0] : logonGroups.split(",");
                svc.setLogonGroups(new ArrayList<String>(Arrays.asList(tmp)));
                svc.setGracefulShutdownS(rs.getInt(colIdx++));
                svc.setWarmupPeriod(rs.getInt(colIdx++));
            }
            rs.close();
            pstmt.close();
            commit(con);
        } catch (DataAccessException dae) {
            if (con != null) {
                rollback(con);
            }
            throw dae;
        } catch (Exception e) {
            if (con != null) {
                rollback(con);
            }
            throw new DataAccessException("Error happened while fetching WLM SAP system config from the database", e);
        } finally {
            release(con);
        }
        return config;
    }

    @Override
    public Collection<WLMSapSystemConfigDo> fetchAll() throws DataAccessException {
        Connection con = null;
        SortedMap<String, WLMSapSystemConfigDo> id2config = new TreeMap<String, WLMSapSystemConfigDo>();
        try {
            con = getConnection();
            con.setAutoCommit(false);
            PreparedStatement pstmt = con.prepareStatement(QUERY_FULL_ALL);
            ResultSet rs = pstmt.executeQuery();

            // go through all and parse result set
            while (rs.next()) {
                int colIdx = 1;
                // The system ID is read first on every row, because it is the key that decides
                // whether this row starts a new config or adds to an existing one.
                String sysId = rs.getString(colIdx++);
                WLMSapSystemConfigDo config = id2config.get(sysId);
                if (config == null) {
                    // first row - set config id and expiration interval and
                    // automation level
                    config = new WLMSapSystemConfigDo();
                    config.setSapSystemId(sysId);
                    config.setProposalExpirationIntervalS(rs.getInt(colIdx++));
                    config.setAutomationLevel(WLMSystemConfigAutoLevel.valueOf(rs.getString(colIdx++)));
                    id2config.put(sysId, config);
                } else {
                    // Here colIdx is already 2 after reading the ID, so skipping the interval and
                    // the automation level lands on column 4, as in fetchBySapSystemId.
                    colIdx += 2;
                }
                WLMSapSystemConfigPerSvcTypeDo svc = new WLMSapSystemConfigPerSvcTypeDo();
                svc.setSystemConfig(config);
                config.getServiceTypeDetails().add(svc);

                svc.setServiceType(WLMSystemConfigSvcType.valueOf(rs.getString(colIdx++)));
                svc.setStatus(WLMSystemConfigPerSvcTypeEnabled.valueOf(rs.getString(colIdx++)));
                svc.setMinInstanceNo(rs.getInt(colIdx++));
                svc.setMaxInstanceNo(rs.getInt(colIdx++));
                String logonGroups = rs.getString(colIdx++);
                String[] tmp = (logonGroups == null || logonGroups.length() == 0) ? new String[0] : logonGroups.split(",");
                svc.setLogonGroups(new ArrayList<String>(Arrays.asList(tmp)));
                svc.setGracefulShutdownS(rs.getInt(colIdx++));
                svc.setWarmupPeriod(rs.getInt(colIdx++));
            }
            rs.close();
            pstmt.close();
            commit(con);
        } catch (DataAccessException dae) {
            if (con != null) {
                rollback(con);
            }
            throw dae;
        } catch (Exception e) {
            if (con != null) {
                rollback(con);
            }
            throw new DataAccessException("Error happened while fetching all WLM SAP system configs from the database", e);
        } finally {
            release(con);
        }
        return id2config.values();
    }

    @Override
    public void saveConfig(WLMSapSystemConfigDo config) throws DataAccessException {
        // validate input
        if (config == null) {
            throw new DataAccessException("Cannot save null config");
        }
        String id;
        if ((id = config.getSapSystemId()) == null || id.length() == 0) {
            throw new DataAccessException("Cannot save config with null or empty sap system id");
        }
        if (config.getAutomationLevel() == null) {
            throw new DataAccessException("Cannot save config for system " + id + " with null automation level");
        }
        if (config.getProposalExpirationIntervalS() <= 0) {
            throw new DataAccessException("Cannot save config " + id + " with 0 or negative proposal expiration interval");
        }
        List<WLMSapSystemConfigPerSvcTypeDo> details;
        if ((details = config.getServiceTypeDetails()) == null || details.size() == 0) {
            throw new DataAccessException("Cannot save config " + id + " with  null or empty details");
        }
        // Rules for each detail: service type and status are present, minimum and maximum instance
        // counts are non-negative with max >= min, the logon-group list is non-null, and timeout
        // and warmup values are non-negative.
        for (WLMSapSystemConfigPerSvcTypeDo detail : details) {
            WLMSystemConfigSvcType type;
            if ((type = detail.getServiceType()) == null) {
                throw new DataAccessException("Cannot save config " + id + " with details having null or empty system type");
            }
            if ((detail.getStatus()) == null) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "having null or empty status");
            }
            if (detail.getMinInstanceNo() < 0) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "having negative min number of instances");
            }
            if (detail.getMaxInstanceNo() < 0) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "having negative max number of instances");
            }
            if (detail.getMaxInstanceNo() < detail.getMinInstanceNo()) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "having max number of instances smaller than minimum number of instances");
            }
            if (detail.getLogonGroups() == null) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "logon group list null");
            }
            // Computes the length of the comma-joined string that insertSvcTypes will write. It
            // starts at -1 because n groups need n-1 commas. For example, [AB, CDE] gives -1 + 3 +
            // 4 = 6, the length of "AB,CDE". An empty list stays at -1 and passes.
            int logonGroupStringLength = -1;
            for (String logonGroup : detail.getLogonGroups()) {
                // Empty group names are rejected because an empty segment would not survive the
                // comma-joined storage format.
                if (logonGroup.length() == 0) {
                    throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                            + "logon groups definition null or empty");
                }
                logonGroupStringLength += logonGroup.length() + 1;
            }

            // The joined string may be at most 1023 characters.
            if (logonGroupStringLength > 1023) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "logon groups definition too long: " + logonGroupStringLength + " exceeds "
                        + 1023 + " characters ");
            }

            if (detail.getGracefulShutdownS() < 0) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "having negative graceful shutdown timeout");
            }

            if (detail.getWarmupPeriod() < 0) {
                throw new DataAccessException("Cannot save config " + id + " with type " + type + " details "
                        + "having negative warmup period.");
            }

            //connect this one with the top level
            if (detail.getSystemConfig() == null) {
                // The parent reference is filled in only when it is missing; a reference that is
                // already set is left unchanged.
                detail.setSystemConfig(config);
            }
        }

        Connection con = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);
            // create or modify
            int colIdx = 1;
            // The existence check runs on the same connection and transaction as the writes that
            // follow.
            if (hasConfigForSystemId(con, id)) {
                // modify config
                String query = "UPDATE " + TBL_CONFIG 
                        + " SET " + COL_EXPIRATION_INTERVAL + " = ?"
                        + ", " + COL_AUTOMATION_LEVEL + " = ?"
                        + " WHERE " + COL_SAP_SYSTEM_ID + " = ?";
                PreparedStatement pstmt = con.prepareStatement(query);
                // first fill in all data
                colIdx = fillInStatement(colIdx, pstmt, config);
                // now system id
                pstmt.setString(colIdx++, config.getSapSystemId());
                pstmt.executeUpdate();
                pstmt.close();

                // delete all from type table and then write new
                query = "DELETE FROM " + TBL_CONFIG_SVC_TYPE
                        + " WHERE " + COL_SVCDET_SAP_SYSTEM_ID + " = ?";
                pstmt = con.prepareStatement(query);
                pstmt.setString(1, id);
                pstmt.executeUpdate();
                pstmt.close();

                insertSvcTypes(con, config);
            } else {
                // create config
                String query = "INSERT INTO " + TBL_CONFIG 
                        + "(" + COL_SAP_SYSTEM_ID
                        + ", " + COL_EXPIRATION_INTERVAL
                        + ", " + COL_AUTOMATION_LEVEL
                        + ") VALUES (?, ?, ?)";
                PreparedStatement pstmt = con.prepareStatement(query);
                // fill id first
                pstmt.setString(colIdx++, config.getSapSystemId());
                // now other fields
                colIdx = fillInStatement(colIdx, pstmt, config);
                pstmt.executeUpdate();
                pstmt.close();

                insertSvcTypes(con, config);
            }
            // The header write and all detail writes are committed together; any failure before
            // this point rolls them all back.
            commit(con);
        } catch (DataAccessException dae) {
            if (con != null) {
                rollback(con);
            }
            throw dae;
        } catch (Exception e) {
            if (con != null) {
                rollback(con);
            }
            throw new DataAccessException("Error happened while saving WLM SAP system config into database", e);
        } finally {
            release(con);
        }
    }

    @Override
    public void deleteAllBySapSystemId(String id) throws DataAccessException {
        if (id == null || id.length() == 0) {
            throw new DataAccessException("Cannot delete WLM SAP system config for null or empty sap system id");
        }

        Connection con = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            PreparedStatement pstmt = con.prepareStatement(DELETE_ALL_SVC_TYPES_BY_ID);
            pstmt.setString(1, id);
            pstmt.execute();
            pstmt.close();

            pstmt = con.prepareStatement(DELETE_ALL_BY_ID);
            pstmt.setString(1, id);
            pstmt.execute();
            pstmt.close();
            commit(con);
        } catch (DataAccessException dae) {
            if (con != null) {
                rollback(con);
            }
            throw dae;
        } catch (Exception e) {
            if (con != null) {
                rollback(con);
            }
            throw new DataAccessException("Error happened while deleting WLM SAP system config from the database", e);
        } finally {
            release(con);
        }
    }

    @Override
    public List<String> fetchSystemIdsbyOPMode(WLMSystemConfigAutoLevel opMode) throws DataAccessException {
        Connection con = null;
        List<String> result = new ArrayList<String>();
        try {
            con = getConnection();
            con.setAutoCommit(false);
            PreparedStatement pstmt = con.prepareStatement(QUERY_SYSTEM_IDS_BY_OP_MODE);
            // The automation level and the ENABLED status are both bound by enum name, matching
            // the strings written by fillInStatement and insertSvcTypes.
            pstmt.setString(1, opMode.name());
            pstmt.setString(2, WLMSystemConfigPerSvcTypeEnabled.ENABLED.name());
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
            rs.close();
            pstmt.close();
            commit(con);
        } catch (DataAccessException dae) {
            if (con != null) {
                rollback(con);
            }
            throw dae;
        } catch (Exception e) {
            if (con != null) {
                rollback(con);
            }
            throw new DataAccessException("Error happened while fetching SAP system ids for WLM configs with operation mode "
                    + opMode + "  from the database", e);
        } finally {
            release(con);
        }
        return result;
    }

        // ************ HELPERS **************
    private int fillInStatement(int colIdx, PreparedStatement pstmt, WLMSapSystemConfigDo config) throws SQLException {
        pstmt.setInt(colIdx++, config.getProposalExpirationIntervalS());
        pstmt.setString(colIdx++, config.getAutomationLevel().name());
        return colIdx;
    }

    /**
     * Reports whether a header row exists for the ID. It uses the caller's connection and leaves
     * commit and rollback to the caller.
     */
    private boolean hasConfigForSystemId(Connection con, String id) throws DataAccessException {
        boolean result = false;
        try {
            PreparedStatement pstmt = con.prepareStatement(QUERY_BY_ID);
            pstmt.setString(1, id);
            ResultSet rs = pstmt.executeQuery();
            try {
                result = rs.next();
            } catch (SQLException e) {
                try {
                    rs.close();
                } catch (SQLException e1) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasConfigForSystemId", "Error closing result set on next error", null, e1);
                }
                throw new DataAccessException("Error while fetching WLM SAP system config", e);
            }
            try {
                rs.close();
            } catch (SQLException e) {
                j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasConfigForSystemId", "Error on normal close of result set", null, e);
            }
            // Closing the statement is not guarded separately, so a failure here goes to the outer
            // handler like any other SQL error.
            pstmt.close();
        } catch (SQLException e) {
            throw new DataAccessException("Error while checking existince of config");
        }
        return result;
    }

    /**
     * Inserts one detail row per list entry, in list order, with the ID taken from the header
     * object. It expects saveConfig's validation to have already run, because a null service type,
     * status or logon-group list would fail here.
     */
    private void insertSvcTypes(Connection con, WLMSapSystemConfigDo config) throws DataAccessException {
        List<WLMSapSystemConfigPerSvcTypeDo> svcs = config.getServiceTypeDetails();
        String id = config.getSapSystemId();
        try {
            for (int i = 0; i < svcs.size(); i++) {
                WLMSapSystemConfigPerSvcTypeDo svc = svcs.get(i);
                // construct logon groups string
                StringBuffer logonGroupString = new StringBuffer();
                // Joins the groups with commas and no separator before the first one: [A, B]
                // becomes "A,B", and an empty list becomes the empty string. This matches the
                // split used when reading.
                for (String logonGroup : svc.getLogonGroups()) {
                    if (logonGroupString.length() > 0) {
                        logonGroupString.append(",");
                    }
                    logonGroupString.append(logonGroup);
                }
                // write in the table
                String query = "INSERT INTO " + TBL_CONFIG_SVC_TYPE
                        + "(" + COL_SVCDET_SAP_SYSTEM_ID
                        + ", " + COL_SVCDET_SVC_TYPE 
                        + ", " + COL_SVCDET_STATUS 
                        + ", " + COL_SVCDET_MIN_INSTANCE_NO 
                        + ", " + COL_SVCDET_MAX_INSTANCE_NO 
                        + ", " + COL_SVCDET_LOGON_GROUPS 
                        + ", " + COL_SVCDET_GRACEFUL_SHUTDOWN 
                        + ", " + COL_SVCDET_WARMUP_PERIOD
                        + ") VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
                // The statement is prepared and closed once per detail row.
                PreparedStatement pstmt = con.prepareStatement(query);
                int colIdx = 1;
                pstmt.setString(colIdx++, id);
                pstmt.setString(colIdx++, svc.getServiceType().name());
                pstmt.setString(colIdx++, svc.getStatus().name());
                pstmt.setInt(colIdx++, svc.getMinInstanceNo());
                pstmt.setInt(colIdx++, svc.getMaxInstanceNo());
                pstmt.setString(colIdx++, logonGroupString.toString());
                pstmt.setInt(colIdx++, svc.getGracefulShutdownS());
                pstmt.setInt(colIdx++, svc.getWarmupPeriod());
                pstmt.executeUpdate();
                pstmt.close();
            }
        } catch (SQLException e) {
            // SQL errors are wrapped with the system ID; saveConfig then rolls back the whole
            // transaction, including the header write and the earlier detail deletes.
            throw new DataAccessException("Error while updating instance types on config for system " + id, e);
        }
    }
}
