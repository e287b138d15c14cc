package com.sap.nw.lm.aci.engine.base.api.util.connectivity.custOp;

import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation;
import com.sap.nw.lm.aci.engine.custop.wsproxy.CustomOperation_Service;
import com.sap.tc.vcm.base.util.X509ClientCertificateUtil;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The Class CustomOperationWSConnector.
 * 
 */
public final class CustomOperationWSConnector {

	/** The Constant JNDI_CUSTOP_WSPROXY. */
	public static final String JNDI_CUSTOP_WSPROXY = "wsclients/proxies/sap.com/tc~vcm~outgoing~wsproxy~app/sap.com~tc~vcm~outgoing~custop~wsproxy_WEB/sap.com~tc~vcm~outgoing~custop~wsproxy/CustomOperation";

	/** The custop service. */
	private static CustomOperation_Service custopService;

	static {
		// The service proxy is looked up lazily on first use, not at class load.
		custopService = null;
	}

	/** The ignore server certificate ws. */
	private static boolean ignoreServerCertificateWS = false;

	/**
	 * Instantiates a new custom operation WS connector.
	 */
	private CustomOperationWSConnector() {
		super();
	}

	/**
	 * Gets the connector.
	 * 
	 * @return the connector
	 * @throws EngineBaseException
	 *             the engine base exception
	 */
	static CustomOperation_Service getConnector() throws EngineBaseException {
		// Any lookup failure, including NamingException, surfaces as EngineBaseException.
		try {
			return getCustomOperationWS();
		} catch (Exception e) {
			throw new EngineBaseException("Could not get custom operation web instance interface", e);
		}
	}

	/**
	 * Gets the connector.
	 * 
	 * @param url
	 *            the url
	 * @param user
	 *            the user
	 * @param password
	 *            the password
	 * @param clientCert
	 *            the client cert
	 * @return the connector
	 * @throws EngineBaseException
	 *             the engine base exception
	 */
	public static CustomOperation getConnector(String url, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert) throws EngineBaseException {
		// Endpoint, credentials, server certificate handling and client certificate are applied to
		// the port before it is returned.
		CustomOperation_Service connector = getConnector();
		CustomOperation service = connector.getCustomOperationPort();
		WSUtil.configureStub(service, url, user, password, ignoreServerCertificateWS, clientCert, null);
		return service;
	}

	/**
	 * Sets whether the server certificate is ignored by the web service.
	 * 
	 * @param ignoreServerCertificate
	 *            true to ignore the server certificate
	 */
	public static void setIgnoreServerCertificateWS_ONLY_TO_BE_CALLED_BY_BASECONFIG(boolean ignoreServerCertificate) {
		// Ports configured before this call keep the value they were configured with.
		ignoreServerCertificateWS = ignoreServerCertificate;
	}

	/**
	 * Gets the connector.
	 * 
	 * @param protocol
	 *            the protocol
	 * @param host
	 *            the host
	 * @param port
	 *            the port
	 * @param user
	 *            the user
	 * @param password
	 *            the password
	 * @param clientCert
	 *            the client cert
	 * @return the connector
	 * @throws EngineBaseException
	 *             the engine base exception
	 */
	public static CustomOperation getConnector(String protocol, String host, int port, String user, String password, X509ClientCertificateUtil.ClientCertificate clientCert) throws EngineBaseException {
		// Builds the custom operation endpoint address from protocol, host and port, then
		// delegates to the URL-based overload.
		String endpointAddress = WSUtil.getEndPointAddress(protocol, host, port, WSUtil.WebServiceType.CUSTOMOP);
		return getConnector(endpointAddress, user, password, clientCert);
	}

	/**
	 * Returns the custom operation WS interface
	 * 
	 * @return the custom operation
	 * @throws NamingException
	 *             the naming exception
	 */
	private static CustomOperation_Service getCustomOperationWS() throws NamingException {
		// The JNDI lookup runs only while no instance is cached. A failed lookup leaves the field
		// null, so the next call tries again.
		if (null == custopService) {
			InitialContext ctx = new InitialContext();
			custopService = (CustomOperation_Service) ctx.lookup(JNDI_CUSTOP_WSPROXY);
		}
		return custopService;
	}

}
