/*
 * Stand-in for the database layer's statement checkers (only named as a type by the kept services SPI).
 */
package com.sap.sql.check;

public interface CheckerFactory {
}
