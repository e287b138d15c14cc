/*
 * Turns a plain JDBC ResultSet into an SQLJ RTResultSet by asking OpenSQLPublicServices and
 * casting the Object it returns.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.ResultSet;

import sqlj.runtime.profile.RTResultSet;

public class RTResultSetFactory
{

    public static RTResultSet cast(ResultSet rs){
    	return (RTResultSet) OpenSQLPublicServices.getRTResultSet(rs);
    }

}
