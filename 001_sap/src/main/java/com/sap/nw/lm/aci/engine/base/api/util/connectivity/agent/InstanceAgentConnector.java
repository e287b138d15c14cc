package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControl;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.SAPControlPortType;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utility class to get access to the SAP Instance Agent.
 */
public final class InstanceAgentConnector {

    private final static Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private final static Location location = Location.getLocation(InstanceAgentConnector.class);

    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * JNDI context string to the wsproxy of the instance agent.
     */
    public static final String JNDI_SAPCTRL_WSPROXY = "wsclients/proxies/sap.com/tc~vcm~outgoing~wsproxy~app/sap.com~tc~vcm~outgoing~sapctrl~wsproxy_WEB/sap.com~tc~vcm~outgoing~sapctrl~wsproxy/SAPControlPortType";

    /**
     * The WS implementation class
     */
    private static SAPControl sapControl = null;

    /**
     * Indicates if the encryption connections to the Instance Agent will ignore any invalid
     * certificate. Default is false. Only to be set by BaseConfig.
     */
    private static boolean ignoreServerCertificateIA = false;

    /**
     * Set value for ignoreServerCertificateIA ONLY TO BE CALLED BY BASECONFIG
     * @param ignoreServerCertificate
     */
    public static void setIgnoreServerCertificateIA_ONLY_TO_BE_CALLED_BY_BASECONFIG (boolean ignoreServerCertificate) {
    	ignoreServerCertificateIA = ignoreServerCertificate;
    }

    /**
     * Indicates if the HTTPS connections to the Instance Agent will ignore any
     * invalid SAP CA certificate.
     */
    public static boolean getIgnoreServerCertificateIA() {
        return ignoreServerCertificateIA;
    }

    /**
     * private c'tor.
     */
    private InstanceAgentConnector() {
    }

    /**
     * Returns the default interface to the Instance Agent.
     *
     * @return the SAPControlPortType
     * @throws EngineBaseException in case of any other error
     */
    public static SAPControlPortType getConnector() throws EngineBaseException {
        try {
            SAPControl WS_SapControl = getSapControl();
            SAPControlPortType sapCtrl = WS_SapControl.getSAPControl();
            WSUtil.configureWSLogging(sapCtrl);
            return sapCtrl;
        } catch (Exception e) {
            throw new EngineBaseException("Could not get sap control interface", e);
        }
    }

    /**
     * Returns the employed interface to the Instance Agent
     * @param serviceId the id of the employed service
     * @return
     * @throws EngineBaseException
     */
    public static SAPControlPortType getConnector(String serviceId) throws EngineBaseException {
        return getConnector(serviceId, true);
    }

	/**
     * Returns the employed interface to the Instance Agent
     * @param serviceId the id of the employed service
     * @param doLogging: not used
     * @return
     * @throws EngineBaseException
     */
    public static SAPControlPortType getConnector(String serviceId, boolean doLogging)
			throws EngineBaseException {
		if (serviceId == null || serviceId.trim().equals("")) {
			throw new IllegalArgumentException("Argument serviceId is null or empty!");
		}
		IConnectionData cd = LogicalPortUtil.getConnectionDataForService(serviceId);
		if (cd == null) {
			throw new EngineBaseException("Could not get connection data for instance '" + serviceId + "'");
		}
		SAPControlPortType sapCtrl = getConnector(cd);

		SimulationHelper.addSimulationHeaders(sapCtrl, serviceId);
		return sapCtrl;
	}
    /**
     * Returns the employed interface to the Instance Agent
     * @param url
     * @param user
     * @param password
     * @return
     * @throws EngineBaseException
     */
    public static SAPControlPortType getConnector(String url, String user, String password,
    		X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData httpProxy) throws EngineBaseException {
        SAPControlPortType sapControlPort = getConnector();
        WSUtil.configureStub(sapControlPort, url, user, password, ignoreServerCertificateIA,
        		clientCert, httpProxy);
        return sapControlPort;
    }
    /**
     * Returns the employed interface to the Instance Agent
     * @param cd
     * @return
     * @throws EngineBaseException
     */
    public static SAPControlPortType getConnector(IConnectionData cd) throws EngineBaseException {
    	return getConnector(cd.getURL(), cd.getUser(), cd.getPassword(),
    			cd.retrieveClientCertificateFromLVMStore(), cd.retrieveHttpProxyData());
    }

    /**
     * Returns the employed web service client interface to the SAP Instance Agent.
     * Prepares all the endpoint address and authentication information
     * from the given parameters.
     * @param protocol - the protocol of the addressee
     * @param host - the host where the addressee of this connection host runs
     * @param port - the port of the addressee of this connection host
     * @param user - username required to connect to the addressee
     * @param password - password required to connect to the addressee
     * @return the stub
     */
    public static SAPControlPortType getConnector(String protocol, String host, int port,
    		String user, String password,
    		String clientCertAlias, String httpProxyId) throws EngineBaseException {
    	X509ClientCertificateUtil.ClientCertificate cert = null;
    	if (MiscUtil.notNullAndEmpty(clientCertAlias)) {
    		cert = ConnectionDataImpl.getCachedClientCert(clientCertAlias);
    	}
    	IHttpProxyData proxyData = null;
    	if (MiscUtil.notNullAndEmpty(httpProxyId)) {
    		proxyData = HttpProxyUtil.getProxyData(httpProxyId);
    	}
    	return getConnector(protocol, host, port,
    			user, password,
    			cert, proxyData);
    }

    /**
     * Returns the interface to the SAP Instance Agent for an instance on a remote host.
     * Prepares all the endpoint address and authentication information
     * from the given parameters.
     * @param protocol - the http protcol of the addressee
     * @param host - the host where the addressee of this connection host runs
     * @param port - the port of the addressee of this connection host
     * @param user - username required to connect to the addressee
     * @param password - password required to connect to the addressee
     * @return the SAPcontrolPortType stub
     */
    public static SAPControlPortType getConnector(String protocol, String host, int port,
    		String user, String password,
    		X509ClientCertificateUtil.ClientCertificate clientCert, IHttpProxyData httpProxy) throws EngineBaseException {
        String endpointAddress = WSUtil.getEndPointAddress(protocol, host, port, WSUtil.WebServiceType.SAPCONTROL);
        SAPControlPortType sapCtrl = getConnector(endpointAddress, user, password,
        		clientCert, httpProxy);
        SimulationHelper.addSimulationHeaders(sapCtrl, host, port);
        return sapCtrl;
    }

    /**
     * Returns a web service client interface to the SAP Instance Agent to communicate
     * with the 'hostagent' of the given host.
     * Prepares all the endpoint address and authentication information
     * from the given parameters. The authentication information is taken from LogicalPorts.
     * @param hostname the host of the 'hostagent'.
     * @return the SAPcontrolPortType stub
     * @throws EngineBaseException if any exception occurs or no LogicalPort could be found
     */
    public static SAPControlPortType getConnectorForHostagent(String hostname) throws EngineBaseException {
        return getConnectorForHostagent(hostname, true);
    }
    
    /**
     * Returns a web service client interface to the SAP Instance Agent to communicate
     * with the 'hostagent' of the given host.
     * Prepares all the endpoint address and authentication information
     * from the given parameters. The authentication information is taken from LogicalPorts.
     * @param hostname the host of the 'hostagent'.
     * @param doLogging: not used
     * @return the SAPcontrolPortType stub
     * @throws EngineBaseException if any exception occurs or no LogicalPort could be found
     */
    public static SAPControlPortType getConnectorForHostagent(String hostname, boolean doLogging) throws EngineBaseException {
        IConnectionData cd = LogicalPortUtil.getConnectionDataForComputerSystem(hostname);
        if (cd == null) {
            throw new EngineBaseException("No logical port found for host: " + hostname);
        }
        return getConnector(cd.getProtocol(), cd.getHost(), cd.getPort(),
        		cd.getUser(), cd.getPassword(),
        		cd.retrieveClientCertificateFromLVMStore(),
        		cd.retrieveHttpProxyData());
    }


    /**
     * Return the default instance agent port for the given instance number.
     * If the string does not represent an integer, the failure is traced
     * and instance number 00 is used as fallback.
     * @return the instance agent port (HTTP port)
     */
    public static int getDefaultInstanceAgentPort(String instanceNumber) throws NumberFormatException {
        int instanceNr = 0;
        try {
            instanceNr = Integer.parseInt(instanceNumber);
        } catch (Exception e) {
            j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "getDefaultInstanceAgentPort()",
                "Instance number '{0}' cannot be converted to int. Returning fallback '00'",
                new Object[] { instanceNumber }, e);
        }
        return getDefaultInstanceAgentPort(instanceNr);
    }

    /**
     * Return the default instance agent port for the given instance number.
     * @return the instance agent port (HTTP port)
     */
    public static int getDefaultInstanceAgentPort(int instanceNumber) {
        int port = 50000 + instanceNumber * 100 + 13;
        return port;
    }

    private static SAPControl getSapControl() throws NamingException {
        if (sapControl == null) {
            InitialContext ctx = new InitialContext();
            sapControl = (SAPControl) ctx.lookup(JNDI_SAPCTRL_WSPROXY);
        }
        return sapControl;
    }

    /**
     * Returns the Instance Agent HTTP(S) port for the instance <i>systemNumber</i> based on
     * the port <i>iaPort</i> from <i>OldInstance</i>
     * @param iaPort The Instance Agent port from <i>OldInstance</i>
     * @param sourceInstanceNumber The instance number of <i>OldInstance</i>
     * @param systemNumber The instance number of the <i>NewInstance</i>
     * @param isHttps Use HTTPS for this connection
     * @return The Instance Agent port for the instance <i>systemNumber</i>
     */
    public static String getInstanceAgentPort(String iaPort, String sourceInstanceNumber,
        String systemNumber, boolean isHttps) {
        String endPort = null;
        Pattern pattern = Pattern.compile("5" + sourceInstanceNumber + "(\\d{2})");
        Matcher matcher = pattern.matcher(iaPort);
        if (matcher.matches()) {
            endPort = matcher.group(1); // the two digits after the sourceInstanceNumber
            iaPort = "5" + systemNumber + endPort;
        } else {
            if (!isHttps) {
                int iaPortInt = getDefaultInstanceAgentPort(systemNumber);
                return Integer.toString(iaPortInt);
            } else { // HTTPS, use port 5<nr>14
                iaPort = "5" + systemNumber + "14";
            }
        }
        return iaPort;
    }

}
