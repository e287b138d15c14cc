package com.sap.nw.lm.aci.engine.ny.mbean;

import com.sap.engine.session.data.share.Hashtable;
import com.sap.engine.session.data.share.HashtableFactory;
import com.sap.engine.session.data.share.exceptions.ClassNotAcceptableException;
import com.sap.engine.session.data.share.exceptions.NullClassLoaderException;
import com.sap.engine.session.data.share.exceptions.NullUserContextException;
import com.sap.engine.session.data.share.exceptions.TooManyElementsException;
import com.sap.engine.session.data.share.exceptions.TooManyHashtablesException;
import com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy.SAPControlPortType;

import javax.management.ObjectName;

/**
 * Default implementation for the <code>AdaptiveComputingEngine</code> MBean.
 */
public final class
AcEngine
implements AcEngineMBean {
    /**
     * The type identifier of AC Engine.
     */
    public static final String OBJECTNAME_TYPE = "SAP_ITSAMAcEngineNY";

    /**
     * The name identifier of AC Engine.
     */
    public static final String OBJECTNAME_NAME =
        "AdaptiveComputingEngineNYMBean";



    /**
     * Default Constructor.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>Does nothing.</li>
     * </ul>
     */
    public AcEngine() { }




    /**
     * Starts the application structured of the specified
     * instance/cluster.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>The method first checks, if the specified <code>objName</code> is
     *     a J2EE instance. If not, an <code>UnsupportedTypeException</code>
     *     is thrown.
     *   </li>
     *   <li>Then an appropriate <code>IBootstrapProvider</code> object is
     *     retrieved from the internal <code>Hashtable</code> based on the
     *     <code>objName</code> parameter.
     *   </li>
     *   <li>Finally the <code>start()</code> method of the retrieved object is
     *     invoked, which does the actual work.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance/cluster to start.
     * @throws AuthorizationException If user is not authorized.
     * @throws ProviderExecutionException If an execution error occured.
     * @throws ProviderInitException If provider initialization failed.
     */
    public void start(
        final ObjectName objName
    ) throws
          AuthorizationException
        , ProviderExecutionException
        , ProviderInitException
    {
        // The null check comes first so callers get this message rather than the one from
        // SupportedTypes.
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null"
            );
        }

        // Only names whose "type" key equals SupportedTypes.TYPE_J2EE_BOOTSTRAP pass, and a name
        // without a type key also fails. UnsupportedTypeException is unchecked, so it is not
        // listed in the throws clause.
        if ( !SupportedTypes.isTypeSupported(objName) ) {
            throw new UnsupportedTypeException(
                "Instance with objectName '" + objName + "' is not "
                + "supported by AC Engine!"
            );
        }

        // The first access for an objName creates a provider with a fresh BootstrapProviderConfig
        // and stores it. start() then fails in checkInitialization with ProviderInitException
        // until that config carries a non-blank endpoint address.
        final BootstrapProviderAndConfig struct =
            this.getBootstrapStruct(objName);
        final IBootstrapProvider provider = struct.provider;

        // The provider's start, stop, restart and init are synchronized, so calls on the same
        // provider object run one after another.
        provider.start();
    }





    /**
     * Stops the application structured of the specified
     * instance/cluster.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>The method first checks, if the specified <code>objName</code> is
     *     a J2EE instance. If not, an <code>UnsupportedTypeException</code>
     *     is thrown.
     *   </li>
     *   <li>Then an appropriate <code>IBootstrapProvider</code> object is
     *     retrieved from the internal <code>Hashtable</code> based on the
     *     <code>objName</code> parameter.
     *   </li>
     *   <li>Finally the <code>stop()</code> method of the retrieved object is
     *     invoked, which does the actual work.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance/cluster to stop.
     * @throws AuthorizationException If user is not authorized.
     * @throws ProviderExecutionException If an execution error occured.
     * @throws ProviderInitException If provider initialization failed.
     */
    public void stop(
        final ObjectName objName
    ) throws
          AuthorizationException
        , ProviderExecutionException
        , ProviderInitException
    {
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null"
            );
        }

        if ( !SupportedTypes.isTypeSupported(objName) ) {
            throw new UnsupportedTypeException(
                "Instance with objectName '" + objName + "' is not "
                + "supported by AC Engine!"
            );
        }

        final BootstrapProviderAndConfig struct =
            this.getBootstrapStruct(objName);
        final IBootstrapProvider provider = struct.provider;

        // Same lookup and creation rules as start(). Stopping an objName that was never configured
        // fails with ProviderInitException.
        provider.stop();
    }





    /**
     * Restarts the application structured of the specified
     * instance/cluster.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>The method first checks, if the specified <code>objName</code> is
     *     a J2EE instance. If not, an <code>UnsupportedTypeException</code>
     *     is thrown.
     *   </li>
     *   <li>Then an appropriate <code>IBootstrapProvider</code> object is
     *     retrieved from the internal <code>Hashtable</code> based on the
     *     <code>objName</code> parameter.
     *   </li>
     *   <li>Finally the <code>restart()</code> method of the retrieved object
     *     is invoked, which does the actual work.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance/cluster to restart.
     * @throws AuthorizationException If user is not authorized.
     * @throws ProviderExecutionException If an execution error occured.
     * @throws ProviderInitException If provider initialization failed.
     */
    public void restart(
        final ObjectName objName
    ) throws
          AuthorizationException
        , ProviderExecutionException
        , ProviderInitException
    {
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null"
            );
        }

        if ( !SupportedTypes.isTypeSupported(objName) ) {
            throw new UnsupportedTypeException(
                "Instance with objectName '" + objName + "' is not "
                + "supported by AC Engine!"
            );
        }

        final BootstrapProviderAndConfig struct =
            this.getBootstrapStruct(objName);
        final IBootstrapProvider provider = struct.provider;

        // This delegates to the provider, which calls restartInstance on the SAPControl port.
        provider.restart();
    }




    /**
     * Returns the configuration for the bootstrap provider.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>The method first checks, if the specified <code>objName</code> is
     *     a J2EE instance. If not, an <code>UnsupportedTypeException</code>
     *     is thrown.
     *   </li>
     *   <li>Then an appropriate <code>BootstrapProviderConfig</code> object is
     *     retrieved from the internal <code>Hashtable</code> based on the
     *     <code>objName</code> parameter.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance/cluster to retrieve the
     * configuration for.
     * @return The bootstrap configuration for the specified
     * <code>objName</code>.
     * @throws ProviderInitException If provider initialization failed.
     */
    public BootstrapProviderConfig getBootstrapProviderConfig(
        final ObjectName objName)
    throws
        ProviderInitException
    {
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null"
            );
        }

        if ( !SupportedTypes.isTypeSupported(objName) ) {
            throw new UnsupportedTypeException(
                "Instance with objectName '" + objName + "' is not "
                + "supported by AC Engine!"
            );
        }

        final BootstrapProviderAndConfig struct =
            this.getBootstrapStruct(objName);

        // Reading the config of an unknown objName creates and stores an entry as a side effect.
        // That is why a getter can throw ProviderInitException.
        return struct.config;
    }




    /**
     * Sets the bootstrap provider configuration for the specified
     * instance.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>The method first checks, if the specified <code>objName</code> is
     *     a J2EE instance. If not, an <code>UnsupportedTypeException</code>
     *     is thrown.
     *   </li>
     *   <li>Then an appropriate <code>IBootstrapProvider</code> object is
     *     retrieved from the internal <code>Hashtable</code> based on the
     *     <code>objName</code> parameter.
     *   </li>
     *   <li>Finally the configuration passed as <code>config</code> parameter
     *     is stored in the internal <code>Hashtable</code> and the
     *     <code>init(config)</code> method of the <code>IBootstrapProvider
     *     </code> object is called.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance to set configuration for.
     * @param config The bootstrap configuration for the specified
     * <code>objName</code>.
     * @throws ProviderInitException If provider initialization failed.
     */
    public void setBootstrapProviderConfig(
        final ObjectName objName
      , final BootstrapProviderConfig config
    ) throws
        ProviderInitException
    {
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null"
            );
        }


        if ( !SupportedTypes.isTypeSupported(objName) ) {
            throw new UnsupportedTypeException(
                "Instance with objectName '" + objName + "' is not "
                + "supported by AC Engine!"
            );
        }


        Object obj = null;
        try {
            // Unlike getBootstrapStruct, this lookup never creates an entry. An objName seen for
            // the first time fails with IllegalStateException, and a prior call to
            // getBootstrapProviderConfig or start() creates the entry.
            obj = this.getHashtable().get(objName.toString());
        } catch ( NullUserContextException e ) {
            throw new IllegalStateException(
                "There is no user context available!"
              , e
            );
        } catch ( NullClassLoaderException e ) {
            throw new IllegalStateException(
                "There is no classloader available!"
              , e
            );
        } catch ( TooManyHashtablesException e ) {
            throw new IllegalStateException(
                "There are too many hashtables!"
              , e
            );
        }

        if ( obj != null ) {
            final BootstrapProviderAndConfig struct =
                (BootstrapProviderAndConfig) obj;
            // A null config is rejected by init with IllegalArgumentException and is not
            // stored.
            struct.provider.init(config);
            // The new config is assigned only after provider.init succeeds. If init throws,
            // struct.config keeps the value the provider is still using.
            struct.config = config;
        } else {
            throw new IllegalStateException(
                "A configuration for instance with object name '"
                + objName.toString()
                + "' does not exist!"
            );
        }
    }




    /**
     * Returns the SAPControlPortType if the specified instance is a J2EE
     * instance and provides a SAPControlPortType.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>The method first checks, if the specified <code>objName</code> is
     *     a J2EE instance. If not, an <code>UnsupportedTypeException</code>
     *     is thrown.
     *   </li>
     *   <li>Then an appropriate <code>IBootstrapProvider</code> object is
     *     retrieved from the internal <code>Hashtable</code> based on the
     *     <code>objName</code> parameter.
     *   </li>
     *   <li>If the retrieved instance does not provide a SAPControlPort,
     *     an <code>IllegalArgumentException</code> is thrown.
     *   </li>
     *   <li>Finally the <code>getSAPControlPortType()</code> method of the
     *     retrieved object is invoked.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance/cluster to get the
     * SAPControlPortType for.
     * @return The SAPControlPortType instance for the specified instance
     * or <code>null</code> if not available.
     */
    public SAPControlPortType getSAPControlPortType(ObjectName objName) {
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null"
            );
        }


        if ( !SupportedTypes.isTypeSupported(objName) ) {
            throw new UnsupportedTypeException(
                "Instance with objectName '" + objName + "' is not "
                + "supported by AC Engine!"
            );
        }


        Object obj = null;
        try {
            // As in setBootstrapProviderConfig, an objName that has no entry yet is not created
            // here.
            obj = this.getHashtable().get(objName.toString());
        } catch ( NullUserContextException e ) {
            throw new IllegalStateException(
                "There is no user context available!"
              , e
            );
        } catch ( NullClassLoaderException e ) {
            throw new IllegalStateException(
                "There is no classloader available!"
              , e
            );
        } catch ( TooManyHashtablesException e ) {
            throw new IllegalStateException(
                "There are too many hashtables!"
              , e
            );
        }

        if ( obj != null ) {
            BootstrapProviderAndConfig struct = (BootstrapProviderAndConfig)obj;
            IBootstrapProvider provider = struct.provider;
            // createBootstrapProvider only ever creates J2eeBootstrapProvider, so this branch is
            // taken for every stored entry.
            if ( provider instanceof J2eeBootstrapProvider ) {
                J2eeBootstrapProvider j2eeProvider =
                    (J2eeBootstrapProvider)provider;

                // This returns the port type created by the provider's last successful init,
                // unchanged.
                return j2eeProvider.getSAPControlPortType();
            } else {
                throw new IllegalArgumentException(
                    "A SAPControlPortType is only provided for J2EE instances!"
                );
            }
        } else {
            throw new IllegalStateException(
                "A configuration for instance with object name '"
              + objName.toString()
              + "' does not exist!"
            );
        }
    }




    /**
     * Utility method retrieving the bootstrap struct for the specified
     * instance.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>If a bootstrap struct for the specified <code>objName</code>
     *     already exists, this struct is just returned.
     *   </li>
     *   <li>If no bootstrap struct exists, a new one is generated and
     *     initialized, containing a <code>BootstrapProviderConfig</code> as
     *     well as a bootstrap provider instance.
     *   </li>
     *   <li>The internal <code>Hashtable</code> for storing those bootstrap
     *     structs is an instance of the
     *     {@link com.sap.engine.session.data.share.Hashtable} class.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance to get the struct for.
     * @return The bootstrap struct for the given <code>objName</code>.
     * @throws ProviderInitException If provider initialization failed.
     */
    private synchronized BootstrapProviderAndConfig getBootstrapStruct(
        final ObjectName objName)
    throws
        ProviderInitException
    {
        Object structObj = null;
        try {
            // Entries are keyed by objName.toString(), and every method here uses that same key.
            structObj = this.getHashtable().get(objName.toString());
        } catch ( NullUserContextException e ) {
            throw new IllegalStateException(
                "There is no user context available!"
              , e
            );
        } catch ( NullClassLoaderException e ) {
            throw new IllegalStateException(
                "There is no classloader available!"
              , e
            );
        } catch ( TooManyHashtablesException e ) {
            throw new IllegalStateException(
                "There are too many hashtables!"
              , e
            );
        }

        BootstrapProviderAndConfig struct;
        // Lazy creation: the first request for an objName builds its provider and config.
        if ( structObj == null ) {
            final BootstrapProviderConfig config =
                new BootstrapProviderConfig();
            final IBootstrapProvider provider =
                this.createBootstrapProvider(objName);
            // init runs before the put. A provider whose init throws ProviderInitException is
            // never stored, so the next call tries again from scratch.
            provider.init(config);
            struct =
                new BootstrapProviderAndConfig(provider, config);
            try {
                // All checked table exceptions become the unchecked IllegalStateException. This
                // keeps them out of the MBean method signatures.
                this.getHashtable().put(objName.toString(), struct);
            } catch ( NullUserContextException e ) {
                throw new IllegalStateException(
                    "There is no user context available!"
                  , e
                );
            } catch ( NullClassLoaderException e ) {
                throw new IllegalStateException(
                    "There is no classloader available!"
                  , e
                );
            } catch ( TooManyHashtablesException e ) {
                throw new IllegalStateException(
                    "There are too many hashtables!"
                  , e
                );
            } catch (TooManyElementsException e) {
                throw new IllegalStateException(
                    "There are too many configurations stored in this "
                    + "hashtable!"
                  , e
                );
            } catch (ClassNotAcceptableException e) {
                throw new IllegalStateException(
                    "The given class is not accepted by the hashtable!"
                  , e
                );
            }
        } else {
            struct = (BootstrapProviderAndConfig) structObj;
        }

        return struct;
    }




    /**
     * Returns the bootstrap provider for the given instance.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>At the moment, a <code>J2eeBootstrapProvider</code> is always
     *     returned.
     *   </li>
     * </ul>
     *
     * @param objName The object name of the instance to create the bootstrap
     * provider for.
     * @return The new bootstrap provider instance.
     */
    private IBootstrapProvider createBootstrapProvider(
        final ObjectName objName
    ) {
        if ( objName == null ) {
            throw new IllegalArgumentException(
                "Argument objName is null!"
            );
        }

        // objName is only null-checked. Every supported type gets a J2eeBootstrapProvider.
        return new J2eeBootstrapProvider();
    }




    /**
     * Returns the hashtable in which BootstrapProviderAndConfig objects
     * are stored.
     * <br/>
     * The hashtable is managed by Sessions.
     *
     * @return The internal hashtable (managed by
     *         <code>HashtableFactory</code> from the Session implementation).
     * @throws NullClassLoaderException If a NullClassLoaderException occured.
     * @throws TooManyHashtablesException If there are too many hashtables.
     */
    private Hashtable getHashtable()
    throws
          NullClassLoaderException
        , TooManyHashtablesException
    {
        // The value is passed to createHashtable as its timeout argument. Its unit is defined by
        // HashtableFactory.
        final int HASHTABLE_TIMEOUT = 500;

        // this is the unique hashtable id for the AcEngineMBean
        Hashtable hashtable =
            HashtableFactory.createHashtable(
                BootstrapProviderAndConfig.class
              , HASHTABLE_TIMEOUT
            );

        // The factory is called on every access, and no field of AcEngine holds the table.
        return hashtable;
    }




//--
//  Inner classes
//--
    /** Helper class to manage a IBootstrapProvider and its config. */
    private class BootstrapProviderAndConfig {
        /** The provider instance. */
        IBootstrapProvider provider = null;

        /** The config. */
        BootstrapProviderConfig config = null;


        /**
         * Constructor storing the given provider and configuration.
         *
         * @param srcProvider The provider instance for this struct.
         * @param srcConfig The configuration for this struct.
         */
        BootstrapProviderAndConfig(
            final IBootstrapProvider srcProvider
          , final BootstrapProviderConfig srcConfig
        ) {
            // The fields stay package-visible and mutable, because setBootstrapProviderConfig
            // replaces config on the looked-up struct.
            this.provider = srcProvider;
            this.config = srcConfig;
        }
    }
}
