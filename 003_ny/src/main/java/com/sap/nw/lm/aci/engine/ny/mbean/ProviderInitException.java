package com.sap.nw.lm.aci.engine.ny.mbean;

/**
 * Exception class to be used as generic exception in case of errors that
 * occur while initializing the <i>Java</i> objects (interacting with the
 * <i>Instance Agent</i>).
 */
public class
ProviderInitException
extends Exception
{
    /** Serial version UID for confirming serialization compatibility. */
    private static final long serialVersionUID = -4985192526355288840L;


    /**
     * Default Constructor.
     */
    public ProviderInitException() {
        super();
    }




    /**
     * Constructor specifying a detail message and an underlying cause of
     * the exception.
     *
     * @param message The detail message.
     * @param t The underlying cause with stack trace.
     */
    public ProviderInitException(
        final String message
      , final Throwable t
    ) {
        // J2eeBootstrapProvider.init uses this form to wrap any failure while building the port.
        super(message, t);
    }




    /**
     * Constructor specifying a detail message.
     *
     * @param message The detail message.
     */
    public ProviderInitException(final String message) {
        // This form is thrown when the port is missing or its endpoint address is blank.
        super(message);
    }




    /**
     * Constructor specifying an underlying cause of the exception.
     *
     * @param t The underlying cause with stack trace.
     */
    public ProviderInitException(final Throwable t) {
        super(t);
    }
}
