package com.sap.nw.lm.aci.engine.ny.mbean;

/**
 * Generic interface for a bootstrap provider (i.e. a provider that
 * implements the bootstrap mechanism).
 */
public interface
IBootstrapProvider {
    /** This method start the underlying managed entity. */
    public void start()
    throws
          AuthorizationException
        , ProviderInitException
        , ProviderExecutionException;

    /** This method stops the underlying managed entity. */
    public void stop()
    throws
          AuthorizationException
        , ProviderInitException
        , ProviderExecutionException;

    /** This method restarts the underlying managed entity. */
    public void restart()
    throws
          AuthorizationException
        , ProviderInitException
        , ProviderExecutionException;

    /**
     * For performing possible initializations.
     *
     * @param config Configuration to use.
     * @throws ProviderInitException In case of provider initialization error.
     */
    public void init(
        BootstrapProviderConfig config)
    throws
        ProviderInitException;
}
