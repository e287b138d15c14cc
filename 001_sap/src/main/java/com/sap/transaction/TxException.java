package com.sap.transaction;

/**
 * Super class for all Transaction Exceptions.
 */
public class TxException extends Exception {
    /**
     * This constructor leaves the message null; use the String constructor when there is context
     * to report.
     */
    public TxException() {
    }

    public TxException(String msg) {
        super(msg);
    }
}
