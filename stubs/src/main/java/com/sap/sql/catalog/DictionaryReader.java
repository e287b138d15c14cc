/*
 * Stand-in for the database layer's dictionary reader (only named as a type by the kept services SPI).
 */
package com.sap.sql.catalog;

public interface DictionaryReader {
}
