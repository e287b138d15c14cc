/*
 * Stand-in for the SQLJ runtime's error raisers: the failure of a statement run without a
 * connection context.
 */
package com.sap.sql.sqlj.runtime.ref;

import java.sql.SQLException;

public final class RuntimeRefErrors {

	private RuntimeRefErrors() {
	}

	public static void raise_NULL_CONN_CTX() throws SQLException {
		throw new SQLException("Connection context is null");
	}
}
