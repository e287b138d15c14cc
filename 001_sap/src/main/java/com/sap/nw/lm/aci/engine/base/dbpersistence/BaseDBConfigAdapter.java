/*
 * Persists string values keyed by domain and key in the table bc_vc_keyvals, with one shared
 * instance created through double-checked locking. Each operation takes its own connection from
 * DBConnector and closes it in a finally block. Any failure inside the operation is rethrown as
 * EngineBaseException, while a failure on closing is only logged. Writes behave as an upsert: each
 * key is first updated, and a row is inserted only when the update changed nothing.
 */
package com.sap.nw.lm.aci.engine.base.dbpersistence;

import com.sap.nw.lm.aci.engine.api.base.dbpersistence.IBaseDBConfigAdapter;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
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
 * Database configuration
 *
 */
public class BaseDBConfigAdapter implements IBaseDBConfigAdapter {
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location.getLocation(BaseDBConfigAdapter.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * volatile is what makes the double-checked locking in getInstance work: another thread that
	 * reads a non-null INSTANCE also sees the object fully constructed.
	 */
	private static volatile IBaseDBConfigAdapter INSTANCE = null;

	private static final String TAB_KEYVALS = "bc_vc_keyvals"; //$NON-NLS-1$

	private static final String UPDATE_KEYVALS = "update " + TAB_KEYVALS + " set val=?  where lvm_domain=? and lvm_key=?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final String INSERT_KEYVALS = "insert into "  //$NON-NLS-1$
			+ TAB_KEYVALS + " (lvm_domain,lvm_key,val) values (?,?,?)"; //$NON-NLS-1$

	private static final String STMT_GET_VAL = "select val from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=? and lvm_key=?"; //$NON-NLS-1$

	private static final String STMT_GET_VALS = "select lvm_key,val from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=?"; //$NON-NLS-1$

	private static final String STMT_DELETE_VAL = "delete from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=? and lvm_key=?"; //$NON-NLS-1$

	private static final String STMT_DELETE_DOM = "delete from " //$NON-NLS-1$
			+ TAB_KEYVALS + " where lvm_domain=?"; //$NON-NLS-1$

	public static IBaseDBConfigAdapter getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops a second
		// thread that waited on the lock from creating another instance.
		if (INSTANCE == null) {
			synchronized (BaseDBConfigAdapter.class) {
				if (INSTANCE == null) {
					try {
						INSTANCE = new BaseDBConfigAdapter();
					} catch (EngineException ee) {
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_FATAL, "getInstance()", //$NON-NLS-1$
								"could not get instance of DB Adapter!", null, ee); //$NON-NLS-1$
						// The checked EngineException from the constructor is logged as fatal and
						// rethrown unchecked, so callers of getInstance do not have to declare it.
						throw new RuntimeException(ee);
					}
				}
			}
		}
		return INSTANCE;
	}

	private BaseDBConfigAdapter() throws EngineException {

	}

	@Override
	public void updateKeyVals(String dom, String key, String val) throws EngineBaseException {
		// A single pair is handled as a one-entry map, so single and bulk writes share the same
		// upsert path.
		updateGenericKeyVals(dom, Collections.singletonMap(key, val));
	}

	/**
	 * Upserts each entry of vals under dom. Example: the domain holds a=1 and vals is {a=5, b=2};
	 * the UPDATE for a changes 1 row, the UPDATE for b changes 0 rows, so b is INSERTed. An
	 * exception on any entry stops the loop, so later entries are not written.
	 */
	@Override
	public void updateGenericKeyVals(String dom, Map<String, String> vals) throws EngineBaseException {
		String subloc = "updateGenericKeyVals()"; //$NON-NLS-1$
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			// The update statement is prepared once and reused; all three parameters are bound
			// again for every entry before it runs.
			PreparedStatement updstmt = dbCon
			        .prepareStatement(UPDATE_KEYVALS);
			Set<Map.Entry<String, String>> es = vals.entrySet();
			for (Map.Entry<String, String> entry : es) {
				updstmt.setString(1, entry.getValue());
				updstmt.setString(2, dom);
				updstmt.setString(3, entry.getKey());
				int updCount = updstmt.executeUpdate();
				// no existing row was updated, so insert a new one
				if (updCount == 0) {
					// The insert statement is prepared only for keys whose update changed no row.
					PreparedStatement insstmt = dbCon
					        .prepareStatement(INSERT_KEYVALS);
					insstmt.setString(1, dom);
					insstmt.setString(2, entry.getKey());
					insstmt.setString(3, entry.getValue());
					insstmt.executeUpdate();
					insstmt.close();
				}
			}
		}

		catch (Exception e) {
			// Catching Exception also wraps runtime errors, such as a null vals map, into
			// EngineBaseException with the cause kept.
			throw new EngineBaseException("Exception occured: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			// Closing here runs on success and on failure alike; a close error is only logged, so
			// it neither hides the original exception nor turns a successful write into a failure.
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
	public String readGenericKeyVal(String dom, String key) throws EngineBaseException {
		String subloc = "readGenericKeyVal()"; //$NON-NLS-1$
		Connection dbCon = null;
		// Starting with an empty string means a missing key returns "" rather than null; a
		// matching row whose val column is SQL NULL still returns null through getString.
		String result = ""; //$NON-NLS-1$
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_GET_VAL);
			stmt.setString(1, dom);
			stmt.setString(2, key);

			ResultSet rs = stmt.executeQuery();

			// If several rows match, only the first row the database returns is used.
			if (rs.next()) {
				result = rs.getString("val"); //$NON-NLS-1$
			}
			rs.close();
			stmt.close();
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
	 * Returns every key with its value for the domain, or an empty map if there are none; if two
	 * rows carry the same lvm_key, the one read last wins.
	 */
	@Override
	public HashMap<String, String> readGenericKeyVals(String dom) throws EngineBaseException {
		String subloc = "readGenericKeyVals()"; //$NON-NLS-1$
		Connection dbCon = null;
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_GET_VALS);
			stmt.setString(1, dom);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String k = rs.getString("lvm_key"); //$NON-NLS-1$
				String v = rs.getString("val"); //$NON-NLS-1$
				result.put(k, v);
			}
			rs.close();
			stmt.close();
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

	@Override
	public boolean deleteGenericKeyVal(String dom, String key) throws EngineBaseException {
		String subloc = "deleteGenericKeyval()"; //$NON-NLS-1$
		Connection dbCon = null;
		boolean res = false;
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_DELETE_VAL);
			stmt.setString(1, dom);
			stmt.setString(2, key);

			int c = stmt.executeUpdate();

			// Returns true when at least one row was deleted and false when nothing matched the
			// domain and key.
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
	 * Package-private; deletes every key of the domain in one statement and ignores how many rows
	 * were removed.
	 */
	void deleteGenericDomain(String dom) throws EngineBaseException {
		Connection dbCon = null;
		try {
			dbCon = DBConnector.getDBConnection();
			PreparedStatement stmt = dbCon.prepareStatement(STMT_DELETE_DOM);
			stmt.setString(1, dom);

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

}
