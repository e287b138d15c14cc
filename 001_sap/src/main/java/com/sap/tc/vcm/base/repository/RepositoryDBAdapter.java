/*
 * Persists repositories with plain JDBC across two tables: a repository row, and a mount row whose
 * SERVICE_ID holds the repository ID. Inserts, updates and deletes each take a fresh connection
 * from DBConnector, turn off auto-commit and commit only after both tables' statements have run.
 * Reads join the two tables on that key and map each joined row through constructRepositoryFromRS
 * into a Repository with its mount data. Close and rollback failures are logged rather than
 * thrown, so the first real error is the one that reaches the caller as RepositoryException.
 */
package com.sap.tc.vcm.base.repository;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBase;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBaseMutable;
import com.sap.nw.lm.aci.engine.base.types.MountDataBase;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.repository.api.IRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;

/**
 * Database Adapter component to create, read, update and delete repositories
 */
class RepositoryDBAdapter {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(RepositoryDBAdapter.class);
	/**
	 * Every close or rollback failure in this class is logged here under the calling method's
	 * subloc label instead of being rethrown.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	private static final String TABLE_REPOSITORIES = "BC_VC_REPOSITORIES";
	private static final String TABLE_MOUNTS = "BC_VC_MOUNTS";

	private static final String COLUMN_ID = "ID";
	private static final String COLUMN_NAME = "NAME";
	private static final String COLUMN_HOSTNAME = "HOSTNAME";
	private static final String COLUMN_REPOSITORY_TYPE = "REPOSITORY_TYPE";
	private static final String COLUMN_SERVICE_ID = "SERVICE_ID";
	private static final String COLUMN_STORAGE_TYPE = "STORAGE_TYPE";
	private static final String COLUMN_LOCAL_PATH = "LOCAL_PATH";
	private static final String COLUMN_REMOTE_PATH = "REMOTE_PATH";
	private static final String COLUMN_OPTIONS = "OPTIONS";
	private static final String COLUMN_VENDOR = "VENDOR";
	private static final String COLUMN_FS_TYPE = "FS_TYPE";
	private static final String COLUMN_MNT_USAGE = "MNT_USAGE";
	private static final String COLUMN_FIRST_OPTIONS = "FIRST_OPTIONS";

	/**
	 * The inner join yields one row per mount row whose SERVICE_ID equals the repository ID, with
	 * both tables' columns, so constructRepositoryFromRS can read every field by name; a
	 * repository with no mount row yields no row at all.
	 */
	private static final String PREPARED_STATEMENT_SELECT_REPOSITORY_BY_ID = "SELECT * " + "FROM "
			+ TABLE_REPOSITORIES + " " + "INNER JOIN " + TABLE_MOUNTS + " " + "ON " + TABLE_REPOSITORIES
			+ "." + COLUMN_ID + "=" + TABLE_MOUNTS + "." + COLUMN_SERVICE_ID + " " + "WHERE " + COLUMN_ID + " = ?";

	/**
	 * This method inserts a Repository in the db
	 * 
	 * @param repository -
	 *            Repository to be inserted
	 * @throws RepositoryException
	 */
	static String insertRepository(Repository repository) throws RepositoryException {
		String subloc = "insertRepository()";

		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DBConnector.getDBConnection();

			// Both inserts form one transaction that is committed only after the mount row is
			// written, and an SQLException is rolled back below, so a failed mount insert also
			// undoes the repository row.
			conn.setAutoCommit(false);
			String query1 = "INSERT INTO " + TABLE_REPOSITORIES + " (" + COLUMN_ID + ", " + COLUMN_NAME + ", "
					+ COLUMN_HOSTNAME + ", " + COLUMN_REPOSITORY_TYPE + ") VALUES (?, ?, ?, ?)";
			ps = conn.prepareStatement(query1);
			ps.setString(1, repository.getId());
			ps.setString(2, repository.getName());
			ps.setString(3, repository.getHostName());
			// The type is stored as text and read back by upper-casing it and calling valueOf, so
			// this string must match a constant name ignoring case.
			ps.setString(4, repository.getType().toString());
			ps.executeUpdate();
			// Closed here because ps is reassigned next and the finally block only closes whatever
			// ps holds last.
			ps.close();

			String query2 = "INSERT INTO " + TABLE_MOUNTS + " (" + COLUMN_SERVICE_ID + ", "
					+ COLUMN_LOCAL_PATH + ", " + COLUMN_REMOTE_PATH + ", " + COLUMN_STORAGE_TYPE + ", "
					+ COLUMN_FS_TYPE + ", " + COLUMN_OPTIONS + ", " + COLUMN_VENDOR + ", " + COLUMN_MNT_USAGE + ", "
					+ COLUMN_FIRST_OPTIONS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

			ps = conn.prepareStatement(query2);
			// The mount row's SERVICE_ID is set to the repository ID; this is the key the reads
			// join on and the delete matches.
			ps.setString(1, repository.getId());
			ps.setString(2, repository.getMountData().getLocalPath());
			ps.setString(3, repository.getMountData().getRemotePath());
			ps.setString(4, repository.getMountData().getStorageType());
			ps.setString(5, repository.getMountData().getFsType());
			ps.setString(6, repository.getMountData().getMountOptions());
			ps.setString(7, repository.getMountData().getVendor());
			// Mount usage is stored as its integer DB value and turned back into the enum by
			// MountUsage.getMountUsage when read.
			ps.setInt(8, repository.getMountData().getMountUsage().getDbValue());
			ps.setString(9, repository.getMountData().getFirstMountOptions());

			ps.executeUpdate();
			conn.commit();

		} catch (SQLException e) {
			// conn is null when getting the connection failed, in which case nothing was written
			// and there is nothing to roll back.
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e2) {
					// A rollback failure is only logged, so the original SQLException is still the
					// one wrapped and thrown.
					j2eeLog.logError(subloc, "SQLException: " + e2);
				}
			}
			throw new RepositoryException("SQLException occured while trying to persist repository", e);
		} catch (NamingException e) {
			// Only obtaining the connection can raise NamingException, so no statement has run at
			// this point.
			throw new RepositoryException("NamingException occured while trying to persist repository", e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}

			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return repository.getId();
	}

	/**
	 * This method updates a Repository in the db
	 * 
	 * @param repository
	 *            Repository to be updated
	 * @throws RepositoryException
	 */

	static String updateRepository(Repository repository) throws RepositoryException {
		String subloc = "updateRepository()";
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DBConnector.getDBConnection();
			conn.setAutoCommit(false);
			// ID is set to the same value it is matched by, so this method cannot change a
			// repository's ID; the row is found through parameter 5.
			String query1 = "UPDATE " + TABLE_REPOSITORIES + " SET " + COLUMN_ID + " = ?, " + COLUMN_NAME
					+ " = ?, " + COLUMN_HOSTNAME + " = ?, " + COLUMN_REPOSITORY_TYPE + " = ? WHERE "
					+ COLUMN_ID + " = ?";
			ps = conn.prepareStatement(query1);
			ps.setString(1, repository.getId());
			ps.setString(2, repository.getName());
			ps.setString(3, repository.getHostName());
			ps.setString(4, repository.getType().toString());
			ps.setString(5, repository.getId());
			ps.executeUpdate();
			ps.close();

			// The mount row is found by SERVICE_ID (parameter 10) equal to the repository ID, and
			// its SERVICE_ID is rewritten with that same value.
			String query2 = "UPDATE " + TABLE_MOUNTS + " SET " + COLUMN_SERVICE_ID + " = ?, "
					+ COLUMN_LOCAL_PATH + " = ?, " + COLUMN_REMOTE_PATH + " = ?, " + COLUMN_STORAGE_TYPE
					+ " = ?, " + COLUMN_FS_TYPE + " = ?, " + COLUMN_OPTIONS + " = ?, " + COLUMN_VENDOR
					+ " = ?, " + COLUMN_MNT_USAGE + " = ?, " + COLUMN_FIRST_OPTIONS + " = ?" + " WHERE "
					+ COLUMN_SERVICE_ID + " = ?";
			ps = conn.prepareStatement(query2);
			ps.setString(1, repository.getId());
			ps.setString(2, repository.getMountData().getLocalPath());
			ps.setString(3, repository.getMountData().getRemotePath());
			ps.setString(4, repository.getMountData().getStorageType());
			ps.setString(5, repository.getMountData().getFsType());
			ps.setString(6, repository.getMountData().getMountOptions());
			ps.setString(7, repository.getMountData().getVendor());
			ps.setInt(8, repository.getMountData().getMountUsage().getDbValue());
			ps.setString(9, repository.getMountData().getFirstMountOptions());
			ps.setString(10, repository.getId());
			ps.executeUpdate();
			// Row counts from executeUpdate are ignored, so an ID with no stored rows updates
			// nothing and the method still returns that ID normally.
			conn.commit();
		} catch (NamingException e) {
			throw new RepositoryException("NamingException occured while trying to update repository with id "
					+ repository.getId(), e);
		} catch (SQLException e) {
			throw new RepositoryException("SQLException occured while trying to update repository with id "
					+ repository.getId(), e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}

			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return repository.getId();
	}

	/**
	 * Works from getAllRepositories, whose join finds only repositories that have a mount row, and
	 * deletes each in its own transaction; if one delete fails, those before it stay deleted and
	 * the exception ends the loop.
	 */
	static void deleteAllRepositories() throws RepositoryException {

		List<Repository> allRepos = getAllRepositories();
		for (Repository repository : allRepos) {
			deleteRepositoryById(repository.getId());
		}
	}

	static void deleteRepositoryById(String repositoryId) throws RepositoryException {
		String subloc = "deleteRepositoryById()";
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = DBConnector.getDBConnection();
			// The repository row and its mount row are removed in one transaction committed after
			// both deletes; an unknown ID deletes nothing and returns without error.
			conn.setAutoCommit(false);
			String query1 = "DELETE FROM " + TABLE_REPOSITORIES + " WHERE " + COLUMN_ID + " = ?";

			ps = conn.prepareStatement(query1);
			ps.setString(1, repositoryId);
			ps.executeUpdate();

			ps.close();
			String query2 = "DELETE FROM " + TABLE_MOUNTS + " WHERE " + COLUMN_SERVICE_ID + " = ?";

			ps = conn.prepareStatement(query2);
			ps.setString(1, repositoryId);
			ps.executeUpdate();

			conn.commit();
		} catch (NamingException e) {
			throw new RepositoryException(
					"NamingException occured while trying to delete repository with id " + repositoryId, e);
		} catch (SQLException e) {
			throw new RepositoryException(
					"SQLException occured while trying to delete repository with id " + repositoryId, e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}

			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
	}

	/**
	 * This method returns a Repository with the id from the parameter
	 * 
	 * @param repositoryId - Id parameter from the Repository
	 * @return Repository with this id
	 * @throws RepositoryException
	 */
	static Repository getRepositoryById(String repositoryId) throws RepositoryException {
		String subloc = "getRepositoryById()";
		// getResultSet leaves its statement and connection open on success; this method owns them
		// and closes both in the finally block.
		ResultSet rs = getResultSet(subloc, PREPARED_STATEMENT_SELECT_REPOSITORY_BY_ID, repositoryId);
		try {
			// The result of next() is not checked: with no matching row, reading columns fails
			// inside constructRepositoryFromRS, so the caller gets a RepositoryException rather
			// than null. If several mount rows share the ID, only the first is used.
			rs.next();
			Repository repository = constructRepositoryFromRS(rs, subloc);
			return repository;
		} catch (SQLException e) {
			throw new RepositoryException("Error occured while trying to get repository with id " + repositoryId, e);
		} finally {
			try {
				// The connection is taken from the statement before the statement is closed, and
				// the nested finally closes the connection even if closing the statement throws;
				// under JDBC, closing the statement also closes this result set.
				Connection conn = rs.getStatement().getConnection();
				try {
					rs.getStatement().close();
				} finally {
					conn.close();
				}
			} catch (SQLException e) {
				j2eeLog.logError(subloc, "SQLException: " + e);
			}
		}
	}

	/**
	 * This is a helper method for getting the Resultset
	 * 
	 * @param subloc
	 * @param preparedSmtStr - String representing the prepared statement
	 * @param params - List of objects which are set into the prepared statement
	 * @return ResultSet - from the prepared statement
	 * @throws RepositoryException
	 */
	private static ResultSet getResultSet(String subloc, String preparedSmtStr, Object... params)
			throws RepositoryException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			conn = DBConnector.getDBConnection();
			ps = conn.prepareStatement(preparedSmtStr);

			// Parameters are bound in argument order starting at JDBC index 1, so params must
			// match the placeholders in preparedSmtStr one for one.
			int psParamIndx = 1;
			for (Object nextParam : params) {
				ps.setObject(psParamIndx++, nextParam);
			}
			rs = ps.executeQuery();
		} catch (NamingException e) {
			throw new RepositoryException("Error occured while trying to get templateIds ", e);
		} catch (SQLException e) {
			throw new RepositoryException("Error occured while trying to get templatesIds ", e);
		} finally {
			// rs is non-null only after executeQuery succeeded; then the statement and connection
			// stay open for the caller to close through rs.getStatement(). On failure they are
			// closed here.
			if (rs == null && ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}

			if (rs == null && conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		return rs;
	}

	/**
	 * This method returns all repositories from the db
	 * 
	 * @return List<Repository> - All repositories from the db
	 * @throws RepositoryException
	 */
	static List<Repository> getAllRepositories() throws RepositoryException {
		String subloc = "getAllRepositories()";

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Repository> repositoryList = null;
		try {
			conn = DBConnector.getDBConnection();

			// Same join as the ID lookup but without a filter, so repositories lacking a mount row
			// are not listed.
			String query1 = "SELECT * FROM " + TABLE_REPOSITORIES + " INNER JOIN " + TABLE_MOUNTS + " ON "
					+ TABLE_REPOSITORIES + "." + COLUMN_ID + "=" + TABLE_MOUNTS + "." + COLUMN_SERVICE_ID;
			ps = conn.prepareStatement(query1);
			rs = ps.executeQuery();
			// constructRepositoryList closes rs itself before the finally block here closes the
			// statement and connection.
			repositoryList = constructRepositoryList(rs);
		} catch (NamingException e) {
			throw new RepositoryException("Error occured while trying to get repositories", e);
		} catch (SQLException e) {
			throw new RepositoryException("Error occured while trying to get repositories", e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}

			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					j2eeLog.logError(subloc, "SQLException: " + e);
				}
			}
		}
		// Never null on return: an empty table gives an empty list, and any failure is thrown
		// instead.
		return repositoryList;

	}

	/**
	 * Method to construct a list of Repositories from the corresponding
	 * ResulSet. Note implicit assumptions: this ResultSet broad enough to
	 * collect needeed data Be aware that the resultSet pointer is at first
	 * BEFORE the first element.
	 * 
	 * @param rs - ResultSet
	 * @return List<Repository> - List of constructed Repository(ies)
	 * @throws SQLException
	 */
	private static List<Repository> constructRepositoryList(ResultSet rs) throws SQLException {
		// A null or empty ResultSet yields an empty list; one bad row aborts the whole list,
		// because its SQLException propagates after rs is closed in the finally block.
		List<Repository> repositories = new ArrayList<Repository>();
		String subLoc = "constructRepositoryList(ResultSet rs)";
		try {
			// retrieve repositories from ResultSet
			if (rs != null) {
				while (rs.next()) {
					Repository repository = constructRepositoryFromRS(rs, subLoc);
					repositories.add(repository);
				}
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				j2eeLog.logError(subLoc, "Problem in closing rs statement SQLException: " + e);
			}
		}
		return repositories;
	}

	/**
	 * On any failure, such as no current row, a missing column or an unknown or null type, the
	 * error is logged and thrown as SQLException, so no half-filled Repository is returned.
	 */
	static private Repository constructRepositoryFromRS(ResultSet rs, String subLoc) throws SQLException {

		// Declared outside the try so the error message can name the repository; it stays null if
		// reading the ID itself failed.
		String repositoryId = null;
		Repository repository = new Repository();
		try {

			repositoryId = rs.getString(COLUMN_ID);
			String name = rs.getString(COLUMN_NAME);
			String hostName = rs.getString(COLUMN_HOSTNAME);
			String type = rs.getString(COLUMN_REPOSITORY_TYPE);
			String storageType = rs.getString(COLUMN_STORAGE_TYPE);
			String localPath = rs.getString(COLUMN_LOCAL_PATH);
			String remotePath = rs.getString(COLUMN_REMOTE_PATH);
			String mountOptions = rs.getString(COLUMN_OPTIONS);
			String fsType = rs.getString(COLUMN_FS_TYPE);
			String vendor = rs.getString(COLUMN_VENDOR);
			// getInt returns 0 for SQL NULL, so a missing usage value is decoded as whatever
			// getMountUsage maps 0 to.
			int mountUsage = rs.getInt(COLUMN_MNT_USAGE);
			String firstOptions = rs.getString(COLUMN_FIRST_OPTIONS);

			IMountDataBaseMutable mountData = new MountDataBase();
			mountData.setStorageType(storageType);
			mountData.setLocalPath(localPath);
			mountData.setRemotePath(remotePath);
			mountData.setMountOptions(mountOptions);
			mountData.setFsType(fsType);
			mountData.setVendor(vendor);
			mountData.setMountUsage(IMountDataBase.MountUsage.getMountUsage(mountUsage));
			mountData.setFirstMountOptions(firstOptions);

			repository.setId(repositoryId);
			repository.setName(name);
			repository.setHostName(hostName);
			repository.setType(IRepository.RepositoryTypes.valueOf(IRepository.RepositoryTypes.class,
					type.toUpperCase(Locale.ENGLISH)));
			repository.setMountData(mountData);

		} catch (Exception e) {
			// Catching Exception also turns runtime errors such as NullPointerException or
			// IllegalArgumentException into the declared SQLException, keeping the original as its
			// cause.
			j2eeLog.logError(subLoc, "Problem in generating repository with id: " + repositoryId + " " + e);
			throw new SQLException("Problem in generating repository with id: " + repositoryId, e);
		}
		return repository;
	}
}
