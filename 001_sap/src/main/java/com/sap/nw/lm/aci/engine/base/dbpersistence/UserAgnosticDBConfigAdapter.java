/*
 * Stores per-user string values in the table bc_vc_userkeyvals, where each row is identified by
 * domain, key and lvm_uniqueusername, so every user has a separate set of pairs in each domain.
 * The methods that take an explicit user id run the SQL; the overloads without one look up the
 * current user's uniqueName through AuthorizationManager and delegate. Like the shared-table
 * adapter, the class uses a double-checked volatile singleton, opens and closes one connection per
 * call, and turns failures into EngineBaseException. Writes update first and insert only when no
 * row changed.
 */
package com.sap.nw.lm.aci.engine.base.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IUserAgnosticDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AuthorizationException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationManager;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * User specific database configuration (user scoped persistent key-value pairs)
 *
 */
public class UserAgnosticDBConfigAdapter implements IUserAgnosticDBConfigAdapter {
  
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(UserAgnosticDBConfigAdapter.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * every thread.
	 */
	private static volatile IUserAgnosticDBConfigAdapter INSTANCE = null;

	private static final String TAB_KEYVALS = "bc_vc_userkeyvals"; //$NON-NLS-1$

	/**
	 * Bind order is val, domain, key, user; the setString indexes in updateGenericKeyVals must
	 * follow this order.
	 */
	private static final String UPDATE_KEYVALS = "update " + TAB_KEYVALS + " set val=?  where lvm_domain=? and lvm_key=? and lvm_uniqueusername=?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * The column order here is domain, key, val, user, which differs from UPDATE_KEYVALS, so the
	 * insert binds its values at other indexes than the update.
	 */
	private static final String INSERT_KEYVALS = "insert into "  //$NON-NLS-1$
			+ TAB_KEYVALS + " (lvm_domain,lvm_key,val,lvm_uniqueusername) values (?,?,?,?)"; //$NON-NLS-1$

	private static final String STMT_GET_VAL = "select val from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=? and lvm_key=? and lvm_uniqueusername=?"; //$NON-NLS-1$

	private static final String STMT_GET_VALS = "select lvm_key,val from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=? and lvm_uniqueusername=?"; //$NON-NLS-1$

	private static final String STMT_DELETE_VAL = "delete from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=? and lvm_key=? and lvm_uniqueusername=?"; //$NON-NLS-1$

	private static final String STMT_DELETE_DOM = "delete from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=? and " //$NON-NLS-1$
			+ "lvm_uniqueusername=?"; //$NON-NLS-1$

	public static IUserAgnosticDBConfigAdapter getInstance() {
		if (INSTANCE == null) {
			synchronized (UserAgnosticDBConfigAdapter.class) {
				// The second null check inside the lock stops a thread that waited for the lock
				// from creating a second instance.
				if (INSTANCE == null) {
					try {
						INSTANCE = new UserAgnosticDBConfigAdapter();
					} catch (EngineException ee) {
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_FATAL, "getInstance()", //$NON-NLS-1$
								"could not get instance of DB Adapter!", null, ee); //$NON-NLS-1$
						// The checked constructor exception is logged as fatal and rethrown
						// unchecked.
						throw new RuntimeException(ee);
					}
				}
			}
		}
		return INSTANCE;
	}

	private UserAgnosticDBConfigAdapter() throws EngineException {

	}

	/**
	 * Upserts each entry for the given user and domain. Example: user u1 already has x=1 and vals
	 * is {x=3, y=4}; x is updated, and y changes 0 rows so it is inserted with u1 as its fourth
	 * value.
	 */
	@Override
	public void updateGenericKeyVals(String userId, String dom, Map<String, String> vals) throws EngineBaseException {
		String subloc = "updateGenericKeyVals()"; //$NON-NLS-1$
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement updstmt = dbCon
			        .prepareStatement(UPDATE_KEYVALS);
			Set<Map.Entry<String, String>> es = vals.entrySet();
			for (Map.Entry<String, String> entry : es) {
				updstmt.setString(1, entry.getValue());
				updstmt.setString(2, dom);
				updstmt.setString(3, entry.getKey());
        // Binding the user restricts the update to that user's row, so a key that exists only for
        // another user changes 0 rows and a new row is inserted for this one.
        updstmt.setString(4, userId);
				int updCount = updstmt.executeUpdate();
				// no existing row was updated, so insert a new one
				if (updCount == 0) {
					PreparedStatement insstmt = dbCon
					        .prepareStatement(INSERT_KEYVALS);
					// The inner finally closes the insert statement even when executeUpdate
					// throws, before the outer catch wraps the exception.
					try {
					insstmt.setString(1, dom);
					insstmt.setString(2, entry.getKey());
					insstmt.setString(3, entry.getValue());
					insstmt.setString(4, userId);
					insstmt.executeUpdate();
					} finally {
						insstmt.close();
					}
				}
			}
		}

		catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection", //$NON-NLS-1$
							null, e);
				}
			}
		}
	}

  @Override
	public String readGenericKeyVal(String userId, String dom, String key) throws EngineBaseException {
		String subloc = "readGenericKeyVal()"; //$NON-NLS-1$
		Connection dbCon = null;
		// Starting from null means a missing key returns null here, whereas the shared-table
		// adapter returns an empty string.
		String result = null;
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_GET_VAL);
			stmt.setString(1, dom);
			stmt.setString(2, key);
      stmt.setString(3, userId);

			ResultSet rs = stmt.executeQuery();

			// If several rows match, only the first row the database returns is used.
			if (rs.next()) {
				result = rs.getString("val"); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		}
		finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				}
				catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection", //$NON-NLS-1$
							null, e);
				}
			}
		}

		return result;
	}

  /**
   * Collects all keys and values of one user in one domain; it returns an empty map when that user
   * has none, and a repeated lvm_key keeps the value read last.
   */
  @Override
  public HashMap<String, String> readGenericKeyVals(String userId, String dom) throws EngineBaseException {
    String subloc = "readGenericKeyVals()"; //$NON-NLS-1$
		Connection dbCon = null;
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_GET_VALS);
			stmt.setString(1, dom);
      stmt.setString(2, userId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String k = rs.getString("lvm_key"); //$NON-NLS-1$
				String v = rs.getString("val"); //$NON-NLS-1$
				result.put(k, v);
			}
		}

		catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection", //$NON-NLS-1$
							null, e);
				}
			}
		}

		return result;
  }

  /**
   * Returns true only when at least one row for this user, domain and key was removed.
   */
  @Override
	public boolean deleteGenericKeyVal(String userId, String dom, String key) throws EngineBaseException {
		String subloc = "deleteGenericKeyval()"; //$NON-NLS-1$
		Connection dbCon = null;
		boolean res = false;
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_DELETE_VAL);
			stmt.setString(1, dom);
			stmt.setString(2, key);
      stmt.setString(3, userId);
      
			int c = stmt.executeUpdate();
			if (c > 0) {
				res = true;
			}
		}

		catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc,
							"Error occured when trying to close db connection", //$NON-NLS-1$
							null, e);
				}
			}
		}

		return res;
	}

	/**
	 * Package-private; deletes all pairs of one user in one domain. The parameter order is user
	 * then domain, while the SQL binds the domain first and the user second.
	 */
	void deleteGenericDomain(String uniqueUserName, String dom) throws EngineBaseException {
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_DELETE_DOM);
			stmt.setString(1, dom);
      stmt.setString(2, uniqueUserName);
			stmt.executeUpdate();

		}

		catch (Exception e) {
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			if (dbCon != null) {
				try {
					dbCon.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "deleteGenericDomain(String)", //$NON-NLS-1$
							"Error occured when trying to close db connection", //$NON-NLS-1$
							null, e);
				}
			}
		}
	}

  /**
   * Gives the uniqueName of the user current at call time; when the lookup throws
   * AuthorizationException, the wrapper methods stop before opening any connection.
   */
  private String getUserIdent() throws AuthorizationException {
    return AuthorizationManager.getInstance().getCurrentUser().uniqueName;
  }
  
  // wrapper delete
  @Override
  public boolean deleteGenericKeyVal(String dom, String key) throws EngineBaseException {
    // The user is resolved on every call, so the same domain and key reach different rows for
    // different current users.
    return deleteGenericKeyVal(getUserIdent(), dom, key);
  }

  // wrapper read
  @Override
  public String readGenericKeyVal(String dom, String key) throws EngineBaseException {
    return readGenericKeyVal(getUserIdent(), dom, key);
  }

  // wrapper readAll
  @Override
  public HashMap<String, String> readGenericKeyVals(String dom) throws EngineBaseException {
    // Returns only the current user's keys in the domain, never those of other users.
    return readGenericKeyVals(getUserIdent(), dom);
  }

  @Override
  public void updateKeyVals(String uniqueUserName, String dom, String key, String val) throws EngineBaseException {
    // A single pair becomes a one-entry map, so it goes through the same per-user upsert as bulk
    // writes.
    updateGenericKeyVals(uniqueUserName, dom, Collections.singletonMap(key, val));
  }

  // wrapper update
  @Override
  public void updateGenericKeyVals(String dom, Map<String, String> vals) throws EngineBaseException {
    updateGenericKeyVals(getUserIdent(), dom, vals);
  }

  // wrapper update
  @Override
  public void updateKeyVals(String dom, String key, String val) throws EngineBaseException {
    // Resolves the current user, then goes through the four-argument updateKeyVals into the
    // per-user updateGenericKeyVals.
    updateKeyVals(getUserIdent(), dom, key, val);
  }
  
}
