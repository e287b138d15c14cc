package com.sap.nw.lm.aci.engine.ny.mbean;

/**
 * Exception class to be used as generic exception in case of unsupported
 * object types.
 */
public class
UnsupportedTypeException
extends RuntimeException
{
    /** Serial version UID for confirming serialization compatibility. */
    private static final long serialVersionUID = -5851877261504254178L;


    /**
     * Default Constructor.
     */
    public UnsupportedTypeException() {
        super();
    }




    /**
     * Constructor specifying a detail message and an underlying cause of
     * the exception.
     *
     * @param message The detail message.
     * @param t The underlying cause with stack trace.
     */
    public UnsupportedTypeException(
        final String message
      , final Throwable t
    ) {
        super(message, t);
    }




    /**
     * Constructor specifying a detail message.
     *
     * @param message The detail message.
     */
    public UnsupportedTypeException(final String message) {
        // This is unchecked, so AcEngine throws it without declaring it in any throws clause.
        super(message);
    }




    /**
     * Constructor specifying an underlying cause of the exception.
     *
     * @param t the underlying cause with stack trace.
     */
    public UnsupportedTypeException(final Throwable t) {
        super(t);
    }
}
