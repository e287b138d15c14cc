/*
 * Stand-in for the database layer's catalog: a table column (only named as a type by the kept Table).
 */
package com.sap.sql.catalog;

public interface Column {
}
