package com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.rpc.Stub;

/**
 * Port of the SAPControl WebService of an instance (JAX-RPC style client
 * stub). The endpoint address and the credentials are set as stub
 * properties.
 */
public interface
SAPControlPortType
extends Remote, Stub {

    /** Starts the instance. */
    public void start()
    throws
        RemoteException;

    /** Stops the instance. */
    public void stop()
    throws
        RemoteException;

    /** Restarts the instance. */
    public void restartInstance()
    throws
        RemoteException;
}
