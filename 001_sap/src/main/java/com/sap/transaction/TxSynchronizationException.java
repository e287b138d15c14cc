package com.sap.transaction;

/**
 * Indicates that an error occured during
 * transaction synchronization.
 */
public class TxSynchronizationException extends TxException {
    /**
     * This class carries nothing beyond the message; catching TxException also covers it.
     */
    public TxSynchronizationException() {
        super();
    }
    public TxSynchronizationException(String s) {
        super(s);
    }
}
