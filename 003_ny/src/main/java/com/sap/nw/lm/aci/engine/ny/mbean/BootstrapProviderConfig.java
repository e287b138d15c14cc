package com.sap.nw.lm.aci.engine.ny.mbean;

import java.io.Serializable;

/**
 * Configuration of a bootstrap provider: the endpoint address of the
 * SAPControl WebService of an instance and the user and password to call
 * it with.
 * <br/>
 * Objects of this class cross the <code>AcEngineMBean</code> interface, so
 * they are serializable.
 */
public class
BootstrapProviderConfig
implements Serializable
{
    /** Serial version UID for confirming serialization compatibility. */
    private static final long serialVersionUID = 4087391846285622941L;


    /** The user calling the WebService. */
    private String user = null;

    /** The password of the user. */
    private String password = null;

    /** The endpoint address of the WebService. */
    private String endpointAddress = null;




    /**
     * Default Constructor.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>User, password and endpoint address are not set.</li>
     * </ul>
     */
    public BootstrapProviderConfig() { }




    /** Returns the user calling the WebService. */
    public String getUser() {
        return this.user;
    }

    /** Sets the user calling the WebService. */
    public void setUser(final String user) {
        this.user = user;
    }

    /** Returns the password of the user. */
    public String getPassword() {
        return this.password;
    }

    /** Sets the password of the user. */
    public void setPassword(final String password) {
        this.password = password;
    }

    /** Returns the endpoint address of the WebService. */
    public String getEndpointAddress() {
        return this.endpointAddress;
    }

    /** Sets the endpoint address of the WebService. */
    public void setEndpointAddress(final String endpointAddress) {
        this.endpointAddress = endpointAddress;
    }
}
