package com.sap.transaction;

/**
 * The Tx Manager detected that the object location key has
 * already been registered within the transaction.
 */
public class TxDuplicateOIDRegistrationException extends TxException {
   /**
    * This is a checked exception like every TxException, so callers must catch or declare it.
    */
   public TxDuplicateOIDRegistrationException() {
        super();
    }

    public TxDuplicateOIDRegistrationException(String s) {
        super(s);
    }
}
