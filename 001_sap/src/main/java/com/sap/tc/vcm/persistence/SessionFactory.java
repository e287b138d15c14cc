package com.sap.tc.vcm.persistence;

import com.sap.tc.vcm.persistence.dao.DataAccessException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out JDBC connections as sessions. The per-connection methods throw SQLException, while the
 * factory-wide methods report failures as DataAccessException.
 */
public interface SessionFactory {
  
	// registry ID
	public static final String CLASS_ID = "SessionFactory";

	Connection getSession() throws DataAccessException;

	void beginSession() throws DataAccessException;

	boolean isSessionOpen();

	void releaseSession(final Connection session);
	
	/**
	 * commits the session.
	 * 
	 * @param session
	 * @throws SQLException
	 */
	void commitSession(final Connection session) throws SQLException;

	/**
	 * Rolls back the session.
	 * 
	 * @param session
	 * @throws SQLException
	 */
	void rollbackSession(final Connection session) throws SQLException;

	/**
	 * commits all open sessions
	 * 
	 * @throws DataAccessException
	 */
	void commit() throws DataAccessException;

	/**
	 * Rolls back all open sessions.
	 * 
	 * @throws DataAccessException
	 */
	void rollback() throws DataAccessException;
}
