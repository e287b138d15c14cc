/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

public interface JCoMetaData {

	int getFieldCount();

	String getName(int index);

	String getDescription(int index);

	boolean isStructure(int index);

	boolean isTable(int index);

	/** The field layout of the structure or table at this index. */
	JCoRecordMetaData getRecordMetaData(int index);
}
