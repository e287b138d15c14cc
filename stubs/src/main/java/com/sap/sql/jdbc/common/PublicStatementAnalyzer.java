/*
 * Stand-in for the database layer's statement analyzer: prepares a statement ahead of its first
 * execution.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;

import java.sql.SQLException;

public interface PublicStatementAnalyzer {

	Object preprepareStatement(String txt, String progName, int lineNumber, long generationTimeMillis, CatalogReader reader)
			throws SQLException;
}
