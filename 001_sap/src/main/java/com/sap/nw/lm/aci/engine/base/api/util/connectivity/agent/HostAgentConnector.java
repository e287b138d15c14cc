package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * @note singleton
 * @note not synchronized
 * @note Proxy (web service client) to Host Agent is cached
 *
 */
public final class HostAgentConnector {
    // Default ports HostAgent http and https?
    public static final int HOST_AGENT_HTTP_PORT = 1128;
    public static final int HOST_AGENT_HTTPS_PORT = 1129;


    // Host Control Web Service JNDI Names
    public static final String JNDI_HOSTCTRL_WSPROXY =
        "wsclients/proxies/sap.com/tc~vcm~outgoing~wsproxy~app/"
        + "sap.com~tc~vcm~outgoing~hstctrl~wsproxy_WEB/"
        + "sap.com~tc~vcm~outgoing~hstctrl~wsproxy/"
        + "SAPHostControlInterface";
        

    // Singleton instantiation of host agent connectors
    private static SAPHostControl sapHostControl = null;

    /**
     * This flag is static, so it applies to every stub that getConnector configures after it is
     * set. Stubs configured earlier keep the value they were given.
     */
    private static boolean ignoreServerCertificateHA = false;

    public static void setIgnoreServerCertificateHA_ONLY_TO_BE_CALLED_BY_BASECONFIG(boolean ignoreServerCertificate) {
        ignoreServerCertificateHA = ignoreServerCertificate;
    }

    public static boolean getIgnoreServerCertificateHA() {
        return ignoreServerCertificateHA;
    }

    private HostAgentConnector() {
        //Block instantiation
    }

    /**
     * Returns a SAPHostControl for the local host on which the engine is running.<br>
     * <b>NOTE:</b><br>
     * {@link #getConnector(String)} should be used for accessing the host control
     * on other hosts.
     * @return The configured SAPHostControlInterface
     *
     * @throws EngineBaseException Exception occurred
     */
    public static SAPHostControlInterface getConnector() throws EngineBaseException {
        // Only the JNDI proxy is cached. The interface is fetched from it on each call and has WS
        // logging configured before it is returned. Any failure, including the JNDI lookup, is
        // wrapped in EngineBaseException.
        try {
            SAPHostControl sapHostCtrl = getSapHostControl();
            SAPHostControlInterface hostCtrl = sapHostCtrl.getSAPHostControl();
            WSUtil.configureWSLogging(hostCtrl);
            return hostCtrl;
        } catch (Exception e) {
            throw new EngineBaseException("Could not get sap host control interface!", e);
        }
    }

    /**
     * Returns a SAPHostControl for hostname
     *
     * @param	pHostName		Hostname of the host the host agent shall run on; No short host name allowed!
     * @return	A accessor to the host agent web service
     * @throws EngineBaseException
     */
    public static SAPHostControlInterface getConnector(String pHostName) throws EngineBaseException {
        return getConnector(pHostName, true);
    }


    /**
     * A blank hostname throws IllegalArgumentException, which is unchecked, rather than
     * EngineBaseException. The trimmed name is used both for the logical port lookup and for the
     * simulation headers.
     */
    public static SAPHostControlInterface getConnector(String pHostName, boolean doLogging) throws EngineBaseException {
        if (pHostName == null || pHostName.trim().length() <= 0) {
            throw new IllegalArgumentException("Argument hostname is null or empty!");
        }

        String hostname = pHostName.trim();
        IConnectionData agentLP = LogicalPortUtil.getConnectionDataForComputerSystem(hostname);
        if (agentLP == null) {
            throw new EngineBaseException("Could not get connection data for computer system '"+hostname+"'");
        }

        // The URL, credentials, client certificate and proxy all come from the logical port found
        // for the host. They replace whatever the local connector had.
        SAPHostControlInterface hostCtrl = getConnector(agentLP.getURL(),
                                                        agentLP.getUser(),
                                                        agentLP.getPassword(),
                                                        agentLP.retrieveClientCertificateFromLVMStore(),
                                                        agentLP.retrieveHttpProxyData());
        SimulationHelper.addSimulationHeaders(hostCtrl, hostname);
        return hostCtrl;
    }

    /**
     * Creates and returns a Host Agent web service client configured for use with the supplied parameters.
     *
     * @param url         the URL of the Host Agent web service to talk to
     * @param user        the user id to be used for the Host Agent connection
     * @param password    the password to be used for the Host Agent connection
     * @param clientCert  the client certificate AND key to be used for establishing an HTTPS connection to the Host Agent
     *                    (maybe {@code null} for HTTP connections or if no client certificate is to be used)
     * @param httpProxy   the HTTP proxy connection data to be used for establishing the connection
     * @return a configured Host Agent web service client for use (never {@code null})
     * @throws EngineBaseException
     */
    public static SAPHostControlInterface getConnector(String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData httpProxy) throws EngineBaseException{
        // The client starts from the local-host connector, and the stub is then pointed at url.
        // ignoreServerCertificateHA is read at this moment.
        SAPHostControlInterface sapHostControlInterface = getConnector();
        WSUtil.configureStub(sapHostControlInterface, url, user, password, ignoreServerCertificateHA, clientCert, httpProxy);
        return sapHostControlInterface;
    }

    /**
     * Creates and returns a Host Agent web service client configured for use with the supplied parameters.<p>
     * <b>Note:</b>
     * WS logging is already prepared
     *
     * @param cd  the connection parameters to be used to configure the Host Agent connection
     * @return a configured Host Agent web service client for use (never {@code null})
     * @throws EngineBaseException
     */
    public static SAPHostControlInterface getConnection(IConnectionData cd) throws EngineBaseException{
        // This goes straight to the URL-based overload, so unlike getConnector(String) it adds no
        // simulation headers.
        return getConnector(cd.getURL(),cd.getUser(),cd.getPassword(),cd.retrieveClientCertificateFromLVMStore(),cd.retrieveHttpProxyData());
    }

    /**
     * Creates and returns a Host Agent web service client configured for use with the supplied parameters.<p>
     * <b>Note:</b>
     * WS logging is already prepared
     *
     * @param protocol    the protocol to be used for HostAgent connection (http or https)
     * @param host        the host of the HostAgent to connect to
     * @param port        the port of the HostAgent to connect to
     * @param user        the user id to be used for the HostAgent connection
     * @param password    the password to be used for the HostAgent connection
     * @param clientCert  the client certificate AND key to be used for establishing an HTTPS connection to the HostAgent
     *                    (maybe {@code null} for HTTP connections or if no client certificate is to be used)
     * @param httpProxy   the HTTP proxy connection data to be used for establishing the connection
     * @return a configured Host Agent web service client for use (never {@code null})
     * @throws EngineBaseException
     */
    public static SAPHostControlInterface getConnector(String protocol, String host, int port, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData httpProxy) throws EngineBaseException{
        String endpointAddress = WSUtil.getEndPointAddress(protocol, host, port, WSUtil.WebServiceType.HOSTCONTROL);
        SAPHostControlInterface hostCtrl = getConnector(endpointAddress, user, password, clientCert, httpProxy);
        // The headers use host exactly as passed, without the trimming that getConnector(String)
        // applies.
        SimulationHelper.addSimulationHeaders(hostCtrl, host);
        return hostCtrl;
    }

    /**
     * Creates and returns a Host Agent web service client configured for use with the supplied parameters.<p>
     * <b>Note:</b>
     * WS logging is already prepared
     *
     * @param protocol             the protocol to be used for HostAgent connection (http or https)
     * @param host                 the host of the HostAgent to connect to
     * @param port                 the port of the HostAgent to connect to
     * @param user                 the user id to be used for the HostAgent connection
     * @param password             the password to be used for the HostAgent connection
     * @param clientCertAlias      the alias for the client certificate AND key in the LVM keystore to be used for
     *                             establishing an HTTPS connection to the HostAgent
     *                             (maybe {@code null} for HTTP connections or if no client certificate is to be used)
     * @param httpProxyDataAlias   the alias of the HTTP proxy connection data stored in various LVM config entries
     *                             to be used for establishing the connection
     *                             (maybe {@code null} if no HTTP proxy data are to be used)
     * @return a configured Host Agent web service client for use (never {@code null})
     * @throws EngineBaseException
     */
    public static SAPHostControlInterface getConnector(String protocol, String host, int port, String user,
            String password, String clientCertAlias, String httpProxyDataAlias) throws EngineBaseException {
        X509ClientCertificateUtil.ClientCertificate clientCert = null;
        // A null or empty alias means no client certificate. Likewise, a null or empty proxy alias
        // means no proxy. getProxyData may still return null for an unknown alias.
        if (MiscUtil.notNullAndEmpty(clientCertAlias)) {
            clientCert = ConnectionDataImpl.getCachedClientCert(clientCertAlias);
        }
        IHttpProxyData httpProxy = null;
        if (MiscUtil.notNullAndEmpty(httpProxyDataAlias)) {
            httpProxy = HttpProxyUtil.getProxyData(httpProxyDataAlias);
        }
        return getConnector(protocol, host, port, user, password, clientCert, httpProxy);
    }


    /**
     * Looks up the host control web service proxy via JNDI and caches it
     */
    private static SAPHostControl getSapHostControl() throws NamingException {
        // The lookup is done only while the field is null. A failed lookup leaves it null, so the
        // next call tries again.
        if (sapHostControl == null) {
            InitialContext ctx = new InitialContext();
            sapHostControl = (SAPHostControl)ctx.lookup(JNDI_HOSTCTRL_WSPROXY);
        }

        return sapHostControl;
    }
}
