/*
 * Declares the operations a provider supplies to the Open SQL layer, almost all keyed by the
 * caller's JDBC Connection: dictionary time and reader lookup, native statement and call creation
 * as replacements for the plain Connection factory methods, vendor id and name lookup, transient
 * error checks, catalog readers, statement analyzers, SQLJ runtime hooks, checker and exception
 * analyzer factories, and table size and compression queries. The SQLJ hooks take and return plain
 * Object, so callers such as the SQLJ runtime factories cast the result to the runtime type they
 * expect.
 */
package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzerPublic;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public interface OpenSQLPublicServicesSpi {

	// ************* Dictionary ******************
	Timestamp getUTCTimestamp(Connection conn) throws SQLException;
	
	/**
	 * Like most methods here, it is declared to throw SQLException, so a failing lookup on the
	 * connection surfaces as a checked JDBC error.
	 */
	DictionaryReader getDictionaryReader(Connection conn) throws SQLException;
	

	// ************* Connection ******************
	int getSQLType(Connection conn) throws SQLException;

	// ************* NativeJdbc ******************
	// NATIVE Connection: Fetch NativeMetaData
	DatabaseMetaData getNativeMetaData(Connection conn) throws SQLException;

	// NATIVE Connection: Statement create
	// Replacement for Connection.createStatement
	java.sql.Statement createNativeStatement(java.sql.Connection conn) throws SQLException;

	// Replacement for Connection.createStatement(int resultSetType, int
	// resultSetConcurrency)
	java.sql.Statement createNativeStatement(java.sql.Connection conn, int resultSetType, int resultSetConcurrency) throws SQLException;

	// NATIVE Connection: PreparedStatement single sided
	// Replacement for Connection.prepareStatement(string)
	PreparedStatement prepareNativeStatement(Connection conn, String sql) throws SQLException;

	// Replacement for Connection.prepareStatement(sql, resultSetType,
	// resultSetConcurrency)
	PreparedStatement prepareNativeStatement(Connection conn, String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException;

	// for CallableStatement single sided
	// Replacement for Connection.prepareCall(sql)
	CallableStatement prepareNativeCall(Connection conn, String sql) throws SQLException;

	// Replacement for Connection.prepareCall(sql, resultSetType,
	// resultSetConcurrency)
	CallableStatement prepareNativeCall(Connection conn, String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException;

	// ************* Vendor *************************
	// vendor ID/name
	int getVendorID(String vendor);

	/**
	 * Vendor lookups come in pairs, one keyed by a name or numeric id and one by a live
	 * connection, so a caller can resolve the vendor with or without an open connection.
	 */
	int getVendorID(Connection conn);

	String getVendorName(int vendorId);

	String getVendorName(Connection conn);

	/**
	 * Returns every vendor name known to the implementation as an array.
	 */
	String[] getVendorNames();

	String getVendorTitle(int vendorId);

	// ************* Exception *******************
	// whenever it is important to distinguish between transient and non-transient
	// exceptions.
	boolean isTransientSQLError(Connection conn, SQLException sqle) throws SQLException;

	// ************* Catalog Readers *******************
	CatalogReader getCatalogReader(java.sql.Connection conn) throws java.sql.SQLException;

	// ************* Statement Analyzer ****************
	PublicStatementAnalyzer getStatementAnalyzer(final java.sql.Connection conn) throws java.sql.SQLException;

	// ************* SQLJ Stuff ************************
	Object getSqljConnectionContext(Connection conn, Object performanceTracer) throws SQLException;

	/**
	 * The result is typed Object; RTResultSetFactory casts it to RTResultSet, so an implementation
	 * must return that runtime type for the cast to succeed.
	 */
	Object getRTResultSet(ResultSet resultSet);
	
	/**
	 * Takes the connection context as Object; ConnectionContextFactory passes an SQLJ
	 * ConnectionContext here.
	 */
	void trySettingExecutionContextViaBatch(Object connCtx);
	
	// ************** CheckerFactory	
	CheckerFactory createCheckerFactory();
	
	// ************** SQL Exception Analyzer	
	SQLExceptionAnalyzerPublic getSQLExceptionAnalyzer(java.sql.Connection conn) throws java.sql.SQLException;

	// ************* SDM Size Methods ************************
	long getTableSize(String tableName, java.sql.Connection conn) throws java.sql.SQLException;
	/**
	 * Like getTableSize, these size queries return a primitive long for the named table, read
	 * through the given connection.
	 */
	long getLobSize(String tableName, java.sql.Connection conn) throws java.sql.SQLException;
	long getIndexSize(String tableName, java.sql.Connection conn) throws java.sql.SQLException;
	/**
	 * The compression checks return a boxed Boolean rather than boolean, so an implementation may
	 * answer null as well as true or false.
	 */
	Boolean isTableCompressed(String tableName, java.sql.Connection conn) throws java.sql.SQLException;
	Boolean isLobCompressed(String tableName, java.sql.Connection conn) throws java.sql.SQLException;
	Boolean isIndexCompressed(String tableName, java.sql.Connection conn) throws java.sql.SQLException;
}
