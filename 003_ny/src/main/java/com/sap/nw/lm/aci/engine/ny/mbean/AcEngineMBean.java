package com.sap.nw.lm.aci.engine.ny.mbean;

import com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy.SAPControlPortType;

import javax.management.ObjectName;

/**
 * Simple MBean interface for invoking AC Engine operations from
 * other components.
 * <br/>
 * The <i>AC Engine</i> main tasks are the start, stop and restart of the
 * application structured of a specified instance/cluster.
 * <br/><br/>
 * Another task is to provide a bootstrap mechanism for AC Engine to start
 * a NW instance's underlying J2EE instance. On Java side, this is done by
 * invoking the SAPControl WebService interface. So the second task is actually
 * to set the configuration of this WebService, i.e. to enter an endpoint
 * address, the username and the password.
 */
public interface
AcEngineMBean {


    /**
     * Starts the application structured of the specified
     * instance/cluster.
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
        , ProviderInitException
        , ProviderExecutionException;



    /**
     * Stops the application structured of the specified
     * instance/cluster.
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
        , ProviderInitException
        , ProviderExecutionException;




    /**
     * Restarts the application structured of the specified
     * instance/cluster.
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
        , ProviderInitException
        , ProviderExecutionException;




    /**
     * Returns the configuration for the bootstrap provider.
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
        ProviderInitException;




    /**
     * Sets the bootstrap provider configuration for the specified
     * instance.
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
        ProviderInitException;




    /**
     * Returns the SAPControlPortType if the specified instance is a J2EE
     * instance and provides a SAPControlPortType.
     *
     * @param objName The object name of the instance/cluster to get the
     * SAPControlPortType for.
     * @return The SAPControlPortType instance for the specified instance
     * or <code>null</code> if not available.
     */
    public SAPControlPortType getSAPControlPortType(ObjectName objName);
}
