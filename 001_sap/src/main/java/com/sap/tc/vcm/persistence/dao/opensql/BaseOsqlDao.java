package com.sap.tc.vcm.persistence.dao.opensql;

import com.sap.nw.lm.aci.engine.base.api.util.ReflectionHelper;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.persistence.SessionFactory;
import com.sap.tc.vcm.persistence.dao.DataAccessException;
import com.sap.tc.vcm.persistence.dao.api.BaseDao;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.Column;

/**
 * JDBC base for the DAOs. Connections come from the session factory. Ids are drawn from counters
 * kept in the BC_VC_VCM_ID table, one row per NAME.
 */
public class BaseOsqlDao implements BaseDao {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(BaseOsqlDao.class);

	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	// ID table definition.
	private static final String TBL_IDS = "BC_VC_VCM_ID";

	private static final String COL_SEQ_NAME = "NAME";

	private static final String COL_INT_VALUE = "IDVALUE";

	private static final String COL_LONG_VALUE = "LONG_ID";

	private static final String DEFAULT_LONG_SEQ_NO = "DEFAULT_SEQ";

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Starts new database session/transaction/etc
	 */
	@Override
	public void beginSession() throws DataAccessException {
		try {
			sessionFactory.beginSession();
		}
		catch (Exception ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * Commit current transaction.
	 * 
	 * @throws DataAccessException
	 *             When commiting transaction, error happens.
	 */
	@Override
	public void commit() throws DataAccessException {
		try {
			sessionFactory.commit();
		}
		catch (DataAccessException e) {
			throw new DataAccessException("Error happpened while commiting transaction.", e);
		}
	}

	/**
	 * Rollback transaction.
	 */
	@Override
	public void rollback() throws DataAccessException {
		try {
			sessionFactory.rollback();
		}
		catch (DataAccessException e) {
			throw new DataAccessException("Error happpened while rolling back database transaction.", e);
		}

	}

	/**
	 * Returns the connection of the current session.
	 */
	public Connection getConnection() throws DataAccessException {
		// Callers hand the connection back through release() or close(). release() may commit
		// first.
		return sessionFactory.getSession();
	}

	/**
	 * Switches off auto commit on the given connection.
	 * 
	 * @throws DataAccessException
	 */
	protected void beginSession(Connection con) throws DataAccessException {
		try {
			con.setAutoCommit(false);
		}
		catch (Exception ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * Only the class of resultType is used. Each row becomes one new instance of it, built by
	 * createEntityFromResultSet. The connection is closed directly rather than through release().
	 * Errors from rollback or close are ignored so the original failure is the one thrown.
	 */
	public <T> List<T> executeQuery(T resultType, String query, Object... params) throws DataAccessException {
		List<T> list = new ArrayList<T>();
		Connection con = getConnection();
		try {
			PreparedStatement stmt = prepareStatement(con, query, params);
			try {
				ResultSet cursor = stmt.executeQuery();
				try {
					while (cursor.next()) {
						list.add(createEntityFromResultSet(resultType, cursor, ""));
					}
				}
				finally {
					cursor.close();
				}
			}
			finally {
				stmt.close();
			}
			commit(con);
		}
		catch (Exception e) {
			try {
				rollback(con);
			}
			catch (Exception ex) {
			}
			throw new DataAccessException("Error happened while executing query '" + query + "'", e);
		}
		finally {
			try {
				con.close();
			}
			catch (Exception ex) {
			}
		}
		return list;
	}

	/**
	 * release() in the finally block commits when no session is open and always hands the
	 * connection back.
	 */
	protected int executeUpdate(String query, Object... params) throws DataAccessException {
		Connection con = getConnection();
		try {
			int count = executeUpdate(con, query, params);
			commit(con);
			return count;
		}
		finally {
			release(con);
		}
	}

	protected int executeUpdate(Connection con, String query, Object... params) throws DataAccessException {
		try {
			PreparedStatement stmt = prepareStatement(con, query, params);
			try {
				return stmt.executeUpdate();
			}
			finally {
				stmt.close();
			}
		}
		catch (SQLException e) {
			throw new DataAccessException("Error happpened while executing SQL query: " + query, e);
		}
	}

	/**
	 * The number of '?' in the query must equal params.length, and null params means none. An
	 * Object[] param fills one '?' but binds all of its elements.
	 */
	protected PreparedStatement prepareStatement(Connection con, String query, Object... params) throws DataAccessException, SQLException {
		int count = 0;
		int lastIndex = 0;

		while ((lastIndex = query.indexOf('?', lastIndex + 1)) != -1) {
			count++;
		}
		if ((params == null && count != 0) || (params != null && count != params.length)) {
			throw new java.sql.SQLException("Incorrect number of parameters. Expected " + count + ", " + "received " + (params == null ? "0" : Integer.toString(params.length)));
		}
		List<Object> paramList = new ArrayList<Object>();
		// Expand array parameters.
		int arrayIndex = -1;
		if (params != null) {
			for (Object param : params) {
				// arrayIndex tracks the '?' that belongs to the current param.
				arrayIndex = query.indexOf('?', arrayIndex + 1);
				if (param != null && Object[].class.isAssignableFrom(param.getClass())) {
					for (int i = 0; i < ((Object[]) param).length; i++) {
						Object subParam = ((Object[]) param)[i];
						paramList.add(subParam);
						if (i > 0) {
							// For "IN (?)" and a three-element array, the query becomes "IN
							// (?,?,?)". The += 2 skips the inserted ",?" so the next search finds
							// the next original placeholder.
							query = query.substring(0, arrayIndex + 1) + ",?" + query.substring(arrayIndex + 1);
							arrayIndex += 2;
						}
					}
				}
				else {
					paramList.add(param);
				}
			}
		}
		// paramList has one entry per '?' after expansion, so binding index i + 1 lines up. A null
		// is bound as Types.OTHER. Any Date, including its subclasses, is bound as a Timestamp.
		// Types not listed here are not bound.
		PreparedStatement stmt = con.prepareStatement(query);
		if (params != null) {
			for (int i = 0; i < paramList.size(); i++) {
				if (paramList.get(i) == null) {
					stmt.setNull(i + 1, Types.OTHER);
				}
				else if (String.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setString(i + 1, (String) paramList.get(i));
				}
				else if (Date.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setTimestamp(i + 1, new Timestamp(((Date) paramList.get(i)).getTime()));
				}
				else if (Short.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setShort(i + 1, (Short) paramList.get(i));
				}
				else if (Integer.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setInt(i + 1, (Integer) paramList.get(i));
				}
				else if (Long.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setLong(i + 1, (Long) paramList.get(i));
				}
				else if (Double.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setDouble(i + 1, (Double) paramList.get(i));
				}
				else if (Boolean.class.isAssignableFrom(paramList.get(i).getClass())) {
					stmt.setBoolean(i + 1, (Boolean) paramList.get(i));
				}
			}
		}
		return stmt;
	}

	/**
	 * Primitive-like types, as judged by ReflectionHelper, take column 1 only. Any other type
	 * needs a public no-arg constructor and a setter for every column. Any failure is rethrown
	 * with only the type in the message.
	 */
	protected <T> T createEntityFromResultSet(T type, ResultSet rs, String prefix) throws DataAccessException, SQLException {
		T o = null;
		try {
			if (ReflectionHelper.isPrimitiveClass(type.getClass())) {
				return (T) type.getClass().cast(rs.getObject(1));
			}
			o = (T) type.getClass().newInstance();
			// Map every column of the row to a field.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				String columnName = rs.getMetaData().getColumnName(i);
				setFieldValue(o, columnName, rs.getObject(i));
			}
		}
		catch (Exception ex) {
			throw new DataAccessException("Could not create entity with type " + type);
		}

		return o;
	}

	/**
	 * The column name is tried in full first, then with one trailing "_" segment dropped each
	 * round. For "ADDR_CITY_NAME" that is "ADDR_CITY_NAME", then "ADDR_CITY", then "ADDR". The
	 * first name that has a setter wins.
	 */
	protected void setFieldValue(Object o, String colName, Object colValue) throws Exception {

		// O(n^2) complexity - not quite optimal
		// Reverse all the column names looking for the same or similar in the
		// object

		String colPrefix = colName;
		// First time is full name, then the first n-1 ones (if it has to occur
		// at least one and it will)
		String[] comps = colPrefix.split("_");
		for (int i = comps.length; i > 0; i--) {
			// first i are actual column name, the latest dropped are probably
			// composite properties' names
			// first we need to try to find the corresponding set method for the
			// field
			if (i < comps.length) {
				// Can be start from the second iteration
				// we cut the last 'property name' from the column property
				// prefix
				colPrefix = colPrefix.substring(0, colPrefix.length() - comps[i].length() - 1);
			}
			Method setMethod = null;
			try {
				setMethod = findSetMethod(o, colPrefix);
			}
			catch (Exception ex) {
				// nothing - we will try shorter name and finaly will fail
			}
			if (setMethod != null) {
				Class<?> fieldClass = setMethod.getParameterTypes()[0];
				// Check if the mapping can/should be done to primitivie types
				if (ReflectionHelper.isPrimitiveClass(fieldClass)) {
					// if set method accepts the primitive type
					try {
						setMethod.invoke(o, colValue);
					}
					catch (IllegalArgumentException ex) {
						// system does not understand the conversion -either
						// missing or required from specific type
						if (Boolean.class.isAssignableFrom(fieldClass)) {
							// Interpret "true" or 1 as true, all the rest
							// to be false.
							if (Boolean.TRUE.toString().equalsIgnoreCase(colValue.toString()) || "1".equals(colValue.toString())) {
								setMethod.invoke(o, Boolean.TRUE);
							}
							else {
								setMethod.invoke(o, Boolean.FALSE);
							}
						}
						else {
							// If nothing can be done - let it be - some
							// Exception will be thrown to the caller
							setMethod.invoke(o, fieldClass.cast(colValue));
						}
					}
				}
				else {
					if (Collection.class.isAssignableFrom(fieldClass)) {
						throw new Exception("Collections are not implemented yet");
					}
					if (Map.class.isAssignableFrom(fieldClass)) {
						throw new Exception("Maps are not implemented yet");
					}
					// complex (composite) field - do the mapping using
					// recursion

					// Check whether the object is instantiated
					Object compObj = o.getClass().getMethod(setMethod.getName().replaceFirst("s", "g")).invoke(o);
					if (compObj == null) {
						// if not - instantiate it and set it
						compObj = fieldClass.newInstance();
						setMethod.invoke(o, compObj);
					}
					// after object is instantiated do the recursive call and
					// delegate the actual setting job to it
					// first cut the prefix from the column name
					// e.g. name [colPrefix] = ab_cdef_gh [colName], first param
					// colPrefix = ab, and then cdef_gh will be passed

					setFieldValue(compObj, colName.substring(colPrefix.length() + 1), colValue);
				}
				// Only the first matching prefix is used. If no prefix matches at all, the
				// exception below is thrown.
				return;
			} // if set method is found
		} // loop through all the partial column names until exhausting the
		  // initial name of the column
		throw new Exception("Could not find corresponding field to column: " + colName + " for object: " + o);
	}

	/**
	 * Finds the set method of the object that corresponds to the given column.
	 * 
	 * @param o
	 * @param columnName
	 * @return the set method or null if none is found
	 * @throws Exception
	 */
	private Method findSetMethod(Object o, String columnName) throws Exception {
		Method setMethod = null;
		try {
			// First - by field name
			Field f = o.getClass().getDeclaredField(ReflectionHelper.toMixedCase(columnName.toLowerCase(Locale.US)).replaceFirst("" + columnName.charAt(0), ("" + columnName.charAt(0)).toLowerCase(Locale.US)));

			if (f != null) {
				// If field is found - do the setting through [set] method
				setMethod = o.getClass().getMethod("set" + f.getName().substring(0, 1).toUpperCase(Locale.US) + f.getName().substring(1), f.getType());
			}
		}
		catch (Exception ex) {
			// do nothing - will try the next approach
		}
		if (setMethod == null) {
			// Second - by Column annotation
			// Using annotations finding the 'set' methods
			for (Method m : o.getClass().getMethods()) {
				if (m.getName().startsWith("set") && m.getName().trim().length() >= 4) {
					if (m.getAnnotation(Column.class) != null && m.getAnnotation(Column.class).name().equals(columnName)) {
						columnName = m.getAnnotation(Column.class).name();
						setMethod = m;
						break;
					}
				}
			}
		}
		if (setMethod == null) {
			// Third - by Column annotation
			for (Field f : o.getClass().getDeclaredFields()) {
				if (!Modifier.isFinal(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
					if (f.getAnnotation(Column.class) != null && f.getAnnotation(Column.class).name().equals(columnName)) {
						columnName = f.getAnnotation(Column.class).name();
						setMethod = o.getClass().getMethod("set" + f.getName().substring(0, 1).toUpperCase(Locale.US) + f.getName().substring(1), f.getType());
						break;
					}
				}
			}
		}
		if (setMethod == null) {
			// Fourth - by Column annotation on get method
			for (Method m : o.getClass().getMethods()) {
				if (m.getName().startsWith("get") && m.getName().trim().length() >= 4) {
					if (m.getAnnotation(Column.class) != null && m.getAnnotation(Column.class).name().equals(columnName)) {
						columnName = m.getAnnotation(Column.class).name();
						// The setter name is the getter name with "get" replaced by "set", and its
						// parameter is the getter's return type.
						setMethod = o.getClass().getMethod("set" + m.getName().substring(3), m.getReturnType());
						break;
					}
				}
			}
		}

		// if setMethod is found it will be returned to the caller
		return setMethod;
	}

	/**
	 * While a session is open through the session factory, nothing is committed here. The commit
	 * is left to commit().
	 */
	protected void commit(Connection con) throws DataAccessException {
		try {
			if (con != null && !con.isClosed()) {
				if (!con.getAutoCommit() && !sessionFactory.isSessionOpen()) {
					con.commit();
				}
			}
		}
		catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * The connection is handed back even when the commit fails. All exceptions are dropped.
	 */
	protected void release(Connection con) {
		try {
			if (con != null && !con.isClosed()) {
				try {
					commit(con);
				}
				finally {
					sessionFactory.releaseSession(con);
				}
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * With auto-commit on there is nothing to undo, so no rollback is issued.
	 */
	protected void rollback(Connection con) throws DataAccessException {
		try {
			if (con != null && !con.isClosed()) {
				if (!con.getAutoCommit()) {
					con.rollback();
				}
			}
		}
		catch (SQLException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * This quotes a value as an SQL literal by doubling single quotes, so O'Neil becomes
	 * 'O''Neil'. A null value gives the bare keyword null.
	 */
	protected String getQueryVal(String string) {
		return string != null ? "'" + string.replace("'", "''") + "'" : "null";
	}

	/**
	 * In SQL, "= null" never matches, so a null value yields "is null".
	 */
	protected String getQueryExpr(String string) {
		return string != null ? "= '" + string.replace("'", "''") + "'" : "is null";
	}

	@Override
	public int nextIntId(String seqName) throws DataAccessException {
		return (int) getNextId(seqName, 1, true);
	}

	@Override
	public int nextIntId(String seqName, int step) throws DataAccessException {
		return (int) getNextId(seqName, step, true);
	}

	@Override
	public long nextLongId() throws DataAccessException {
		return getNextId(DEFAULT_LONG_SEQ_NO, 1, false);
	}

	@Override
	public long nextLongId(String seqName) throws DataAccessException {
		return getNextId(seqName, 1, false);
	}

	@Override
	public long nextLongId(String seqName, int step) throws DataAccessException {
		return getNextId(seqName, step, false);
	}

	/**
	 * Generates next ID based on sequence name.
	 * 
	 * @param seqName
	 *            The name of sequence (or table) to generate the ID.
	 * @param step
	 *            The increment of the sequence.
	 * @param useInt
	 *            If the int column is used instead of the long one.
	 * @return Next ID for the sequence(table)
	 * @throws DataAccessException
	 */
	private long getNextId(String seqName, int step, boolean useInt) throws DataAccessException {
		String subloc = "getNextId(seqName,step,useInt)";
		long result = -1L;
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			// ------------------------------------------------------------
			// Execute SELECT query to get current ids table info -- either the
			// id of specific sequence (table)
			// or if none the result stays -1
			// ------------------------------------------------------------
			pstmt = con.prepareStatement("SELECT " + (useInt ? COL_INT_VALUE : COL_LONG_VALUE) + " FROM " + TBL_IDS + " WHERE " + COL_SEQ_NAME + " = ? FOR UPDATE");
			pstmt.setString(1, seqName);
			ResultSet rs = pstmt.executeQuery();
			try {
				if (rs.next()) {
					result = useInt ? rs.getInt(1) : rs.getLong(1);
				}
			}
			catch (SQLException e) {
				try {
					rs.close();
				}
				catch (SQLException ex) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, subloc, "Error closing result set on next error", null, ex);
				}
				throw new DataAccessException("Error happened while generating next " + (useInt ? "int" : "long") + " id", e);
			}
			try {
				rs.close();
			}
			catch (SQLException ex) {
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, subloc, "Error on normal close of result set", null, ex);
			}
			pstmt.close();

			// Here -1 means no row was found for seqName.
			if (result != -1L) {
				// there is result for the sequence (table)
				// update sequence (table)
				int colIdx = 1;
				pstmt = con.prepareStatement("UPDATE " + TBL_IDS + " SET " + (useInt ? COL_INT_VALUE : COL_LONG_VALUE) + " = ? " + "WHERE " + COL_SEQ_NAME + " = ?");
				if (useInt) {
					// The check runs before the addition so the sum cannot wrap. For example, a
					// result of Integer.MAX_VALUE - 3 with step 5 is rejected.
					if (Integer.MAX_VALUE - step < result) {
						throw new DataAccessException("Overflow error for int id generation on sequence " + seqName);
					}
					result += step;
					pstmt.setInt(colIdx++, (int) result);
				}
				else {
					if (Long.MAX_VALUE - step < result) {
						throw new DataAccessException("Overflow error for long id generation on sequence " + seqName);
					}
					result += step;
					pstmt.setLong(colIdx++, result);
				}
				pstmt.setString(colIdx++, seqName);
			}
			else {
				// Insert new record (sequence)
				result = step;
				pstmt = con.prepareStatement("INSERT INTO " + TBL_IDS + " (" + COL_SEQ_NAME + ", " + (useInt ? COL_INT_VALUE : COL_LONG_VALUE) + ") VALUES (?, ?)");
				int colIdx = 1;
				if (useInt) {
					pstmt.setString(colIdx++, seqName);
					pstmt.setInt(colIdx++, (int) result);
				}
				else {
					pstmt.setString(colIdx++, seqName);
					pstmt.setLong(colIdx++, result);
				}
			}
			pstmt.executeUpdate();
			pstmt.close();
			// ------------------------------------------------------------
			// Commit everything - the IDS table has been fed with proper data
			// ------------------------------------------------------------
			commit(con);
		}
		catch (DataAccessException dae) {
			if (con != null) {
				rollback(con);
			}
			throw dae;
		}
		catch (Exception e) {
			if (con != null) {
				rollback(con);
			}
			throw new DataAccessException("Error happened while generating next " + (useInt ? "int" : "long") + " id", e);
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException ex) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING, subloc, "Error closing prepared statement", null, ex);
				}
			}
			release(con);
		}

		return result;
	}

	/**
	 * A null Clob gives null. The content is copied in 4096-character chunks.
	 */
	protected String readClob(Clob cb) throws DataAccessException {
		if (cb == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		try {
			Reader rd = cb.getCharacterStream();
			char[] buf = new char[4096];
			int len;
			while ((len = rd.read(buf)) != -1) {
				result.append(buf, 0, len);
			}
			rd.close();
		}
		catch (Exception e) {
			throw new DataAccessException("Error reading character LOB", e);
		}
		return result.toString();
	}

}
