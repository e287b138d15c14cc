/*
 * Sets one typed value at a given parameter position of a prepared statement.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface ISqlParamProperty {
        public abstract void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException;
}
