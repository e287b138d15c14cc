/*
 * Pre-prepares SQLJ statement text for a connection context. It fetches both a statement analyzer
 * and a catalog reader for the context's JDBC connection from OpenSQLPublicServices and hands the
 * text, source position data and reader to the analyzer.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;
import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.sqlj.runtime.ref.RuntimeRefErrors;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

public class StatementAnalyzer
{

    public static Object preprepareStatement(ConnectionContext context, String txt)
      throws SQLException

    {
        return StatementAnalyzer.preprepareStatement(context, txt, null, 0, 0);
    }

    
    public static Object preprepareStatement(
      ConnectionContext context, String txt, String progName, int lineNumber, long generationTimeMillis)
      throws SQLException
    {
    
     // A null context is reported through RuntimeRefErrors before any connection is read from it.
     if (context == null)
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      }
      
            Connection conn = context.getConnection();
            // The analyzer and the catalog reader come from the same connection, so the analyzer
            // checks the statement against that connection's catalog.
            PublicStatementAnalyzer analyzer = OpenSQLPublicServices.getStatementAnalyzer(context.getConnection());
            
            CatalogReader reader = OpenSQLPublicServices.getCatalogReader(conn);
            // The analyzer's result is returned unchanged as an Object.
            return analyzer.preprepareStatement(txt, progName, lineNumber, generationTimeMillis, reader);
      
    } 

}
