package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

/**
 * HostAgentConnector passes getURL, getUser, getPassword and both retrieve results straight into
 * stub configuration. retrieveHttpProxyData may return null, which configures no proxy. Both
 * retrieve methods may throw EngineBaseException.
 */
public interface IConnectionData {
    /** id (alias of this connection data) */
    String getId();

    /** protocol of the agent */
    String getProtocol();

    /** host name of the agent */
    String getHost();

    /** (port of agent) */
    int getPort();

    /** url for accessing the agent */
    String getURL();

    /** user for this agent */
    String getUser();

    /** user password */
    String getPassword();

    /** alias of client cert to be used */
    String getClientCertAlias();

    /**
     * retrieves the information from the data source where the client cert
     * is getting persistent (such as lvm) by internal methods from
     * this name.
     * @return
     * @throws EngineBaseException
     */
    X509ClientCertificateUtil.ClientCertificate retrieveClientCertificateFromLVMStore() throws EngineBaseException;

    /** id (alias) of http proxy data to be used */
    String getHttpProxyId();

    /**
     * retrieves the information from the data source where http proxy data
     * are getting persistent (such as lvm) by internal methods from
     * this id.
     *
     * @return the data or null if not existing
     * @throws EngineBaseException if the retrieval of the proxy data failed
     */
    IHttpProxyData retrieveHttpProxyData() throws EngineBaseException;
}
