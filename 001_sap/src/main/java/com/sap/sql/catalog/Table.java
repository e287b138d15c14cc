package com.sap.sql.catalog;

import java.util.Set;

public interface Table {

	/**
	 * Codes returned by getTableType(). Tables and views use different codes, so the two values
	 * must stay distinct.
	 */
	static public final int TABLE_TYPE = 1;
	static public final int VIEW_TYPE = 2;
	
	String getSchemaName();

	String getName();

	int getColumnCnt();

	int getPrimaryKeyCnt();

	int getBufferKeyCnt();

	Column getColumn(String name);

	Column getColumn(int number);
	
	ColumnIterator getColumns();
	
	Column getPrimaryKeyColumn(int index);
	
	/**
	 * Returns TABLE_TYPE or VIEW_TYPE as declared above.
	 */
	int getTableType();

	/**
	 * Returns a set of names of all known tables referenced by this one (i.e. via JOIN).
	 */
	Set<String> getReferencedTableNames();
	
	/**
	 * Indicates whether the content of the table can be modified 
	 * by INSERT, UPDATE or DELETE statements. 
	 */	
	boolean isUpdatable();

	/**
	 * Indicates whether the table is actually a view. 
	 */	
	boolean isView();	
	
	/**
	 * Indicates whether the table is a grouped view. 
	 */	
	boolean isGroupedView();

}
