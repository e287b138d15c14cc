package com.sap.nw.performance.docslib.persist;

/**
 * A value cannot be stored in or read from the persistence.
 */
public class PersistenceException extends RuntimeException {
    private static final long serialVersionUID = 4361936093171585422L;

    public PersistenceException(String msg) {
        super(msg);
    }

    public PersistenceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
