/*
 * Stand-in for the database layer's catalog reader: hands out the metadata of the tables a
 * connection sees (only passed on by the kept SQLJ helpers).
 */
package com.sap.sql.catalog;

public interface CatalogReader {
}
