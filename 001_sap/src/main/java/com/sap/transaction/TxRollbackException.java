package com.sap.transaction;

/**
 * the transaction cannot be commited. It can be only rolled back
 *
 */
public class TxRollbackException extends TxException {
    /**
     * This class carries nothing beyond the message; catching TxException also covers it.
     */
    public TxRollbackException() {
        super();
    }


    public TxRollbackException(String s) {
        super(s);
    }
}
