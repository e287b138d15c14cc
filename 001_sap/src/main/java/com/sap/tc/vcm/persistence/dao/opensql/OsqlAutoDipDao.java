/*
 * Loads and saves one autodip configuration row per system id and use type. getConfig reads the
 * row on a connection from getConnection and always hands it back through release. Saving takes
 * two steps: safeConfig deletes the old row and inserts the new one with auto-commit off, then
 * returns the connection with those changes still uncommitted. The caller must then pass that
 * connection to commit(con, e), which commits or rolls back and finally releases it.
 */
package com.sap.tc.vcm.persistence.dao.opensql;

import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.dao.api.IAutoDipDao;
import com.sap.tc.vcm.persistence.entity.AutoDipDo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Dao to manage autodip configuration in the database.
 */
public class OsqlAutoDipDao extends BaseOsqlDao implements IAutoDipDao {

	static final String TABEL = "BC_VC_AUTODIP";

	// Columns
	static final String COL_ID = "ID";
	static final String COL_USETYPE = "USE";
	static final String COL_MOUNT_CONFIGURATION = "MOUNT_CONFIG";
	static final String COL_MOUNT_TEMPLATES = "MOUNT_TEMPLATE";
	static final String COL_RELEASE_CONFIG_ID = "RELEASE_CONFIG";
	static final String COL_INSTANCE_NUMBER = "INSTANCE_NUMBER";
	static final String COL_VIRTUAL_HOSTNAME = "VIRTUAL_HOSTNAME";
	static final String COL_DOMAINNAME = "DOMAIN_NAME";
	static final String COL_CUSTOM_OP_PRE = "CUSTOM_OP_PRE";
	static final String COL_CUSTOM_OP_POST = "CUSTOM_OP_POST";
	static final String COL_SAPS = "SAPS";

	// Columns as string.
	static final String COLUMNS = COL_MOUNT_CONFIGURATION + " , " + COL_MOUNT_TEMPLATES + " , " + COL_RELEASE_CONFIG_ID + " , " + COL_INSTANCE_NUMBER + " , " + COL_VIRTUAL_HOSTNAME + " , " + COL_DOMAINNAME + " , " + COL_CUSTOM_OP_PRE + " , " + COL_CUSTOM_OP_POST + " , " + COL_SAPS + ", " + COL_USETYPE + " , " + COL_ID;

	/**
	 * @param sapSystem
	 *            is the id/key of config.
	 * @return null if there is no config.
	 */
	@Override
	public AutoDipDo getConfig(String sapSystem, AutoDipDo.UseTypes use) throws DataAccessException, SQLException {
		AutoDipDo config = null;
		Connection con = getConnection();
		// The columns come back in COLUMNS order, so the read indexes 1 to 9 below follow that
		// order. ID and USE come last and are not read, because the AutoDipDo constructor already
		// receives them as the lookup keys.
		String query = "SELECT " + COLUMNS + " FROM " + TABEL + " WHERE " + COL_ID + " = ? AND " + COL_USETYPE + " = ?";
		PreparedStatement select = null;
		ResultSet rs = null;
		try {

			select = con.prepareStatement(query);
			select.setString(1, sapSystem);
			select.setString(2, use.getName());

			select.execute();
			rs = select.getResultSet();
			// Only the first matching row is mapped; if no row matches, config stays null and null
			// is returned.
			if (rs.next()) {
				config = new AutoDipDo(sapSystem, use);
				int i = 1;
				config.setMountConfigurationType(AutoDipDo.MountConfigurationTypes.fromString(rs.getString(i++)));
				config.setMountSapSystemTemplate(rs.getString(i++));
				config.setReleaseConfiguration(rs.getString(i++));
				// By JDBC rules getInt returns 0 for an SQL NULL, so a missing instance number or
				// SAPS value reads as 0.
				config.setInstanceNumber(rs.getInt(i++));
				config.setVirtualHostname(rs.getString(i++));
				config.setDomainName(rs.getString(i++));
				config.setCustomOpPre(rs.getString(i++));
				config.setCustomOpPost(rs.getString(i++));
				config.setSaps(rs.getInt(i++));
			}
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (select != null) {
					select.close();
				}
			}
			finally {
				// Runs even if closing the result set or statement throws; release may commit
				// before giving the session back.
				release(con);
			}
		}
		return config;
	}

	/**
	 * @return the connection with the uncommitted changes.
	 */
	@Override
	public Connection safeConfig(AutoDipDo config) throws DataAccessException, SQLException {
		Connection con = null;
		con = getConnection();
		PreparedStatement delete = null;
		PreparedStatement insert = null;
		try {
			// With auto-commit off, the delete and insert form one transaction that stays open
			// after this method returns.
			con.setAutoCommit(false);

			// We need to remove old data
			String deletequery = "DELETE FROM " + TABEL + " WHERE " + COL_ID + " = ? AND " + COL_USETYPE + " = ?";
			// Deleting by the same id and use type first makes the insert a replacement; when no
			// old row exists, the delete simply affects 0 rows.
			delete = con.prepareStatement(deletequery);
			delete.setString(1, config.getSapSystem());
			delete.setString(2, config.getUse().getName());
			delete.executeUpdate();
			delete.close();

			// We need insert new data.
			String insertquery = "INSERT INTO " + TABEL + "(" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			insert = con.prepareStatement(insertquery);
			// The eleven parameters must follow COLUMNS order: nine value columns, then use type,
			// then id.
			int i = 1;
			insert.setString(i++, config.getMountConfigurationType().getName());
			insert.setString(i++, config.getMountSapSystemTemplate());
			insert.setString(i++, config.getReleaseConfiguration());
			insert.setInt(i++, config.getInstanceNumber());
			insert.setString(i++, config.getVirtualHostname());
			insert.setString(i++, config.getDomainName());
			insert.setString(i++, config.getCustomOpPre());
			insert.setString(i++, config.getCustomOpPost());
			insert.setInt(i++, config.getSaps());
			insert.setString(i++, config.getUse().getName());
			insert.setString(i++, config.getSapSystem());
			insert.executeUpdate();

			insert.close();
		}
		catch (SQLException ex) {
			// On an SQLException the statements are closed, the changes rolled back and the
			// connection released before the exception is rethrown, so no connection is returned.
			try {
				if (delete != null) {
					delete.close();
				}
				if (insert != null) {
					insert.close();
				}
			}
			finally {
				try {
					rollback(con);
				}
				finally {
					release(con);
				}
			}
			throw ex;
		}
		// The caller now owns the open transaction and must finish it with commit(con, e).
		return con;
	}

	/**
	 * Check the exception to be rethrown or commit the data.
	 * 
	 * @param e
	 *            The exception that may have occurred in an earlier stage.
	 * @throws DataAccessException
	 */
	@Override
	public void commit(Connection con, Exception e) throws DataAccessException {
		try {
			if (e != null) {
				// Rethrowing the earlier exception sends it through the catch blocks below. A
				// DataAccessException is rethrown unchanged after rollback; any other exception is
				// wrapped.
				throw e;
			}
			commit(con);
		}
		catch (DataAccessException dae) {
			if (con != null) {
				rollback(con);
			}

			throw dae;
		}
		catch (Exception e1) {
			if (con != null) {
				rollback(con);
			}
			throw new DataAccessException("Error happened while saving WLM SAP system config into database", e1);
		}
		finally {
			// Runs after either the commit or the rollback, so the connection is released on every
			// path.
			release(con);
		}
	}

}
