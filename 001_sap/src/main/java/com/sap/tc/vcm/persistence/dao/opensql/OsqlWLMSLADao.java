/*
 * Stores, reads, activates and deletes SLA rows for SAP systems in a single JDBC table, using
 * connections obtained from the base DAO. Each public method gets its own connection, turns
 * auto-commit off, does its work, commits, and on failure rolls back and rethrows a
 * DataAccessException, always releasing the connection in finally. Saving an ACTIVE SLA and
 * switching the active SLA both first mark the system's other rows INACTIVE on the same
 * connection, so the demotion and the write commit or roll back together. Column positions are
 * shared contracts: readFromRS reads by index in QUERY_SLA's column order, and fillInStatement
 * binds its four values in the order the insert and update statements expect.
 */
package com.sap.tc.vcm.persistence.dao.opensql;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao;
import com.sap.tc.vcm.persistence.entity.WLMSapSystemSLADo;
import com.sap.tc.vcm.persistence.types.WLMSLAStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class OsqlWLMSLADao extends BaseOsqlDao implements IWLMSapSystemSLADao {

	/**
	 * Logger used only to record warnings when closing a result set fails; those failures are
	 * logged and otherwise ignored.
	 */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(OsqlWLMSLADao.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	private static final String TBL_SLA = "BC_VC_WLM_SLA";
	private static final String COL_SLA_ID = "SLA_ID";
	private static final String COL_SLA_SAP_SYSTEM_ID = "SAP_SYSTEM_ID";
	private static final String COL_SLA_MAX_NUMBER_USERS = "MAX_NUMBER_USERS";
	private static final String COL_SLA_RESPONSE_TIME_MS = "RESPONSE_TIME_MS";
	private static final String COL_SLA_STATUS = "STATUS";
	private static final String COL_SLA_DESCRIPTION = "DESCRIPTION";
	private static final String COL_SLA_CREATED_AT = "CREATED_AT";
	private static final String COL_SLA_UPDATED_AT = "UPDATED_AT";

	/**
	 * readFromRS reads columns 1 to 8 by position, so any change to this column list must be
	 * mirrored there.
	 */
	private static final String QUERY_SLA = "SELECT " + COL_SLA_ID + ", " + COL_SLA_SAP_SYSTEM_ID + ", "
			+ COL_SLA_MAX_NUMBER_USERS + ", " + COL_SLA_RESPONSE_TIME_MS + ", " + COL_SLA_STATUS + ", "
			+ COL_SLA_DESCRIPTION + ", " + COL_SLA_CREATED_AT + ", " + COL_SLA_UPDATED_AT + " FROM " + TBL_SLA;
	/**
	 * STATUS is compared with the enum constant's name, so stored statuses must be exact enum
	 * names for this filter and for readFromRS's valueOf to work.
	 */
	private static final String QUERY_ALL_ACTIVE = QUERY_SLA + " WHERE " + COL_SLA_STATUS + " = '"
			+ WLMSLAStatus.ACTIVE.name() + "'";
	private static final String QUERY_ALL_BY_SYSTEM = QUERY_SLA + " WHERE " + COL_SLA_SAP_SYSTEM_ID
			+ " = ?";
	private static final String QUERY_ACTIVE_BY_SYSTEM_ID = QUERY_SLA + " WHERE " + COL_SLA_SAP_SYSTEM_ID
			+ " = ? AND " + COL_SLA_STATUS + " = '" + WLMSLAStatus.ACTIVE.name() + "'";
	private static final String QUERY_BY_ID = QUERY_SLA + " WHERE " + COL_SLA_ID + " = ?";

	private static final String INSERT_SLA = "INSERT INTO " + TBL_SLA + "(" + COL_SLA_ID + ", "
			+ COL_SLA_SAP_SYSTEM_ID + ", " + COL_SLA_MAX_NUMBER_USERS + ", " + COL_SLA_RESPONSE_TIME_MS + ", " + COL_SLA_STATUS
			+ ", " + COL_SLA_DESCRIPTION + ", " + COL_SLA_CREATED_AT + ", " + COL_SLA_UPDATED_AT
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Writes SQL null for the description, leaving seven placeholders in this order: id, the four
	 * fillInStatement values, created at, updated at.
	 */
	private static final String INSERT_SLA_NO_DIZ =  "INSERT INTO " + TBL_SLA + "(" + COL_SLA_ID + ", "
			+ COL_SLA_SAP_SYSTEM_ID + ", " + COL_SLA_MAX_NUMBER_USERS + ", " + COL_SLA_RESPONSE_TIME_MS + ", " + COL_SLA_STATUS
			+ ", " + COL_SLA_DESCRIPTION + ", " + COL_SLA_CREATED_AT + ", " + COL_SLA_UPDATED_AT
			+ ") VALUES (?, ?, ?, ?, ?, null, ?, ?)";
	/**
	 * Placeholders are system id, max users, response time, status, description, updated at, then
	 * id; CREATED_AT is never changed by an update.
	 */
	private static final String UPDATE_SLA = "UPDATE " + TBL_SLA + " SET " + COL_SLA_SAP_SYSTEM_ID + " = ?, "
			+ COL_SLA_MAX_NUMBER_USERS + " = ?, " + COL_SLA_RESPONSE_TIME_MS + " = ?, " + COL_SLA_STATUS
			+ " = ?, " + COL_SLA_DESCRIPTION + " = ?, " + COL_SLA_UPDATED_AT + " = ? WHERE " + COL_SLA_ID
			+ " = ?";
	/**
	 * Without a description placeholder, the existing DESCRIPTION value is left as it is in the
	 * row.
	 */
	private static final String UPDATE_SLA_NO_DIZ = "UPDATE " + TBL_SLA + " SET " + COL_SLA_SAP_SYSTEM_ID + " = ?, "
			+ COL_SLA_MAX_NUMBER_USERS + " = ?, " + COL_SLA_RESPONSE_TIME_MS + " = ?, " + COL_SLA_STATUS
			+ " = ?, " + COL_SLA_UPDATED_AT + " = ? WHERE " + COL_SLA_ID
			+ " = ?";
	private static final String ACTIVE_SWITCH_UPDATE = "UPDATE " + TBL_SLA + " SET " + COL_SLA_STATUS + " = ? WHERE " + COL_SLA_ID
			+ " = ?";
	/**
	 * deleteSLAs appends a WHERE clause on a single column to this base statement.
	 */
	private static final String DELETE_SLA_QUERY = "DELETE FROM " + TBL_SLA;

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#fetchAll()
	 */
	@Override
	public List<WLMSapSystemSLADo> fetchAll() throws DataAccessException {
		// A null parameter tells wrapSLAs to bind nothing, because this query has no placeholder.
		return wrapSLAs(QUERY_SLA, null);
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#fetchAllActive()
	 */
	@Override
	public List<WLMSapSystemSLADo> fetchAllActive() throws DataAccessException {
		return wrapSLAs(QUERY_ALL_ACTIVE, null);
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#fetchAllBySystemId(java.lang.String)
	 */
	@Override
	public List<WLMSapSystemSLADo> fetchAllBySystemId(String systemId) throws DataAccessException {
		// The system id is bound to the query's only placeholder; a null id skips the binding
		// entirely.
		return wrapSLAs(QUERY_ALL_BY_SYSTEM, systemId);
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#saveSapSystemSLA(com.sap.tc.vcm.persistence.entity.WLMSapSystemSLADo)
	 */
	@Override
	public void saveSapSystemSLA(WLMSapSystemSLADo sla) throws DataAccessException {
		// All checks run before a connection is opened, so invalid input never reaches the
		// database. Description is optional, and status is not checked here.
		if (sla == null) {
			throw new DataAccessException("Cannot save null SLA");
		}
		if (sla.getSlaId() == null || sla.getSlaId().length() == 0) {
			throw new DataAccessException("Cannot save sla with null or empty id");
		}
		if (sla.getSapSystemId() == null || sla.getSapSystemId().length() == 0) {
			throw new DataAccessException("Cannot save sla with null or empty sap system id");
		}
		if (sla.getResponseTimeMS() <= 0) {
			throw new DataAccessException("Cannot save sla with 0 or negative response time");
		}
		if (sla.getMaxNumberOfUsers() <= 0) {
			throw new DataAccessException("Cannot save sla with 0 or negative max number of users");
		}
		if (sla.getCreatedAt() == null) {
			throw new DataAccessException("Cannot save sla with null created at");
		}
		if (sla.getUpdatedAt() == null) {
			throw new DataAccessException("Cannot save sla with null updated at");
		}
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			PreparedStatement pstmt = null;
			int colIdx = 1;
			// Whitespace-only text counts as absent; for example, "  " selects the NO_DIZ
			// statement. When a description is present, it is stored untrimmed.
			boolean hasDescription = sla.getDescription() != null && sla.getDescription().trim().length() > 0;
			// The existence check runs on the same uncommitted connection and chooses between
			// UPDATE and INSERT.
			if (hasById(con, sla.getSlaId())) {
				if (WLMSLAStatus.ACTIVE.equals(sla.getStatus())) {
					// The SLA's own id is excluded so that only its siblings are demoted; the
					// UPDATE below then writes this row's ACTIVE status.
					setAllToInactiveForSystem(con, sla.getSapSystemId(), sla.getSlaId());
				}
				// Index trace with a description: fillInStatement binds 1 to 4 and returns 5,
				// description is 5, updated at is 6, id is 7. Without one: updated at is 5 and id
				// is 6.
				pstmt = con.prepareStatement((hasDescription) ? UPDATE_SLA : UPDATE_SLA_NO_DIZ);
				colIdx = fillInStatement(colIdx, pstmt, sla);
				if (hasDescription) {
					pstmt.setString(colIdx++, sla.getDescription());
				}
				pstmt.setTimestamp(colIdx++, new Timestamp(sla.getUpdatedAt().getTime()));
				pstmt.setString(colIdx++, sla.getSlaId());

			}  else {
				if (WLMSLAStatus.ACTIVE.equals(sla.getStatus())) {
					// No exclusion is needed because the new row does not exist yet, so every
					// existing row of the system becomes INACTIVE.
					setAllToInactiveForSystem(con, sla.getSapSystemId(), null);
				}
				pstmt = con.prepareStatement((hasDescription) ? INSERT_SLA : INSERT_SLA_NO_DIZ);
				// Index trace with a description: id is 1, fillInStatement binds 2 to 5 and
				// returns 6, description is 6, created at is 7, updated at is 8. Without one,
				// created at is 7 and updated at is 8 shift down to 6 and 7, since the null
				// literal takes no placeholder.
				pstmt.setString(colIdx++, sla.getSlaId());
				colIdx = fillInStatement(colIdx, pstmt, sla);
				if (hasDescription) {
					pstmt.setString(colIdx++, sla.getDescription());
				}
				pstmt.setTimestamp(colIdx++, new Timestamp(sla.getCreatedAt().getTime()));
				pstmt.setTimestamp(colIdx++, new Timestamp(sla.getUpdatedAt().getTime()));
			}

			// The demotion and this write share one transaction, so a failure in either rolls back
			// both.
			pstmt.executeUpdate();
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
			throw new DataAccessException("Error happened while saving WLMProposal into database", e);
		} finally {
			release(con);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#getSapSystemSLAById(java.lang.String)
	 */
	@Override
	public WLMSapSystemSLADo getSapSystemSLAById(String slaId) throws DataAccessException {
		WLMSapSystemSLADo result = null;
		if (slaId == null || slaId.length() == 0) {
			throw new DataAccessException("Cannot get sla with null or empty sap system id");
		}
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);

			// getById returns null when no row matches, so a missing SLA yields null rather than
			// an exception.
			result = getById(con, slaId);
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
			throw new DataAccessException("Error happened while getting WLMSLA from the database", e);
		} finally {
			release(con);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#getActiveSapSystemSLABySystemId(java.lang.String)
	 */
	@Override
	public WLMSapSystemSLADo getActiveSapSystemSLABySystemId(String sapSystemId) throws DataAccessException {
		WLMSapSystemSLADo result = null;
		if (sapSystemId == null || sapSystemId.length() == 0) {
			throw new DataAccessException("Cannot get sla with null or empty sap system id");
		}
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);

			PreparedStatement pstmt = con.prepareStatement(QUERY_ACTIVE_BY_SYSTEM_ID);
			pstmt.setString(1, sapSystemId);
			ResultSet rs = pstmt.executeQuery();
			try {
				// Only the first matching row is read. With no ORDER BY, if several ACTIVE rows
				// exist, the database decides which one is returned.
				if (rs.next()) {
					result = readFromRS(rs);
				}
			} catch (SQLException e) {
				try {
					rs.close();
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "getActiveSapSystemSLABySystemId",
							"Error closing result set on next error", new Object[] { sapSystemId }, e1);
				}
				throw new DataAccessException("Error while checking if sla with " + sapSystemId + " exists", e);
			}
			try {
				rs.close();
			} catch (SQLException e1) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "getActiveSapSystemSLABySystemId",
						"Error on normal close of result set", null, e1);
			}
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
			throw new DataAccessException("Error happened while getting WLMSLA from the database", e);
		} finally {
			release(con);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#switchActiveSapSystemSLAToId(java.lang.String)
	 */
	@Override
	public void switchActiveSapSystemSLAToId(String slaId) throws DataAccessException {
		if (slaId == null || slaId.length() == 0) {
			throw new DataAccessException("Cannot switch to active sla with null or empty sla id");
		}
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			// The row is loaded to learn its system id; an unknown id throws, and the catch below
			// rolls the transaction back.
			WLMSapSystemSLADo currSla = getById(con, slaId);
			if (currSla == null) {
				throw new DataAccessException("No such sla for id " + slaId);
			}
			// Every other SLA of the same system is demoted first, and then this one is promoted;
			// both updates commit together.
			setAllToInactiveForSystem(con, currSla.getSapSystemId(), slaId);
			PreparedStatement pstmt = null;
			int colIdx = 1;
			pstmt = con.prepareStatement(ACTIVE_SWITCH_UPDATE);
			pstmt.setString(colIdx++, WLMSLAStatus.ACTIVE.name());
			pstmt.setString(colIdx++, slaId);
			pstmt.executeUpdate();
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
			throw new DataAccessException("Error happened while getting WLMSLA from the database", e);
		} finally {
			release(con);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#deleteSapSystemSLAById(java.lang.String)
	 */
	@Override
	public void deleteSapSystemSLAById(String slaId) throws DataAccessException {
		if (slaId == null || slaId.length() == 0) {
			throw new DataAccessException("Cannot get sla with null or empty sap system id");
		}
		// The affected-row count is not checked, so deleting an id that does not exist completes
		// without error.
		deleteSLAs(COL_SLA_ID, slaId);
	}

	/* (non-Javadoc)
	 * @see com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao#deleteSapSystemSLABySystemId(java.lang.String)
	 */
	@Override
	public void deleteSapSystemSLABySystemId(String sapSystemId) throws DataAccessException {
		if (sapSystemId == null || sapSystemId.length() == 0) {
			throw new DataAccessException("Cannot get sla with null or empty sap system id");
		}
		// Removes every SLA row belonging to the system, whether active or inactive.
		deleteSLAs(COL_SLA_SAP_SYSTEM_ID, sapSystemId);
	}


	/**
	 * Binds system id, max users, response time and status at four consecutive indexes starting at
	 * colIdx, then returns the next free index. For example, a colIdx of 2 binds 2 to 5 and
	 * returns 6. getStatus() must be non-null.
	 */
	private int fillInStatement(int colIdx, PreparedStatement pstmt, WLMSapSystemSLADo sla) throws SQLException {
		// fill in sap system id
		pstmt.setString(colIdx++, sla.getSapSystemId());
		// fill in number of users
		pstmt.setInt(colIdx++, sla.getMaxNumberOfUsers());
		// fill in response time in MS
		pstmt.setLong(colIdx++, sla.getResponseTimeMS());
		// fill in status
		pstmt.setString(colIdx++, sla.getStatus().name());

		return colIdx;
	}

	/**
	 * Maps the current row by position in QUERY_SLA's column order. An unknown STATUS text makes
	 * valueOf throw IllegalArgumentException, and a null STATUS makes it throw
	 * NullPointerException.
	 */
	private WLMSapSystemSLADo readFromRS(ResultSet rs) throws SQLException {
		WLMSapSystemSLADo result = new WLMSapSystemSLADo();
		int colIdx = 1;
		result.setSlaId(rs.getString(colIdx++));
		result.setSapSystemId(rs.getString(colIdx++));
		result.setMaxNumberOfUsers(rs.getInt(colIdx++));
		result.setResponseTimeMS(rs.getLong(colIdx++));
		result.setStatus(WLMSLAStatus.valueOf(rs.getString(colIdx++)));
		result.setDescription(rs.getString(colIdx++));
		result.setCreatedAt(rs.getTimestamp(colIdx++));
		result.setUpdatedAt(rs.getTimestamp(colIdx++));
		return result;
	}

	/**
	 * Runs on the caller's connection without committing or releasing it, and returns true when at
	 * least one row has the id.
	 */
	private boolean hasById(Connection con, String id) throws DataAccessException {
		try {
			PreparedStatement pstmt = con.prepareStatement(QUERY_BY_ID);
			pstmt.setString(1, id);
			ResultSet rs = pstmt.executeQuery();
			boolean result = false;
			try {
				result = rs.next();
			} catch (SQLException e) {
				try {
					rs.close();
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasById", "error closing result set on next error",
							new Object[] { id }, e1);
				}
				throw new DataAccessException("Error while checking if sla with " + id + " exists", e);
			}
			try {
				rs.close();
			} catch (SQLException e1) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasById", "Error on normal close of result set", null, e1);
			}
			pstmt.close();
			return result;
		} catch (SQLException e) {
			throw new DataAccessException("Error while checking sla existince by id");
		}
	}

	/**
	 * Shared by the fetch methods: it opens its own connection, binds param at index 1 only when
	 * it is non-null, maps every row through readFromRS, and returns an empty list when nothing
	 * matches.
	 */
	private List<WLMSapSystemSLADo> wrapSLAs(String query, String param) throws DataAccessException {
		List<WLMSapSystemSLADo> result = new ArrayList<WLMSapSystemSLADo>();
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);

			PreparedStatement pstmt = con.prepareStatement(query);
			if (param != null) {
				pstmt.setString(1, param);
			}
			ResultSet rs = pstmt.executeQuery();
			try {
				while (rs.next()) {
					result.add(readFromRS(rs));
				}
			} catch (SQLException e) {
				try {
					rs.close();
				} catch (SQLException e1) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasById", "Error closing result set on next error", null, e1);
				}
				throw new DataAccessException("Error while fetching slas", e);
			}
			try {
				rs.close();
			} catch (SQLException e1) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "hasById", "Error on normal close of result set", null, e1);
			}
			pstmt.close();
		} catch (DataAccessException dae) {
			if (con != null) {
				rollback(con);
			}
			throw dae;
		} catch (Exception e) {
			if (con != null) {
				rollback(con);
			}
			throw new DataAccessException("Error while querying SLAs", e);
		} finally {
			release(con);
		}
		return result;
	}

	/**
	 * Runs inside the caller's transaction and leaves the connection open. It returns the first
	 * row with the id, or null when there is none.
	 */
	private WLMSapSystemSLADo getById(Connection con, String slaId) throws DataAccessException, SQLException {
		WLMSapSystemSLADo result = null;
		PreparedStatement pstmt = con.prepareStatement(QUERY_BY_ID);
		pstmt.setString(1, slaId);
		ResultSet rs = pstmt.executeQuery();
		try {
			if (rs.next()) {
				result = readFromRS(rs);
			}
		} catch (SQLException e) {
			try {
				rs.close();
			} catch (SQLException e1) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "getById",
						"Error closing result set on next error", new Object[] { slaId }, e1);
			}
			throw new DataAccessException("Error while checking if sla with " + slaId + " exists", e);
		}
		try {
			rs.close();
		} catch (SQLException e1) {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, "getById", "Error on normal close of result set", null, e1);
		}
		pstmt.close();
		return result;
	}

	/**
	 * Builds the statement with an optional exclusion clause. For example, exceptionSlaId "S2"
	 * gives WHERE SAP_SYSTEM_ID = ? AND SLA_ID <> ? bound as INACTIVE, the system id, "S2". It
	 * does not commit, so the change belongs to the caller's transaction.
	 */
	private void setAllToInactiveForSystem(Connection con, String sapSystemId, String exceptionSlaId) throws SQLException {
		PreparedStatement pstmt = null;
		int colIdx = 1;
		String query = "UPDATE " + TBL_SLA + " SET " + COL_SLA_STATUS + " = ? WHERE " + COL_SLA_SAP_SYSTEM_ID + " = ?" + ((exceptionSlaId != null) ? " AND "
				+ COL_SLA_ID + " <> ?" : "");
		pstmt = con.prepareStatement(query);
		pstmt.setString(colIdx++, WLMSLAStatus.INACTIVE.name());
		pstmt.setString(colIdx++, sapSystemId);
		if (exceptionSlaId != null) {
			pstmt.setString(colIdx++, exceptionSlaId);
		}
		pstmt.executeUpdate();
		pstmt.close();
	}

	/**
	 * The column name is concatenated into the SQL, not bound; the callers shown pass only the
	 * COL_SLA_ID or COL_SLA_SAP_SYSTEM_ID constants, while the value is bound as a parameter.
	 */
	private void deleteSLAs(String col, String param) throws DataAccessException {
		Connection con = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			PreparedStatement pstmt = con.prepareStatement(DELETE_SLA_QUERY + " WHERE "
					+ col + " = ?");
			pstmt.setString(1, param);
			pstmt.executeUpdate();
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
			throw new DataAccessException("Error happened while deleting WLMSLA from the database", e);
		} finally {
			release(con);
		}
	}
}
