/*
 * Hands out JDBC connections from a DataSource found through JNDI under a fixed alias. The lookup
 * runs until it succeeds once, and that DataSource is then reused for every later call.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public final class DBConnector {
private static final String DB_ALIAS = "jdbc/SAP/BC_ITSAM_ACI";
	
	/**
	 * Stays null until a lookup succeeds, so a failed lookup is tried again on the next call.
	 */
	private static DataSource dataSource = null;

	private DBConnector() {
	}

	/**
	 * gets the DB Connection from the server to the DB <br>
	 * 
	 * @return the java.sql.Connection to the database
	 * @throws NamingException 
	 */
	public static synchronized Connection getDBConnection() throws SQLException, NamingException {
		// The method is synchronized, so concurrent first callers cannot both run the lookup or
		// see a half-set field.
		if (dataSource == null) {
			InitialContext context = new InitialContext();
			try {
				dataSource = (DataSource) context.lookup(DB_ALIAS);
			} catch (NamingException e) {
				// Wraps the lookup failure in a new NamingException that names the alias and says
				// where to check, keeping the original exception as its cause.
				NamingException own = new NamingException("DB alias '" + DBConnector.DB_ALIAS
						+ "' is not available. Please have a look into the"
						+ " Visual Administrator > JNDI Registry. The JNDI mapping is "
						+ "normally deployed together with the tc/vcm/engine/app"
						+ " enterprise application.");
				own.initCause(e);
				throw own;
			}

		}
		// Each call asks the DataSource for a connection. The caller owns the returned Connection
		// and must close it.
		return dataSource.getConnection();
	}	
}
