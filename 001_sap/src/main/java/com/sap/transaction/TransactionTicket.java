/*
 * Declares a single query that reports whether a transaction was started.
 */
package com.sap.transaction;

public interface TransactionTicket {
    public boolean wasStarted();
}
