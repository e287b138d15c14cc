package com.sap.tc.vcm.infrastructure.adapter.ibm.connection;

import com.sap.security.core.server.https.DefaultHostnameVerifier;
import com.sap.security.core.server.https.SecureConnectionFactory;
import com.tssap.dtr.client.lib.protocol.ssl.ISecureSocketProvider;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Implements ISecureSocketProvider to enable secure HTTPS connection to certain
 * hypervisor or storage servers
 */
public class IBM_SecureSocketProvider implements ISecureSocketProvider {

	// object of secure connection factory from SAP NW
	private SecureConnectionFactory secFactory;

	/**
	 * Constructor
	 * 
	 * @param trustStore
	 *            use SAP NetWeaver truststore
	 * @param useWeakHostnameVerification
	 *            turn this on, if the hostname check of the certificate and the
	 *            URL should be ignored
	 * @param ignoreServerCertificate
	 *            turn this on, in case you don't want to check the whole server
	 *            certificate
	 */
	public IBM_SecureSocketProvider(final String trustStore,
			final boolean useWeakHostnameVerification,
			final boolean ignoreServerCertificate) {

		this.secFactory = new SecureConnectionFactory(trustStore, null);
		this.secFactory._isIAIKavailable = true;

		if (useWeakHostnameVerification) {
			this.secFactory
					.setHostnameVerifier(DefaultHostnameVerifier
							.getNonStrictInstance());
		}

		this.secFactory.setIgnoreServerCertificate(ignoreServerCertificate);
	}

	@Override
	public Socket createSocket(final String hostname, final int port)
			throws IOException {
		final Socket sock = new Socket();
		final int timeoutMs = IBM_ConnectionConstants.SOCKET_CONNECT_TIMEOUT;
		try {
			sock.connect(new InetSocketAddress(hostname, port), timeoutMs);
			return this.secFactory.createSocket(hostname, port, sock);
		} catch (IOException e) {
			closeQuietly(sock);
			throw e;
		}
	}

	private static void closeQuietly(final Socket sock) {
		try {
			sock.close();
		} catch (IOException ignored) {
			// nothing more to do
		}
	}

	@Override
	public Socket createSocket(final String hostname, final int port,
			final String alias) throws IOException {
		if (alias == null) {
			return createSocket(hostname, port);
		}
		final String[] clientAliases = new String[1];
		clientAliases[0] = alias;

		// set connection timeout for socket
		final Socket sock = new Socket();
		final int timeoutMs = IBM_ConnectionConstants.SOCKET_CONNECT_TIMEOUT;
		try {
			sock.connect(new InetSocketAddress(hostname, port), timeoutMs);
			return this.secFactory.createSocket(hostname, port, sock,
					clientAliases);
		} catch (IOException e) {
			closeQuietly(sock);
			throw e;
		}
	}

	@Override
	public Socket createSocket(final Socket sock, final String hostname,
			final int port) throws IOException {
		return this.secFactory.createSocket(hostname, port, sock);
	}

	@Override
	public Socket createSocket(final Socket sock, final String hostname,
			final int port, final String alias) throws IOException {
		final String[] clientAliases = new String[1];
		clientAliases[0] = alias;
		return this.secFactory.createSocket(hostname, port, sock, clientAliases);
	}

}
