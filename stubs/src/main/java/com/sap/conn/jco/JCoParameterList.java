/*
 * Stand-in for the JCo (RFC connector) API, com.sap.conn.jco: only the members the engine calls.
 * The implementation lives in stubs.jco; function modules are answered by an RFC backend registered there
 * (the stand-in ABAP system, stubs.abap).
 */
package com.sap.conn.jco;

public interface JCoParameterList extends Iterable<JCoField> {

	JCoListMetaData getMetaData();

	String getString(String name);

	JCoStructure getStructure(String name);

	JCoTable getTable(String name);

	void setValue(String name, String value);

	void setValue(String name, int value);

	void setValue(String name, JCoTable value);
}
