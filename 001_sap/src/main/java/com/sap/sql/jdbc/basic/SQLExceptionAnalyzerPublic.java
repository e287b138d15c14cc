package com.sap.sql.jdbc.basic;

import com.sap.sql.exception.SQLExceptionCategoriesPublic;

import java.sql.SQLException;

/**
 * This class represents the main exception analyis facility. 
 * For a given SQLException it will contain information of what was
 * specifically the problem.
 */

public interface SQLExceptionAnalyzerPublic {
	
	/**
	 * Get the categories for the given exception.
	 * @param sqle the exception to test 
	 * @return the categories of the exception
	 */
	public SQLExceptionCategoriesPublic getCategories(SQLException sqle);

	/**
	 * Get the category for the given exception.
	 * @param sqle an Exception 
	 * @return the category of the exception
	 */
	public int getCategory(SQLException sqle);
	
	
	/**
	 * Error categories as returned by <code>getCategory(exception)</code>.
	 */
	
	public static final int NO_ERROR = 0;
	/**
	 * Codes run without gaps from 0 to ILLEGAL_CATEGORY, and each one is an index into
	 * categoryName.
	 */
	public static final int DUPLICATE_KEY = 1;
	public static final int NUMERIC_OVERFLOW = 2;
	public static final int COLUMN_UNKNOWN = 3;	
	public static final int DB_OBJECT_UNKNOWN = 4;
	public static final int DB_OBJECT_EXISTS = 5;
	public static final int DEADLOCK = 6;
	public static final int NO_ERROR_CATEGORY = 7;
	public static final int DB_ADMINISTRATOR_REQUIRED = 8;
	public static final int CONNECTION_LOST = 9;
	/**
	 * ILLEGAL_CATEGORY is the highest code, so categoryName needs 11 entries.
	 */
	public static final int ILLEGAL_CATEGORY = 10;	

	/**
	 * Indexed by the codes above, so categoryName[DEADLOCK] is "DEADLOCK". A new code needs its
	 * name appended at the same position, or every later lookup shifts.
	 */
	static public final String[] categoryName = 
	{
		"NO_ERROR",
		"DUPLICATE_KEY",
		"NUMERIC_OVERFLOW",
		"COLUMN_UNKNOWN",
		"DB_OBJECT_UNKNOWN",
		"DB_OBJECT_EXISTS",
		"DEADLOCK",
		"NO_ERROR_CATEGORY",
		"DB_ADMINISTRATOR_REQUIRED",
		"CONNECTION_LOST",
		"ILLEGAL_CATEGORY"
	}; 
}
