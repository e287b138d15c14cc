package com.sap.nw.lm.aci.engine.ny.mbean;

/**
 * Exception class to be used as generic exception in case that an
 * error occured while execution the configuration on a bootstrap provider.
 */
public class
ProviderExecutionException
extends Exception
{
    /** Serial version UID for confirming serialization compatibility. */
    private static final long serialVersionUID = -5995116040452185988L;


    /**
     * Default Constructor.
     */
    public ProviderExecutionException() {
        super();
    }




    /**
     * Constructor specifying a detail message and an underlying cause of
     * the exception.
     *
     * @param message The detail message.
     * @param t the underlying cause with stack trace.
     */
    public ProviderExecutionException(
        final String message
      , final Throwable t
    ) {
        // J2eeBootstrapProvider uses this form, with the original port failure as the cause.
        super(message, t);
    }




    /**
     * Constructor specifying a detail message.
     *
     * @param message The detail message.
     */
    public ProviderExecutionException(final String message) {
        super(message);
    }




    /**
     * Constructor specifying an underlying cause of the exception.
     *
     * @param t the underlying cause with stack trace.
     */
    public ProviderExecutionException(final Throwable t) {
        // This is a checked exception, so every MBean operation that reaches the provider must
        // declare it.
        super(t);
    }
}
