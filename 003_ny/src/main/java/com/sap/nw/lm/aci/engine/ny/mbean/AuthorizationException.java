package com.sap.nw.lm.aci.engine.ny.mbean;

/**
 * Exception class to be used as generic exception in case that a
 * non-authorized invocation was performed.
 */
public class
AuthorizationException
extends Exception
{

    /** Serial version UID for confirming serialization compatibility. */
    private static final long serialVersionUID = 790743859208643290L;


    /**
     * Default Constructor.
     */
    public AuthorizationException() {
        super();
    }




    /**
     * Constructor specifying a detail message and an underlying cause of
     * the exception.
     *
     * @param message The detail message.
     * @param t The underlying cause with stack trace.
     */
    public AuthorizationException(
        final String message
        , final Throwable t
    ) {
        // This is a checked exception, so callers of start, stop and restart must handle it.
        super(message, t);
    }




    /**
     * Constructor specifying a detail message.
     *
     * @param message The detail message.
     */
    public AuthorizationException(final String message) {
        super(message);
    }




    /**
     * Constructor specifying an underlying cause of the exception.
     *
     * @param t The underlying cause with stack trace.
     */
    public AuthorizationException(final Throwable t) {
        // convertException uses this form, so getMessage() returns the cause's toString().
        super(t);
    }
}
