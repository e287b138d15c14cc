/*
 * Stand-in for the database layer's catalog: the columns of a table (only named as a type by the kept Table).
 */
package com.sap.sql.catalog;

public interface ColumnIterator {
}
