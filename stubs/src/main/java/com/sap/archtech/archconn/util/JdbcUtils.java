/*
 * Stand-in for the archiving connector's JDBC helpers: connections of a data source in manual
 * commit mode, handed out as the server's pooled handles are (closing one rolls back what was not
 * committed), quiet closing of connections and statements, timestamps as dates.
 */
package com.sap.archtech.archconn.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.DataSource;

public final class JdbcUtils {

	private JdbcUtils() {
	}

	public static Connection getConnection(DataSource dataSource) throws SQLException {
		final Connection connection = dataSource.getConnection();
		connection.setAutoCommit(false);
		return (Connection) Proxy.newProxyInstance(JdbcUtils.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					if ("close".equals(method.getName()) && !connection.isClosed()) {
						connection.rollback();
					}
					try {
						return method.invoke(connection, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/** Closes the statements (null ones skipped), then the connection; errors are ignored. */
	public static void closeJdbcResources(Connection connection, Statement... statements) {
		if (statements != null) {
			for (Statement statement : statements) {
				if (statement != null) {
					try {
						statement.close();
					} catch (SQLException e) {
						// ignored
					}
				}
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				// ignored
			}
		}
	}

	public static Date timestamp2Date(Timestamp timestamp) {
		return timestamp == null ? null : new Date(timestamp.getTime());
	}
}
