package com.sap.nw.gateway.odata.client.parser.impl;

/**
 * Names of the Java types that {@link TypeConverter#typeConvert(String)} maps EDM types to.
 */
public interface JavaVariableTypeConstants {

	public static final String BOOLEAN = "boolean";
	public static final String STRING = "String";
	public static final String DOUBLE = "double";
	public static final String DATE = "java.util.Date";
	public static final String INT = "int";
	public static final String FLOAT = "float";
	public static final String UUID = "java.util.UUID";
}
