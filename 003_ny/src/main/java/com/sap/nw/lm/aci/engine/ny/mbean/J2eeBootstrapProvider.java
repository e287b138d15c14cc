package com.sap.nw.lm.aci.engine.ny.mbean;

import com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy.SAPControlPortType;

import java.rmi.RemoteException;

import javax.naming.NamingException;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;
import javax.xml.rpc.soap.SOAPFaultException;

/** Bootstrap Provider for the J2EE interface. */
public final class
J2eeBootstrapProvider
implements IBootstrapProvider {
    /** Default Constructor. */
    public J2eeBootstrapProvider() { }




    // PRIVATE ATTRIBUTES
    private SAPControlPortType portType = null;




    /** This method starts J2EE. */
    public synchronized void start()
    throws
          AuthorizationException
        , ProviderInitException
        , ProviderExecutionException
    {
        // The check runs inside the synchronized method, so init cannot replace portType between
        // the check and the call.
        this.checkInitialization();

        try {
            // Every exception, runtime ones included, is caught here. Only recognised
            // authorization failures become AuthorizationException; everything else is wrapped in
            // ProviderExecutionException with the original as the cause.
            this.portType.start();
        } catch ( Exception e ) {
            AuthorizationException ae = this.convertException(e);
            if ( ae != null ) {
                throw ae;
            } else {
                throw new ProviderExecutionException(
                    "Error occured while trying to start instance via " +
                    "InstanceAgent."
                  , e
                );
            }
        }
    }




    /** This method stops J2EE. */
    public synchronized void stop()
    throws
          AuthorizationException
        , ProviderInitException
        , ProviderExecutionException
    {
        this.checkInitialization();

        try {
            this.portType.stop();
        } catch ( Exception e ) {
            AuthorizationException ae = this.convertException(e);
            if ( ae != null ) {
                throw ae;
            } else {
                throw new ProviderExecutionException(
                    "Error occured while trying to stop instance via " +
                    "InstanceAgent."
                  , e
                );
            }
        }
    }




    /** This method restarts J2EE. */
    public synchronized void restart()
    throws
          AuthorizationException
        , ProviderInitException
        , ProviderExecutionException
    {
        this.checkInitialization();

        try {
            this.portType.restartInstance();
        } catch ( Exception e ) {
            AuthorizationException ae = this.convertException(e);
            if ( ae != null ) {
                throw ae;
            } else {
                throw new ProviderExecutionException(
                    "Error occured while trying to restart instance via " +
                    "InstanceAgent."
                  , e
                );
            }
        }
    }




    /**
     * Initializes the provider.
     *
     * @param config Configuration to use.
     * @throws ProviderInitException In case of provider initialization error.
     */
    public synchronized void init(
        final BootstrapProviderConfig config)
    throws
        ProviderInitException
    {
        // A null config is rejected with an unchecked exception before portType is touched.
        if ( config == null ) {
            throw new IllegalArgumentException(
                "Argument config is null!"
            );
        }

        try {
            // Any failure while building the port, checked or runtime, is reported as
            // ProviderInitException.
            this.updatePortType(config);
        } catch ( Exception e ) {
            throw new ProviderInitException(
                "Error occured while trying to create the SAPControl "
                + "port type."
              , e
            );
        }
    }




    /** Returns the SAPControlPortType. */
    synchronized SAPControlPortType getSAPControlPortType() {
        // This is package-private and locked like init, so AcEngine never reads a port type
        // halfway through replacement.
        return this.portType;
    }




    // PRIVATE METHODS
    /**
     * Convenience method to check if the WebService proxy is available
     * and ready for action.
     *
     * @throws ProviderInitException If an initialization error occured.
     */
    private void checkInitialization()
    throws
        ProviderInitException
    {
        // fail if portType is not available
        if ( this.portType == null ) {
            throw new ProviderInitException(
                "WebService proxy stub is not available!"
            );
        }

        // fail if portType was not configurated
        Object endpointAddress =
            this.portType._getProperty(Stub.ENDPOINT_ADDRESS_PROPERTY);
        // The endpoint must be a String that is not blank. For example, "  " counts as not
        // configured, and a non-String value throws ClassCastException here.
        if (
               endpointAddress == null
            || ( (String) endpointAddress ).trim().equals("")
        ) {
            throw new ProviderInitException(
                "Endpoint address is not configured!"
            );
        }
    }




    /**
     * Creates the SAPControlPortType object and sets its security settings.
     *
     * @param config The configuration to use for the socket configuration.
     * @throws ServiceException If a service error occured.
     * @throws NamingException If an error occured while looking up JNDI.
     */
    private void updatePortType(
        final BootstrapProviderConfig config
    )
    throws
          ServiceException
        , NamingException
    {
        if ( config == null ) {
            throw new IllegalArgumentException(
                "Argument config is null!"
            );
        }


        // copy properties of config object for convenience
        String user = config.getUser();
        // User and password are passed to the stub exactly as the config returns them, with no
        // check for null.
        String password = config.getPassword();
        String endpointAddress = config.getEndpointAddress();

        // create the portType object
        this.portType =
            BootstrapProviderUtils.createSAPCtrlPortType();

        // set security properties
        this.portType._setProperty(
            Call.USERNAME_PROPERTY
          , user
        );
        this.portType._setProperty(
            Call.PASSWORD_PROPERTY
          , password
        );
        // portType already points to the new port at this step. If a _setProperty call throws, the
        // port keeps only the settings applied before it.
        this.portType._setProperty(
            Stub.ENDPOINT_ADDRESS_PROPERTY
          , endpointAddress
        );
    }




    /**
     * Convenience method for exception conversion. Extracts common error
     * codes.
     *
     * @param exception The exception to convert.
     * @return Converted exception. Exception is null, if no conversion was
     * possible.
     */
    private AuthorizationException convertException(
        final Exception exception)
    {
        // extract message information
        Exception e = exception;
        String  msg = null;
        if (
            e instanceof RemoteException
        ) {
            // For a RemoteException only the cause is inspected. Without a cause, msg stays null
            // and nothing is converted.
            final Throwable nested = e.getCause();
            if ( nested != null ) {
                msg = nested.toString();
            }
        } else if (
            e instanceof SOAPFaultException
        ) {
            // For a SOAP fault the fault string is used. Other exception types leave msg null.
            msg = ( (SOAPFaultException) exception ).getFaultString();
        }

        // user not authorized?
        if (
            (
                   null != msg
                && msg.matches(".*401.*")
                && msg.matches(".*Unauthorized.*")
            )
            || (
                   null != msg
                && msg.matches(".*Invalid.*Credential.*")
            )
        ) {
            // This is reached when the message contains both "401" and "Unauthorized", or
            // "Invalid" followed later by "Credential". Matching is case-sensitive; for example,
            // "HTTP 401 Unauthorized" converts, but "401 Forbidden" does not.
            return new AuthorizationException(
                exception
            );
        }


        // no conversion possible
        return null;
    }
}
