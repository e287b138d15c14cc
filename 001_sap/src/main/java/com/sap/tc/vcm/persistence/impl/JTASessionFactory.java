package com.sap.tc.vcm.persistence.impl;

import com.sap.tc.vcm.persistence.SessionFactory;
import com.sap.tc.vcm.persistence.dao.DataAccessException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Session factory on the engine's data source. Without an open session every call of
 * {@link #getSession()} hands out a new connection that {@link #releaseSession(Connection)} closes.
 * {@link #beginSession()} binds one connection to the calling thread; until {@link #commit()} or
 * {@link #rollback()} ends the session, all DAO calls of the thread share it and nothing is committed
 * in between.
 */
public class JTASessionFactory implements SessionFactory {

	private static final String DB_ALIAS = "jdbc/SAP/BC_ITSAM_ACI";

	private final ThreadLocal<Connection> session = new ThreadLocal<Connection>();

	private DataSource dataSource;

	private synchronized DataSource getDataSource() throws DataAccessException {
		if (dataSource == null) {
			try {
				dataSource = (DataSource) new InitialContext().lookup(DB_ALIAS);
			} catch (NamingException e) {
				throw new DataAccessException("Data source '" + DB_ALIAS + "' is not available", e);
			}
		}
		return dataSource;
	}

	public Connection getSession() throws DataAccessException {
		Connection con = session.get();
		if (con != null) {
			return con;
		}
		try {
			return getDataSource().getConnection();
		} catch (SQLException e) {
			throw new DataAccessException("Could not open a connection on '" + DB_ALIAS + "'", e);
		}
	}

	public void beginSession() throws DataAccessException {
		if (session.get() != null) {
			throw new DataAccessException("A session is already open in this thread");
		}
		Connection con = getSession();
		try {
			con.setAutoCommit(false);
		} catch (SQLException e) {
			close(con);
			throw new DataAccessException(e);
		}
		session.set(con);
	}

	public boolean isSessionOpen() {
		return session.get() != null;
	}

	public void releaseSession(final Connection con) {
		// the session's connection stays open until the session ends
		if (con != null && con != session.get()) {
			close(con);
		}
	}

	public void commitSession(final Connection con) throws SQLException {
		if (!con.getAutoCommit()) {
			con.commit();
		}
	}

	public void rollbackSession(final Connection con) throws SQLException {
		if (!con.getAutoCommit()) {
			con.rollback();
		}
	}

	public void commit() throws DataAccessException {
		Connection con = session.get();
		if (con == null) {
			return;
		}
		try {
			commitSession(con);
		} catch (SQLException e) {
			throw new DataAccessException("Commit failed", e);
		} finally {
			session.remove();
			close(con);
		}
	}

	public void rollback() throws DataAccessException {
		Connection con = session.get();
		if (con == null) {
			return;
		}
		try {
			rollbackSession(con);
		} catch (SQLException e) {
			throw new DataAccessException("Rollback failed", e);
		} finally {
			session.remove();
			close(con);
		}
	}

	private static void close(Connection con) {
		try {
			con.close();
		} catch (SQLException e) {
			// nothing left to do with a connection that does not close
		}
	}
}
