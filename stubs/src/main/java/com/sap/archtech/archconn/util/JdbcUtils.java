/*
 * Stand-in for the archiving connector's JDBC helpers: connections of a data source in manual
 * commit mode, handed out as the server's pooled handles are (closing one rolls back what was not
 * committed; a NULL set with the type code Types.NULL takes the parameter's own type, as the
 * server's SQL layer accepts it), quiet closing of connections and statements, timestamps as dates.
 */
package com.sap.archtech.archconn.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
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
					Object result = call(connection, method, args);
					if (result instanceof PreparedStatement) {
						return typedNulls((PreparedStatement) result);
					}
					return result;
				});
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static PreparedStatement typedNulls(final PreparedStatement statement) {
		return (PreparedStatement) Proxy.newProxyInstance(JdbcUtils.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
				(proxy, method, args) -> {
					if ("setNull".equals(method.getName()) && args.length == 2 && (Integer) args[1] == Types.NULL) {
						int index = (Integer) args[0];
						statement.setNull(index, statement.getParameterMetaData().getParameterType(index));
						return null;
					}
					return call(statement, method, args);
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
