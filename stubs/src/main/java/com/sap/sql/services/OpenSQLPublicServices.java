/*
 * Stand-in for the database layer's public services, on plain JDBC: the statement analyzer
 * prepares the statement on the connection, the catalog reader reads the connection's metadata,
 * the SQLJ connection context and result set wrap the JDBC connection and result set.
 */
package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.profile.RTResultSet;

public final class OpenSQLPublicServices {

	private OpenSQLPublicServices() {
	}

	/** The catalog of a connection: its JDBC metadata. */
	private static final class JdbcCatalogReader implements CatalogReader {
		private final DatabaseMetaData metaData;

		JdbcCatalogReader(DatabaseMetaData metaData) {
			this.metaData = metaData;
		}

		@Override
		public String toString() {
			try {
				return "CatalogReader[" + metaData.getURL() + "]";
			} catch (SQLException e) {
				return "CatalogReader[?]";
			}
		}
	}

	public static PublicStatementAnalyzer getStatementAnalyzer(final Connection conn) throws SQLException {
		if (conn == null || conn.isClosed()) {
			throw new SQLException("Connection is closed");
		}
		return (txt, progName, lineNumber, generationTimeMillis, reader) -> conn.prepareStatement(txt);
	}

	public static CatalogReader getCatalogReader(Connection conn) throws SQLException {
		return new JdbcCatalogReader(conn.getMetaData());
	}

	public static Object getSqljConnectionContext(final Connection conn, Object performanceTracer) throws SQLException {
		if (conn == null) {
			throw new SQLException("Connection is null");
		}
		return (ConnectionContext) () -> conn;
	}

	public static Object getRTResultSet(ResultSet resultSet) {
		return new RTResultSet() {
		};
	}

	/** Plain JDBC has no execution context to set; nothing to do. */
	public static void trySettingExecutionContextViaBatch(Object connCtx) {
	}
}
