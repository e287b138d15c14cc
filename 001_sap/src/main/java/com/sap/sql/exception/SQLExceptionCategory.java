package com.sap.sql.exception;

/**
 * Each constant keeps the simple name of the JDBC or OpenSQL exception class it corresponds to.
 * Constants are grouped below their NON_TRANSIENT or TRANSIENT root.
 */
public enum SQLExceptionCategory {
	/**
	 * Root of hierarchy; to be used for error that have no appropriate match.
	 */
	NON_TRANSIENT("SQLNonTransientException"),
	/**
	 * Categories from here up to TRANSIENT belong under the NON_TRANSIENT root.
	 */
	FEATURE_NOT_SUPPORTED("SQLFeatureNotSupportedException"),
	NON_TRANSIENT_CONNECTION("SQLNonTransientConnectionException"),
	DATA("SQLDataException"),
	INTEGRITY_CONSTRAINT_VIOLATION("SQLIntegrityConstraintViolationException"),
	INVALID_AUTHORISATION("SQLInvalidAuthorizationException"),
	SYNTAX_ERROR("SQLSyntaxErrorException"),	
	COLUMN_UNKNOWN("OpenSQLColumnUnknownException"),
	DB_OBJECT_UNKNOWN("OpenSQLObjectUnknownException"),
	DB_OBJECT_EXISTS("OpenSQLObjectExistsException"),
	DB_ADMINISTRATOR_REQUIRED("OpenSQLDbAdministratorRequiredException"),

	/**
	 * Root of hierarchy; to be used for error modeled as transient, but we do not want special handling for them but
	 * rather treat them like ordinary error though.
	 */
	TRANSIENT("SQLTransientException"),
	/**
	 * Categories from here up to RECOVERABLE belong under the TRANSIENT root.
	 */
	TRANSIENT_CONNECTION("SQLTransientConnectionException"),
	TRANSACTION_ROLLBACK("SQLTransactionRollbackException"),
	TIMEOUT("SQLTimeOutException"),

	/**
	 * Conceptionally equivalent to TRANSIENT.
	 */
	RECOVERABLE("SQLRecoverableException"),

	/**
	 * Should be never be used by vendor
	 */
	CLIENT_INFO("SQLClientInfoException"),
		
	/**
	 * Should be used only with SQLWarning.
	 */
	WARNING("SQLWarning");

	private String categoryName;

	private SQLExceptionCategory(String categoryName) {
		this.categoryName = categoryName;
	}

}
