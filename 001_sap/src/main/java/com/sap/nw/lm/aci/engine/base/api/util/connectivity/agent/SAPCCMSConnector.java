package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.SAPCCMS;
import com.sap.tc.vcm.outgoing.sapccms.wsproxy.SAPCCMS_Service;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class SAPCCMSConnector {
    public static final String JNDI_SAPCCMS_WSPROXY = "wsclients/proxies/sap.com/tc~vcm~outgoing~wsproxy~app/sap.com~tc~vcm~outgoing~sapccms~wsproxy_WEB/sap.com~tc~vcm~outgoing~sapccms~wsproxy/SAPCCMS";

    public static final String WS_SAPCCMS_URL = "/SAPCCMS/SAPCCMS";

    /**
     * Service looked up from JNDI on first use and then shared by every connector call.
     */
    private static SAPCCMS_Service sapCCMSService = null;

    private SAPCCMSConnector() {
    }

    /**
     * Get WS Connection to SAPCCMS
     * 
     * @return
     * @throws EngineBaseException
     */
    public static SAPCCMS getConnector() throws EngineBaseException {
        // A new port is taken from the shared service on each call. Any failure here, including
        // the JNDI lookup, is wrapped in EngineBaseException.
        try {
            SAPCCMS_Service ccmsService = getSapCCMSService();
            final SAPCCMS sapCCMS = ccmsService.getSAPCCMS();
            WSUtil.configureWSLogging(sapCCMS);
            return sapCCMS;
        } catch (final Exception e) {
            throw new EngineBaseException("Could not get sap ccms interface!", e);
        }
    }

    /**
     * This method creates a ws proxy to the instance agent
     * 
     * @param pHostName
     *            Name of the host on which the instance agent runs
     * @return
     * @throws EngineBaseException
     */
    public static SAPCCMS getConnector(final String pHostName) throws EngineBaseException {
        return getConnector(pHostName, true);
    }

    /**
     * This method creates a ws proxy to the instance agent
     * 
     * @param serviceId
     *            Name of the host on which the instance agent runs
     * @return
     * @throws EngineBaseException
     */
    public static SAPCCMS getConnector(String serviceId, boolean doLogging) throws EngineBaseException {
        // A null or blank id fails with IllegalArgumentException, not EngineBaseException. The id
        // is trimmed before the lookup and before it keys the simulation headers.
        if ((serviceId == null) || (serviceId.trim().length() <= 0)) {
            throw new IllegalArgumentException("Argument hostname is null or empty!");
        }
        serviceId = serviceId.trim();

        final IConnectionData cd = LogicalPortUtil.getConnectionDataForService(serviceId);
        if (cd == null) {
            throw new EngineBaseException("Could not get connection data for instance '" + serviceId + "'");
        }
        String url = cd.getURL();
        // Keeps the URL up to the first '/' after the last ':' (or after "://" when no port is
        // given) and replaces the rest with WS_SAPCCMS_URL. For example, a URL ending in ":1/a/b"
        // ends in ":1/SAPCCMS/SAPCCMS".
        // Without such a '/', the URL is used unchanged.
        int endOfUrl = url.indexOf('/', Math.max(url.lastIndexOf(':'), url.indexOf("://") + 3));
        if (endOfUrl > 0) {
            url = url.substring(0, endOfUrl) + WS_SAPCCMS_URL;
        }
        final SAPCCMS sapCCMS = getConnector(url, cd.getUser(), cd.getPassword(), cd.retrieveClientCertificateFromLVMStore(), cd
                .retrieveHttpProxyData());
        SimulationHelper.addSimulationHeaders(sapCCMS, serviceId);
        return sapCCMS;
    }

    /**
     * Get WS Connection to SAPCCMS
     * 
     * @param url
     *            URL of SAPCCMS
     * @param user
     *            name of technical user
     * @param password
     *            password of technical user
     * @param clientCert
     *            if not null, configure client certification (not external server)
     * @param httpProxy
     *            if not null, configure http proxy
     * @return
     * @throws EngineBaseException
     */
    public static SAPCCMS getConnector(final String url, final String user, final String password, final X509ClientCertificateUtil.ClientCertificate clientCert, final IHttpProxyData httpProxy)
            throws EngineBaseException {
        final SAPCCMS sapCCMS = getConnector();
        // The server-certificate setting is taken from InstanceAgentConnector, so it matches the
        // instance-agent connections.
        WSUtil.configureStub(sapCCMS, url, user, password, InstanceAgentConnector.getIgnoreServerCertificateIA(), clientCert, httpProxy);
        return sapCCMS;
    }

    /**
     * Unlike getConnector(String), this uses the URL exactly as stored, with no path rewrite and
     * no simulation headers.
     */
    public static SAPCCMS getConnection(final IConnectionData cd) throws EngineBaseException {
        return getConnector(cd.getURL(), cd.getUser(), cd.getPassword(), cd.retrieveClientCertificateFromLVMStore(), cd.retrieveHttpProxyData());
    }

    /**
     * Get WS Connection to Instance Agent
     * 
     * @param protocol
     *            Web service protocol
     * @param host
     *            Host name
     * @param port
     *            Port number
     * @param user
     *            name of technical user
     * @param password
     *            password of technical user
     * @param clientCert
     *            if not null, configure client certification (not external server)
     * @param proxyData
     *            if not null, configure http proxy
     * @return
     * @throws EngineBaseException
     */
    public static SAPCCMS getConnector(final String protocol, final String host, final int port, final String user, final String password,
            final X509ClientCertificateUtil.ClientCertificate clientCert, final IHttpProxyData proxyData) throws EngineBaseException {
        // The endpoint path comes from the host-control service type. Simulation headers are keyed
        // by host here, not by a service id.
        final String endpointAddress = WSUtil.getEndPointAddress(protocol, host, port, WSUtil.WebServiceType.HOSTCONTROL);

        final SAPCCMS sapCCMS = getConnector(endpointAddress, user, password, clientCert, proxyData);
        SimulationHelper.addSimulationHeaders(sapCCMS, host);
        return sapCCMS;
    }

    private static SAPCCMS_Service getSapCCMSService() throws NamingException {
        if (sapCCMSService == null) {
            final InitialContext ctx = new InitialContext();
            sapCCMSService = (SAPCCMS_Service) ctx.lookup(JNDI_SAPCCMS_WSPROXY);
        }
        return sapCCMSService;

    }

}
