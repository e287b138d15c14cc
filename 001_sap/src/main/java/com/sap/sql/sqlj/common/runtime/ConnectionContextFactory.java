/*
 * Builds SQLJ connection contexts by passing an existing context's JDBC connection to
 * OpenSQLPublicServices and casting the Object it returns. It also forwards execution-context
 * batch setting to the same service class.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

public class ConnectionContextFactory
{


	    /**
	     * The generator name, id and checksum are not used; this overload forwards straight to the
	     * two-argument version.
	     */
	    public static ConnectionContext createFakeContext(
	      ConnectionContext ctx, Object inConnCtx,
	      String generatorName, int generatorID, long checksum)
	      throws SQLException
	    {
	      return createFakeContext( ctx, inConnCtx);
	    }
	    public static ConnectionContext createFakeContext(
	      ConnectionContext ctx, Object inConnCtx)
	    throws SQLException
	    {
	    
	            // getSqljConnectionContext returns Object, so the result is cast to
	            // ConnectionContext here.
	            return (ConnectionContext) OpenSQLPublicServices.getSqljConnectionContext( ctx.getConnection(), inConnCtx);
	    }

	    public static void trySettingExecutionContextViaBatch(ConnectionContext connCtx){
	            OpenSQLPublicServices.trySettingExecutionContextViaBatch(connCtx);
	    }
	    
}
