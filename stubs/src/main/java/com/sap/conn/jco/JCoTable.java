/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

/** Rows with a cursor: the field accessors work on the current row. */
public interface JCoTable {

	int getNumRows();

	void firstRow();

	/** Moves to the next row; false (staying put) at the last row. */
	boolean nextRow();

	/** Appends a row and makes it the current row. */
	void appendRow();

	String getString(String name);

	JCoTable getTable(String name);

	void setValue(String name, String value);

	void setValue(String name, JCoTable value);
}
