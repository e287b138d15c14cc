/*
 * Stand-in for the SQLJ runtime: a connection context, the JDBC connection SQLJ statements run on.
 */
package sqlj.runtime;

import java.sql.Connection;

public interface ConnectionContext {

	Connection getConnection();
}
