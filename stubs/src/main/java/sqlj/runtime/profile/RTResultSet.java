/*
 * Stand-in for the SQLJ runtime: the result set of an SQLJ statement over its JDBC result set.
 */
package sqlj.runtime.profile;

import java.sql.ResultSet;

public interface RTResultSet {

	ResultSet getJDBCResultSet();
}
