/*
 * Builds configured web service stubs for saposcol. Every path goes through the no-argument
 * getConnector, which takes a service object found once through JNDI and cached in a static field,
 * gets a stub from it and sets up its logging. The other variants take the endpoint, credentials,
 * client certificate and HTTP proxy from connection data, a host name or an existing host control
 * stub, and apply them with WSUtil.configureStub. The host-based variants also add simulation
 * headers for the host.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;
import com.sap.tc.vcm.outgoing.saposcol.wsproxy.SAPOscol;
import com.sap.tc.vcm.outgoing.saposcol.wsproxy.SAPOscol_Service;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class SAPOscolConnector
{
    // JNDI Lookup string for OSCOL
    public static final String JNDI_OSCOL_WSPROXY = "wsclients/proxies/sap.com/tc~vcm~outgoing~wsproxy~app/sap.com~tc~vcm~outgoing~saposcol~wsproxy_WEB/sap.com~tc~vcm~outgoing~saposcol~wsproxy/SAPOscol";
    /**
     * Cached after the first successful JNDI lookup and shared by all later calls; a failed lookup
     * leaves it null, so the next call tries again.
     */
    private static SAPOscol_Service sapOscolSrv = null;

    /**
     * The class holds static helpers only, and the private constructor prevents instances.
     */
    private SAPOscolConnector()
    {
    }

    /**
     * Returns web service stub to send message to agent. If error appears, throws EngineBaseException wrapping
     * occurred error.
     *
     * @return Web service stub to send messages to agent.
     * @throws EngineBaseException If any error occurred.
     */
    public static SAPOscol getConnector() throws EngineBaseException
    {
        // Any failure, including the JNDI lookup, is wrapped in EngineBaseException with the cause
        // kept.
        try
        {
            SAPOscol_Service sapOscol = getSapOscol();
            SAPOscol saposcol = sapOscol.getSAPOscol();
            WSUtil.configureWSLogging(saposcol);
            return saposcol;
        }
        catch (Exception e)
        {
            throw new EngineBaseException("Could not get saposcol interface!", e);
        }
    }

    public static SAPOscol getConnector(final String pHostName) throws EngineBaseException
    {
        return getConnector(pHostName, true);
    }

    public static SAPOscol getConnector(final String pHostName, boolean doLogging) throws EngineBaseException
    {
        // Null or blank host names are rejected with IllegalArgumentException before any lookup.
        // The trimmed name is then used for both the connection data lookup and the simulation
        // headers.
        if (pHostName == null || pHostName.trim().length() <= 0)
            throw new IllegalArgumentException("Argument hostname is null or empty!");

        String hostname = pHostName.trim();
        IConnectionData cd = LogicalPortUtil.getConnectionDataForComputerSystem(hostname);
        if (cd == null)  throw new EngineBaseException("Could not get connection data for computer system '" + hostname
                                + "'");

        // The stub is pointed at the URL from the connection data, with its user, password, client
        // certificate and HTTP proxy.
        SAPOscol saposcol = getConnector(cd.getURL(), cd.getUser(), cd.getPassword(), cd.retrieveClientCertificateFromLVMStore(), cd.retrieveHttpProxyData());

        SimulationHelper.addSimulationHeaders(saposcol, hostname);

        return saposcol;
    }

    public static SAPOscol getConnector(String url, String user, String password,
                                            X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData proxyData) throws EngineBaseException
    {
         SAPOscol sapOscol = getConnector();
         // Server certificate checking follows the ignore setting taken from HostAgentConnector.
         WSUtil.configureStub(sapOscol, url, user, password, HostAgentConnector.getIgnoreServerCertificateHA(), clientCert, proxyData);
         return sapOscol;
    }

    /**
     * Works like the URL variant using the fields of cd, but unlike getConnector(String) it adds
     * no simulation headers.
     */
    public static SAPOscol getConnection(IConnectionData cd) throws EngineBaseException
    {
        SAPOscol saposcol = getConnector(cd.getURL(), cd.getUser(), cd.getPassword(), cd.retrieveClientCertificateFromLVMStore(),
                                             cd.retrieveHttpProxyData());

        return saposcol;
    }

    public static SAPOscol getConnector(String protocol, String host, int port, String user, String password,
                                            X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData proxyData)
                                     throws EngineBaseException
    {
        // The endpoint address is built from protocol, host and port for the saposcol service
        // type, and the simulation headers use the host exactly as passed.
        String endpointAddress = WSUtil.getEndPointAddress(protocol, host, port, WSUtil.WebServiceType.SAPOSCOL);
        SAPOscol saposcol = getConnector(endpointAddress, user, password, clientCert, proxyData);
        SimulationHelper.addSimulationHeaders(saposcol, host);

        return saposcol;

    }

    private static SAPOscol_Service getSapOscol() throws NamingException
    {
        // The lookup happens lazily on first use.
        if (SAPOscolConnector.sapOscolSrv == null)
        {
            InitialContext ctx = new InitialContext();

            SAPOscolConnector.sapOscolSrv = (com.sap.tc.vcm.outgoing.saposcol.wsproxy.SAPOscol_Service) ctx.lookup(JNDI_OSCOL_WSPROXY);
        }

        return SAPOscolConnector.sapOscolSrv;
    }


    public static SAPOscol getConnectorForHostagent(String hostname) throws EngineBaseException
    {
        return getConnectorForHostagent(hostname, true);
    }

    /** Returns the SAPOscol connector for given hostagent. */
    public static SAPOscol getConnectorForHostagent(String hostname, boolean doLogging) throws EngineBaseException
    {
        // Unlike getConnector(String), this does not check or trim the host name, and a missing
        // logical port throws EngineBaseException. The stub is built from the protocol, host and
        // port of the connection data rather than its URL.
        IConnectionData cd = LogicalPortUtil.getConnectionDataForComputerSystem(hostname);
        if (cd == null) throw new EngineBaseException("No logical port found for host: " + hostname);

        return SAPOscolConnector.getConnector(
            cd.getProtocol(), cd.getHost(), cd.getPort(), cd.getUser(), cd.getPassword(), cd.retrieveClientCertificateFromLVMStore(),
            cd.retrieveHttpProxyData());

    }

    /** Returns the SAPOscol connector for given sapHostControl. */
    public static SAPOscol getConnectorFromHostctrl(Object sapHostControl) throws EngineBaseException
    {
        // The endpoint, credentials and HTTP proxy are copied from the existing host control stub,
        // but no client certificate is passed and no simulation headers are added.
        String endpointAddress = WSUtil.getStubProperty(sapHostControl, WSUtil.StubProperty.ENDPOINT_ADDRESS_PROPERTY);
        String passwd = WSUtil.getStubProperty(sapHostControl, WSUtil.StubProperty.PASSWORD_PROPERTY);
        String user = WSUtil.getStubProperty(sapHostControl, WSUtil.StubProperty.USERNAME_PROPERTY);
        IHttpProxyData httpProxy = WSUtil.getHttpProxyFromStub(sapHostControl);

        SAPOscol oscol = SAPOscolConnector.getConnector(endpointAddress, user, passwd, null, httpProxy);
        return oscol;
    }

}
