package com.sap.transaction;

/**
 * The Transaction Manager detects the invalid transaction demarcation.
 */
public class TxDemarcationException extends TxException {
    /**
     * Both constructors pass straight to TxException, and this class adds no state of its own.
     */
    public TxDemarcationException() {
        super();
    }

    public TxDemarcationException(String s) {
        super(s);
    }
}
