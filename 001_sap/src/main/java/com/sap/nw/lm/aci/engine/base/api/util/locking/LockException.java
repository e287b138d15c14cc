package com.sap.nw.lm.aci.engine.base.api.util.locking;

/**
 * Thrown when a lock is already held elsewhere.
 */
public class LockException extends Exception {

    private static final long serialVersionUID = 1L;

    public LockException(String message, Throwable cause) {
        super(message, cause);
    }
}
